/*
 * Creates and holds one shared account business object built from the application context. It
 * assigns the inherited clients and stores, the shared cart singleton and the city singleton, and
 * only then calls init. getInstance builds it on the first call and returns the same object
 * afterwards, so every AccountBusiness call made through it sees these fields set. putSetting and
 * saveCache queue the base write on BackgroundExecutor, so inherited callers such as getUser
 * return before the write finishes. A throwable from the write goes to the default uncaught
 * exception handler, not to the caller.
 */
package com.sylanex.app.mall.api;

import android.content.Context;

import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountAsyncBusiness extends AccountBusiness
{
	/**
	 * Null until the first getInstance call; after that every call returns this object.
	 */
	private static AccountAsyncBusiness instance = null;
	
	private Context appContext;
	
	private AccountAsyncBusiness(Context ctx) {
		this.appContext = ctx;
	}
	
	public static AccountAsyncBusiness getInstance(Context context) {
		if(instance == null){
			// View notifications are suspended while the singleton is built
			OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
			instance  = new AccountAsyncBusiness(context.getApplicationContext());
			instance.initialize();
			OnViewChangedNotifier.replaceNotifier(scope);
		}
		return instance;
	}
	
	private void initialize() {
		httpClient   = SharedApiClient.getInstance(this.appContext);
		restErrorHandler   = PreferenceStore.getInstance(this.appContext);
		memoryStore    = AppMemoryStore.getInstance(this.appContext);
		// The cart singleton supplies the cart code that login and wechatLogin send and that login
		// and logout overwrite.
		cartBusiness = ShoppingCartAsyncBusiness.getInstance(this.appContext);
		locationHelper = CityBusinessSingleton.getInstance(this.appContext);
		context       = this.appContext;
		accountApi         = new AccountRestClient(this.appContext);
		contentApi     = new ContentRestClient(this.appContext);
		productApi   = new ProductRestClient(this.appContext);
		init();
	}
	
	// Runs the base implementation on the background executor
	@Override
	protected void putSetting(final String key, final Object value)
	{ 
		BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
			@Override
			public void execute() {
				try {
					AccountAsyncBusiness.super.putSetting(key, value);
				}
				catch (Throwable throwable)
				{ 
					// The task runs on an executor thread, so there is no caller to rethrow to;
					// the failure is handed to the default handler together with that thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable); 
				} 
			}
		});
	}
	
	
	 // Runs the base implementation on the background executor
	 @Override
	 protected void saveCache(final String key, final Object value, final int expiry)
	 { 
		 BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseBusiness", 0L, "") {
			 @Override
			 public void execute() {
				 try {
					 AccountAsyncBusiness.super.saveCache(key, value, expiry);
				 }
				 catch (Throwable throwable)
				 { 
					 Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable); 
				 } 
			 }
		 });
	 }

}
