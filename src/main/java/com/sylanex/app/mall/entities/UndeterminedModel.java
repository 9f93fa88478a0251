/*
 * Plain holder with an id, a count and a label that is not Jackson-annotated; toString returns the
 * label as it is, so an unset label gives null.
 */
package com.sylanex.app.mall.entities;

import java.io.Serializable;

/**
 * 未知地名
 *
 */
public class UndeterminedModel implements Serializable {
    public String undetermined;
    public int id;
    public int count;
    //Spinner自动用toString()方法获取对象值，这里让它返回undetermined
    @Override
    public String toString() {
        return undetermined;
    }
}
