/*
 * Three string constants naming request methods, for callers to pass as method labels.
 */
package com.garrero.cys.cysapp.model.bean.entity;

public class HttpMethodBean {
    // -----------请求方式-----------
    public final static String HTTPGET = "GET";
    public final static String HTTPPOST = "POST";
    public final static String HTTPPULL = "PULL";
}
