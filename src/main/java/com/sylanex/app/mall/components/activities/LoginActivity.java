/*
 * Runs the login screen, which signs a user in with a phone number plus a verification code, with
 * a password, or through WeChat. The loginMode flag picks which of two lazily inflated form
 * layouts is shown, and submitLogin builds a LoginRequestEntity from the fields that belong to
 * that mode. Each request method passes its AccountBusiness result straight to a matching
 * on...Result or open... method, which returns early once the activity is destroyed. Successful
 * logins post Event_User_Login on the event bus and finish the screen. Fetching a code starts a
 * timer that blocks further fetches until the timer clears itself.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.entities.content.ServiceAgreementLinkEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.WxLoginHelper;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
    /**
     * Provides the code, login, WeChat login and agreement calls; each request method below hands
     * the returned result directly to its result method.
     */
    AccountBusiness accountBusiness;

    ShoppingCartBusiness cartBusiness;

    /**
     * Starts WeChat authorization from the WeChat button; the code used by requestWechatLogin is
     * taken from Event_WechatLogin bus events in handleBusEvent.
     */
    WxLoginHelper wechatLogin;

    ImageView backButton;

    ImageView wechatButton;

    TextView modeText;

    TextView agreementText;

    TextView titleText;

    /**
     * Inflated at most once, the first time code mode is shown; afterwards only easyLoginLayout is
     * shown or hidden, since a ViewStub cannot be inflated twice.
     */
    ViewStub easyLoginStub;

    ViewStub pwdLoginStub;

    LinearLayout channelLoginLayout;

    LinearLayout easyLoginLayout;
    LinearLayout pwdLoginLayout;

    /**
     * Both forms contain an edittext_account view, so updateLoginMode reassigns this on every
     * switch; submitLogin and the fetch listener then read the field of the visible form.
     */
    EditText accountEdit;
    EditText passwordEdit;
    EditText validCodeEdit;

    /**
     * Exists only after the code form is inflated; it shows the remaining seconds while a
     * countdown runs and the fetch label otherwise.
     */
    TextView fetchCodeText;

    // 0: verification code login, 1: password login
    int loginMode = 0;
    /**
     * Non-null while a countdown is active; the fetch click handler treats that as a lock, and the
     * timer task clears it after its last tick.
     */
    Timer countdownTimer;

    @Override
    protected void handleBusEvent(Message2 event) {
        // Only Event_WechatLogin is handled, and its value is cast to the String code for
        // requestWechatLogin; other events are ignored here.
        if (event.getEvent().equals(EventType.Event_WechatLogin)) {
            requestWechatLogin((String) event.getValue());
        }
    }

    void requestValidCode(String account) {
        // The result goes straight to onValidCodeResult, which starts the countdown only on
        // success.
        onValidCodeResult(accountBusiness.getValidCode(account, 2));
    }

    void onValidCodeResult(BaseEntity result) {
        // Results can arrive after the user has left the screen, so toasts and view updates are
        // skipped on a destroyed activity.
        if (isDestroyed()) {
            return;
        }

        // A null result shows nothing and starts no countdown, so the fetch button stays usable.
        if (result != null) {
            if (result.Result) {
                showLongToast(getString(R.string.system_fetchvalidcode_success));
                startCountdown();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void requestWechatLogin(String code) {
        onThirdPartyCheckResult(accountBusiness.wechatLogin(this, code));
    }

    void onThirdPartyCheckResult(BaseModel<UserEntity> result) {
        if (isDestroyed()) {
            return;
        }

        // A null or failed result, or one with no user data, is dropped without any message.
        if (result != null && result.Result && result.Data != null) {
            // An already bound account counts as a full login: other screens learn of it through
            // Event_User_Login before this screen closes.
            if (result.Data.IsBindedThirdPartyAccount) {
                Message2<String> message = new Message2<>();
                message.setEvent(EventType.Event_User_Login);
                eventBus.post(message);

                this.finish();
            } else {
                // Unbound accounts go to phone binding with the OpenId; request code 1400 ties the
                // binding outcome to onActivityResult.
                PhoneBindingActivity_.intentBuilder(this)
                        .openId(result.Data.OpenId)
                        .startForResult(1400);
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the binding screen completes the WeChat login; a cancelled
        // binding leaves the user on this screen.
        if (requestCode == 1400 && resultCode == RESULT_OK) {
            Message2<String> message = new Message2<>();
            message.setEvent(EventType.Event_User_Login);
            eventBus.post(message);

            this.finish();
        }
    }

    void requestLogin(LoginRequestEntity data) {
        onLoginResult(accountBusiness.login(data));
    }

    void loadServiceAgreement() {
        openServiceAgreement(accountBusiness.getServiceAgreement());
    }

    void openServiceAgreement(ServiceAgreementLinkEntity result) {
        if (isDestroyed()) {
            return;
        }

        // Nothing opens when the agreement link is null or empty.
        if (result != null && !TextUtils.isEmpty(result.ServiceAgreementLink)) {
            WebViewActivity_.intentBuilder(this)
                    .url(result.ServiceAgreementLink)
                    .start();
        }
    }

    void onLoginResult(BaseModel<UserEntity> result) {
        if (isDestroyed()) {
            return;
        }

        // The loading dialog from submitLogin is dismissed before the result is inspected, so it
        // closes on success, on failure and on a null result alike.
        dismissDialog();

        if (result != null) {
            if (result.Result) {
                Message2<String> message = new Message2<>();
                message.setEvent(EventType.Event_User_Login);
                eventBus.post(message);

                this.finish();
            } else {
                // On failure the server message is shown and the form keeps its input for another
                // try.
                showLongToast(result.Message);
            }
        }
    }

    void updateCountdown(int countdown) {
        if(isDestroyed()) {
            return;
        }

        // Ticks 119 down to 1 show seconds such as "119s"; the tick with 0 puts the fetch label
        // back.
        if (countdown > 0) {
            fetchCodeText.setText(countdown + "s");
        } else {
            fetchCodeText.setText(getString(R.string.system_fetchvalidcode));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops further ticks after the activity is gone; updateCountdown also
        // checks isDestroyed for updates that were already queued.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    void initData() {
        pageName = "登录";
        cacheKey = "LoginActivity";

        setupViews();
    }

    void setupViews() {
        bindClickListener(backButton);
        // Underlines the agreement text so it reads as a link; ANTI_ALIAS_FLAG is included because
        // setFlags replaces the whole flag set.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The WeChat login row is hidden when WeChat is not installed.
        channelLoginLayout.setVisibility(CommonUtils.isWeChatInstalled(this) ? View.VISIBLE : View.GONE);

        updateLoginMode();
    }

    void updateLoginMode() {
        // Any nonzero mode is treated as password login. The mode label names the other mode,
        // which a tap on it switches to, while the title names the current one.
        if (loginMode != 0) {
            modeText.setText(getString(R.string.login_easy));
            titleText.setText(getString(R.string.login_password));

            // The first switch to password mode inflates its stub and binds the password fields;
            // later switches only make the existing layout visible again.
            if (pwdLoginLayout == null) {
                pwdLoginLayout = (LinearLayout) pwdLoginStub.inflate().findViewById(R.id.layout_pwd);
                accountEdit = (EditText) pwdLoginLayout.findViewById(R.id.edittext_account);
                passwordEdit = (EditText) pwdLoginLayout.findViewById(R.id.edittext_password);
                accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                pwdLoginLayout.setVisibility(View.VISIBLE);
                accountEdit = (EditText) pwdLoginLayout.findViewById(R.id.edittext_account);
            }

            // The outgoing code form, if it was ever inflated, is hidden and plays the out
            // animation while the password form plays the in animation.
            if (easyLoginLayout != null) {
                easyLoginLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation_horizontal_out);
                easyLoginLayout.startAnimation(animation);
            }

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation_horizontal_in);
            pwdLoginLayout.startAnimation(animation);
        } else {
            modeText.setText(getString(R.string.login_password));
            titleText.setText(getString(R.string.login_easy));

            // On first display the stub is inflated with no in animation; only later returns to
            // this mode animate the form in.
            if (easyLoginLayout == null) {
                easyLoginLayout = (LinearLayout) easyLoginStub.inflate().findViewById(R.id.layout_root);
                accountEdit = (EditText) easyLoginLayout.findViewById(R.id.edittext_account);
                validCodeEdit = (EditText) easyLoginLayout.findViewById(R.id.edittext_validcode);
                fetchCodeText = (TextView) easyLoginLayout.findViewById(R.id.textview_fetch);
                accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                validCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                easyLoginLayout.setVisibility(View.VISIBLE);
                accountEdit = (EditText) easyLoginLayout.findViewById(R.id.edittext_account);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation_horizontal_in);
                easyLoginLayout.startAnimation(animation);
            }

            if (pwdLoginLayout != null) {
                pwdLoginLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation_horizontal_out);
                pwdLoginLayout.startAnimation(animation);
            }

            // The listener is attached again on every switch into code mode, replacing the earlier
            // one; it reads accountEdit at click time.
            fetchCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a countdown runs, repeated taps do nothing until the timer clears the
                    // field.
                    if (countdownTimer != null) {
                        return;
                    }

                    String account = accountEdit.getText().toString();
                    // Only the length is checked: an entry of 10 or 12 characters gets a prompt,
                    // and any 11 characters are sent.
                    if (account.length() != 11) {
                        showLongToastRes(R.string.system_inputphone);
                        return;
                    }

                    requestValidCode(account);
                }
            });
        }
    }

    void startCountdown() {
        // An earlier timer is cancelled so two tasks never tick the same label.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            // Traced: the first run at delay 0 decrements to 119, later runs tick once a second
            // down to 0, which restores the label, and the run that reaches -1 cancels the timer
            // about 120 seconds after the start.
            int count = 120;
            @Override
            public void run() {
                count--;
                if (count < 0) {
                    timer.cancel();
                    // The field is cleared only if it still refers to this timer, so a newer
                    // countdown started in the meantime keeps its lock.
                    if (countdownTimer == timer) {
                        countdownTimer = null;
                    }
                } else {
                    updateCountdown(count);
                }
            }
        }, 0, 1000);// 1秒运行一次
    }

    void onWechatLoginClick() {
        wechatLogin.loginWithWeChat();
    }

    void toggleLoginMode() {
        // Switches between code mode 0 and password mode 1, then redraws the forms for the new
        // mode.
        loginMode = (loginMode + 1) % 2; // Only 2 modes.
        updateLoginMode();
    }

    void onAgreementClick() {
        loadServiceAgreement();
    }

    void submitLogin() {
        LoginRequestEntity entity = new LoginRequestEntity();
        // The account comes from the visible form and is not checked here; only the code or
        // password field is tested for emptiness.
        entity.Account = accountEdit.getText().toString();

        // Exactly one of VerificationCode or Password is set, matching the mode; an empty value
        // shows a prompt and sends nothing.
        if (loginMode == 0) {
            String value = validCodeEdit.getText().toString();
            if (TextUtils.isEmpty(value)) {
                showLongToastRes(R.string.system_inputvalidcode);
                return;
            }

            entity.VerificationCode = value;
        } else {
            String value = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(value)) {
                showLongToastRes(R.string.system_inputpassword);
                return;
            }

            entity.Password = value;
        }

        // The dialog shown here is closed by onLoginResult when the request returns.
        showLoadingDialog(true).show();
        requestLogin(entity);
    }
}
