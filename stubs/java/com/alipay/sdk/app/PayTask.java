// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written from the app's calls, not
// from the library maker's code. There is no Alipay here, so no payment is ever made: payV2
// always answers what a user's cancel gives (resultStatus "6001"). Only code in this package,
// i.e. a test placed in com.alipay.sdk.app, can set the package-private field paid to have it
// answer a payment ("9000"); there is no public switch.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
