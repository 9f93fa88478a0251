/*
 * Installs WeChat's package for the OpenSDK's pay flow and plays WeChat answering the app. answer
 * sends the response through the SDK's own message channel from a context that reports WeChat's
 * package name, then runs the app's callback activity with the intent that the send started.
 * lastRequest lets a test see what the app started without consuming it.
 */
package com.sylanex.app.mall.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

/** Plays WeChat: installed on the device, answering the app through its wxapi callback screens. */
public final class WeChatPayHost {
    private WeChatPayHost() {
    }

    /** Installs WeChat, signed with WeChat's public certificate (the one the OpenSDK checks for). */
    public static void install() throws Exception {
        // Reflection reads the signature value from the OpenSDK's own class, so the installed
        // package carries exactly the value the SDK holds.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // Declares WeChat's pay entry activity name in the package's application metadata.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sends the answer as WeChat does and runs the callback screen that receives it. */
    public static void answer(Class<? extends Activity> entry, BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the package name is overridden, so the message sent below carries WeChat as its
        // sender while everything else goes through the application.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(weChat, args);
        // The send started the callback activity through the application, so its intent is read
        // back here.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup creates and resumes the callback activity, which handles the response.
        Robolectric.buildActivity(entry, sent).setup();
    }

    /** What the app last sent to WeChat, or null. */
    public static Intent lastRequest() {
        // Peeking leaves the intent queued for a later getNextStartedActivity.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
