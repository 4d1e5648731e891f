/*
 * Lists files as rows. Each row shows a rounded, center-cropped thumbnail that Glide loads
 * straight from the File, the name without its extension, and the last-modified time in the form
 * "yyyy/MM/dd HH:mm".
 */
package com.brivanex.office.software.adapter;

import android.widget.ImageView;

import com.brivanex.office.software.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    /**
     * Both the formatter and the calendar are static, so every FileListAdapter shares one pair,
     * and each bind overwrites the calendar's time before formatting.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    private static final Calendar CALENDAR = Calendar.getInstance();

    public FileListAdapter(List<File> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        ImageView imageView = helper.getView(R.id.iv_item);
        // The crop runs first and the 20-pixel corner radius is cut after it, so the corners are
        // rounded on the visible, cropped image.
        Glide.with(getContext())
                .load(item)
                .apply(
                        new RequestOptions().transform(
                                new CenterCrop(),
                                new RoundedCorners(20))
                ).into(imageView);

        // Cuts at the last dot only, so "report.v2.docx" shows as "report.v2"; a name without a dot
        // shows whole.
        int dot = item.getName().lastIndexOf(".");
        helper.setText(R.id.tv_item1, dot < 0 ? item.getName() : item.getName().substring(0, dot));
        // File.lastModified returns 0 for a missing or unreadable file, which formats as the epoch
        // moment in the device's time zone.
        CALENDAR.setTimeInMillis(item.lastModified());
        helper.setText(R.id.tv_item2, DATE_FORMAT.format(CALENDAR.getTime()));
    }
}
