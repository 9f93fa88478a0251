/*
 * Wraps the phone-binding screen so that its dependencies, launch extras, views and click handlers
 * are wired up, and each of its hooks runs on a fixed thread. onCreate first registers this
 * instance with a private view notifier, fills the account service and the "openId" extra, and
 * then sets the layout; that layout change calls onViewChanged, which binds the views and ends in
 * initPage. Overridden hooks either queue the parent method on the main thread or hand it to a
 * worker thread. Because the wrapper applies to every caller, parent code can call any hook from
 * any thread.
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
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.entities.account.WeChatBindingEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so that view lookups go through internalFindViewById, and
 * OnViewChangedListener so that it is called back each time a layout is set.
 */
public final class PhoneBindingActivity_ extends PhoneBindingActivity implements HasViews, OnViewChangedListener {

   /**
    * Owned by this instance; onViewChanged only runs if init_ registered this activity while this
    * notifier was the current one.
    */
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

   /**
    * Starting point for building a launch intent; chain openId and then start the screen.
    */
   public static PhoneBindingActivity_.PhoneBindingActivityBuilder intentBuilder(Context context) {
      return new PhoneBindingActivity_.PhoneBindingActivityBuilder(context);
   }

   /**
    * Must run before super.onCreate, so that userService and openId are already set when the
    * parent's onCreate reads them.
    */
   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.userService = AccountAsyncBusiness.getInstance(this);
      injectExtras_();
   }

   private void injectExtras_() {
      // If the intent has no extras, or no "openId" key, openId keeps whatever value it already
      // held instead of becoming null.
      Bundle extras_ = this.getIntent().getExtras();
      if(extras_!= null) {
         if(extras_.containsKey("openId")) {
            this.openId = extras_.getString("openId");
         }
      }
   }

   @Override
   void onValidCodeResult(final BaseEntity result) {
      // Queued on the main thread with no delay, so parent code on a worker thread can report a
      // result and the view updates still happen on the main thread.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            PhoneBindingActivity_.super.onValidCodeResult(result);
         }
      }, 0L);
   }

   @Override
   void onBindResult(final BaseModel<UserEntity> result) {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            PhoneBindingActivity_.super.onBindResult(result);
         }
      }, 0L);
   }

   @Override
   void bindPhone(final WeChatBindingEntity binding) {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            PhoneBindingActivity_.super.bindPhone(binding);
         }
      }, 0L);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Order matters: this notifier is made current, init_ registers this activity with it, and
      // the previous notifier is restored only after super.onCreate. Views are still null during
      // super.onCreate, because they are bound only when setContentView runs on the last line.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      this.setContentView(R.layout.layout_act_phone_binding);
   }

   @Override
   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      // Every setContentView overload notifies listeners, so setting the layout again binds the
      // views again and calls initPage again.
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view) {
      super.setContentView(view);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      // Reads the extras again from the new intent, so a later setIntent replaces openId; the
      // views are not bound again.
      this.injectExtras_();
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // A lookup returns null if the current layout has no view with that id, and the field then
      // stays null.
      this.leftContainer = (FrameLayout)hasViews.internalFindViewById(R.id.layout_leftcontainer);
      this.rightContainer = (FrameLayout)hasViews.internalFindViewById(R.id.layout_rightcontainer);
      this.titleView = (TextView)hasViews.internalFindViewById(R.id.tv_title);
      this.countdownView = (TextView)hasViews.internalFindViewById(R.id.textview_fetch);
      this.phoneInput = (EditText)hasViews.internalFindViewById(R.id.edittext_account);
      this.codeInput = (EditText)hasViews.internalFindViewById(R.id.edittext_validcode);
      View view_button_binding = hasViews.internalFindViewById(R.id.button_binding);
      // The submit button is kept only as a local variable; it gets a click listener only if it
      // exists in the layout.
      if(view_button_binding!= null) {
         view_button_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PhoneBindingActivity_.this.submit();
            }
         });
      }

      if(this.countdownView!= null) {
         this.countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PhoneBindingActivity_.this.onGetCodeClick();
            }
         });
      }

      // Runs after every field above has been assigned, so initPage can use all of these views.
      this.initPage();
   }

   @Override
   void requestBinding(final WeChatBindingEntity binding) {
      // Runs the parent method on a background executor thread, tagged "PhoneBindingActivity" so
      // it can be cancelled by that id; the empty serial means it is not queued behind other
      // tasks.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("PhoneBindingActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               PhoneBindingActivity_.super.requestBinding(binding);
            } catch (Throwable throwable) {
               // Errors are handed to the default uncaught-exception handler, so they are reported
               // the same way as on any other thread and are not lost inside the executor.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   @Override
   void requestValidCode(final String phone) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("PhoneBindingActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               PhoneBindingActivity_.super.requestValidCode(phone);
            } catch (Throwable throwable) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // All view binding passes through here; it simply searches the activity's current content
      // view.
      return this.findViewById(id);
   }

   @Override
   void updateCountdown(final int seconds) {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            PhoneBindingActivity_.super.updateCountdown(seconds);
         }
      }, 0L);
   }

   @Override
   void startCountdown() {
      // The countdown loop runs off the main thread; each tick can go through updateCountdown,
      // which moves back to the main thread.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("PhoneBindingActivity", 0L, "") {
         @Override
         public void execute() {
            try {
               PhoneBindingActivity_.super.startCountdown();
            } catch (Throwable throwable) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }

   public static class PhoneBindingActivityBuilder extends ActivityIntentBuilder<PhoneBindingActivity_.PhoneBindingActivityBuilder> {

      private Fragment fragment_;
      private android.support.v4.app.Fragment supportFragment_;


      public PhoneBindingActivityBuilder(Context context) {
         super(context, PhoneBindingActivity_.class);
      }

      public PhoneBindingActivity_.PhoneBindingActivityBuilder openId(String openId) {
         // Saved under the "openId" key, the same key that injectExtras_ reads back.
         return super.extra("openId", openId);
      }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
         // Picks who launches the activity, in this order: support fragment, platform fragment,
         // activity. The support path uses the two-argument overload, which carries no options.
         if(this.supportFragment_!= null) {
            this.supportFragment_.startActivityForResult(this.intent, requestCode);
         } else if(this.fragment_!= null) {
            this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
         } else if(this.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
         } else {
            // A plain Context cannot receive a result, so the requestCode is dropped and the
            // screen is only started.
            this.context.startActivity(this.intent, this.lastOptions);
         }

         return new PostActivityStarter(this.context);
      }
   }
}
