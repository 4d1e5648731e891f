package com.brivanex.office.software.entity;

import com.brivanex.office.software.view.mind.model.NodeModel;

/**
 * One recorded edit step: the affected node, an optional text value, and two int flags.
 */
public class MindMapStepModel {
    private NodeModel<String> models;
    private String updateValue;
    private int flag1;
    private int flag2;

    /**
     * This form leaves updateValue null.
     */
    public MindMapStepModel(NodeModel<String> models, int flag1, int flag2) {
        this.models = models;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    public int getFlag1() {
        return flag1;
    }

    public int getFlag2() {
        return flag2;
    }

    public NodeModel<String> getModels() {
        return models;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setFlag1(int flag1) {
        this.flag1 = flag1;
    }

    public void setFlag2(int flag2) {
        this.flag2 = flag2;
    }

    public void setModels(NodeModel<String> models) {
        this.models = models;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    /**
     * Same as the other constructor, but it also records the text value.
     */
    public MindMapStepModel(NodeModel<String> models, String updateValue, int flag1, int flag2) {
        this.models = models;
        this.updateValue = updateValue;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }
}
