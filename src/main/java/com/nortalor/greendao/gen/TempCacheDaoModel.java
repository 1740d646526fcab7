/*
 * Entity with a single nullable Long id; null means the row is not stored yet, and
 * TempCacheDaoModelDao sets it once inserted.
 */
package com.nortalor.greendao.gen;

/**
 * greenDAO entity (table "TEMP_CACHE_DAO_MODEL").
 */
public class TempCacheDaoModel {
    private Long id;

    public TempCacheDaoModel() {
    }

    public TempCacheDaoModel(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
