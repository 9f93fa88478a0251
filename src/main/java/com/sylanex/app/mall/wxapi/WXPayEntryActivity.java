package com.sylanex.app.mall.wxapi;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this screen back with the result of a WeChat Pay request. It shows nothing: it
 * posts Event_WechatPay (value true only for a completed payment, code the WeChat errCode) for
 * PayTypeActivity and closes. It hands WeChat's intent on as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {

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
