/*
 * Defines the row LitePal stores for this class, one row per downloaded template, with a getter
 * and a setter for each column. size is a String rather than a byte count, so any arithmetic on it
 * needs the number read back first.
 */
package com.brivanex.office.software.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A downloaded template stored with LitePal: its title, the saved file's path and its size text.
 */
public class MyDownloadModel extends LitePalSupport {
    private long id;
    private String title;
    private String path;
    private String size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
