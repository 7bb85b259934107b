/*
 * AlertDialog subclass that only passes its Context to AlertDialog's constructor.
 */
package com.albevex.kit.util;

import android.app.AlertDialog;
import android.content.Context;

class bkgTaskDialog extends AlertDialog {

	protected bkgTaskDialog(Context context) {
		super(context);
	}

}
