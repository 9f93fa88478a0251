/*
 * A screen for creating an invitation or an event, where both paths need a stored auth token and
 * send the user to login without one. Sharing also needs write access to external storage. Once
 * that is granted, it opens a web page whose URL linkProvider signs, through openWebPage.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.HashMap;

public class CreateActivity extends BaseActivity {

    ImageView bannerImage;

    ImageView shareImage;

    ImageView inviteImage;

    AccountAsyncBusiness linkProvider;

    void onInviteClick() {
        // An empty or missing token means the user is not logged in.
        if (TextUtils.isEmpty(CommonUtils.getAuthToken(this))) {
            LoginActivity_.intentFor(this).start();
        } else {
            InvitationActivity_.newBuilder(this).start();
            overridePendingTransition(0, 0);
        }
    }

    void shareWithPermission() {
        if (TextUtils.isEmpty(CommonUtils.getAuthToken(this))) {
            LoginActivity_.intentFor(this).start();
            overridePendingTransition(0,0);
        }else{
        if (CommonUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            openWebPageWithParams("https://m.mall.example/lend/release/party?id=null", null, null);
        else if(!CommonUtils.shouldShowPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Asked for directly when no explanation is due; request code 1000 identifies the
            // answer when it comes back.
            CommonUtils.requestPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,1000);
        }
        else{
            MessageDialog.Builder builder = new MessageDialog.Builder();
            // Otherwise an explanation dialog asks again on confirm. It is two thirds of the
            // screen wide and a fifth of it high, for example 720 by 384 px on a 1080 by 1920
            // screen.
            builder.setCancelable(true).setContext(this).setMessage(getString(R.string.jurisdictionstatement)).setTitle(getString(R.string.explian)).setWidth(screenWidth*2/3).setHeight(screenHeight/5).setConfirmText(getString(R.string.message_ok)).setListener(new MessageDialog.OnMessageListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                    dialog.dismiss();
                    CommonUtils.requestPermission(CreateActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE,1000);
                }
            });
            MessageDialog dialog= builder.build();
            dialog.show();

        }}
    }
    void openWebPage(String url, String title) {

        // Skipped once the screen is destroyed; an empty URL opens nothing.
        if (isDestroyed()) {
            return;
        }

        if (!TextUtils.isEmpty(url))
            WebViewActivity_.intentBuilder(this).rightContainerMode(1).isHeaderVisibility(true).url(url).start();
    }

    void openWebPageWithParams(String link, HashMap<String, String> params, String title) {
        // The account service signs the link before it opens; the params map is passed as given,
        // null included.
        String signedUrl = linkProvider.buildSignedUrl(link, params);
        openWebPage(signedUrl, title);
    }

    void setupPageInfo() {
        cacheKey = "CreateActivity";
        pageName = "创建电子邀请函或者活动";
    }

    void finishWithAnimation2() {
        setResult(Activity.RESULT_OK);
        finish();
        // Called after finish, so the closing screen leaves with create_out and no enter
        // animation.
        overridePendingTransition(0, R.anim.create_out);
    }
}
