/*
 * Stand-in for the Weibo SDK (not served by any registry): a failure of the Weibo service.
 */
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
