/*
 * Base activity that, in onCreate, caches screen size, density, resources and the inflater,
 * creates a gesture detector and a finishing back listener, and registers with the default
 * EventBus before calling the onSetup hook. Every touch passes through dispatchTouchEvent, which
 * hides the soft keyboard when a down event lands outside the focused EditText and feeds the
 * gesture detector. Activity results are pushed down the fragment tree recursively. Only one
 * dialog is tracked at a time, and showing a new one dismisses the old. Bus messages whose
 * BaseResult code equals this activity's hashCode drive nav bar and title hooks, while the rest go
 * to handleBusEvent.
 */
package com.sylanex.app.mall.components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.BaseResult;
import com.sylanex.app.mall.appsys.ErrorResult;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.components.dialog.MessageDialog;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener {


	/**
	 * Filled in pixels from DisplayMetrics in onCreate and zero before that, so dialog sizes
	 * computed earlier come out zero.
	 */
	protected int screenWidth;// 屏幕宽度
	protected int screenHeight;// 屏幕高度
	protected LayoutInflater layoutInflater;

	protected float density;
	protected Resources resources;
	protected Dialog dialog;
	protected EventBus eventBus;
	protected GestureDetector gestureDetector;
    /**
     * When non-empty at onDestroy, background tasks registered under this id are cancelled with
     * interruption.
     */
    protected String cacheKey;

    private boolean hideKeyboardOnTouch = true;
    /**
     * Passed to StatService page start and end on every resume and pause; it stays null unless a
     * subclass assigns it.
     */
    protected String pageName;

    /**
     * Created in onCreate and finishes this activity; bindClickListener called before onCreate
     * installs a null listener.
     */
    protected View.OnClickListener backClickListener;


    protected View placeholderView = null;



	/**
	 * A null token, as from a window that has no focused view, is ignored, and HIDE_NOT_ALWAYS
	 * leaves a keyboard opened explicitly by the user showing.
	 */
	private void hideSoftInputFromBinder(IBinder binder) {
		if (binder != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 分发Activity回调
	 *
	 * @param fragment
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void dispatchActivityResult(Fragment fragment, int requestCode,
			int resultCode, Intent data) {
		// The fragment itself gets the result first, then each child subtree depth-first, so
		// nested fragments at any depth receive it.
		fragment.onActivityResult(requestCode, resultCode, data);
		List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
		// A null child list means there is nothing to descend into.
		if (fragments == null)
			return;
		for (Fragment f : fragments) {
			if (f != null) {
				dispatchActivityResult(f, requestCode, resultCode, data);
			}
		}

	}

	/**
	 * Static so callers outside an activity can use it; it asks the given view for input and then
	 * also toggles the soft input with SHOW_FORCED.
	 */
	public static void showKeyboard(EditText v, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * rectangle; a null or non-EditText focus always gives false. Bounds are strict, so for an
	 * EditText at left 100 and width 200, x of 100 or 300 counts as outside and 150 as inside.
	 */
	private boolean isTouchOutside(View eventvalue, MotionEvent event) {
		boolean outview = false;
		if (eventvalue != null) {
			if (eventvalue instanceof EditText) {
				int[] leftTop = { 0, 0 };
				eventvalue.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + eventvalue.getHeight();
				int right = left + eventvalue.getWidth();
				outview = (event.getX() > left) && (event.getX() < right)
						&& (event.getY() > top) && (event.getY() < bottom) ? false
						: true;
			}
		}
		return outview;
	}


	public static void hideKeyboard(EditText v, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}

	/**
	 * Width is screenWidth*2/2, the full width, and height a third, e.g. 1080x1920 gives 1080x640.
	 * The new dialog is built before the old one is dismissed and the reference replaced;
	 * synchronized on the activity so concurrent callers cannot both keep a stale reference.
	 */
	protected synchronized LoadingDialog showDialog(String message, String title, boolean showProgress, boolean cancelable) {
		LoadingDialog build = new LoadingDialog.Builder(this)
				.setMessage(message).setTitle(title).setShowProgress(showProgress)
				.setCancelable(cancelable).setWidth(screenWidth * 2 / 2)
				.setHeight(screenHeight / 3).build();
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = build;
		return build;
	}

	/**
	 * Any previously tracked dialog is dismissed before the reference is replaced. The size is two
	 * thirds by one fifth, e.g. 1080x1920 gives 720x384.
	 */
	protected synchronized MessageDialog showConfirmDialog(String message, String title, String confirmText, MessageDialog.OnMessageListener listener) {
		MessageDialog.Builder builder = new MessageDialog.Builder();
		builder.setContext(this).setTitle(title).setMessage(message).setConfirmText(confirmText)
				.setWidth(screenWidth * 2 / 3).setHeight(screenHeight / 5).setCancelable(true).setListener(listener);
		MessageDialog dlg = builder.build();
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = dlg;
		return dlg;

	}
	/**
	 * 设置窗口透明度
	 *
	 * @param alpha
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}


    /**
     * Makes the given view finish the activity on click, using the listener created in onCreate.
     */
    protected void bindClickListener(View button){
        button.setOnClickListener(backClickListener);
    }

    protected void setTextRes(TextView tv,int resId ){
        String value=getString(resId);

        setText(tv,value);
    }

    protected void setText(TextView tv, String value){
        tv.setText(value);
    }

    protected void handleBusEvent(Message2 msg){

    }

	/**
	 * Relies on layoutInflater from onCreate; shows the view_toast layout centred on screen for
	 * the short duration.
	 */
	protected void showCustomToast(String str) {
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast位置
		View toast_view = layoutInflater.inflate(R.layout.view_toast, null);
		TextView toast_textview = (TextView) toast_view
				.findViewById(R.id.textview_toast);
		toast_textview.setText(str);
		toast.setView(toast_view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * view滑动动画
	 *
	 * @param slide view滑入/滑出
	 * @param view
	 */
	protected void slideView(final boolean slide, final View view) {

		// Both measure specs are 0, i.e. UNSPECIFIED, so the view's natural height is known even
		// before it has been laid out.
		view.measure(0, 0);
		int viewHeight = view.getMeasuredHeight();
		TranslateAnimation translateAnimation = null;
		Long duration = 200L;
		// Sliding in moves up from one view height below over 500 ms; sliding out moves down by
		// that height over 200 ms and then finishes the activity with no transition.
		if (slide) {// 滑入
			translateAnimation = new TranslateAnimation(0.0F, 0.0F,
					viewHeight, 0.0F);
			duration = 500L;
		} else {// 滑出
			translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
					viewHeight);
		}
		translateAnimation.setDuration(duration);
		view.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!slide) {
					finish();
					overridePendingTransition(0, 0);
				}
			}
		});
	}

	protected void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hook with no body here, called from onEvent for the show and hide nav bar events.
	 */
	protected void setNavBarVisible(boolean visible) {
	}

	/**
	 * Returns 0 before onCreate has cached resources.
	 */
	public int getColorValue(int resId){
		if(resources!=null){
			return resources.getColor(resId);
		}
		return 0;
	}

	/**
	 * Loading dialog with progress and no message or title.
	 */
	protected synchronized LoadingDialog showLoadingDialog(boolean cancelable) {
		return showDialog(null, null, true, cancelable);
	}

	/**
	 * Hook with no body here, called from onEvent with the message of a SetTitle event.
	 */
	protected void setTitle(String value) {

	}

	protected void showShortToastRes(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// 隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

        // The whole keyboard-hiding and gesture path is skipped when this flag is false, and
        // touches go straight to super.
        if(hideKeyboardOnTouch){
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）

                    View eventvalue = this.getCurrentFocus();

                    if (isTouchOutside(eventvalue, event)) {
                        // Safe from null because isTouchOutside returns true only for a non-null
                        // EditText.
                        hideSoftInputFromBinder(eventvalue.getWindowToken());

                        this.onTouchOutside();


                        // Moving focus to the parent takes it off the EditText, so the cursor
                        // leaves it; this assumes the parent is a ViewGroup.
                        ViewGroup parent = (ViewGroup) eventvalue.getParent();
                        parent.setFocusable(true);
                        parent.setFocusableInTouchMode(true);
                        parent.requestFocus();
                    }

                }


                gestureDetector.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning false here skips super.dispatchTouchEvent, so a touch that throws
                // reaches no view.
                return false;
            }
        }


        return super.dispatchTouchEvent(event);
	}

    /**
     * Hook with no body here, run after the keyboard is hidden and before focus moves to the
     * EditText's parent.
     */
    protected void onTouchOutside(){

    }

	protected void showLongToastRes(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Finishes with no exit or enter animation.
	 */
	public void finishWithAnimation() {
		this.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 界面创建后的初始化,区别于onCreate函数
	 */
	public void onSetup() {

	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Needs eventBus, so it is only valid from onCreate on.
	 */
	protected void registerEventBus() {
		eventBus.register(this);
	}

	protected void unregisterEventBus() {
		eventBus.unregister(this);
	}

	protected FragmentManager getRootFragmentManager() {
		return getSupportFragmentManager();
	}

	/**
	 * Dismisses but keeps the reference, so a later show dismisses the same dialog again.
	 */
	protected void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * All gesture callbacks here consume nothing and do nothing; subclasses override what they
	 * need.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		// Only top-level fragments are walked here; dispatchActivityResult reaches their children,
		// and null entries are skipped.
		for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
			Fragment fragment = ((Fragment) fragmentManager.getFragments().get(i));
			if (fragment != null) {
				dispatchActivityResult(fragment, requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fields are filled before registering and before onSetup, so subclass setup and early bus
		// events see metrics and resources.
		resources = getResources();

		layoutInflater = getLayoutInflater();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
        gestureDetector = new GestureDetector(this,this);
		eventBus = EventBus.getDefault();
		registerEventBus();

        backClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        };

		// Runs last, after every field above is set.
		onSetup();
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so no bus event arrives while the activity is torn down.
		unregisterEventBus();
        if(!TextUtils.isEmpty(cacheKey)){
            BackgroundExecutor.cancelAll(cacheKey, true);
        }
		super.onDestroy();

	}

	@Subscribe
	public void onEvent(Message2 msg) {
		if (msg != null) {
			EventType e = msg.getEvent();
			Object o = msg.getValue();

			if(o instanceof  BaseResult){
				// The code field addresses the message to one activity by hashCode;
				// BaseFragment.setTitle posts with its host's hashCode. SetTitle values are cast
				// to ErrorResult to read the message.
				if (((BaseResult) o).code == this.hashCode()) {
					if (e.equals(EventType.Event_UI_ShowNavBar)) {
						setNavBarVisible(true);
					} else if (e.equals(EventType.Event_UI_HideNavBar)) {
						setNavBarVisible(false);
					}else if (e.equals(EventType.Event_UI_SetTitle)) {
						setTitle(((ErrorResult)o).message);
					}
				}
			}else {
				// Any message whose value is not a BaseResult, including a null value, goes to the
				// subclass hook.
				handleBusEvent(msg);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported with the same pageName given to page start in onResume.
		StatService.onPause(this);
        StatService.onPageEnd(this, pageName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
        StatService.onPageStart(this, pageName);
	}

}
