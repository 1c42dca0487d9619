/*
 * One entry of a server dictionary: its shown value and its id.
 */
package com.nortalor.draw.pojos;

public class DicByKey {
    private String dicValue;
    private String id;

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }

    public void setId(String id) {
        this.id = id;
    }
}
