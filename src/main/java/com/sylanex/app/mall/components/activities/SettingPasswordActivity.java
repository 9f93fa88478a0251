/*
 * Lets the user stored under CK_User set a new password, confirmed by a verification code
 * requested for that user's mobile number. Both flows go through validateInput first. onFetchCode
 * leads to requestCode, then handleCode, which starts a Timer that relabels fetchView each second.
 * onSubmit builds a PasswordEntity for submit, and handleResult shows the outcome and closes the
 * page on success. The timer field is shared state: while it is non-null no new code can be
 * requested, and onDestroy cancels it.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.PasswordEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import java.util.Timer;
import java.util.TimerTask;

public class SettingPasswordActivity extends BaseActivity {

	FrameLayout leftContainer;

	FrameLayout rightContainer;

	TextView titleView;

	TextView fetchView;

	EditText password1;

	EditText password2;

	EditText validCode;

	AccountBusiness passwordService;

	AppMemoryStore sessionCache;

	Timer timer;

	/**
	 * Sets the BaseActivity fields cacheKey and pageName before the toolbar is built.
	 */
	void initViews() {
		cacheKey = "SettingPasswordActivity";
		pageName = "设置密码";
		setupViews();
	}

	void setupViews() {
		bindClickListener(leftContainer);
		setText(titleView, getString(R.string.setpassword));
		// The Save label is created in code and centred in rightContainer; taps on the whole
		// container, not only the text, call onSubmit.
		TextView textView = new TextView(this);
		textView.setText(R.string.system_save);
		textView.setTextSize(16);
		textView.setTextColor(getResources().getColor(R.color.yellow_ff822c));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		rightContainer.addView(textView, params);
		rightContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSubmit();
			}
		});
	}

	void onFetchCode() {
		// A non-null timer means a countdown is running, so taps are ignored until the countdown
		// clears the field.
		if (timer != null) {
			return;
		}
		// The password fields must pass the same checks as on submit before a code is requested.
		if (!validateInput()) {
			return;
		}
		requestCode();
	}

	void onSubmit() {
		if (!validateInput()) {
			return;
		}
		String vcode = validCode.getText().toString();
		if (TextUtils.isEmpty(vcode)) {
			showLongToastRes(R.string.system_inputvalidcode);
			return;
		}
		PasswordEntity input = new PasswordEntity();
		input.Password = password1.getText().toString();
		input.VerificationCode = vcode;

		submit(input);
		// In the subclass, submit runs on a background task, so this dialog is visible while the
		// request runs and handleResult dismisses it.
		showLoadingDialog(true).show();
	}

	/**
	 * Checks in order: first field empty, second field empty, first shorter than 6, fields not
	 * equal. The first failure shows its toast and returns false. For example, "abc12" in both
	 * fields passes the empty checks and stops at the length check, since 5 < 6. Only the first
	 * field's length is checked, because the equality test then forces the second to the same
	 * length.
	 */
	boolean validateInput() {
		String pwdval = password1.getText().toString();
		if (TextUtils.isEmpty(pwdval)) {
			showLongToastRes(R.string.system_inputpassword);
			return false;
		}
		pwdval = password2.getText().toString();
		if (TextUtils.isEmpty(pwdval)) {
			showLongToastRes(R.string.system_inputpassword2);
			return false;
		}
		if (password1.getText().toString().length() < 6) {
			showLongToastRes(R.string.system_passwordlength);
			return false;
		}
		if (!password1.getText().toString().equals(pwdval)) {
			showLongToastRes(R.string.password_error);
			return false;
		}
		return true;
	}

	void requestCode() {
		// With no user cached under CK_User no request is made, and handleCode gets null, which
		// shows the fetch-failed toast.
		UserEntity user = (UserEntity) sessionCache.get("CK_User");
		BaseEntity result = null;
		if (user != null) {
			result = passwordService.getValidCode(user.Mobile, 5);
		}
		handleCode(result);
	}

	void handleCode(BaseEntity entity) {
		// Skips all UI work if the activity was destroyed while the request was running.
		if (isDestroyed()) {
			return;
		}
		if (entity == null || !entity.Result) {
			showLongToastRes(R.string.system_fetchvalidcode_fail);
			return;
		}
		showLongToastRes(R.string.system_fetchvalidcode_success);
		startCountdown();
	}

	void submit(PasswordEntity entity) {
		BaseEntity result = passwordService.changePassword(entity);
		handleResult(result);
	}

	void handleResult(BaseEntity result) {
		if (isDestroyed()) {
			return;
		}
		dismissDialog();
		// A null result only dismisses the dialog; no message is shown.
		if (result == null) {
			return;
		}
		if (result.Result) {
			showLongToastRes(R.string.password_success);
			finish();
		} else {
			showLongToast(result.Message);
		}
	}

	// Counts down 60 seconds before another code can be requested
	void startCountdown() {
		// Cancels any earlier timer so only one task updates fetchView.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// The first run comes at once and decrements to 59, so fetchView shows 59s down to 1s,
			// then the default label at 0. The next tick reaches -1, cancels the timer and clears
			// the field, which lets onFetchCode work again about 60 seconds after the start.
			int count = 60;

			@Override
			public void run() {
				count--;
				if (count < 0) {
					timer.cancel();
					timer = null;
				} else {
					updateCountdown(count);
				}
			}
		}, 0, 1000);
	}

	void updateCountdown(int second) {
		if (isDestroyed()) {
			return;
		}
		// Zero restores the fetch label, so the last tick before the timer stops resets the text.
		if (second > 0) {
			fetchView.setText(second + "s");
		} else {
			fetchView.setText(getString(R.string.system_fetchvalidcode));
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its thread makes no more updateCountdown calls once the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
