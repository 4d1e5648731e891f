/*
 * Fills each item_my_download row with a download entry's title and size, both shown as plain
 * text.
 */
package com.brivanex.office.software.adapter;

import com.brivanex.office.software.R;
import com.brivanex.office.software.entity.MyDownloadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DownloadListAdapter extends BaseQuickAdapter<MyDownloadModel, BaseViewHolder> {
    public DownloadListAdapter(List<MyDownloadModel> data) {
        super(R.layout.item_my_download, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDownloadModel item) {
        // Runs each time a row is bound or rebound, so both text fields are rewritten on recycled
        // views.
        helper.setText(R.id.tv_item1, item.getTitle());
        helper.setText(R.id.tv_item2, item.getSize());
    }
}
