/*
 * Password-login fragment subclass that inflates layout_frag_loginpassword and binds the account
 * and password fields through internalFindViewById once the view exists, then calls initView.
 * onCreate installs this fragment's notifier so that onViewChanged is registered with it, and
 * onDestroyView clears the root and both fields.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylanex.app.mall.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginPasswordFragment_
    extends LoginPasswordFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout, unattached, when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_frag_loginpassword, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_account));
        passwordInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_password));
        // Runs after both fields are assigned, since initView sets the input type on accountInput.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must happen before init_ registers the listener, and restoring it
        // afterwards limits the swap to this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which leaves the bound fields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the old view tree be released while the fragment itself
        // lives on.
        contentView_ = null;
        accountInput = null;
        passwordInput = null;
    }

}
