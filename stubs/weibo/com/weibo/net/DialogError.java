/*
 * Stand-in for the Weibo SDK (not served by any registry): an error of the sign-in dialog.
 */
package com.weibo.net;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
