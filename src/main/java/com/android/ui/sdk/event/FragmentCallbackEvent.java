package com.android.ui.sdk.event;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Event a fragment reports to its host activity.
 */
public class FragmentCallbackEvent {
	public int mEventType;
	public Object mParams;
	public Activity mTarget;
	public Fragment mFragment;
}
