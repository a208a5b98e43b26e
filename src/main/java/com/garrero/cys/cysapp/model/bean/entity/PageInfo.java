/*
 * Paging flag of a list page; a missing has_next reads as false, which ends paging.
 */
package com.garrero.cys.cysapp.model.bean.entity;

/**
 * Paging fields of one page of a list.
 */
public class PageInfo extends BaseEntity {

    private boolean has_next;

    public boolean isHas_next() {
        return has_next;
    }
}
