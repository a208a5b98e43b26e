/*
 * Computes an HMAC-MD5 tag over a string with a string key, both encoded as UTF-8, and returns the
 * 16 raw bytes.
 */
package com.garrero.cys.cysapp.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-MD5签名
 */
public class HmacMd5Utils {

    private static final String ALGORITHM = "HmacMD5";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @param data 待签名数据
     * @param key  密钥
     * @return 签名字节
     */
    public static byte[] hmacMd5(String data, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(UTF8), ALGORITHM));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (GeneralSecurityException e) {
            // Checked errors, such as a missing algorithm, are rethrown unchecked, so callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }
}
