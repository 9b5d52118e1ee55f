/*
 * Hashes a string with MD5 and turns the 16-byte digest into 32 lowercase hex characters through
 * StrUtils.toHexString.
 */
package com.android.ui.sdk.common;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * 由String获得一个32位的MD5码
	 * 
	 * @param str
	 * @return 32位的MD5码
	 */
	public static String getMd5String(String str) {
		String md5String = null;
		// Null or empty input skips hashing and returns null, as does a missing MD5 provider.
		if(!TextUtils.isEmpty(str)){
			try {
		        MessageDigest md5 = MessageDigest.getInstance("MD5");
		        md5.update(str.getBytes());
		        byte[] digest = md5.digest();
		        md5String = StrUtils.toHexString(digest, false);
		    } catch (NoSuchAlgorithmException e) {
		        e.printStackTrace();
		    }
		}
		
	    return md5String; 
	}
}
