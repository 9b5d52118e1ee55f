package com.galtadex.hehe.ui.activity;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.mobile.api.network.model.ResUpdate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;

/**
 * Settings: log out, clear the image cache and ask the server for an update. The update request
 * goes through loader 0 of NoActionBarActivity.
 */
public class PreferenceActivity extends NoActionBarActivity implements View.OnClickListener {

	View mLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pref_title);
		setContentView(R.layout.activity_preference);
		mLogout = findViewById(R.id.pref_logout);
		mLogout.setOnClickListener(this);
		// Log out is offered only to a logged-in user.
		UiUtils.show(mLogout, Session.get(this).isLogin());
		findViewById(R.id.pref_clear_cache).setOnClickListener(this);
		findViewById(R.id.pref_check_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pref_logout:
			Session session = Session.get(this);
			session.user_cancel();
			session.clearFavorite();
			// Ends the Taobao session too; its session listener then finds the user already out.
			LoginService loginService = AlibabaSDK.getService(LoginService.class);
			if (loginService != null) {
				loginService.logout(this);
			}
			UiUtils.show(mLogout, false);
			UiUtils.toast(this, getString(R.string.pref_logout_done), Toast.LENGTH_SHORT);
			break;
		case R.id.pref_clear_cache:
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().getDiskCache().clear();
			UiUtils.toast(this, getString(R.string.pref_clear_cache_done), Toast.LENGTH_SHORT);
			break;
		case R.id.pref_check_update:
			if (!isLoading()) {
				Loader<ResponseEntity> loader = getSupportLoaderManager().getLoader(0);
				if (loader != null) {
					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_APP_UPDATE),
							HttpApi.ACTION_APP_UPDATE, -1);
					loader.forceLoad();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A reply without update info means the installed version is the newest.
	 */
	@Override
	protected void onMyLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
		if (data.response_code == 0 && data.action == HttpApi.ACTION_APP_UPDATE) {
			ResUpdate res = (ResUpdate) data.data;
			UiUtils.toast(this, getString(res.getUpdate() == null ? R.string.pref_update_none
					: R.string.pref_update_found), Toast.LENGTH_SHORT);
		} else {
			UiUtils.toast(this, getString(R.string.network_error), Toast.LENGTH_SHORT);
		}
	}
}
