/*
 * Shared cache settings: a duration that never expires, and the last-refresh-time key.
 */
package com.android.ui.sdk.common;

public class Constants {
	
	public static final int CACHE_DURATION_FOREVER = Integer.MAX_VALUE;
	
	
	public static final String CACHE_KEY_LAST_REFRESH_TIME = "last_refresh_time";
	
}
