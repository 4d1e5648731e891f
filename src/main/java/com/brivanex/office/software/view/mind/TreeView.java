/*
 * Keeps one NodeView per NodeModel and rebuilds them all (refresh) whenever the tree's structure
 * changes; a focus change only toggles the views' selected state. onMeasure asks
 * RightTreeLayoutManager for each node's position and the tree's size. onLayout places every view
 * at its position plus the current offset, and dispatchDraw draws the connecting curves under the
 * boxes. Nothing is positioned until a layout manager is set. The same NodeModel objects are the
 * keys of both maps.
 */
package com.brivanex.office.software.view.mind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivanex.office.software.utils.DensityUtils;
import com.brivanex.office.software.view.mind.model.NodeModel;
import com.brivanex.office.software.view.mind.model.TreeModel;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Draws a tree of text nodes from the root rightwards, with a line from each parent to each child.
 * A tap focuses a node (the root at first); new nodes go next to or under the focused one.
 */
public class TreeView extends ViewGroup {
    private TreeModel<String> treeModel;
    private NodeModel<String> currentFocusNode;
    private RightTreeLayoutManager treeLayoutManager;
    private TreeViewItemLongClick treeViewItemLongClick;
    /**
     * Keyed by reference. This map is also what the layout manager reads box sizes from.
     */
    private final Map<NodeModel<String>, NodeView> nodeViews = new IdentityHashMap<>();
    /**
     * Filled by arrange in onMeasure, in tree coordinates without the offset.
     */
    private final Map<NodeModel<String>, Point> positions = new IdentityHashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    /**
     * Tree size from the last measure, used for centring.
     */
    private int treeWidth;
    private int treeHeight;
    /** Where the tree's top-left corner is in the view; focusMidLocation moves it. */
    private int offsetX;
    private int offsetY;
    /** Set by focusMidLocation; the next layout moves the tree to the middle of the view. */
    private boolean centerPending;

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dip2px(context, 1.5f));
        linePaint.setColor(Color.GRAY);
    }

    public TreeModel<String> getTreeModel() {
        return treeModel;
    }

    /**
     * Shows the tree and focuses its root.
     */
    public void setTreeModel(TreeModel<String> treeModel) {
        this.treeModel = treeModel;
        currentFocusNode = treeModel.getRootNode();
        refresh();
    }

    public void setTreeLayoutManager(RightTreeLayoutManager treeLayoutManager) {
        this.treeLayoutManager = treeLayoutManager;
        requestLayout();
    }

    public void setTreeViewItemLongClick(TreeViewItemLongClick treeViewItemLongClick) {
        this.treeViewItemLongClick = treeViewItemLongClick;
    }

    public NodeModel<String> getCurrentFocusNode() {
        return currentFocusNode;
    }

    /**
     * Adds a node with this value as the last sibling of the focused node and returns it.
     */
    public NodeModel<String> addNode(String value) {
        NodeModel<String> node = new NodeModel<>(value);
        // The focused node must have a parent: for the root getParentNode() is null, and
        // addNode(node) below then throws NullPointerException.
        node.setParentNode(currentFocusNode.getParentNode());
        addNode(node);
        return node;
    }

    /**
     * Adds a node with this value as the last child of the focused node and returns it.
     */
    public NodeModel<String> addSubNode(String value) {
        NodeModel<String> node = new NodeModel<>(value);
        node.setParentNode(currentFocusNode);
        addNode(node);
        return node;
    }

    /**
     * Puts a node, with the children it holds, back as the last child of its parentNode.
     */
    public void addNode(NodeModel<String> node) {
        // parentNode must already be set. The node is appended, and refresh rebuilds views for it
        // and for any subtree it still holds.
        node.getParentNode().getChildNodes().add(node);
        refresh();
    }

    /**
     * Takes a node and its subtree out of the tree. The node keeps its parentNode and childNodes,
     * so addNode can put it back; when the focus was inside it, the root gets the focus.
     */
    public void deleteNode(NodeModel<String> node) {
        if (node.getParentNode() != null) {
            // Only the parent's link is cut. The root has no parent, so it stays in the tree.
            node.getParentNode().getChildNodes().remove(node);
        }
        // Walks from the focused node up to the root; if the deleted node is on that path, the
        // focus was inside the removed subtree.
        for (NodeModel<String> n = currentFocusNode; n != null; n = n.getParentNode()) {
            if (n == node) {
                currentFocusNode = treeModel.getRootNode();
            }
        }
        refresh();
    }

    /**
     * Sets the node's value and text, and returns the node.
     */
    public NodeModel<String> changeNodeValue(NodeModel<String> node, String value) {
        node.setValue(value);
        // Only this node's existing view is updated, without rebuilding the others. A node with no
        // view gets the new value only.
        NodeView view = nodeViews.get(node);
        if (view != null) {
            view.setText(value);
        }
        return node;
    }

    /**
     * Moves the tree so that its middle is in the middle of the view (on the next layout).
     */
    public void focusMidLocation() {
        // The flag waits for a layout that has positions, since centring needs both the view's
        // size and the tree's size.
        centerPending = true;
        requestLayout();
    }

    /** Rebuilds the node views from the tree model, the focused one selected. */
    private void refresh() {
        // All views and map entries are dropped first, so removed nodes leave no view behind.
        removeAllViews();
        nodeViews.clear();
        if (treeModel != null) {
            addNodeViews(treeModel.getRootNode());
        }
        // requestLayout makes onMeasure arrange the new views, and invalidate redraws the lines.
        requestLayout();
        invalidate();
    }

    private void addNodeViews(NodeModel<String> node) {
        NodeView view = new NodeView(getContext());
        view.setTreeNode(node);
        view.setSelected(node == currentFocusNode);
        view.setOnClickListener(v -> setFocus(node));
        view.setOnLongClickListener(v -> {
            // Focus moves first, so the listener can use getCurrentFocusNode. Returning true
            // consumes the press, so the click listener does not also fire.
            setFocus(node);
            if (treeViewItemLongClick != null) {
                treeViewItemLongClick.onLongClick(v);
            }
            return true;
        });
        addView(view);
        nodeViews.put(node, view);
        // Pre-order: a parent's view is added before its children's views.
        for (NodeModel<String> child : node.getChildNodes()) {
            addNodeViews(child);
        }
    }

    private void setFocus(NodeModel<String> node) {
        currentFocusNode = node;
        for (Map.Entry<NodeModel<String>, NodeView> entry : nodeViews.entrySet()) {
            entry.getValue().setSelected(entry.getKey() == node);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each box take its text's natural size. The layout manager needs those
        // sizes, so children are measured before arrange.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        Point size = treeModel == null || treeLayoutManager == null ? new Point()
                : treeLayoutManager.arrange(treeModel.getRootNode(), nodeViews, positions);
        treeWidth = size.x;
        treeHeight = size.y;
        // resolveSize fits the tree size into the parent's constraints; when the parent caps the
        // size, the tree may extend beyond this view.
        setMeasuredDimension(resolveSize(treeWidth, widthMeasureSpec), resolveSize(treeHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: a 1080 by 1600 view with a 600 by 400 tree gets offsets 240 and 600. A tree
        // wider than the view gets a negative offset and overflows both sides equally. Without a
        // pending centre the previous offsets stay, starting at 0.
        if (centerPending && !positions.isEmpty()) {
            centerPending = false;
            offsetX = (getWidth() - treeWidth) / 2;
            offsetY = (getHeight() - treeHeight) / 2;
        }
        for (Map.Entry<NodeModel<String>, NodeView> entry : nodeViews.entrySet()) {
            Point position = positions.get(entry.getKey());
            View view = entry.getValue();
            // Views without a position, as when no layout manager is set, are not laid out.
            if (position != null) {
                view.layout(offsetX + position.x, offsetY + position.y,
                        offsetX + position.x + view.getMeasuredWidth(), offsetY + position.y + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Map.Entry<NodeModel<String>, NodeView> entry : nodeViews.entrySet()) {
            NodeModel<String> parent = entry.getKey().getParentNode();
            View from = parent == null ? null : nodeViews.get(parent);
            View to = entry.getValue();
            if (from != null) {
                // Each curve runs from the parent's right edge at mid-height to the child's left
                // edge at mid-height.
                float startX = from.getRight();
                float startY = (from.getTop() + from.getBottom()) / 2f;
                float endX = to.getLeft();
                float endY = (to.getTop() + to.getBottom()) / 2f;
                linePath.reset();
                linePath.moveTo(startX, startY);
                // Both control points sit at the horizontal midpoint, so the curve leaves and
                // enters horizontally: from (100, 50) to (160, 90) the controls are (130, 50) and
                // (130, 90).
                linePath.cubicTo((startX + endX) / 2, startY, (startX + endX) / 2, endY, endX, endY);
                canvas.drawPath(linePath, linePaint);
            }
        }
        // Children draw after the lines, so the boxes cover the line ends.
        super.dispatchDraw(canvas);
    }
}
