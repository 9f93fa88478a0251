/*
 * Lets a logged-in user change the account's phone number: the user fetches a verification code
 * for the new number, then submits that code. Tapping the fetch control runs validatePhone and
 * then requestValidCode. Its result goes to handleCodeResult, which starts a countdown of about 60
 * seconds shown on the same control; while countdownTimer is non-null, further fetch taps are
 * ignored. Tapping save in the toolbar builds an UpdatePhoneEntity and passes it through
 * submitUpdatePhone to handleUpdateResult. On success, that writes the new number into the cached
 * user under "CK_User" and closes the screen.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.UpdatePhoneEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.Timer;
import java.util.TimerTask;

public class UpdatePhoneActivity extends BaseActivity {

    EditText newPhoneInput;
    EditText validCodeInput;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    TextView titleView;
    TextView fetchCodeView;

    MemoryStore sessionStore;
    AccountBusiness accountApi;

    Timer countdownTimer;

    /**
     * Number last accepted by validatePhone; requestValidCode sends the code to this value, not to
     * whatever the input holds when the request runs.
     */
    String newPhoneNumber;

    void submitUpdatePhone(UpdatePhoneEntity inputEntity) {
        BaseEntity dataEntity = accountApi.updatePhone(inputEntity);
        handleUpdateResult(dataEntity);
    }

    /**
     * A null result only closes the dialog and shows no toast. Returning early when destroyed
     * keeps a late result from touching a finished screen.
     */
    void handleUpdateResult(BaseEntity dataEntity) {
        if (isDestroyed()) return;
        dismissDialog();
        if (dataEntity != null && dataEntity.Result) {
            // Updating the cached user keeps later readers of "CK_User" in step with the new
            // number; if no user is cached, the update still ends as a success.
            UserEntity userEntity = sessionStore.getTyped("CK_User");
            if (userEntity != null) {
                userEntity.Mobile = newPhoneInput.getText().toString();
                sessionStore.put("CK_User", userEntity);
            }
            showLongToastRes(R.string.system_phonesuccess);
            finish();
        } else if (dataEntity != null) {
            showLongToast(dataEntity.Message);
        }
    }

    void requestValidCode() {
        // a code is only requested for a logged-in user
        UserEntity userEntity = sessionStore.getTyped("CK_User");
        // Stays null when no user is cached, so handleCodeResult shows the failure toast.
        BaseEntity dataEntity = null;
        if (userEntity != null) {
            dataEntity = accountApi.sendValidCode(newPhoneNumber, 4);
        }
        handleCodeResult(dataEntity);
    }

    void handleCodeResult(BaseEntity dataEntity) {
        if (isDestroyed()) return;
        if (dataEntity != null && dataEntity.Result) {
            showLongToastRes(R.string.system_fetchvalidcode_success);
            startCountdown();
        } else {
            showLongToastRes(R.string.system_fetchvalidcode_fail);
        }
    }

    void showCountdown(int num) {
        if (isDestroyed()) return;
        // At zero the fetch label comes back, so the last visible tick hands the control back to
        // the user.
        if (num > 0) {
            fetchCodeView.setText(num + "s");
        } else {
            fetchCodeView.setText(getString(R.string.system_fetchvalidcode));
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer ends the ticks once the screen is gone; showCountdown also checks
        // isDestroyed for a tick already under way.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    void initPageInfo() {
        pageName = "修改手机";
        cacheKey = "UpdatePhoneActivity";
    }

    void setupViews() {
        setupToolbar();
    }

    void setupToolbar() {
        bindClickListener(leftContainer);
        setText(titleView, getString(R.string.setphone));
        final TextView tvSave = new TextView(this);
        tvSave.setText(R.string.system_save);
        tvSave.setTextSize(16);
        tvSave.setTextColor(getResources().getColor(R.color.yellow_ff822c));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rightContainer.addView(tvSave, params);
        // The whole right container, not just the label, takes the save tap.
        rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    void onSaveClicked() {
        String validCode = validCodeInput.getText().toString();
        if (TextUtils.isEmpty(validCode)) {
            showLongToastRes(R.string.system_inputvalidcode);
            return;
        }
        UpdatePhoneEntity entity = new UpdatePhoneEntity();
        entity.Mobile = newPhoneInput.getText().toString();
        entity.VerificationCode = validCode;
        submitUpdatePhone(entity);
    }

    boolean validatePhone() {
        newPhoneNumber = newPhoneInput.getText().toString();
        if (TextUtils.isEmpty(newPhoneNumber)) {
            showLongToastRes(R.string.system_newphone);
            return false;
        } else if (newPhoneNumber.length() < 11 || newPhoneNumber.length() > 11) {
            showLongToastRes(R.string.system_phonelength);
            return false;
        }
        return true;
    }

    void onFetchCodeClicked() {
        // A live timer means a countdown is running, so taps during it send no new request.
        if (countdownTimer != null) {
            return;
        }
        if (validatePhone()) {
            requestValidCode();
        }
    }

    void startCountdown() {
        // Cancelling any old timer keeps a second successful fetch from running two countdowns at
        // once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // counts down once per second from 60, then releases the timer
        countdownTimer.schedule(new TimerTask(){
            int secondCount = 60;
            @Override
            public void run() {
                secondCount--;
                // Trace: the first tick runs at once and shows 59s, and the 60th tick reaches 0
                // and shows the fetch label. The 61st tick, about 60 seconds in, reaches -1 and
                // clears the timer, which lets onFetchCodeClicked proceed again.
                if (secondCount < 0) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                } else {
                    showCountdown(secondCount);
                }
            }
        }, 0, 1000);
    }

}
