/*
 * Receives the template list answer that TemplateFragment requests with asClass and then hands
 * getData() to its adapter. The nested classes are Serializable so that a DataModel, cover
 * included, can travel in an Intent extra.
 */
package com.brivanex.office.software.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The template server's list answer: the templates, each with its title and cover.
 */
public class Main1Model {

    private List<DataModel> data;

    public List<DataModel> getData() {
        return data;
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

        public String getTitle() {
            return title;
        }

        public CoverModel getCover() {
            return cover;
        }
    }

    /**
     * Has to be Serializable as well, because it goes along as DataModel's cover field whenever a
     * DataModel is serialized.
     */
    public static class CoverModel implements Serializable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
