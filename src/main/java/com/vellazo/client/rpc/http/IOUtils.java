/*
 * Wi-Fi check that ignores its context and always returns true.
 */
package com.vellazo.client.rpc.http;

import android.content.Context;

public class IOUtils {

	public static boolean isWifiAvailable(Context context) {
		return true;
	}
	
}
