/*
 * Quick-login screen that requests a validation code for a phone entry and then blocks new
 * requests while a 60-second countdown runs. A click goes to onFetchCodeClicked, then
 * requestValidCode, then onValidCodeResult; on success startCountdown starts a Timer whose ticks
 * call updateCountdown. countdownTimer is the shared state: it is non-null while a countdown is
 * active.
 */
package com.sylanex.app.mall.components.fragments;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.entities.BaseEntity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快捷登录
 */

public class LoginEasyFragment extends BaseFragment {

    EditText accountInput;
    EditText validCodeInput;
    TextView fetchCodeView;

    AccountBusiness apiService;
    Timer countdownTimer;

    void initView() {
        pageName = "快捷登录";
        cacheKey = "LoginEasyFragment";

        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    void onFetchCodeClicked() {
        // While a countdown timer exists, further clicks are ignored.
        if (countdownTimer != null) return;

        String phoneString = accountInput.getText().toString();
        // Only the length is checked, and it must be exactly 11 characters: a 10-character entry
        // shows the prompt toast and sends nothing.
        if (phoneString.length() != 11) {
            showLongToastRes(R.string.system_inputphone);
            return;
        }
        requestValidCode(phoneString);
    }

    void requestValidCode(String phone) {
        BaseEntity result = apiService.getValidCode(phone, 2);
        onValidCodeResult(result);
    }

    void onValidCodeResult(BaseEntity result) {
        // Returns early when isInvalid reports true; a null result is dropped without any
        // feedback.
        if (isInvalid()) return;

        if (result == null) return;
        if (result.Result) {
            showLongToast(getString(R.string.system_fetchvalidcode_success));
            startCountdown();
        }
        else {
            showLongToast(result.Message);
        }
    }

    void startCountdown() {
        // Cancelling the previous timer keeps only one countdown running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final Timer countdown = new Timer();
        countdownTimer = countdown;
        // Ticks start at once and repeat every 1000 ms: secondsLeft shows 59 down to 0 over the
        // first 60 ticks. The 61st tick reaches -1, cancels the timer and clears the field only if
        // it still points to this timer, so a newer countdown is left alone.
        countdown.schedule(new TimerTask() {
            int secondsLeft = 60;

            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft < 0) {
                    countdown.cancel();
                    if (countdownTimer == countdown) countdownTimer = null;
                }
                else {
                    updateCountdown(secondsLeft);
                }
            }
        }, 0, 1000);
    }

    void updateCountdown(int secondsLeft) {
        if (isInvalid()) return;

        // For example, 59 shows "59s", while 0 restores the fetch label.
        if (secondsLeft > 0) {
            fetchCodeView.setText(secondsLeft + "s");
        }
        else {
            fetchCodeView.setText(getString(R.string.system_fetchvalidcode));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is cleared before cancelling, so clicks after the view is rebuilt are not
        // blocked by the old timer, and the cancel stops further ticks.
        Timer timer = countdownTimer;
        countdownTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }
}
