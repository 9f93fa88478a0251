/*
 * Creates and holds one shared cart business object built from the application context. It assigns
 * the inherited clients and stores, plus the city singleton from which submitCart, fetchCart and
 * checkSelectedItems read the city id, and then calls init. getInstance builds it on the first
 * call and returns the same object afterwards; AccountAsyncBusiness takes its cart collaborator
 * from here. putSetting and saveCache queue the base write on BackgroundExecutor. Callers
 * therefore return before the value is stored, and a throwable from the write goes to the default
 * uncaught exception handler.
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

public final class ShoppingCartAsyncBusiness extends ShoppingCartBusiness {

	/**
	 * Null until the first getInstance call, made directly or by AccountAsyncBusiness.initialize.
	 */
	private static ShoppingCartAsyncBusiness instance = null;
	
	private Context appContext;
	
	private ShoppingCartAsyncBusiness(Context ctx) {
		this.appContext = ctx;
	}
	
	public static ShoppingCartAsyncBusiness getInstance(Context context) {
		if(instance == null){
			// View notifications are suspended while the singleton is built
			OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
			instance  = new ShoppingCartAsyncBusiness(context.getApplicationContext());
			instance.initialize();
			OnViewChangedNotifier.replaceNotifier(scope);
		}
		return instance;
	}
	
	private void initialize() {
		httpClient   = SharedApiClient.getInstance(this.appContext);
		restErrorHandler   = PreferenceStore.getInstance(this.appContext);
		memoryStore    = AppMemoryStore.getInstance(this.appContext);
		// Without this assignment every cart edit would fail, since submitCart reads the city id
		// outside its try.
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
					ShoppingCartAsyncBusiness.super.putSetting(key, value);
				}
				catch (Throwable throwable)
				{ 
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
					 // The base saveCache runs on the executor thread, after this method has
					 // already returned.
					 ShoppingCartAsyncBusiness.super.saveCache(key, value, expiry);
				 }
				 catch (Throwable throwable)
				 { 
					 Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable); 
				 } 
			 }
		 });
	 }
}
