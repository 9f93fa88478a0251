/*
 * Adds a text message to the numeric code inherited from BaseResult.
 */
package com.sylanex.app.mall.appsys;

public class ErrorResult extends BaseResult {
    public String message;
}
