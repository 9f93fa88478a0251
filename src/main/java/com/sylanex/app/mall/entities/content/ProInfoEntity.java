/*
 * Pairs a product id with a SKU id; no ignoreUnknown annotation is present.
 */
package com.sylanex.app.mall.entities.content;

import java.io.Serializable;

public class ProInfoEntity implements Serializable {

    public int ProductId;

    public int SKUId;
}
