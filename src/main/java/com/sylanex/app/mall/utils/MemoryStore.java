/*
 * Keeps arbitrary objects by string key for the process, with each access synchronized on the
 * store.
 */
package com.sylanex.app.mall.utils;

import java.util.Hashtable;

public class MemoryStore {

	private Hashtable<String, Object> store=new Hashtable<String, Object>();


	public synchronized Object get(String key) {
		if(store.containsKey(key)){
			return store.get(key);
		}
		return null;
	}

	public synchronized void put(String key,Object value) {
		if(store.containsKey(key)){
			store.remove(key);
		}
		// Hashtable rejects null keys and values, so put with a null key or value throws
		// NullPointerException.
		store.put(key, value);
	}

	public synchronized <T> T getTyped(String key) {
		if(store.containsKey(key)){
			return (T) store.get(key);
		}
		return null;
	}
}
