/*
 * Pairs a list of image strings with an index into it. Nothing here checks that the index falls
 * inside the list, so readers must bound it themselves.
 */
package com.garrero.cys.cysapp.model.bean.order.bean;

import java.util.List;

/**
 * 点击查看图片的bean
 */
public class PatientDataPic {
    private List<String> imgList;
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
