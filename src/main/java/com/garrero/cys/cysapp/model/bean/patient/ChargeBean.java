/*
 * Plain holder for one selectable fee row, with a changeable id and selection flag and a fixed
 * name.
 */
package com.garrero.cys.cysapp.model.bean.patient;

/**
 * One row of a fee list: id is what 保存 sends (a price, a number of days, or "不提供"), name the
 * text shown, isSelect 1 when the row is ticked.
 */
public class ChargeBean {

    private String id;
    private String name;
    /**
     * An int rather than a boolean; setIsSelect lets a list tick and untick rows in place.
     */
    private int isSelect;

    public ChargeBean(String id, String name, int isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
