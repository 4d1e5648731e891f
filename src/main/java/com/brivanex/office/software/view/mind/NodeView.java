/*
 * A box with centred black text whose background follows the view's selected state. TreeView sets
 * selected on the focused node, and the StateListDrawable then swaps the fill and border colours.
 * setTreeNode binds the model and shows its value. The model is kept so a tapped view leads back
 * to its node.
 */
package com.brivanex.office.software.view.mind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.brivanex.office.software.utils.DensityUtils;
import com.brivanex.office.software.view.mind.model.NodeModel;

/**
 * Shows the value of one tree node in a rounded box; the focused node is drawn selected.
 */
@SuppressLint("AppCompatCustomView")
public class NodeView extends TextView {
    private NodeModel<String> treeNode;

    public NodeView(Context context) {
        super(context);
        int padH = DensityUtils.dip2px(context, 12f);
        int padV = DensityUtils.dip2px(context, 6f);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        StateListDrawable background = new StateListDrawable();
        // The selected state is added first because StateListDrawable uses the first entry that
        // matches, and the empty state set that follows matches every state.
        background.addState(new int[]{android.R.attr.state_selected}, box(context, 0xFFFFE082, 0xFFFF8F00));
        background.addState(new int[0], box(context, Color.WHITE, 0xFF4A90E2));
        setBackground(background);
    }

    private static GradientDrawable box(Context context, int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // Border width and corner radius are given in dp and converted, so boxes look the same at
        // every density.
        drawable.setStroke(DensityUtils.dip2px(context, 1.5f), stroke);
        drawable.setCornerRadius(DensityUtils.dip2px(context, 6f));
        return drawable;
    }

    public NodeModel<String> getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(NodeModel<String> treeNode) {
        this.treeNode = treeNode;
        // treeNode must not be null, because its value is read at once.
        setText(treeNode.getValue());
    }
}
