package com.sylanex.app.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this screen back with the result of a WeChat Pay request. It shows nothing: it
 * posts Event_WechatPay (value true only for a completed payment, code the WeChat errCode) for
 * PayTypeActivity and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 is paid, -1 failed, -2 cancelled by the user.
			Message2<Boolean> message = new Message2<>();
			message.setEvent(EventType.Event_WechatPay);
			message.setCode(resp.errCode);
			message.setValue(resp.errCode == BaseResp.ErrCode.ERR_OK);
			EventBus.getDefault().post(message);
		}
		finish();
	}
}
