/*
 * Holds one tree node. Parent and child links are set separately, so callers keep them in step:
 * TreeView sets parentNode, then adds the node to the parent's childNodes. getChildNodes returns
 * the live list, so any change made through it changes the tree.
 */
package com.brivanex.office.software.view.mind.model;

import java.util.LinkedList;

/**
 * One node of a mind map tree: its value, its parent (null for the root) and its children in order.
 */
public class NodeModel<T> {
    private T value;
    private NodeModel<T> parentNode;
    private final LinkedList<NodeModel<T>> childNodes = new LinkedList<>();

    public NodeModel(T value) {
        this.value = value;
    }

    public LinkedList<NodeModel<T>> getChildNodes() {
        return childNodes;
    }

    public NodeModel<T> getParentNode() {
        return parentNode;
    }

    public T getValue() {
        return value;
    }

    public void setParentNode(NodeModel<T> parentNode) {
        this.parentNode = parentNode;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
