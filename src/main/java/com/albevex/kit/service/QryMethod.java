/*
 * Holds one query: params mixes config entries read by AppService with request values, and
 * paramNames fixes which values go into a GET query string and in what order.
 */
package com.albevex.kit.service;

import com.albevex.kit.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;

public class QryMethod {
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = QryMethod.class.getSimpleName();

	public final Hashtable<String, String> params = new Hashtable<String, String>();
	public final ArrayList<String> paramNames = new ArrayList<String>();
	public final Hashtable<String, String> paramsDefault = new Hashtable<String, String>();

	public QryMethodFactory.TYPE TypeThisQry;
	public QryMethodFactory.TYPE TypeNextQry;

	/**
	 * Merges pars into params through Util.updateHashtable, passing excludeKeys along.
	 */
	public void updateQryMethodCfg(Hashtable<String, String> pars, String... excludeKeys) {
		Util.updateHashtable(params, pars, excludeKeys);
	}

	/**
	 * Returns an array in list order, which AppService uses as the order of GET parameters.
	 */
	public String[] getMethodParaNames() {
		String[] rVal = new String[] {};
		return paramNames.toArray(rVal);
	}

	/**
	 * Returns null for a name that is not set.
	 */
	public String getMethodCfgByName(String name) {
		return params.get(name);
	}

}
