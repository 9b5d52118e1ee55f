/*
 * Mutable event holder carrying an integer event type, an untyped payload and a target Activity;
 * its fields are public and are also exposed through getters and setters.
 */
package com.galtadex.hehe.event;

import android.app.Activity;

public class TabPageDoneCallbackEvent {
	public static final int TAB_PAGE_HAS_DONE = 1001;
	public int mEventType;
	public Object params;
	public Activity mTarget;

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public int getEventType() {
		return mEventType;
	}

	public void setEventType(int mEventType) {
		this.mEventType = mEventType;
	}

	public void setTarget(Activity target){
		mTarget = target;
	}
	
	public Activity getTarget(){
		return mTarget;
	}

}
