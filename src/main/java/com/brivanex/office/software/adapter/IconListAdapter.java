/*
 * Shows icons where each list item is a drawable resource id, set straight onto iv_item_mine.
 */
package com.brivanex.office.software.adapter;

import com.brivanex.office.software.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class IconListAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public IconListAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // A null entry in the list fails here when it is unboxed to an int.
        helper.setImageResource(R.id.iv_item_mine, item);
    }
}
