/*
 * A branch of a mind map stored by LitePal. Top-level branches keep mindMapItemId at 0 and are
 * linked to a MindMapModel, while a sub-branch stores its parent branch's id in mindMapItemId.
 */
package com.brivanex.office.software.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MindMapItemModel extends LitePalSupport implements Serializable {
    private long id;
    private String secondaryTheme;
    private long mindMapItemId;
    private MindMapModel mindMap;

    /**
     * Not stored as a column; it is filled only when getMindMapItems is called.
     */
    @Column(ignore = true)
    private ArrayList<MindMapItemModel> mindMapItems = new ArrayList<>();

    public long getId() {
        return id;
    }

    public MindMapModel getMindMap() {
        return mindMap;
    }

    public long getMindMapItemId() {
        return mindMapItemId;
    }

    /**
     * Clears and refills this same list from rows whose mindMapItemId equals the argument, so a
     * list returned earlier changes too. For a branch saved with id 5, passing "5" returns its
     * children.
     */
    public ArrayList<MindMapItemModel> getMindMapItems(String mindMapItemId) {
        mindMapItems.clear();
        mindMapItems.addAll(LitePal.where("mindMapItemId=?", mindMapItemId).find(MindMapItemModel.class));
        Log.d("MindMap_TAG", "getMindMapItems: "+mindMapItems.size());
        return mindMapItems;
    }

    public String getSecondaryTheme() {
        return secondaryTheme;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMindMap(MindMapModel mindMap) {
        this.mindMap = mindMap;
    }

    public void setMindMapItemId(long mindMapItemId) {
        this.mindMapItemId = mindMapItemId;
    }

    public void setMindMapItems(ArrayList<MindMapItemModel> mindMapItems) {
        this.mindMapItems = mindMapItems;
    }

    public void setSecondaryTheme(String secondaryTheme) {
        this.secondaryTheme = secondaryTheme;
    }
}
