/*
 * Exposes methods that a WebView page calls from JavaScript via @JavascriptInterface and turns
 * them into native actions. Most of them parse the JSON text of msg into an entity, build an
 * Intent for an app screen and hand it to the Navigator. Others go back, finish, pick photos,
 * report whether WeChat is installed, share, or return the current city's coordinates. setContext
 * and setNavigator have to be called before the page uses the bridge, and most navigation methods
 * do nothing while either is null.
 */
package com.sylanex.app.mall.components.extensions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.components.activities.AlbumImageActivity_;
import com.sylanex.app.mall.components.activities.AlbumTemplateActivity_;
import com.sylanex.app.mall.components.activities.InvitationEditActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.MinePartyActivitiesActivity_;
import com.sylanex.app.mall.components.activities.ShareActivity_;
import com.sylanex.app.mall.entities.LocationModel;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.account.AlbumOperationEntity;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.JsonUtils;

public class JsBridge {

    protected Context context;
    private Navigator navigator;
    /**
     * Fetched from CityBusinessSingleton on the first position call and kept for later calls.
     */
    CityBusiness locationHelper;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * msg is read as JSON of AlbumOperationEntity and its Id opens that album's images; a null msg
     * does nothing.
     */
    @JavascriptInterface
    public void albumImage(Object msg) {
        if (context != null && navigator != null) {
            if (msg != null) {
                AlbumOperationEntity entity = JsonUtils.fromJson(msg.toString(), AlbumOperationEntity.class);
                Intent intent = AlbumImageActivity_.intent(context)
                        .withAlbumId(entity.Id)
                        .get();
                navigator.startActivity(intent, false);
            }
        }
    }

    /**
     * Same parsing as albumImage, but the Id opens the album template screen.
     */
    @JavascriptInterface
    public void albumTemplate(Object msg) {
        if (context != null && navigator != null) {
            if (msg != null) {
                AlbumOperationEntity entity = JsonUtils.fromJson(msg.toString(), AlbumOperationEntity.class);
                Intent intent = AlbumTemplateActivity_.createIntentBuilder(context)
                        .withAlbumId(entity.Id)
                        .get();
                navigator.startActivity(intent, false);
            }
        }
    }

    /**
     * Opens the activity list with createOrParticipates 2 and createCode taken from the parsed
     * ContentEntity's Status, just as publish does.
     */
    @JavascriptInterface
    public void draft(Object msg) {
        if (context != null && navigator != null) {
            if (msg != null) {
                ContentEntity entity = JsonUtils.fromJson(msg.toString(), ContentEntity.class);
                Intent intent = MinePartyActivitiesActivity_.intent(context)
                        .createOrParticipates(2)
                        .createCode(entity.Status)
                        .get();
                navigator.startActivity(intent, false);
            }
        }
    }

    /**
     * msg is decoded as a JSON string. "draft" opens the activity list in web-view mode with
     * createCode -10, and "publish" does the same with createCode 1. Any other non-empty string
     * does nothing, while null or empty goes back through the navigator.
     */
    @JavascriptInterface
    public void goBack(Object msg) {
        if (context != null && navigator != null) {
            String action = msg == null ? null : JsonUtils.fromJson(msg.toString(), String.class);
            Intent intent;
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("draft")) {
                    intent = MinePartyActivitiesActivity_.intent(context)
                            .isWebView(true)
                            .createOrParticipates(2)
                            .createCode(-10)
                            .get();
                    navigator.startActivity(intent, false);
                } else if (action.equals("publish")) {
                    intent = MinePartyActivitiesActivity_.intent(context)
                            .isWebView(true)
                            .createOrParticipates(2)
                            .createCode(1)
                            .get();
                    navigator.startActivity(intent, false);
                }
            } else {
                navigator.onBack();
            }
        }
    }

    @JavascriptInterface
    public void goFinish(Object msg) {
        if (context != null && navigator != null) {
            navigator.finish();
        }
    }

    /**
     * Answers asynchronously: the handler is completed when the navigator's photo callback fires,
     * and it is never completed without a navigator. msg equal to "true" in any letter case asks
     * for multiple selection; any other value, or null, asks for a single photo.
     */
    @JavascriptInterface
    public void gotoPhotoAlbum(Object msg, final wendu.dsbridge.CompletionHandler<String> handler) {
        if (navigator != null) {
            boolean isMulti = msg != null && msg.toString().equalsIgnoreCase("true");
            navigator.selectPhoto(isMulti, new StringCallback() {
                @Override
                public void onResult(String photoUrl) {
                    handler.complete(photoUrl);
                }
            });
        }
    }

    @JavascriptInterface
    public void invitationBaseInfo(Object msg) {
        if (context != null && navigator != null) {
            if (msg != null) {
                AlbumOperationEntity entity = JsonUtils.fromJson(msg.toString(), AlbumOperationEntity.class);
                Intent intent = InvitationEditActivity_.builder(context)
                        .setAlbumId(entity.Id)
                        .get();
                navigator.startActivity(intent, false);
            }
        }
    }

    /**
     * Returns the answer to JavaScript synchronously; msg is not read.
     */
    @JavascriptInterface
    public boolean isWechatInstalled(Object msg) {
        return CommonUtils.isWeChatInstalled(context);
    }

    @JavascriptInterface
    public void login(Object msg) {
        if (context != null && navigator != null) {
            Intent intent = LoginActivity_.intentFor(context)
                    .get();
            navigator.startActivity(intent, false);
        }
    }

    /**
     * msg is only checked for null, never parsed. It returns the coordinates as LocationModel
     * JSON, or null when no city is known or either coordinate equals -999.
     */
    @JavascriptInterface
    public Object position(Object msg) {
        if (msg != null) {
            if (locationHelper == null) {
                locationHelper = CityBusinessSingleton.getInstance(context);
            }
            CityResponseEntity cityEntity = locationHelper.getCurrentCity();
            if (cityEntity != null && cityEntity.getLatitude() != -999 && cityEntity.getLongitude() != -999) {
                LocationModel location = new LocationModel();
                location.latitude = cityEntity.getLatitude();
                location.longitude = cityEntity.getLongitude();
                return JsonUtils.toJson(location);
            }
        }
        return null;
    }

    @JavascriptInterface
    public void publish(Object msg) {
        if (context != null && navigator != null) {
            if (msg != null) {
                ContentEntity entity = JsonUtils.fromJson(msg.toString(), ContentEntity.class);
                Intent intent = MinePartyActivitiesActivity_.intent(context)
                        .createOrParticipates(2)
                        .createCode(entity.Status)
                        .get();
                navigator.startActivity(intent, false);
            }
        }
    }

    /**
     * Unlike share, no screen is opened here; the parsed entity goes straight to the navigator's
     * showShare.
     */
    @JavascriptInterface
    public void setShare(Object msg) {
        if (msg != null) {
            ShareEntity share = JsonUtils.fromJson(msg.toString(), ShareEntity.class);
            if (share != null && navigator != null) {
                navigator.showShare(share);
            }
        }
    }

    @JavascriptInterface
    public void share(Object msg) {
        if (msg != null) {
            ShareEntity share = JsonUtils.fromJson(msg.toString(), ShareEntity.class);
            if (share != null && navigator != null) {
                Intent intent = ShareActivity_.intent(context)
                        .shareEntity(share)
                        .mode(2)
                        .get();
                // The only caller passing true for pretended; every other call in this class
                // passes false.
                navigator.startActivity(intent, true);
            }
        }
    }

    /**
     * Implemented by the screen that hosts the WebView; the bridge performs every navigation,
     * share and photo action through it.
     */
    public interface Navigator {

        void onBack();

        void startActivity(Intent intent, boolean pretended);

        void showShare(ShareEntity share);

        void selectPhoto(boolean isMulti, StringCallback callback);

        void finish();
    }

    /**
     * Used by selectPhoto to deliver the chosen photo URL back to the bridge.
     */
    public interface StringCallback {
        void onResult(String value);
    }
}
