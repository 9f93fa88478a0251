/*
 * Integer Key with Name and Value text plus a checked flag; it is the shape used for selectable
 * options.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * key-value实体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyValueItem implements Serializable {
    public int Key;
    public String Name;
    public String Value;
    public boolean checked;
    //Spinner自动用toString()方法获取对象值，这里让它返回名称
    @Override
    public String toString() {
        // Returns Name unchanged, so an item whose Name was never set yields null.
        return Name ;
    }
}
