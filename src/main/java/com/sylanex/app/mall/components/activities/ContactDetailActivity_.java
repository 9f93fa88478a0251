/*
 * Opens a contact's detail screen. onCreate reads the "Id" extra into contactId and gets
 * contactApi, then sets the layout, which fires onViewChanged to bind the form fields, attach
 * click handlers and call initPage. The overrides of loadContact, submitContact and requestDelete
 * run the inherited bodies on a background task. The result and form handlers are posted back to
 * the main thread, so view updates that follow a network call run there. The nested IntentBuilder
 * creates the launching Intent with the same "Id" key that readIntentExtras reads.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContactBusinessImpl;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.ContactsEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailActivity_ extends ContactDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for starting this screen; chain withId before start or startForResult.
     */
    public static ContactDetailActivity_.IntentBuilder intentBuilder(Context context) {
        return new ContactDetailActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current means the registerOnViewChangedListener call in
        // init_ lands here. The previous notifier is restored right after super.onCreate, so later
        // registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so contactApi and contactId already hold their values when
        // onViewChanged runs initPage.
        setContentView(R.layout.layout_act_contactdetail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so any later layout swap binds the views again
        // and reruns initPage.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contactApi = ContactBusinessImpl.getInstance(this);
        readIntentExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reading after setIntent keeps contactId in step with a replacement Intent.
        readIntentExtras();
    }

    /**
     * contactId is overwritten only when the "Id" key is present; a missing key or an Intent
     * without extras leaves the field as it was. For example, intentBuilder(ctx).withId(42) gives
     * contactId 42.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("Id")) {
                contactId = ((int) extras_.getInt("Id"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout come back null, and each listener below is attached only
        // when its view was found.
        layout_rightcontainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        layout_leftcontainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        edit_name = ((EditText) hasViews.internalFindViewById(R.id.edittext_name));
        edit_relationship = ((EditText) hasViews.internalFindViewById(R.id.edittext_relationship));
        edit_mobile = ((EditText) hasViews.internalFindViewById(R.id.edittext_contactphone));
        edit_certificatesnumber = ((EditText) hasViews.internalFindViewById(R.id.edittext_documentnumber));
        edit_birthday = ((EditText) hasViews.internalFindViewById(R.id.editetext_birthday));
        edit_sex = ((EditText) hasViews.internalFindViewById(R.id.edittext_sex));
        edit_certificatesType = ((EditText) hasViews.internalFindViewById(R.id.edittext_documenttype));
        layout_oneself = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_setupme));
        indicator_notoneself = (hasViews.internalFindViewById(R.id.view_nosetupme));
        indicator_oneself = (hasViews.internalFindViewById(R.id.view_setupme));
        btn_delete = ((ImageView) hasViews.internalFindViewById(R.id.imageview_delete));
        text_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        if (btn_delete!= null) {
            btn_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.showDeleteDialog();
                }

            });
        }
        if (edit_sex!= null) {
            edit_sex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.showSexPicker();
                }

            });
        }
        if (edit_certificatesType!= null) {
            edit_certificatesType.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.showCertificatePicker();
                }

            });
        }
        if (edit_birthday!= null) {
            edit_birthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.showBirthdayPicker();
                }

            });
        }
        if (layout_oneself!= null) {
            layout_oneself.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailActivity_.this.toggleOneself();
                }

            });
        }
        // Runs last so page setup sees every bound view.
        initPage();
    }

    @Override
    void handleSaveResult(final BaseEntity result) {
        // The inherited body is queued onto the main thread with no delay, so it can touch views
        // when called from the background submit task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.handleSaveResult(result);
            }

        }
        , 0L);
    }

    @Override
    void submitContact(final ContactsEntity contact) {
        // The inherited submit runs off the main thread under the task id "AddContactActivty",
        // which loadContact and requestDelete also use.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddContactActivty", 0L, "") {


            @Override
            public void execute() {
                try {
                    /* the code to execute in background thread */
                    ContactDetailActivity_.super.submitContact(contact);
                } catch (Throwable exception) {
                    // Any throwable from the inherited body goes to the thread's default uncaught
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void loadContact(final int id) {
        // Loading runs on a background thread, so anything it passes to the views must go through
        // one of the main-thread overrides such as fillForm.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddContactActivty", 0L, "") {


            @Override
            public void execute() {
                try {
                    /* the code to execute in background thread */
                    ContactDetailActivity_.super.loadContact(id);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void handleDeleteResult(final BaseEntity result) {
        // Posted to the main thread so the inherited handler can touch views even when it is
        // called from the background requestDelete task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.handleDeleteResult(result);
            }

        }
        , 0L);
    }

    @Override
    void deleteContact(final int id) {
        // Posted to the UI thread, like saveContact and fillForm below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.deleteContact(id);
            }

        }
        , 0L);
    }

    @Override
    void requestDelete(final int id) {
        // The delete request blocks, so it runs on the background executor with the same task id
        // as the other two background calls.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddContactActivty", 0L, "") {


            @Override
            public void execute() {
                try {
                    /* the code to execute in background thread */
                    ContactDetailActivity_.super.requestDelete(id);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void saveContact(final ContactsEntity contact) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.saveContact(contact);
            }

        }
        , 0L);
    }

    @Override
    void fillForm(final ContactsEntity contact) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.fillForm(contact);
            }

        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById on the current content view; it returns null for ids not in the
        // layout, which the binding code allows for.
        return findViewById(id);
    }

    /**
     * Builds an Intent whose target is this subclass, so the view binding and threading overrides
     * above are in effect.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ContactDetailActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ContactDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in this order: support fragment, then platform fragment,
            // then the context when it is an Activity. The support-fragment path passes no launch
            // options.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ContactDetailActivity_.IntentBuilder withId(int id) {
            // Stores the id under "Id", the key readIntentExtras looks for.
            return ((ContactDetailActivity_.IntentBuilder) super.extra("Id", id));
        }

    }

}
