/*
 * Caches drawables by id through soft references, so the garbage collector can reclaim them when
 * memory runs low.
 */
package com.albevex.kit.service;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache 
{
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = MemoryCache.class.getSimpleName();
	
	private HashMap<String, SoftReference<Drawable>> cache=new HashMap<String, SoftReference<Drawable>>();
	  
	/**
	 * Returns null both for an unknown id and for one whose drawable was reclaimed; a reclaimed
	 * entry stays in the map.
	 */
	public Drawable get(String id){       
		Drawable rval;
		if(!cache.containsKey(id))
			rval = null;
	   	else {
	        SoftReference<Drawable> ref=cache.get(id);
	        rval = ref.get();
	   	}
	   	return rval;
	}
	  
	public void put(String id, Drawable dra) {
		// Putting an existing id replaces its earlier reference.
		cache.put(id, new SoftReference<Drawable>(dra));
	}

	public void clear() {
		Log.d(TAG, sTAG + ":" + "clear");
		cache.clear();
	}
}
