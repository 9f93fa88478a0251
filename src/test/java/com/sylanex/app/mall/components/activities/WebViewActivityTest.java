package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ShareEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

public class WebViewActivityTest extends AppTest {

    @Test
    public void loadsThePageAndThePagesShareCallOpensTheShareSheet() throws Exception {
        Intent i = WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://m.partymall.example/article/901")
                .title("生日派对布置攻略").showShareMenuItem(true).get();
        final WebViewActivity_ act = Robolectric.buildActivity(WebViewActivity_.class, i).setup().get();
        await(() -> act.findViewById(R.id.wv_web) != null);
        WebView web = act.findViewById(R.id.wv_web);
        assertEquals("https://m.partymall.example/article/901", shadowOf(web).getLastLoadedUrl());
        assertEquals("生日派对布置攻略", ((android.widget.TextView) act.findViewById(R.id.tv_title)).getText().toString());

        // the page calls the bridge as dsBridge's JavaScript does
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "share", "{\"data\":{\"title\":\"攻略\",\"url\":\"https://m.partymall.example/article/901\"}}");
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareActivity_.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("mode", -1));
        assertEquals("攻略", ((ShareEntity) share.getSerializableExtra("shareEntity")).title);

        // back with no history closes the screen
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
