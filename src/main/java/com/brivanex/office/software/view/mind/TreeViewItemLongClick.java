/*
 * TreeView moves the focus to the pressed node before calling this, so getCurrentFocusNode gives
 * its model.
 */
package com.brivanex.office.software.view.mind;

import android.view.View;

/**
 * Told when a node of the TreeView is long-pressed; the view is that node's NodeView.
 */
public interface TreeViewItemLongClick {
    void onLongClick(View view);
}
