/*
 * Plays WeChat's side of the OpenSDK exchange in tests. install registers WeChat's package with a
 * signing certificate so the SDK finds it installed. Requests from the app appear as activities
 * started on the application, and nextRequestBundle drains those until it finds one aimed at
 * WeChat's package. answer and answerAuth write a response into a bundle, deliver it to
 * WXEntryActivity with the extras the SDK reads, and run that activity through setup.
 */
package com.sylanex.app.mall.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays WeChat in tests: installs its package (with its public signing certificate) and answers through the app's WXEntryActivity. */
public final class WeChat {
    /**
     * Hex-encoded certificate bytes, handed unchanged to android.content.pm.Signature.
     */
    private static final String CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(CERT)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next request the OpenSDK handed to WeChat, or null. */
    public static SendMessageToWX.Req nextRequest() {
        Bundle b = nextRequestBundle();
        // SendMessageToWX.Req's Bundle constructor reads the request fields back out of the
        // extras.
        return b == null ? null : new SendMessageToWX.Req(b);
    }

    /** The extras of the next request the OpenSDK handed to WeChat, or null. */
    public static Bundle nextRequestBundle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        // Each call consumes started intents, and those for other packages are dropped along the
        // way, so a later getNextStartedActivity no longer sees them.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without an explicit component are skipped as well.
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                return i.getExtras();
            }
        }
        return null;
    }

    /** Delivers WeChat's answer the way WeChat does: an intent to the app's WXEntryActivity. */
    public static WXEntryActivity answer(BaseResp resp) {
        Bundle b = new Bundle();
        // The response writes its fields into the bundle, and the bundle becomes the intent's
        // extras.
        resp.toBundle(b);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b);
        // The checksum call receives the same content, version and package values that go into the
        // extras, so these stay consistent when one of them is changed here.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int version = 638058496;
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_sdkVersion", version);
        i.putExtra("_mmessage_appPackage", "com.tencent.mm");
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        // setup runs the entry activity through create, start and resume, where it handles the
        // response.
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }

    /** The auth request the app sent (WeChat's entry activity intent). */
    public static SendAuth.Req lastAuthRequest(Intent sent) {
        SendAuth.Req req = new SendAuth.Req();
        // Reads the auth request fields from the extras of the intent the app sent.
        req.fromBundle(sent.getExtras());
        return req;
    }

    /** WeChat grants the sign-in with this code, answering the given request state. */
    public static void answerAuth(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK marks the sign-in as granted.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        answer(resp);
    }
}
