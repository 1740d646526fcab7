/*
 * Holds one column title: a Chinese name, an English name and a sort value, all strings with plain
 * accessors that start out null.
 */
package com.nortalor.draw.pojos;

public class QueryDevInfoTitlePojo {
    private String fieldNameCn;
    /**
     * Stored as text, so sorting on it directly compares characters, not numbers.
     */
    private String sort;
    private String fieldNameEn;

    public void setFieldNameCn(String fieldNameCn) {
        this.fieldNameCn = fieldNameCn;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setFieldNameEn(String fieldNameEn) {
        this.fieldNameEn = fieldNameEn;
    }

    public String getFieldNameCn() {
        return fieldNameCn;
    }

    public String getSort() {
        return sort;
    }

    public String getFieldNameEn() {
        return fieldNameEn;
    }
}
