/*
 * Row entity holding only a nullable Long key; a null id marks an unsaved row, and
 * CacheDaoModelDao fills it in after insert.
 */
package com.nortalor.greendao.gen;

/**
 * greenDAO entity (table "CACHE_DAO_MODEL").
 */
public class CacheDaoModel {
    private Long id;

    public CacheDaoModel() {
    }

    public CacheDaoModel(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
