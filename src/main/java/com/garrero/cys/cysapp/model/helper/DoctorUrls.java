/*
 * Builds the request URLs and web page URLs for the doctor screens from the base addresses held in
 * ApiConfig. Public static final constants are concatenated once, when the class is first loaded,
 * and keep those values for the life of the process. Instance methods on a lazily created
 * singleton instead read the fields of the held ApiConfig each time they run. Loading the class
 * needs x.app() and ApiConfig to be ready, because every constant calls ApiConfig.getInstance
 * while initialising. IDs, names and page numbers are appended to query strings exactly as given,
 * with no encoding.
 */
package com.garrero.cys.cysapp.model.helper;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

import org.xutils.x;

/**
 * Holds no per-call state beyond apiConfig and debug, so one shared instance serves every caller.
 */
public class DoctorUrls {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DoctorUrls instance;

    /**
     * Constants are evaluated in textual order during class initialisation. This one, like the
     * other doctorBaseUrl constants, takes its base from the ApiConfig built with the application
     * context.
     */
    public static final String wxQrcodeShareUrl = ApiConfig.getInstance(x.app().getApplicationContext()).doctorBaseUrl + "/wxqrcodeshare";

    public static final String wxInviteDoctorUrl = ApiConfig.getInstance(x.app().getApplicationContext()).doctorBaseUrl + "/wxinvitedoctor";

    public static final String smsInvitePatientUrl = ApiConfig.getInstance(x.app().getApplicationContext()).doctorBaseUrl + "/sms_invite_patient";

    public static final String doctorDetailsUrl = ApiConfig.getInstance(x.app().getApplicationContext()).doctorBaseUrl + "/details";

    public static final String imPublishUrl = ApiConfig.getInstance(x.app().getApplicationContext()).doctorBaseUrl + "/im/publish";

    public static final String aboutUsUrl = ApiConfig.getInstance(x.app().getApplicationContext()).webUrl + "/view/aboutUs.html";

    public static final String serviceAgreementUrl = ApiConfig.getInstance(x.app().getApplicationContext()).webUrl + "/view/serviceAgreement.html";

    public static final String functionIntroductionUrl = ApiConfig.getInstance(x.app().getApplicationContext()).webUrl + "/view/functionIntroduction.html";

    /**
     * Ends with an empty token= parameter for the caller to fill in. orderListUrl follows the same
     * pattern, and getVisitArrangePageUrl rebuilds this exact string at call time.
     */
    public static final String visitArrangeUrl = ApiConfig.getInstance(x.app().getApplicationContext()).htmlBaseUrl + "/toVisitArrange.htm?token=";

    public static final String orderListUrl = ApiConfig.getInstance(x.app().getApplicationContext()).htmlBaseUrl + "/toOrderList.htm?token=";
    //获取未读消息数
    public static final String msgCountUrl = ApiConfig.getInstance(x.app().getApplicationContext()).msgBaseUrl +
     "/msgcount?msg_type=doctor&read_status=0";

    /**
     * Unlike the constants above, this one calls the no-argument ApiConfig.getInstance.
     * getFileUploadUrl yields the same path, built from the instance's apiConfig.
     */
    public static final String fileUrl = ApiConfig.getInstance().fileUrl + "/file";

    private ApiConfig apiConfig;

    /**
     * Read only by the web page methods below, where true swaps apiConfig.webUrl for a fixed host
     * literal.
     */
    private boolean debug = false;


    private DoctorUrls(){
        this.apiConfig = ApiConfig.getInstance();
    }



    /**
     * @deprecated
     */
    @Deprecated
    public static DoctorUrls getInstance(Context context) {
        // The context argument is ignored, so this overload and the no-argument one return the
        // same instance.
        return getInstance();
    }


    public static DoctorUrls getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DoctorUrls.class) {
                if (instance == null) {
                    instance = new DoctorUrls();
                }
            }
        }
        return instance;
    }

    /**
    * 分页获得医生列表
    * @param name 搜索关键字
    */
    public String getDoctorListUrl(String name,int pageNum,int pageSize){
        // For name "li", page 2 and size 10, this gives doctorBaseUrl +
        // "/?name=li&page_num=2&page_size=10". A null name becomes the text "null", as Java string
        // concatenation does.
        return apiConfig.doctorBaseUrl + "/?name=" + name + "&page_num=" + pageNum + "&page_size=" + pageSize;
    }

    /**
     * 发起IM会话
     * @param targetId 患者ID
     */
    public String getImInitiateUrl(String targetId){
        return apiConfig.doctorBaseUrl + "/im/initiate?patient_id=" + targetId;
    }

    /**
     * 获得医生二维码url
     */
    public String getQrcodeUrl(String doctorId){
        return apiConfig.qrcodeUrl + "/qrcode?doctor_id=" + doctorId;
    }

    /**
     * 获得状态栏数据
     */
    public String getPatientStatsUrl(){
        return apiConfig.doctorBaseUrl + "/patient/stats";
    }

    /**
     * 获得服务配置
     */
    public String getConfigUrl(){
        return apiConfig.serviceUrl + "/config";
    }
    /**
     * 获得医生服务信息
     */
    public String getServiceUrl(int type){
        // type is written as a number, so 1 gives serviceUrl + "/?service_type=1".
        // getServiceTypeUrl leaves the value empty.
        return apiConfig.serviceUrl + "/?service_type=" + type;
    }

    /**
     * 获取服务信息（不指定服务类型）
     */
    public String getServiceTypeUrl(){
        return apiConfig.serviceUrl + "/?service_type=";
    }

    /**
     * 获取服务基础url
     */
    public String getServiceBaseUrl(){
        // Includes the trailing slash. postServiceInfo posts to this URL.
        return apiConfig.serviceUrl + "/";
    }
    /**
     * 获取banner信息
     */
    public String getBaseUrl(){
        // Returns baseUrl unchanged, and DoctorApiImpl uses it as the banner endpoint.
        return apiConfig.baseUrl;
    }

    /**
     * 获取文件上传URL
     */
    public String getFileUploadUrl(){
        return apiConfig.fileUrl + "/file";
    }
    /**
     * 获取医生粉丝列表
     */
    public String getFansUrl(int pageNum, int pageSize){
        return apiConfig.doctorBaseUrl + "/fans/?page_num=" + pageNum + "&page_size=" + pageSize;
    }

    /**
     * 邀请患者Url
     */
    public String getWxInviteUrl(String patientId){
        return apiConfig.doctorBaseUrl + "/wx_invite_patient?patient_id=" + patientId;
    }

    // WEB
    public String getPersonalInfoPageUrl() {
        // With debug false, each page method returns apiConfig.webUrl plus a /view/ page path. The
        // patient and doctor home page methods also append their ID as given.
        return debug ? "http://192.168.1.117:8080/view/personalInformation.html" : apiConfig.webUrl + "/view/personalInformation.html";
    }
    public String getAuthenticationPageUrl() {
        return debug ? "http://192.168.1.117:8080/view/authentication.html" : apiConfig.webUrl + "/view/authentication.html";
    }
    public String getAuthInfoPageUrl() {return debug ? "http://192.168.1.117:8080/view/authentication.html" : apiConfig.webUrl + "/view/authenticationInformation.html";}
    public String getUploadPageUrl() {
        return debug ? "http://192.168.1.117:8080/view/upload.html" : apiConfig.webUrl + "/view/upload.html";
    }
    public String getWalletPageUrl() {
        return debug ? "http://192.168.1.117:8080/view/wallet.html" : apiConfig.webUrl + "/view/wallet.html";
    }
    public String getReviewPageUrl() {
        return debug ? "http://192.168.1.117:8080/view/review.html" : apiConfig.webUrl + "/view/review.html";
    }
    public String getPatientHomePageUrl(String patientId){
        return debug ? "http://192.168.1.117:8080/view/patientHomePage.html?patient_id=" + patientId :
                apiConfig.webUrl + "/view/patientHomePage.html?patient_id=" + patientId ;
    }
    public String getMessagePageUrl() {
        return debug ? "http://192.168.1.117:8080/view/message.html" : apiConfig.webUrl + "/view/message.html";
    }

    public String getDoctorHomePageUrl(String doctorId){
        return debug ? "http://192.168.1.117:8080/view/doctorHomePage.html?doctor_id=" + doctorId :
                apiConfig.webUrl + "/view/doctorHomePage.html?doctor_id=" + doctorId;
    }

    /**
     * Built from appWebUrl rather than webUrl, and does not check debug.
     */
    public String getImageTextUrl(String orderId){
        return apiConfig.appWebUrl + "/app_web/app_doctor_web/view/imageText.html?order_id=" + orderId;
    }

    public String getVisitArrangePageUrl() {
        return apiConfig.htmlBaseUrl + "/toVisitArrange.htm?token=";
    }
}
