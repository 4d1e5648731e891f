package com.brivanex.office.software.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The template server's list answer: a code and the templates, each with its title and cover.
 */
public class Main1Model implements Serializable {

    private int code;
    private List<DataModel> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataModel> getData() {
        return data;
    }

    public void setData(List<DataModel> data) {
        this.data = data;
    }

    /**
     * One template. Passed to the details screen as the "details" extra; its id goes to the
     * download address request as "goodsId".
     */
    public static class DataModel implements Serializable {
        private String id;
        private String title;
        private CoverModel cover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CoverModel getCover() {
            return cover;
        }

        public void setCover(CoverModel cover) {
            this.cover = cover;
        }
    }

    public static class CoverModel implements Serializable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
