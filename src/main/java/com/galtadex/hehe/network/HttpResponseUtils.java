/*
 * Post-processes a completed response according to its action; only ACTION_CLICK_LIKE is handled
 * and every other action is ignored. A like response produces a toast chosen by success and flag
 * sign, and on success the favorite state is synced into Session.
 */
package com.galtadex.hehe.network;

import android.content.Context;
import android.widget.Toast;

import com.android.ui.sdk.common.UiUtils;
import com.mobile.api.network.model.ResClickLike;
import com.galtadex.hehe.Session;

public class HttpResponseUtils {
	public static void DealResponse(int action, Context context,
			Object... objs) {
		switch (action) {
		case HttpApi.ACTION_CLICK_LIKE:
			dealClickLike(context, objs);
			break;
		default:
			break;
		}
	}

	private static void dealClickLike(Context context, Object... objs) {
		// Missing responses or a null context return quietly, with no toast.
		if (objs == null || objs.length == 0 || context == null) {
			return;
		}
		ResClickLike res = (ResClickLike) objs[0];
		// A flag above zero means a like, and zero or below means a cancel; Session is updated
		// only when the server reports success.
		if (res.getSuccessed()) {
			int flag = res.getFlag();
			if (flag > 0) {
				UiUtils.toast(context, "喜欢成功", Toast.LENGTH_SHORT);
			} else {
				UiUtils.toast(context, "取消喜欢", Toast.LENGTH_SHORT);
			}
			
			// 成功回调 同步session中的喜欢状态
			Session.get(context).OptionFavorite(res.getShare(), flag);
		} else {
			int flag = res.getFlag();
			if (flag > 0) {
				UiUtils.toast(context, "喜欢失败", Toast.LENGTH_SHORT);
			} else {
				UiUtils.toast(context, "取消喜欢失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
