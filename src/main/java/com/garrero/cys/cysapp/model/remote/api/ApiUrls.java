/*
 * Builds the article endpoints under the doctor base and the two article page addresses under the
 * web base. Ids, category ids and paging values are appended as plain query or path text, with no
 * URL encoding.
 */
package com.garrero.cys.cysapp.model.remote.api;

import com.garrero.cys.cysapp.model.net.ApiConfig;

/**
 * 患教资料的接口与页面地址，都取自ApiConfig。页码从0开始。
 */
public class ApiUrls {

    /**
     * Resolved on each call from the shared ApiConfig instance.
     */
    private static String articleUrl() {
        return ApiConfig.getInstance().doctorBaseUrl + "/article";
    }

    /* 我的患教资料详情页 */
    public static String getArticleUrl(String articleId, String doctorId) {
        return ApiConfig.getInstance().webUrl + "/view/article.html?article_id=" + articleId + "&doctor_id=" + doctorId;
    }

    /* 资料库中患教资料详情页 */
    public static String getTeachingMaterialDetailUrl(String id, String doctorId) {
        return ApiConfig.getInstance().webUrl + "/view/teachingMaterial.html?article_id=" + id + "&doctor_id=" + doctorId;
    }

    /* 我的患教资料（自己写的和收藏的） */
    public static String getMaterialsUrl(int page, int size) {
        // For example, page 0 and size 20 give the article base + "/?page_num=0&page_size=20".
        return articleUrl() + "/?page_num=" + page + "&page_size=" + size;
    }

    /* 新建 */
    public static String getSaveMaterialsUrl() {
        // Keeps the trailing slash; the list address adds its query after this same slash.
        return articleUrl() + "/";
    }

    /* 修改 */
    public static String getUpdateMaterialsUrl() {
        return articleUrl() + "/update";
    }

    public static String getDeleteUrl(String id) {
        return articleUrl() + "/" + id + "/delete";
    }

    public static String getCollectUrl(String id) {
        return articleUrl() + "/" + id + "/collect";
    }

    public static String getCancelCollectUrl(String id) {
        return articleUrl() + "/" + id + "/collect/cancel";
    }

    /* 分享信息 */
    public static String getShareUrl(String id) {
        return articleUrl() + "/" + id + "/share";
    }

    /* 资料库疾病分类 */
    public static String getCategoriesUrl() {
        return articleUrl() + "/category";
    }

    /* 资料库某分类下的资料 */
    public static String getLibraryUrl(String sickCategoryId, int page, int size) {
        // For example, category 3, page 1 and size 10 give
        // "/library?sickcategory_id=3&page_num=1&page_size=10".
        return articleUrl() + "/library?sickcategory_id=" + sickCategoryId + "&page_num=" + page + "&page_size=" + size;
    }

    /* 按分组群发 */
    public static String getTagPublishUrl() {
        // Lives directly under the doctor base, not under the article path.
        return ApiConfig.getInstance().doctorBaseUrl + "/im/publish/tags";
    }
}
