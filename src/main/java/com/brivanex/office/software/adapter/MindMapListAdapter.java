/*
 * Renders saved mind maps as rows with a title and a preview image. A map with no image path shows
 * the bundled example icon; otherwise Glide loads the path.
 */
package com.brivanex.office.software.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.brivanex.office.software.R;
import com.brivanex.office.software.entity.MindMapModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MindMapListAdapter extends BaseQuickAdapter<MindMapModel, BaseViewHolder> {

    public MindMapListAdapter(List<MindMapModel> data) {
        super(R.layout.item_main3, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MindMapModel item) {
        helper.setText(R.id.tv_item, item.getTitle());
        ImageView imageView = helper.getView(R.id.iv_item);
        // TextUtils.isEmpty is true for both null and "", so a map saved without an image, such as
        // the one MindMapModel.addDefaultDocuments stores, takes this branch.
        if (TextUtils.isEmpty(item.getImg())) {
            imageView.setImageResource(R.mipmap.ic_examples);
        } else {
            // The launcher icon shows while the load is pending, and centerInside scales a large
            // picture down to fit whole, without cropping it.
            Glide.with(getContext())
                    .load(item.getImg())
                    .placeholder(R.mipmap.ic_launcher)
                    .apply(RequestOptions.centerInsideTransform())
                    .into(imageView);
        }
    }
}
