/*
 * Binds a phone number to a WeChat account given by openId. onGetCodeClick checks that the number
 * is 11 characters and asks userService for a verification code of type 2; success starts a
 * countdown whose Timer also blocks new code requests while it runs. submit checks the number and
 * code, sends bindPhoneToWechat and, on success, finishes with RESULT_OK. onDestroy cancels the
 * timer, and each result handler checks isDestroyed first.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.entities.account.WeChatBindingEntity;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneBindingActivity extends BaseActivity {
    FrameLayout rightContainer;

    FrameLayout leftContainer;

    TextView titleView;

    TextView countdownView;

    EditText phoneInput;

    EditText codeInput;

    AccountBusiness userService;

    String openId;

    Timer countdownTimer;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Disables the exit animation, as onBindResult does when it finishes.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer thread so it no longer ticks after the page is gone.
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    void initPage() {
        pageName = "绑定手机号";
        cacheKey = "PhoneBindingActivity";

        initViews();
    }

    void initViews() {
        bindClickListener(leftContainer);
        setTextRes(titleView, R.string.phonebinding);
    }

    void onValidCodeResult(BaseEntity result) {
        if (isDestroyed()) {
            return;
        }

        // A null result shows nothing; a failure shows the server's message and starts no
        // countdown.
        if (result != null) {
            if (result.Result) {
                showLongToast(getString(R.string.system_fetchvalidcode_success));

                startCountdown();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void onBindResult(BaseModel<UserEntity> result) {
        if (isDestroyed()) {
            return;
        }

        if (result != null) {
            if (result.Result) {
                setResult(RESULT_OK);

                finish();
                this.overridePendingTransition(0, 0);
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void bindPhone(WeChatBindingEntity bindingEntity){
        requestBinding(bindingEntity);
    }

    void requestBinding(WeChatBindingEntity bindingEntity){
        onBindResult(userService.bindPhoneToWechat(bindingEntity));
    }

    void requestValidCode(String phone) {
        onValidCodeResult(userService.getValidCode(phone, 2));
    }

    void submit() {
        WeChatBindingEntity bindingEntity = new WeChatBindingEntity();

        if(!TextUtils.isEmpty(openId)){
            bindingEntity.OpenId = openId;
        }

        int resourceId;

        if (phoneInput.getText().toString().length() == 11) {
            bindingEntity.Account = phoneInput.getText().toString();

            if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                bindingEntity.VerificationCode = codeInput.getText().toString();

                // If openId was empty, OpenId stays null and the request is skipped without any
                // toast.
                if(bindingEntity.Account != null
                        && bindingEntity.OpenId != null
                        && bindingEntity.Account.length() == 11) {
                    bindPhone(bindingEntity);
                }
                return;
            }

            resourceId = R.string.system_inputvalidcode;
        } else {
            resourceId = R.string.system_phonelength;
        }

        showLongToastRes(resourceId);
    }

    void onGetCodeClick() {
        // A non-null timer means a countdown is running, so another code request is ignored.
        if(countdownTimer != null){
            return;
        }

        String phone = phoneInput.getText().toString();

        if (phone.length() != 11) {
            showLongToastRes(R.string.system_inputphone);
            return;
        }

        requestValidCode(phone);
    }

    // Counts down 60 seconds, updating the label once per second
    void startCountdown(){
        // The task runs at once and then every second: time goes 59, 58 … 0, each value passed to
        // updateCountdown, and 0 restores the fetch label. The next tick reaches -1, cancels the
        // timer and clears the field, which lets onGetCodeClick request a code again.
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            int time = 60;
            @Override
            public void run() {
                time--;
                if(time < 0){
                    countdownTimer.cancel();
                    countdownTimer = null;

                }else{
                    updateCountdown(time);
                }
            }
        }, 0, 1000);
    }

    void updateCountdown(int time){
        if(isDestroyed()){
            return;
        }

        // time 0 is the last value shown and puts back the fetch text instead of "0s".
        if(time > 0){
            countdownView.setText(time + "s");
        }else{
            countdownView.setText(getString(R.string.system_fetchvalidcode));
        }
    }
}
