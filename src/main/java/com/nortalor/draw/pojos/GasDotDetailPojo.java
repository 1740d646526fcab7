/*
 * Holds one entry's name, integer type, request parameter, response description, required flag,
 * company and a comma-joined value list. It starts with isDictionary false, company empty and
 * array null; array is written by setArray or setDicByKeys, and whichever runs last wins.
 */
package com.nortalor.draw.pojos;

import java.util.List;

public class GasDotDetailPojo {
    private String name;
    private Integer type;
    private String requestParam;
    private boolean isMust;
    private String responseDesc;
    private String array;
    private boolean isDictionary=false;
    private String company="";

    public GasDotDetailPojo() {
    }

    /**
     * Parameter order puts responseDesc before isMust; array, company and isDictionary keep their
     * defaults.
     */
    public GasDotDetailPojo(String name, Integer type, String requestParam, String responseDesc, boolean isMust) {
        this.name = name;
        this.type = type;
        this.requestParam = requestParam;
        this.isMust = isMust;
        this.responseDesc = responseDesc;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public void setResponseDesc(String responseDesc) {
        this.responseDesc = responseDesc;
    }

    /**
     * Appends each entry's dicValue and a comma, so values A and B give "A,B," with the trailing
     * comma; a null list throws NullPointerException and a null dicValue is written as null.
     */
    public void setDicByKeys(List<DicByKey> dicByKeys) {
        StringBuffer stringBuffer=new StringBuffer();
        for(DicByKey team:dicByKeys){
            stringBuffer.append(team.getDicValue()+",");
        }
        this.array = stringBuffer.toString();
    }

    public void setArray(String array) {
        this.array = array;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public String getArray() {
        return array;
    }

    /**
     * Accessor names make the bean properties must and dictionary, not isMust and isDictionary.
     */
    public boolean isMust() {
        return isMust;
    }

    public boolean isDictionary() {
        return isDictionary;
    }

    public void setDictionary(boolean dictionary) {
        isDictionary = dictionary;
    }
}
