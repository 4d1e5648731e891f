/*
 * Plain holder for one edit step with no logic of its own. It is built through one of two
 * constructors, read back through getters, and any field can be changed afterwards through its
 * setter.
 */
package com.brivanex.office.software.entity;

import com.brivanex.office.software.view.mind.model.NodeModel;

/**
 * One recorded edit step: the affected node, an optional text value, where an added node went
 * (insertType: 1 sibling, 2 child, 0 for other steps) and the operation (0 add, 1 edit, 2 delete).
 */
public class MindMapStepModel {
    private NodeModel<String> models;
    private String updateValue;
    private int insertType;
    private int operation;

    /**
     * Leaves updateValue null; only the four-argument constructor sets it.
     */
    public MindMapStepModel(NodeModel<String> models, int insertType, int operation) {
        this.models = models;
        this.insertType = insertType;
        this.operation = operation;
    }

    public int getInsertType() {
        return insertType;
    }

    public int getOperation() {
        return operation;
    }

    public NodeModel<String> getModels() {
        return models;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setModels(NodeModel<String> models) {
        this.models = models;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    /**
     * insertType and operation are stored as given, with no check that limits them to the listed
     * codes.
     */
    public MindMapStepModel(NodeModel<String> models, String updateValue, int insertType, int operation) {
        this.models = models;
        this.updateValue = updateValue;
        this.insertType = insertType;
        this.operation = operation;
    }
}
