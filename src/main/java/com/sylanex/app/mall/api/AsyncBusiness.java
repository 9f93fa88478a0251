/*
 * Creates and holds one shared OrderBusiness-derived object built from the application context. It
 * assigns httpClient, restErrorHandler, memoryStore, context and the three REST clients, then
 * calls init. getInstance builds it on the first call and returns the same object afterwards.
 * Unlike the account and cart singletons, it assigns no cart or city collaborator here. putSetting
 * and saveCache queue the base write on BackgroundExecutor, so callers return before the value is
 * stored.
 */
package com.sylanex.app.mall.api;

import android.content.Context;

import com.sylanex.app.mall.api3.AccountRestClient;
import com.sylanex.app.mall.api3.ContentRestClient;
import com.sylanex.app.mall.api3.ProductRestClient;
import com.sylanex.app.mall.api3.SharedApiClient;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.helper.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AsyncBusiness extends OrderBusiness {

	/**
	 * Null until the first getInstance call.
	 */
	private static AsyncBusiness instance = null;
	
	private Context appContext;
	
	private AsyncBusiness(Context ctx) {
		this.appContext = ctx;
	}
	
	public static AsyncBusiness getInstance(Context context) {
		if(instance == null) {
			// View notifications are suspended while the singleton is built
			OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
			// Only the application context is kept, so the shared object does not refer to the
			// caller's context.
			instance  = new AsyncBusiness(context.getApplicationContext());
			instance.initialize();
			OnViewChangedNotifier.replaceNotifier(scope);
		}
		return instance;
	}
	
	private void initialize() {
		httpClient   = SharedApiClient.getInstance(this.appContext);
		restErrorHandler   = PreferenceStore.getInstance(this.appContext);
		memoryStore    = AppMemoryStore.getInstance(this.appContext);
		context       = this.appContext;
		accountApi         = new AccountRestClient(this.appContext);
		contentApi      = new ContentRestClient(this.appContext);
		productApi = new ProductRestClient(this.appContext);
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
					AsyncBusiness.super.putSetting(key, value);
				}
				catch (Throwable throwable)
				{ 
					// Exceptions cannot reach the code that queued the write, so they are passed
					// to the default uncaught exception handler.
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
					 AsyncBusiness.super.saveCache(key, value, expiry);
				 }
				 catch (Throwable throwable)
				 { 
					 Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable); 
				 } 
			 }
		 });
	 }

}
