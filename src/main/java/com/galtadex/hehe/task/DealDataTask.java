/*
 * Background task whose doInBackground does no work and always returns null.
 */
package com.galtadex.hehe.task;

import com.android.ui.sdk.thread.BackgroundTask;

public class DealDataTask extends BackgroundTask<Object, Void, Object>{

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

}
