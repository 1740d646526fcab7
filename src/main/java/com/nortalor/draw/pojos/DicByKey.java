package com.nortalor.draw.pojos;

/**
 * One entry of a dictionary: its shown value and its id.
 */
public class DicByKey {
    private String id;
    private String dicValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }
}
