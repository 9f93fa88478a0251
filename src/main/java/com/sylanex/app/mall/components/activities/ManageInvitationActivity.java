/*
 * Presents a sliding panel of actions for one invitation: preview in a web view, edit, photo
 * editing and delete. mainLayout slides in when initData runs and slides out after preview, edit
 * and a successful delete, and on back. The invitation must be set before the actions run; preview
 * and delete check it for null.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.InvitationBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;

import java.util.HashMap;

public class ManageInvitationActivity extends BaseActivity {

    LinearLayout previewLayout;

    LinearLayout informationLayout;

    LinearLayout photoEditLayout;

    LinearLayout deleteLayout;

    RelativeLayout mainLayout;

    AccountBusiness accountBusiness;

    InvitationBusiness invitationApi;

    InvitationItemEntity invitation;

    void openWebPage(String url, String cookie, String title) {
        if (isDestroyed()) {
            return;
        }

        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intentBuilder(this)
                    .rightContainerMode(4)
                    .showShareMenuItem(true)
                    .url(url)
                    .title(title)
                    .initialUrl(cookie)
                    .start();
        }
    }

    /**
     * The URL is signed with the given parameters through accountBusiness before opening.
     * onPreviewClick passes null parameters and passes the preview URL again in the cookie
     * position, so it becomes initialUrl.
     */
    void openWebPage(String url, HashMap<String, String> params, String cookie, String title) {
        url = accountBusiness.buildSignedUrl(url, params);
        openWebPage(url, cookie, title);
    }

    void deleteInvitation() {
        onDeleteResult(invitationApi.deleteInvitation(invitation.Id));
    }

    void onDeleteResult(BaseModel result) {
        if (isDestroyed()) {
            return;
        }

        if (result != null && result.Result) {
            // RESULT_OK tells the caller the invitation was deleted; the panel slides out, but the
            // activity is not finished here.
            setResult(RESULT_OK);
            slideView(false, mainLayout);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The panel starts sliding out before the parent handles back.
        slideView(false, mainLayout);
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    void initData() {
        pageName = "管理邀请函";
        cacheKey = "ManageInvitationActivity";

        showMain();
    }

    void showMain() {
        slideView(true, mainLayout);
        overridePendingTransition(0, 0);
    }

    void hideMain() {
        slideView(false, mainLayout);
        overridePendingTransition(0, 0);
    }

    void onDeleteClick() {
        // With no invitation loaded, a delete tap does nothing.
        if (invitation != null) {
            deleteInvitation();
        }
    }

    void onPhotoEditClick() {
        AlbumImageActivity_.intent(this)
                .withInvitationItem(invitation)
                .start();
        overridePendingTransition(0, 0);
    }

    void onPreviewClick() {
        if (invitation != null) {
            openWebPage(invitation.PreviewUrl,
                    null,
                    invitation.PreviewUrl,
                    getString(R.string.preview_invitation));
            slideView(false, mainLayout);
            overridePendingTransition(0, 0);
        }
    }

    void onEditClick() {
        InvitationEditActivity_.builder(this)
                .setAlbumId(invitation.Id)
                .setCreate(false)
                .start();
        slideView(false, mainLayout);
        overridePendingTransition(0, 0);
    }
}
