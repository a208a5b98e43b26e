/*
 * Holds one chosen phone number for the shared contacts list.
 */
package com.garrero.cys.cysapp.ui.other.contacts.bean;

/**
 * 通讯录中的一个联系人
 */
public class OneContact {
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
