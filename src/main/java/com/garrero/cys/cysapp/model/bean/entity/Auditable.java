/*
 * Adds creator, creation time, last editor and last update time, all as plain strings, to the
 * Serializable BaseEntity. Setters store values unchecked, and unset fields read back as null.
 */
package com.garrero.cys.cysapp.model.bean.entity;

public class Auditable extends BaseEntity {

    private String created_by;//创建人
    /**
     * Times are kept as text, so sorting or comparing them depends on the format the sender used.
     */
    private String date_created;//创建时间
    private String date_updated;//最后更新时间
    private String updated_by;//最后更新人

    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_updated(String date_updated) {
        this.date_updated = date_updated;
    }

    public String getDate_updated() {
        return date_updated;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }
}
