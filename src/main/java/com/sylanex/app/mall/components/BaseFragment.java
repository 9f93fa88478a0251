/*
 * Base fragment that takes the host BaseActivity, its inflater and the default EventBus in
 * onActivityCreated, registers for bus messages and then calls onSetup; onDestroyView unregisters
 * and cancels background tasks under cacheKey. Toasts and screen size are delegated to the host,
 * with null-safe fallbacks. Titles are posted as bus messages addressed by the host's hashCode,
 * which BaseActivity.onEvent matches. Load state starts at LoadFail, and tryStartLoading moves it
 * to Loading only when it is not already loading. One dialog is tracked at a time, as in the
 * activity.
 */
package com.sylanex.app.mall.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.ErrorResult;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.dialog.LoadingDialog;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	protected EventBus eventBus;
	protected BaseActivity activity;
	protected LayoutInflater layoutInflater;
	protected  View noNetworkView=null;
	protected Dialog dialog;
    protected String cacheKey;
	protected LoadState loadState;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void showLongToast(String msg) {
		if (activity!=null) {
			activity.showLongToast(msg);
		}
	}

    protected String pageName;
    /**
     * Guards the check-and-set in tryStartLoading.
     */
    protected final  Object loadLock = new Object();



	protected void registerEventBus() {
		eventBus.register(this);
	}

	protected void unregisterEventBus() {
		eventBus.unregister(this);
	}


    /**
     * Inflated once and reused; each non-null listener replaces the one on the reload button, and
     * a null listener keeps the previous one.
     */
    protected  View getNoNetworkView(View.OnClickListener listener){
        if(noNetworkView==null){
            noNetworkView =layoutInflater.inflate(R.layout.view_notworkconnection, null);

        }
        if(listener!=null){
            Button button = (Button) noNetworkView.findViewById(R.id.btn_reload);
            button.setOnClickListener(listener);
        }
        return noNetworkView;
    }
	
	/**
	 * Returns 0 until onActivityCreated has set the host.
	 */
	public int getScreenWidth(){
		if(activity!=null){
			return activity.getScreenWidth();
		}
		return 0;
	}
	
	public int getScreenHeight(){
		if(activity!=null){
			return activity.getScreenHeight();
		}
		return 0;
	}

    protected void setLoadState(LoadState state){
         this.loadState=state;
    }

    protected LoadState getLoadState(){
        return loadState;
    }
    /**
     * Requires activity to be set. Any previously tracked dialog is dismissed before the reference
     * is replaced.
     */
    protected synchronized LoadingDialog showDialog(String message, String title, boolean showProgress, boolean cancelable) {
        // Sized from the host, full width by a third of the height, e.g. 1080x1920 gives 1080x640.
        LoadingDialog build = new LoadingDialog.Builder(this.activity).setMessage(message).setTitle(title).setShowProgress(showProgress)
                .setCancelable(cancelable).setWidth(activity.screenWidth * 2 / 2).setHeight(activity.screenHeight / 3).build();

        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = build;
        return build;
    }

    protected synchronized LoadingDialog showLoadingDialog(boolean cancelable) {
        return showDialog(null, null, true, cancelable);
    }

    protected  void  dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

	protected void handleBusEvent(Message2 msg){

	}

	protected void setTitle(String title){
		if(activity!=null) {
			Message2 msg = new Message2();
			msg.setEvent(EventType.Event_UI_SetTitle);
			ErrorResult errorResult = new ErrorResult();
			// The host's hashCode routes the message so only that activity applies the title.
			errorResult.code=activity.hashCode();
			errorResult.message=title;
			msg.setValue(errorResult);
			eventBus.post(msg);
		}
	}
	/**
	 * 界面创建后的初始化,区别于onCreate函数
	 */
	public void onSetup(){

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		eventBus=EventBus.getDefault();
		// The host must be a BaseActivity, or this cast throws.
		activity=(BaseActivity) getActivity();
		layoutInflater=activity.getLayoutInflater();
        // Starting at LoadFail lets the first tryStartLoading succeed.
        this.loadState=LoadState.LoadFail;
		registerEventBus();
		onSetup();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Returns false while already Loading; otherwise marks Loading and returns true, so the caller
	 * must set another state when done or later calls keep failing.
	 */
	protected synchronized boolean tryStartLoading(){
		synchronized(loadLock) {
			boolean success=false;
			if(!getLoadState().equals(LoadState.Loading)){
				success=true;
				setLoadState(LoadState.Loading);

			}
			return success;
		}
	}

	protected  boolean isInvalid(){
		return activity == null || activity.isDestroyed()||isDetached();
	}

	/**
	 * True when the active network is connected (CommonUtils.getNetworkStatus gives 1); false
	 * before the fragment is attached.
	 */
	protected boolean hasNetwork() {
		return activity != null && com.sylanex.app.mall.utils.CommonUtils.getNetworkStatus(activity) == 1;
	}
	
	protected void showLongToastRes(int resId) {
		if (activity!=null) {
			activity.showLongToastRes(resId);
		}
	}
	
	@Override
	public void onDestroyView() {
        // Pairs with registration in onActivityCreated, so each recreated view registers again
        // without a duplicate.
        unregisterEventBus();
        if(!TextUtils.isEmpty(cacheKey)){
            BackgroundExecutor.cancelAll(cacheKey, true);
        }
		super.onDestroyView();
	}
	
	@Subscribe
	public void onEvent(Message2 msg) {
       handleBusEvent(msg);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reported against the host activity with this fragment's pageName, which stays null
        // unless a subclass sets it.
        StatService.onPageStart(activity, pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, pageName);
    }

}
