package com.galtadex.hehe.ui.fragment.base;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Plain support fragment with a view set-up hook and a log helper tagged with the class name.
 */
public abstract class AbsFragment extends Fragment {

	protected abstract void initView();

	protected void log(String message) {
		Log.d(getClass().getSimpleName(), message);
	}
}
