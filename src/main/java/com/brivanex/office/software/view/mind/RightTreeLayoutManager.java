/*
 * Computes positions without touching the views. arrange reads measured sizes from the views map
 * and writes top-left corners into positions, relative to the tree's own origin. TreeView must
 * therefore measure every node view first, then add its own offset when laying out. Every node
 * reachable from the root needs an entry in views.
 */
package com.brivanex.office.software.view.mind;

import android.graphics.Point;
import android.view.View;

import com.brivanex.office.software.view.mind.model.NodeModel;

import java.util.Map;

/**
 * Lays a tree out from the root rightwards: each level starts spaceX to the right of its parent's
 * box, sibling subtrees are stacked spaceY apart, and each node is centred on its subtree.
 */
public class RightTreeLayoutManager {
    private final int spaceX;
    private final int spaceY;

    public RightTreeLayoutManager(int spaceX, int spaceY) {
        this.spaceX = spaceX;
        this.spaceY = spaceY;
    }

    /**
     * Puts the top-left corner of each measured node view into positions and returns the size
     * of the whole tree.
     */
    Point arrange(NodeModel<String> root, Map<NodeModel<String>, ? extends View> views,
                  Map<NodeModel<String>, Point> positions) {
        // Cleared first so nodes removed from the tree leave no stale positions.
        positions.clear();
        place(root, 0, 0, views, positions);
        int width = 0;
        for (Map.Entry<NodeModel<String>, Point> entry : positions.entrySet()) {
            // The width is the furthest right edge of any box; the height is that of the root's
            // subtree.
            width = Math.max(width, entry.getValue().x + views.get(entry.getKey()).getMeasuredWidth());
        }
        return new Point(width, height(root, views));
    }

    private void place(NodeModel<String> node, int x, int top, Map<NodeModel<String>, ? extends View> views,
                       Map<NodeModel<String>, Point> positions) {
        View view = views.get(node);
        int height = height(node, views);
        // Example with spaceY 10: a root 40 high with leaves 30 and 50 high has childrenHeight 30
        // + 10 + 50 = 80 and height 80. The root box therefore sits at top 20, the first child at
        // 0 and the second at 40.
        positions.put(node, new Point(x, top + (height - view.getMeasuredHeight()) / 2));
        int childTop = top + (height - childrenHeight(node, views)) / 2;
        for (NodeModel<String> child : node.getChildNodes()) {
            // All children share one x: the parent's right edge plus spaceX.
            place(child, x + view.getMeasuredWidth() + spaceX, childTop, views, positions);
            childTop += height(child, views) + spaceY;
        }
    }

    /** The height of a node's subtree: its own box or its stacked children, the larger. */
    private int height(NodeModel<String> node, Map<NodeModel<String>, ? extends View> views) {
        return Math.max(views.get(node).getMeasuredHeight(), childrenHeight(node, views));
    }

    private int childrenHeight(NodeModel<String> node, Map<NodeModel<String>, ? extends View> views) {
        // Starting at -spaceY puts spaceY between children but not after the last one. A leaf gets
        // max(-spaceY, 0) = 0, so its height is its own box.
        int height = -spaceY;
        for (NodeModel<String> child : node.getChildNodes()) {
            height += height(child, views) + spaceY;
        }
        return Math.max(height, 0);
    }
}
