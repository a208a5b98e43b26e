/*
 * Plain holder for a URL, order, patient and team identifiers, patient name and key.
 */
package com.garrero.cys.cysapp.model.bean.center;

public class MessageDetailToAnyBean {
    public String url;
    public String orderId;
    public String patientId;
    public String teamId;
    public String patientName;
    public String key;
}
