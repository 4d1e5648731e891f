/*
 * Holds a tree by its single root node, which is stored exactly as passed and returned unchanged.
 */
package com.brivanex.office.software.view.mind.model;

/**
 * A tree given by its root node; the nodes hold the rest of it.
 */
public class TreeModel<T> {
    private final NodeModel<T> rootNode;

    public TreeModel(NodeModel<T> rootNode) {
        this.rootNode = rootNode;
    }

    public NodeModel<T> getRootNode() {
        return rootNode;
    }
}
