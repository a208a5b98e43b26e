/*
 * Holds article text and a list of images that can be built with constructors or by Gson from keys
 * matching the field names. Here the image sizes are Strings, whereas PatientEduBean stores them
 * as ints.
 */
package com.garrero.cys.cysapp.model.bean.doctor;

import java.util.List;

public class TeachingMaterialsJson {
    public List<Imagearr> imagearrs;
    public String text;

    /**
     * No-arg constructors let Gson and callers create empty instances and fill the fields
     * afterwards.
     */
    public TeachingMaterialsJson(){}
    public TeachingMaterialsJson(String height, List<Imagearr> imagearrs, String text) {
        this.imagearrs = imagearrs;
        this.text = text;
    }

    public static class Imagearr{
        public String height;
        public String width;
        public int index;
        public String imgUrl;

        public Imagearr(String height, String width, int index, String imgUrl) {
            this.height = height;
            this.width = width;
            this.index = index;
            this.imgUrl = imgUrl;
        }

        public Imagearr(){}

    }
}
