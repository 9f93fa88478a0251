/*
 * Shows a share panel that slides up and offers WeChat sharing of either a web page (shareEntity)
 * or an image (shareImage, decoded from Base64 into shareBitmap). The mode field chooses the
 * behaviour. Mode 1 shares the image to a chat or the timeline through imageSaver, mode 0 sends a
 * web page message from shareToWechat, and mode 2 only reports Event_WechatShare on eventBus. Most
 * actions end in close, which finishes without a transition, and the setContentView override also
 * drops the opening transition.
 */
package com.sylanex.app.mall.components.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.ShareImageEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.WxImageShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class ShareActivity extends BaseActivity {
	private IWXAPI wxApi;

	ShareImageEntity shareImage;
	Bitmap shareBitmap;
	BitmapUtils imageDecoder;
	WxImageShareHelper imageSaver;

	/**
	 * 0 is the web page share, 1 the image share, 2 the report-only case; any other value changes
	 * no visibility, and the first and second share buttons then do nothing.
	 */
	int mode;

	ShareEntity shareEntity;

	TableLayout tableLayout;

	LinearLayout wechatLayout;

	LinearLayout saveLayout;

	void initView() {
		 pageName = "分享";
		 cacheKey = "ShareActivity";

		if (null == shareEntity && null == shareImage) {
			this.finish();
		}

		// The image is decoded once here, so onFirstShare and onSecondShare in mode 1 reuse
		// shareBitmap.
		if (null != shareImage && !TextUtils.isEmpty(shareImage.imageBase64)) {
			shareBitmap = imageDecoder.decodeBase64(shareImage.imageBase64);
		}

		if (mode == 1) {
			// Only image
			wechatLayout.setVisibility(View.GONE);
			saveLayout.setVisibility(View.GONE);
		} else if (mode == 2) {
			// saveLayout keeps the visibility from the layout in this mode.
			wechatLayout.setVisibility(View.VISIBLE);
		} else if (mode == 0) {
			wechatLayout.setVisibility(View.GONE);
			saveLayout.setVisibility(View.VISIBLE);
		}

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		slideIn();
	}

	void slideIn() {
		// A 0 spec is MeasureSpec.UNSPECIFIED, so the table reports its natural height before
		// layout. Starting the translation that far down and ending at 0 slides it up into place
		// over 500 ms.
		tableLayout.measure(0, 0);
		int startY = tableLayout.getMeasuredHeight();
		TranslateAnimation anim = new TranslateAnimation(0, 0, startY, 0);
		anim.setDuration(500);
		tableLayout.startAnimation(anim);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	void onWechatShare() {
		reportWechatShare();
		close();
	}

	void onWechatTimeline() {
		reportWechatShare();
		close();
	}

	void reportWechatShare() {
		// Only mode 2 posts the event; in other modes these buttons just close the page.
		if (mode == 2) {
			Message2<Boolean> event = new Message2<>();
			event.setEvent(EventType.Event_WechatShare);
			eventBus.post(event);
		}
	}

	void onFirstShare() {
		if (mode == 1) {
			// Image
			imageSaver.shareImage(shareBitmap, SendMessageToWX.Req.WXSceneSession);
			close();
		} else if (mode == 0) {
			shareToWechat(SendMessageToWX.Req.WXSceneSession);
		}
	}

	void onSecondShare() {
		if (mode == 1) {
			// Image
			imageSaver.shareImage(shareBitmap, SendMessageToWX.Req.WXSceneTimeline);
			close();
		} else if (mode == 0) {
			shareToWechat(SendMessageToWX.Req.WXSceneTimeline);
		}
	}

	void onShareImageClick() {
		reportShareImage();
		close();
	}

	void reportShareImage() {
		// Posted in every mode, with no value set.
		Message2<Boolean> event = new Message2<>();
		event.setEvent(EventType.Event_shareImage);
		eventBus.post(event);
	}

	void close() {
		// Does nothing once the activity is destroyed.
		if (this.isDestroyed()) {
			return;
		}
		finish();

		// Zero resources suppress the exit animation, and the call must follow finish to apply to
		// this transition.
		overridePendingTransition(0, 0);
	}

	void shareToWechat(int scene) {
		// Returns before the try, so this path shows the toast but leaves the page open. The
		// subclass runs this off the main thread, so the toast is posted to it.
		if (!CommonUtils.isWeChatInstalled(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLongToastRes(R.string.system_wechat_notinstalled);
				}
			});
			return;
		}

		try {
			WXWebpageObject webpage = new WXWebpageObject();

			// Every "lend/" is removed from the URL, so "a/lend/b" becomes "a/b"; copyUrl copies
			// the URL unchanged.
			webpage.webpageUrl =shareEntity.url.replace("lend/","");

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareEntity.title;
			msg.description = shareEntity.content;

			Bitmap thumbBitmap = null;
			// Any failure here, including a null bitmap from decodeStream reaching
			// createScaledBitmap, is logged and leaves thumbBitmap null for the fallback.
			if (!TextUtils.isEmpty(shareEntity.imageUrl)) {
				try {
					URL url = new URL(shareEntity.imageUrl);
					Bitmap bitmap;
					try (InputStream in = url.openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}
					thumbBitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
					// createScaledBitmap can return the same object when the size already matches,
					// so only a separate source is recycled and the thumbnail stays usable.
					if (bitmap != thumbBitmap) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Fall back to the bundled logo when no thumbnail could be loaded
			if (thumbBitmap == null) {
				thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.sharelogo);
				// The logo is scaled only when a side is wider than 80, so a smaller logo keeps
				// its size.
				if (thumbBitmap.getWidth() > 80 || thumbBitmap.getHeight() > 80) {
					thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 80, 80, true);
				}
			}

			msg.setThumbImage(thumbBitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;
			wxApi.sendReq(req);
		} catch (Exception ex) {
			// On failure an Event_WechatShare with value false is posted, and the finally block
			// closes the page whether or not sending succeeded.
			ex.printStackTrace();
			Message2<Boolean> event = new Message2<>();
			event.setEvent(EventType.Event_WechatShare);
			event.setValue(false);
			eventBus.post(event);
		} finally {
			close();
		}
	}

	void copyUrl() {
		// Copies only when a non-empty URL exists; otherwise nothing happens and no toast is
		// shown.
		if (null != shareEntity && !TextUtils.isEmpty(shareEntity.url)) {
			ClipboardManager clipboardManager = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
			ClipData clipData = ClipData.newPlainText("URL", shareEntity.url);
			clipboardManager.setPrimaryClip(clipData);
			showLongToastRes(R.string.Copied);
		}
	}

	@Override
	public void setContentView(View view) {
		// Called before the content is set, to drop the opening transition.
		overridePendingTransition(0, 0);
		super.setContentView(view);
	}
}
