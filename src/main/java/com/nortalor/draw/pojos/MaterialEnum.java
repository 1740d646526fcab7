/*
 * Pairs each material constant's value with a description and resolves a constant from a
 * description.
 */
package com.nortalor.draw.pojos;

public enum MaterialEnum {
    STEEL("1","钢管"),IRON("2","铁铸管"),PE("3","PE管");
    private String value;
    private String desc;

    public String getValue(){
        return value;
    }
    public String getDesc(){
        return desc ;
    }

    MaterialEnum(String value,String desc){
        this.value = value;
        this.desc = desc;
    }

    /**
     * Compares against desc, not value, so "1" returns null; no match or a null argument also
     * gives null.
     */
    public static MaterialEnum getEnumByValue(String value){
        for(MaterialEnum nodePositionEnum:MaterialEnum.values()){
            if(nodePositionEnum.desc.equals(value)){
                return nodePositionEnum;
            }
        }
        return null;
    }
}
