package com.sylanex.app.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this screen back with the answer to a sign-in (SendAuth) or a share. It shows
 * nothing: it hands the answer to the app on the event bus and closes. A granted sign-in whose
 * state matches the one WxLoginHelper stored posts Event_WechatLogin with the auth code (read by
 * LoginActivity and AccountSettingActivity); a share posts Event_WechatShare with whether it was
 * sent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// An intent that carries no WeChat answer just closes the screen.
		if (!wxApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			Object authState = AppMemoryStore.getInstance(this).get("CK_WeChatAuthState");
			// A refused or cancelled sign-in, or an answer to a request this app did not send,
			// posts nothing and the login screen stays as it is.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK && authState != null && authState.equals(authResp.state)) {
				Message2<String> message = new Message2<>();
				message.setEvent(EventType.Event_WechatLogin);
				message.setValue(authResp.code);
				EventBus.getDefault().post(message);
			}
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			Message2<Boolean> message = new Message2<>();
			message.setEvent(EventType.Event_WechatShare);
			message.setCode(resp.errCode);
			message.setValue(resp.errCode == BaseResp.ErrCode.ERR_OK);
			EventBus.getDefault().post(message);
		}
		finish();
	}
}
