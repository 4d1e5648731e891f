/*
 * Binds each cover entry to an item_main1 row: Glide loads the entry's cover image URL into
 * iv_item and the title goes into tv_item. BaseQuickAdapter calls convert once for each row it
 * binds.
 */
package com.brivanex.office.software.adapter;

import android.widget.ImageView;

import com.brivanex.office.software.R;
import com.brivanex.office.software.entity.Main1Model;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CoverListAdapter extends BaseQuickAdapter<Main1Model.DataModel, BaseViewHolder> {
    public CoverListAdapter(List<Main1Model.DataModel> data) {
        super(R.layout.item_main1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Main1Model.DataModel item) {
        ImageView imageView = helper.getView(R.id.iv_item);
        // Center-crop fills the image view's bounds and trims whatever overflows, so no empty
        // margins are left.
        Glide.with(getContext())
                .load(item.getCover().getImgUrl())
                .apply(RequestOptions.centerCropTransform())
                .into(imageView);

        helper.setText(R.id.tv_item, item.getTitle());
    }
}
