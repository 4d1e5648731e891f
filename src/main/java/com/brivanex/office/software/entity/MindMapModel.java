/*
 * A mind map stored by LitePal, holding a title, time text, image path, main theme, flag and its
 * top-level branches. LitePal reads the branch list together with MindMapItemModel's mindMap field
 * as a one-to-many link, which is stored when the map is saved.
 */
package com.brivanex.office.software.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

public class MindMapModel extends LitePalSupport implements Serializable {
    private long id;
    private int flag;
    private String title;
    private String time;
    private String img;
    private String mainTheme;

    private ArrayList<MindMapItemModel> mindMapItems = new ArrayList<>();

    /**
     * Each call stores one more sample map: three branches, the first with three sub-branches,
     * giving six branch rows and one map row; img stays null.
     */
    public static void addDefaultDocuments() {
        MindMapModel mindMapModel = new MindMapModel();
        mindMapModel.setTitle("示例");
        mindMapModel.setTime("1月1日 00:00");
        mindMapModel.setMainTheme("主题内容");
        mindMapModel.setFlag(0);

        for (int i = 1; i < 4; i++) {
            MindMapItemModel mindMapItemModel = new MindMapItemModel();
            mindMapItemModel.setSecondaryTheme("副主题内容" + i);
            // Saved first so LitePal assigns its id. Unsaved, getId would be 0 and the
            // sub-branches would look like top-level ones.
            mindMapItemModel.save();
            if (i == 1) {
                for (int i2 = 1; i2 < 4; i2++) {
                    MindMapItemModel mindMapSubItemModel = new MindMapItemModel();
                    mindMapSubItemModel.setSecondaryTheme("内容" + i + "_" + i2);
                    mindMapSubItemModel.setMindMapItemId(mindMapItemModel.getId());
                    // Sub-branches are joined by mindMapItemId only and are never put in the map's
                    // list.
                    mindMapSubItemModel.save();
                }
            }
            mindMapModel.getMindMapItems().add(mindMapItemModel);
        }
        // Saved last, once every branch has an id, so the link to the three branches can be
        // stored.
        mindMapModel.save();
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMainTheme() {
        return mainTheme;
    }

    public ArrayList<MindMapItemModel> getMindMapItems() {
        return mindMapItems;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMainTheme(String mainTheme) {
        this.mainTheme = mainTheme;
    }

    public void setMindMapItems(ArrayList<MindMapItemModel> mindMapItems) {
        this.mindMapItems = mindMapItems;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
