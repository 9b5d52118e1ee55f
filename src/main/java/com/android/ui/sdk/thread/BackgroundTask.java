package com.android.ui.sdk.thread;

import android.os.AsyncTask;

/**
 * doInBackground runs on a worker thread and onPostExecute on the main thread, as in AsyncTask.
 * Unlike AsyncTask, one instance may be executed any number of times: each execute runs a new
 * AsyncTask, one after another on the serial executor.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

	public BackgroundTask() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(Params... params) {
		new AsyncTask<Params, Progress, Result>() {
			@Override
			protected Result doInBackground(Params... args) {
				return BackgroundTask.this.doInBackground(args);
			}

			@Override
			protected void onPostExecute(Result result) {
				BackgroundTask.this.onPostExecute(result);
			}
		}.execute(params);
	}
}
