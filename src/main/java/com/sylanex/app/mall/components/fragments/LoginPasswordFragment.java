/*
 * Password-login screen holding the account and password fields; once the views are bound it
 * limits the account field to numeric input.
 */
package com.sylanex.app.mall.components.fragments;

import android.text.InputType;
import android.widget.EditText;

import com.sylanex.app.mall.components.BaseFragment;

/**
 * 密码登录
 */

public class LoginPasswordFragment extends BaseFragment {

    EditText accountInput;
    EditText passwordInput;

    void initView() {
        pageName = "密码登录";
        cacheKey = "LoginPasswordFragment";

        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
