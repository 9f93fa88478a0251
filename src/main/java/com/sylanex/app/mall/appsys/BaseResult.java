/*
 * Response holder with a single integer code, extended by ErrorResult.
 */
package com.sylanex.app.mall.appsys;

public class BaseResult {
    public int code;
}
