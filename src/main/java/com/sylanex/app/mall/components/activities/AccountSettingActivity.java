/*
 * Shows the signed-in user's account settings. The phone number and WeChat binding status are read
 * from the preferences store under "CK_User" and drawn again on every resume and after each
 * refresh. Tapping the WeChat row either asks to unbind through a confirmation dialog or starts a
 * WeChat login; an Event_WechatLogin bus message then carries the code into bindWechat. Logout
 * posts Event_User_Logout and reopens the home screen. Service calls and their result handlers are
 * plain synchronous methods here; AccountSettingActivity_ overrides them to run the calls on a
 * background executor and the handlers on the UI thread.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.utils.MemoryStore;
import com.sylanex.app.mall.utils.WxLoginHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingActivity extends BaseActivity {

    TextView tv_title;

//手机号码
    TextView phoneView;
//微信绑定状态
    TextView wechatStatusView;

    FrameLayout leftContainer;
    FrameLayout rightContainer;

    //微信绑定/解绑
    RelativeLayout wechatLayout;


    /**
     * Source of the displayed user; updateUserInfo reads the "CK_User" entry from it each time it
     * runs.
     */
    MemoryStore preferences;

    ShoppingCartBusiness cartBusiness;

    AccountBusiness accountService;

    WxLoginHelper wechatAuthHelper;

    /**
     * Snapshot taken by updateUserInfo; when it is null, a tap on the WeChat row does nothing.
     */
    UserEntity currentUser;

    boolean bindedThirdParty;

    /**
     * Every unbind confirmation built in onWechatRowClick is added here and none is removed, so
     * onDestroy can dismiss any that are still open.
     */
    List<ResultDialog> dialogs = new ArrayList<>();

    /**
     * reloadUserInfo reads the store only after getCurrentUser returns, so the screen shows new
     * data only if that call has updated "CK_User".
     */
    void refreshUser(){
        accountService.getCurrentUser();
        reloadUserInfo();
    }

    void reloadUserInfo(){
        updateUserInfo();
    }

    void logout(){
        BaseModel result = accountService.logout();
        onLogoutResult(result);
    }

    @Override
    protected void handleBusEvent(Message2 message) {
        // Only WeChat login events are handled; the message value is cast to String and used as
        // the code to bind.
        if(message.getEvent().equals(EventType.Event_WechatLogin)){
            bindWechat((String)message.getValue());
        }
    }

    void onUnbindResult(BaseEntity entity){
        // Results arrive after a service call has finished, possibly after the screen has closed,
        // so nothing is shown once it is destroyed.
        if(isDestroyed()) return;

        // Closes the loading dialog opened by startUnbinding before the null check, so it also
        // goes away when the call returns null.
        dismissDialog();
        if(entity != null) {
            if (entity.Result) {
                refreshUser();
                showLongToastRes(R.string.unbindwechatok);
            } else {
                showLongToast(entity.Message);
            }
        }
    }

    void onLogoutResult(BaseModel value){
        if(isDestroyed()) return;
        // Any non-null result counts as logged out; on null no event is posted and the user stays
        // on this screen.
        if(value != null){
            Message2 eventAnnouncer = new Message2<>();
            eventAnnouncer.setEvent(EventType.Event_User_Logout);
            eventBus.post(eventAnnouncer);

            // Opens home with the "HomeTab" extra set to 4, and finish drops this screen so back
            // does not return to it.
            Intent intent = HomeActivity_.newIntentBuilder(this).get();
            intent.putExtra("HomeTab", 4);
            startActivity(intent);
            finish();
        }
    }

    void onBindResult(BaseEntity entity){
        if(isDestroyed()) return;
        // A failed or null bind shows nothing, unlike a failed unbind, which shows the server
        // message.
        if(entity != null && entity.Result){
            refreshUser();
            showLongToastRes(R.string.bindingwechatok);
        }
    }

    void bindWechat(String wechatCode){
        BaseEntity entity = accountService.bindWechatCode(wechatCode) ;
        onBindResult(entity);
    }

    @Override
    protected void onDestroy() {
        // Closes every recorded confirmation before the base teardown, so no dialog outlives the
        // activity window.
        if(dialogs != null && dialogs.size() > 0){
            for(ResultDialog dialog: dialogs){
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the store on each return to this screen, so values stored while another
        // screen was on top appear here.
        updateUserInfo();
    }

    /**
     * initialize page title
     */
    void initTitle(){
        cacheKey = "AccountSettingActivity";
        pageName = "账户设置";
    }

    /**
     * bind user account relative fields on existing views
     */
    void updateUserInfo(){
        // Runs on every resume and refresh, so the back click binding and the title are set again
        // each time.
        bindClickListener(leftContainer);
        setText(tv_title, getString(R.string.login_accountsetting));

        currentUser = preferences.getTyped("CK_User");
        if(currentUser != null){
            // A null phone number leaves whatever text the view already holds.
            if (currentUser.Mobile != null) {
                phoneView.setText(currentUser.Mobile);
            }
            wechatStatusView.setText(currentUser.IsBindedThirdPartyAccount? getString(R.string.yesbinding) : getString(R.string.nobinding));
        }
    }

    void onWechatRowClick(){
        if(currentUser != null) {
            if(currentUser.IsBindedThirdPartyAccount){
                // Only when the account is bound does the tap ask for confirmation; otherwise the
                // WeChat login starts directly.
                ResultDialog alertDialog = new ResultDialog.Builder()
                        .setPositiveText(getString(R.string.unbind))
                        .setNegativeText(getString(R.string.system_cancel))
                        .setShowPositive(true).setShowNegative(true).setCancelable(true)
                        .setWidth(screenWidth * 2 / 3).setHeight(screenHeight / 5)
                        .setContext(this)
                        .setMessage(getString(R.string.isunbind))
                        .setListener(
                                new ResultDialog.OnResultListener() {
                                    @Override
                                    public void onPositive(ResultDialog dialog) {
                                        // startUnbinding shows the loading dialog and starts the
                                        // request before this dialog is closed.
                                        startUnbinding();
                                        dialog.dismiss();
                                        if (dialogs != null && dialogs.size() > 0) {
                                            for (ResultDialog item : dialogs) {
                                                if (item.equals(dialog)) {
                                                    item.dismiss();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNegative(ResultDialog dialog) {
                                        if (dialogs != null && dialogs.size() > 0) {
                                            for (ResultDialog item : dialogs) {
                                                if (item.equals(dialog)) {
                                                    item.dismiss();
                                                }
                                            }
                                        }
                                    }
                                }).build();

                // Recorded before show so onDestroy can still close it if the screen goes away
                // first.
                dialogs.add(alertDialog);
                alertDialog.show();
            }else{
                // The bind itself happens later, when handleBusEvent receives an Event_WechatLogin
                // message with the code.
                wechatAuthHelper.loginWithWeChat();
            }
        }
    }

    void openPersonalInfo(){
        PersonalActivity_.intent(this).start();
    }

    void openPhoneUpdate(){
        UpdatePhoneActivity_.createBuilder(this).start();
    }

    void openPasswordSetting(){
        SettingPasswordActivity_.intent(this).start();
    }

    void openAddressList(){
        AddressListActivity_.builder(this).start();
    }

    void openMyReferee(){
        MyRefereeActivity_.intent(this).start();
    }

    /**
     * The exit button logs out.
     */
    void onExitClick(){
        logout();
    }


    void startUnbinding(){
        // The loading dialog stays up until onUnbindResult dismisses it.
        showLoadingDialog(true).show();
        requestUnbind();
    }

    void requestUnbind(){
        BaseEntity result = accountService.unbindWechat();
        onUnbindResult(result);
    }

}
