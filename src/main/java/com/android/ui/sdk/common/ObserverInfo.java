package com.android.ui.sdk.common;

/**
 * 观察者 被观察者信息
 * 
 * @fileName ObserverInfo.java 
 */
public class ObserverInfo {
	
	/**
	 * Both fields are public and unchecked; their meaning is set by the sender.
	 */
	public int code;

	public Object obj;

}
