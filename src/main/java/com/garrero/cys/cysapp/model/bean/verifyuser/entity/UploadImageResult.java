/*
 * Result of an image upload: it adds an image id, an image URL and two thumbnail URLs to what
 * ResponseBean carries. Jackson derives the property names image_id, image_url, thumbnail_url1 and
 * thumbnail_url2 from these getter and setter names.
 */
package com.garrero.cys.cysapp.model.bean.verifyuser.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.garrero.cys.cysapp.model.bean.ResponseBean;

/**
 * When Jackson serializes this object, any property whose value is null is left out of the output.
 * This does not change how JSON is read into the object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UploadImageResult extends ResponseBean {

    private String image_id;
    private String image_url;
    private String thumbnail_url1;
    private String thumbnail_url2;

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumbnail_url1() {
        return thumbnail_url1;
    }

    public void setThumbnail_url1(String thumbnail_url1) {
        this.thumbnail_url1 = thumbnail_url1;
    }

    public String getThumbnail_url2() {
        return thumbnail_url2;
    }

    public void setThumbnail_url2(String thumbnail_url2) {
        this.thumbnail_url2 = thumbnail_url2;
    }


    /**
     * Prints only the four fields declared in this class, not the ones inherited from
     * ResponseBean.
     */
    @Override
    public String toString() {
        return "UploadImageResult{" +
                "image_id='" + image_id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", thumbnail_url1='" + thumbnail_url1 + '\'' +
                ", thumbnail_url2='" + thumbnail_url2 + '\'' +
                '}';
    }
}
