/*
 * Empty Serializable base; subclasses such as Auditable inherit serializability from it.
 */
package com.garrero.cys.cysapp.model.bean.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public BaseEntity() {
    }
}
