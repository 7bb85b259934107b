/*
 * Base list adapter that holds the entries, a shared layout inflater and the image manager and tag
 * factory from the app service, leaving row building to subclasses. Constructors chain so each one
 * sets the inflater and image helpers, and updateListData swaps in a new list and asks the
 * attached list view to redraw.
 */
package com.albevex.kit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.albevex.kit.service.AppService;

import java.util.List;

public abstract class AsyncAdapter<T> extends BaseAdapter implements
		ListAdapter {

	public Context context;
	/**
	 * Static, so every new adapter overwrites the inflater that all instances share.
	 */
	protected static LayoutInflater inflater = null;
	public List<T> entries;
	public ImageManager imgMgr;
	public ImageTagFactory imgTagFctry;

	public AsyncAdapter(Context con) {
		this(con, null);
	}

	public AsyncAdapter(Context con, ImageTagFactory imageTagFactory) {
		context = con;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgMgr = AppService.theAppService().theImgManager;
		// A null factory falls back to the app-wide tag factory.
		imgTagFctry = imageTagFactory == null ? AppService.theAppService().theImgTagFactory
				: imageTagFactory;
	}

	public AsyncAdapter(Context con, ImageTagFactory imgTagFctry, List<T> its) {
		this(con, imgTagFctry);
		entries = its;
	}

	protected Object getViewHandle(View aParentView, int aViewToFind) {
		// Child views are cached in the row's tags, keyed by view id, so findViewById runs once
		// per row and id.
		Object aViewHandle = aParentView.getTag(aViewToFind);
		if (aViewHandle == null) {
			aViewHandle = aParentView.findViewById(aViewToFind);
			aParentView.setTag(aViewToFind, aViewHandle);
		}
		return aViewHandle;
	}

	public void updateListData(List<T> its) {
		entries = its;
		this.notifyDataSetChanged();
	}

}
