/*
 * Reply with a list of banners, each an image URL and a link.
 */
package com.garrero.cys.cysapp.model.bean.doctor.entity;

import com.garrero.cys.cysapp.model.bean.ResponseBean;

import java.util.List;

/**
 * Banners shown on the clinic page.
 */
public class BannerBean extends ResponseBean {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Only the Android list is read; it is null unless the reply fills it, and each entry's
         * link is kept as the reply gives it.
         */
        private List<BannersEntity> android_banners;

        public List<BannersEntity> getAndroid_banners() {
            return android_banners;
        }

        public static class BannersEntity {
            private String image_url;
            private String link;

            public String getImage_url() {
                return image_url;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
