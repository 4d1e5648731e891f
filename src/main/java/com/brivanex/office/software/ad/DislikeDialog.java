/*
 * Custom dislike dialog for the ad SDK's express ads that lists the ad's filter words and reports
 * the one the user picks. The constructor flattens the nested word tree into a plain list.
 * WordAdapter shows that list as centered text rows in the lv_dislike_custom list view. A tap
 * dismisses the dialog and passes the chosen word to the OnWordSelectedListener.
 */
package com.brivanex.office.software.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivanex.office.software.R;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnWordSelectedListener listener;
    /**
     * Holds leaf words only, in tree order; never null, because flatten always returns a list.
     */
    final List<FilterWord> words;
    final DislikeInfo dislikeInfo;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        this.dislikeInfo = info;

        this.words = flatten(info.getFilterWords());
    }

    /**
     * Recursively replaces each word that has second-level options with those options and keeps
     * leaves in order. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C], and a null list
     * becomes an empty one.
     */
    private List<FilterWord> flatten(List<FilterWord> words) {
        List<FilterWord> list = new ArrayList<>();
        if (words != null) {
            for (FilterWord item : words) {
                if (item.hasSecondOptions()) {
                    list.addAll(flatten(item.getOptions()));
                } else {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public void setOnWordSelectedListener(DislikeDialog.OnWordSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView view = this.findViewById(R.id.lv_dislike_custom);
        view.setAdapter(new DislikeDialog.WordAdapter());
        view.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed before the listener runs, whether or not a
                        // listener is set.
                        DislikeDialog.this.dismiss();
                        if (listener != null) {
                            FilterWord word = null;
                            try {
                                // If the lookup or the cast throws, the listener is still called,
                                // with a null word.
                                word = (FilterWord)parent.getAdapter().getItem(position);
                            } catch (Throwable ignored) {
                            }
                            listener.onWordSelected(word);
                        }

                    }
                });
    }

    public void setOnCloseListener(DislikeDialog.OnCloseListener onCloseListener) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }
    //dialog 大小设置
    @Override
    public android.view.ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }


    @Override
    public int[] getTTDislikeListViewIds() {
        // The same id that onCreate looks up, passed to the base dialog as its dislike list.
        return new int[]{R.id.lv_dislike_custom};
    }



    class WordAdapter extends BaseAdapter {

        WordAdapter() {
        }

        public int getCount() {
            // The row count follows the flattened word list.
            return DislikeDialog.this.words == null ? 0 : DislikeDialog.this.words.size();
        }

        public Object getItem(int position) {
            return DislikeDialog.this.words == null ? null : DislikeDialog.this.words.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord)this.getItem(position);
            // A new TextView is built for every row; convertView is never reused.
            TextView label = new TextView(DislikeDialog.this.getContext());
            // Padding is in px.
            label.setPadding(40, 40, 40, 40);
            label.setTextColor(Color.BLACK);
            label.setGravity(Gravity.CENTER);
            label.setText(item.getName());
            return label;
        }
    }

    public interface OnCloseListener {
    }

    public interface OnWordSelectedListener {
        void onWordSelected(FilterWord word);
    }
}
