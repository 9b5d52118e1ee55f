package com.vellazo.client.rpc.utils;

import com.android.ui.sdk.common.StrUtils;

public class AlgorithmUtils {

	/**
	 * Lower-case hex, two digits per byte.
	 */
	public static String bytesToHexString(byte[] bytes) {
		return StrUtils.toHexString(bytes, false);
	}
}
