/*
 * Groups app-wide constants into nested interfaces: retry count, log tag and timeout, shared
 * preference keys, user-facing hint strings, WeChat keys and server result codes. Every field of
 * an interface is implicitly public, static and final, so these are compile-time constants read
 * directly, as in Constants.Timing.APP_TAG.
 */
package com.garrero.cys.cysapp.common;

public interface Constants {
    int RETRY_COUNT = 6;

    interface Timing {
        /**
         * Passed as the log tag to Logger.setup in CysApplication.onCreate.
         */
        String APP_TAG = "CYSAPP";
        /**
         * In milliseconds: 3000 ms is 3 seconds.
         */
        long TIMEOUT_MILLIS = 3000L;
    }

    interface PreferenceKeys {
        String USER_PHONE_LOCATION = "cysUserPhoneLocation";
        String USER_PASSWORD_LOCATION = "cysUserPasswordLocation";

        String PHONE_CODE = "cysPhoneCode";
        String TOKEN = "cysToken";
        String IM_TOKEN = "cysIMToken";
        String IM_ID = "cysImId";
        String VOICE = "cysVoice";

        String DOCTOR_ID = "cysDoctorId";
        String USER_ID = "cysUserId";
        String IM_USER_ID = "cysImUserId";
        String CHANNEL_ID = "cysChannelId";

        String EMPTY = "";
    }

    interface Messages {
        /**
         * Chinese user-facing hints: RETRY_HINT asks the user to retry later, NETWORK_ERROR_HINT
         * asks them to check the network connection.
         */
        String RETRY_HINT = "稍后重试";
        String NETWORK_ERROR_HINT = "请检查网络连接状态";
    }

    interface ThirdPartyKeys {
        /** WeChat */
        String WX_APP_ID_PRIMARY = "YOUR_WX_APP_ID_PRIMARY";
        String WX_APP_SECRET_PRIMARY = "YOUR_WX_APP_SECRET_PRIMARY";

        /**
         * CysApplication.onCreate passes this pair, not the _PRIMARY pair, to
         * PlatformConfig.setWeixin.
         */
        String WX_APP_ID = "YOUR_WX_APP_ID";
        String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    }

    interface ResultCodes {
        int CODE_SUCCESS = 0;

        int CODE_2000 = 2000;
        int CODE_2001 = 2001;
        int CODE_2002 = 2002;
        int CODE_2003 = 2003;
        int CODE_2004 = 2004;
        int CODE_2005 = 2005;
        int CODE_2006 = 2006;
        int CODE_2007 = 2007;
        int CODE_2008 = 2008;
        /**
         * Has the same value, 2008, as CODE_2008, so a switch statement cannot use both as case
         * labels, and comparing a code with either gives the same answer.
         */
        int CODE_2008_ALT = 2008;
        int CODE_2009 = 2009;

        int CODE_3000 = 3000;

        int CODE_4000 = 4000;
        int CODE_4001 = 4001;
        int CODE_4002 = 4002;
        int CODE_4003 = 4003;
        int CODE_4004 = 4004;

        int CODE_4005 = 4005;
        int CODE_4006 = 4006;

        int CODE_4007 = 4007;
        int CODE_4008 = 4008;

        int CODE_4009 = 4009;
        int CODE_4010 = 4010;
        int CODE_4011 = 4011;
        int CODE_4012 = 4012;
        int CODE_4013 = 4013;

        int CODE_4014 = 4014;

        int CODE_5000 = 5000;

        int CODE_5001 = 5001;
        int CODE_5002 = 5002;
        int CODE_5003 = 5003;

        int CODE_6000 = 6000;
        int CODE_6001 = 6001;
        int CODE_6002 = 6002;

        int CODE_6100 = 6100;
        int CODE_6101 = 6101;
        int CODE_6102 = 6102;

        int CODE_6200 = 6200;
        int CODE_6202 = 6202;
        int CODE_6203 = 6203;

        int CODE_6300 = 6300;
        int CODE_6301 = 6301;
        int CODE_6302 = 6302;
        int CODE_6303 = 6303;

        int CODE_7000 = 7000;
        int CODE_7001 = 7001;

        int CODE_8000 = 8000;

        int CODE_9000 = 9000;
        int CODE_9001 = 9001;
        int CODE_9002 = 9002;
        int CODE_9003 = 9003;
        int CODE_9004 = 9004;
        int CODE_9005 = 9005;
        int CODE_9006 = 9006;
        int CODE_9007 = 9007;
        int CODE_9008 = 9008;
        int CODE_9009 = 9009;

        int  CODE_1000 = 1000;
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1006 = 1006;
        /**
         * A String among the int codes; as an interface constant it is still a compile-time
         * constant and can serve as a case label in a switch on strings.
         */
        String BAIDU_PUSH = "baidupush";

        int CODE_10001 = 10001;

        int CODE_10002 = 10002;

        int CODE_10003 = 10003;

        int CODE_10004 = 10004;

        int CODE_10005 = 10005;
        int CODE_10006 = 10006;
        int CODE_10007 = 10007;

    }
}
