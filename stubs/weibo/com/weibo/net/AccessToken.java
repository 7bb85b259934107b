/*
 * Stand-in for the Weibo SDK (not served by any registry): an access token and its secret as the
 * sign-in service hands them back.
 */
package com.weibo.net;

public class AccessToken {
	private final String token;
	private final String secret;
	private long expiresAt;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	/** Seconds from now, as the service sends them; a missing or bad value means no expiry. */
	public void setExpiresIn(String expiresIn) {
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public long getExpiresAt() {
		return expiresAt;
	}
}
