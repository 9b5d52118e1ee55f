/*
 * Swaps the fragment shown in a container view in one committed transaction.
 */
package com.android.ui.sdk.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentHelper {

	public static void replace(FragmentManager fm, Fragment fragment, int containerId) {
		fm.beginTransaction().replace(containerId, fragment).commit();
	}
}
