/*
 * Registration screen with email, username and password fields, a sex choice, and third-party
 * sign-in through QQ, WeChat and Weibo (ShareSDK) or Taobao (Alibaba SDK). Text watchers enable
 * the top-right button only while all three fields hold non-blank text. Registering validates the
 * fields, then sends a register request through loader 0. Each third-party path builds an
 * OtherLoginInfo and posts login(), which sends a third-party login request through the same
 * loader. onMyLoadFinished branches on the response action. On success it stores the user in the
 * app Session, returns RESULT_OK and finishes.
 */
package com.galtadex.hehe.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.mobile.api.network.model.ResLogIn;
import com.mobile.api.network.model.ResRegister;
import com.mobile.api.network.model.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galtadex.hehe.HeHeApplication;
import com.galtadex.hehe.R;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.ui.view.MyProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends NoActionBarActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, PlatformActionListener {
	public static final int REQUEST_CODE = 100;

	private static final String TAG = RegisterActivity.class.getSimpleName();

	EditText et_id;
	EditText et_email;
	EditText et_ps;
	ImageView iv_ps, iv_id, iv_email, iv_show_ps;
	RadioGroup rg_sex;
	/**
	 * Each flag is true while its field has non-whitespace text; all three must be true for the
	 * top-right button to be enabled.
	 */
	boolean idHave, psHave, emailHave;

	TextView qq_login, weibo_login, weixin_login, taobao_login;

	/**
	 * Starts true, so sex 1 is sent unless the girl button has been checked.
	 */
	boolean isBoy = true;

	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]"
					+ "{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	/**
	 * Created in onCreate on the main thread; SDK callbacks post their UI work through it.
	 */
	private Handler mainHandler;

	/**
	 * Allows one automatic retry when a platform returns a null user result.
	 */
	private boolean secondLoadUser = false;

	MyProgress pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		iv_show_ps = (ImageView) findViewById(R.id.iv_show_ps);
		iv_show_ps.setSelected(false);
		iv_show_ps.setOnClickListener(this);
		pg = (MyProgress) findViewById(R.id.pg);
		et_id = (EditText) findViewById(R.id.et_id);
		et_id.requestFocus();
		getTop_iv_right().setOnClickListener(this);
		getTop_iv_right().setEnabled(false);
		UiUtils.show(getTop_iv_right(), true);
		et_email = (EditText) findViewById(R.id.et_email);
		et_ps = (EditText) findViewById(R.id.et_ps);

		iv_id = (ImageView) findViewById(R.id.iv_id);
		iv_id.setOnClickListener(this);
		iv_ps = (ImageView) findViewById(R.id.iv_ps);
		iv_ps.setOnClickListener(this);
		iv_email = (ImageView) findViewById(R.id.iv_email);
		iv_email.setOnClickListener(this);

		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);

		et_id.addTextChangedListener(new MyTextWatcher(MyTextWatcher.TYPE_ID));
		et_email.addTextChangedListener(new MyTextWatcher(
				MyTextWatcher.TYPE_EMAIL));
		et_ps.addTextChangedListener(new MyTextWatcher(MyTextWatcher.TYPE_PS));
		rg_sex.setOnCheckedChangeListener(this);

		qq_login = (TextView) this.findViewById(R.id.qq_login);
		weixin_login = (TextView) this.findViewById(R.id.weixin_login);
		weibo_login = (TextView) this.findViewById(R.id.weibo_login);
		taobao_login = (TextView) this.findViewById(R.id.taobao_login);
		qq_login.setOnClickListener(this);
		weixin_login.setOnClickListener(this);
		weibo_login.setOnClickListener(this);
		taobao_login.setOnClickListener(this);

		mainHandler = new Handler();
	}

	Platform qq, weixin, weibo;

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so the platforms are fetched again and this activity
		// re-registered as their listener each time the screen restarts.
		initShareSDK();
	}

	private void initShareSDK() {
		ShareSDK.initSDK(getApplication());
		qq = ShareSDK.getPlatform(getApplication(), QQ.NAME);
		weixin = ShareSDK.getPlatform(getApplication(), Wechat.NAME);
		weibo = ShareSDK.getPlatform(getApplication(), SinaWeibo.NAME);

		weixin.setPlatformActionListener(this);
		weibo.setPlatformActionListener(this);
		qq.setPlatformActionListener(this);

	}

	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> result) {
		// The first null result asks the platform for the user again. Once secondLoadUser is set,
		// a null result instead hides progress and shows a retry toast.
		if (result == null) {
			if (secondLoadUser) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						dismissPg();
						UiUtils.toast(RegisterActivity.this, "请在试一次",
								Toast.LENGTH_SHORT);
					}
				});
			} else {
				platform.showUser(null);
				secondLoadUser = true;
			}
			return;
		}
		final LoginActivity.OtherLoginInfo info = new LoginActivity.OtherLoginInfo();
		// The user id comes from the platform's locally stored account data, not from the result
		// map.
		info.setUser_id(platform.getDb().getUserId());
		if (platform == qq) {
			info.setName((String) result.get("nickname"));
			info.setImg_url((String) result.get("figureurl_qq_1"));
			info.setType("qq");
			String gender = (String) result.get("gender");
			// QQ reports gender as text: anything containing 男 maps to 1, everything else to 2.
			if ("男".equals(gender) || gender.contains("男")) {
				info.setSex(1);
			} else {
				info.setSex(2);
			}
		} else if (platform == weixin) {
			info.setName((String) result.get("nickname"));
			info.setImg_url((String) result.get("headimgurl"));
			info.setType("weixin");
			// WeChat already reports sex as an integer, which is passed through unchanged.
			info.setSex((Integer) result.get("sex"));
		} else if (platform == weibo) {
			info.setName((String) result.get("name"));
			info.setImg_url((String) result.get("avatar_hd"));
			info.setType("weibo");
			String gender = (String) result.get("gender");
			// Weibo gender text containing "m" maps to 1, anything else to 2.
			if ("m".equals(gender) || gender.contains("m")) {
				info.setSex(1);
			} else {
				info.setSex(2);
			}
		}

		// The request is started on the main handler because it touches the loader and the
		// progress view.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				login(info.getName(), info.getImg_url(), info.getSex(),
						info.getType(), info.getUser_id());
			}
		});
	}

	public void login(final String nick, final String header_icon,
			final int sex, final String login_type, final String openid) {
		// While a request is in flight the new login is dropped and the progress view hidden.
		if (isLoading()) {
			dismissPg();
			return;
		}

		// Reuses loader 0; if no loader with that id exists, nothing is sent and no progress is
		// shown.
		Loader<ResponseEntity> loader = getSupportLoaderManager().getLoader(0);
		if (loader != null) {
			((HttpAsyncLoader) loader).init(
					HttpApi.genReqParams(
							HttpApi.ACTION_THIRD_LOGIN, nick,
							header_icon, sex, login_type, openid),
					HttpApi.ACTION_THIRD_LOGIN,
					-1);
			loader.forceLoad();
			showPg("登录中");
		}

	}

	@Override
	public void onError(Platform platform, int errcode, Throwable throwable) {
		// Clears the platform's stored authorization so the next attempt authorizes again.
		platform.removeAccount();
		log("login: onError:   " + throwable.toString());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissPg();

				UiUtils.toast(RegisterActivity.this, "登录失败",
						Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		log("login: onCancel:   ");
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissPg();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_boy:
			isBoy = true;
			break;
		case R.id.rb_girl:
			isBoy = false;
			break;
		}
	}

	public void register() {
		String error = checkRegister();
		if (TextUtils.isEmpty(error)) {
			// Sex is sent as 1 for boy and 2 for girl, with the email, username and password read
			// fresh from the fields.
			int sex = (isBoy ? 1 : 2);
			register(et_email.getText().toString(), et_id.getText().toString(),
					sex, et_ps.getText().toString());
		} else {
			// 用户输入错误

			UiUtils.toast(getApplicationContext(), error, Toast.LENGTH_SHORT);

		}
	}

	private String checkUserName() {
		String userName = et_id.getText().toString();
		int nameLen = userName.length();
		try {

			// Length is counted in GBK bytes, where a Chinese character takes 2 and ASCII 1. "张三"
			// is 4 bytes and passes, "张" is 2 and fails. If GBK is unavailable the character count
			// is kept.
			nameLen = userName.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		// Valid range is 4 to 20 inclusive.
		if (nameLen < 4 || nameLen > 20) {
			return getResources().getString(
					R.string.error_username_length_invalid);
		}
		return null;
	}

	private String checkEmail() {
		String mail = et_email.getText().toString();

		Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(mail);
		if (!matcher.matches()) {
			return getResources().getString(R.string.error_email_format_invalid);
		}
		return null;
	}

	private String checkPassword() {
		String pwd = et_ps.getText().toString();
		int pwdLen = pwd.length();
		// Password length is plain character count, valid from 6 to 32 inclusive.
		if (pwdLen > 32 || pwdLen < 6) {
			return getResources().getString(
					R.string.error_password_length_invalid);
		}
		return null;
	}

	/**
	 * Checks run name, then email, then password, and the first error wins. With name and email
	 * valid, the final return yields the email result, which is null, so a passing password gives
	 * null overall.
	 */
	private String checkRegister() {
		String user = checkUserName();

		if (TextUtils.isEmpty(user)) {
			String email = checkEmail();
			if (TextUtils.isEmpty(email)) {
				String password = checkPassword();
				if (!TextUtils.isEmpty(password)) {

					return password;
				}

			}
			return email;
		}
		return user;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt:
			register();
			break;

		case R.id.iv_id:
			et_id.setText("");
			break;

		case R.id.iv_ps:
			et_ps.setText("");
			break;

		case R.id.top_iv_right:

			// This button is enabled only while all three fields are non-blank; R.id.bt reaches
			// the same validation without that gate.
			register();

			break;

		case R.id.iv_email:
			et_email.setText("");

			break;

		case R.id.iv_show_ps:
			// Toggles the eye icon's selected state and shows or masks the password to match.
			boolean isShow = !iv_show_ps.isSelected();
			iv_show_ps.setSelected(isShow);
			Utils.showPassword(et_ps, isShow);

			break;

		case R.id.qq_login:

			qq.showUser(null);
			break;

		case R.id.weixin_login:
			// WeChat authorization is only attempted when the WeChat app is installed; otherwise a
			// toast explains why.
			IWXAPI wapp = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", true);

			wapp.registerApp("YOUR_WECHAT_APP_ID");
			boolean isWXAPPinstalled = wapp.isWXAppInstalled();

			if (!isWXAPPinstalled) {
				UiUtils.toast(this, "您未安装微信，可安装后登陆禾禾小镇", Toast.LENGTH_SHORT);
			} else {
				weixin.showUser(null);
			}

			break;

		case R.id.weibo_login:
			weibo.showUser(null);
			break;
		case R.id.taobao_login:
			final HeHeApplication application = (HeHeApplication) getApplication();
			// The app's Taobao login hook is unregistered before the login UI opens and
			// re-registered on both success and failure.
			com.galtadex.hehe.ui.common.Utils.unRegisterTaobaoLogin();
			LoginService loginService = AlibabaSDK
					.getService(LoginService.class);
			// With no LoginService available the click does nothing.
			if (loginService == null) {
				break;
			}
			loginService.showLogin(this, new LoginCallback() {

				@Override
				public void onSuccess(Session session) {
					User user = session.getUser();
					session.getUserId();
					final LoginActivity.OtherLoginInfo login = new LoginActivity.OtherLoginInfo();
					login.img_url = user.avatarUrl;
					login.name = user.nick;
					login.type = "taobao";
					// Taobao login always reports sex 1.
					login.sex = 1;
					login.user_id = user.id;
					Log.d("testLogin", "info :" + login.toString());

					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							RegisterActivity.this.login(login.getName(), login.getImg_url(),
									login.getSex(), login.getType(),
									login.getUser_id());
						}
					});

					com.galtadex.hehe.ui.common.Utils.registerTaobaoLogin(RegisterActivity.this);
				}

				@Override
				public void onFailure(int code, String msg) {
					UiUtils.toast(RegisterActivity.this, "" + msg,
							Toast.LENGTH_SHORT);
					com.galtadex.hehe.ui.common.Utils.registerTaobaoLogin(RegisterActivity.this);
				}
			});

			break;

		default:

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {

			// Forwards the result to the Alibaba SDK so its login callback can fire; any exception
			// it throws is swallowed.
			CallbackContext.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}

	}

	private void setError(EditText et, String error) {
		int ecolor = R.color.white;
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
		ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
		et.setError(ssbuilder);
	}

	// 用户注册，email邮箱 name用户名 sex性别 pwd密码
	public void register(String email, String name, int sex, String pwd) {

		// A register request is ignored while another load is running.
		if (isLoading())
			return;

		Loader<ResponseEntity> loader = getSupportLoaderManager().getLoader(0);

		if (loader != null) {

			((HttpAsyncLoader) loader).init(
					HttpApi.genReqParams(
							HttpApi.ACTION_USER_REGISTER, email, name,
							sex, pwd),
					HttpApi.ACTION_USER_REGISTER,
					-1);

			loader.forceLoad();
			// Progress is shown only when a request was actually started.
			pg.start();
			pg.setText("注册中");
		}
	}

	@Override
	protected void onMyLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity data) {
		// Progress stops for every result before the action is examined.
		pg.stop();
		log("data" + ":" + data.toString());
		// Only code 0 results for the two known actions are handled in detail; anything else shows
		// the generic network error toast.
		if (data.response_code == 0
				&& data.action == HttpApi.ACTION_USER_REGISTER) {
			ResRegister resRegister = (ResRegister) data.data;

			if (resRegister == null) {
				UiUtils.toast(this, "网络异常", Toast.LENGTH_SHORT);
			} else {
				// A successful registration with no user info shows the success toast but leaves
				// the screen open.
				if (resRegister.getSuccessed()) {
					UiUtils.toast(this, "注册成功", Toast.LENGTH_SHORT);
					UserInfo userInfo = resRegister.getUserinfo();
					if (userInfo != null) {
						com.galtadex.hehe.Session.get(this).user_login(resRegister.getUserinfo());
						setResult(Activity.RESULT_OK);
						finish();

					}

				} else {

					UiUtils.toast(this, resRegister.getDesc(),
							Toast.LENGTH_SHORT);
				}

			}

		}else if (data.response_code == 0
				&& data.action == HttpApi.ACTION_THIRD_LOGIN) {
			
			ResLogIn resLogIn = (ResLogIn) data.data;
			
			if(resLogIn == null){
				// 网络异常
				UiUtils.toast(this, getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT);
			}else{
				
				if(resLogIn.getSuccessed()){
					// The returned share list is synced into the Session before the user is stored
					// as logged in.
					com.galtadex.hehe.Session.get(this).OnFavoriteSynchronizationComplete(resLogIn.getShareList());
					
					UserInfo userInfo = resLogIn.getUserinfo();
					
					if(userInfo != null){
						com.galtadex.hehe.Session.get(this).user_login(resLogIn.getUserinfo());

						UiUtils.toast(this, "登录成功", Toast.LENGTH_SHORT);
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						// 网络异常
						UiUtils.toast(this, getResources().getString(R.string.network_error),
								Toast.LENGTH_SHORT);
					}
				}else{
					// 登录失败
					UiUtils.toast(this,
							resLogIn.getDesc(),
							Toast.LENGTH_SHORT);
				}
			}
		}	

		else {
			UiUtils.toast(this, getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pg != null) {
			pg.stop();
		}
		// Clearing pg makes later showPg and dismissPg calls, such as from posted SDK callbacks,
		// skip the view.
		pg = null;
	}

	private void showPg(String text) {
		if (pg != null) {
			pg.start();
			pg.setText("登录中");
		}
	}

	private void dismissPg() {
		if (pg != null) {
			pg.stop();
		}
	}

	private void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * One watcher per field; type selects which field, clear icon and flag it updates.
	 */
	class MyTextWatcher implements TextWatcher {

		private int type;
		public static final int TYPE_ID = 1;
		public static final int TYPE_EMAIL = 2;
		public static final int TYPE_PS = 3;

		public MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Revalidates on every edit, so the clear icon and button state follow each keystroke.
			checkStr(type);

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		private void checkStr(int type) {
			String str;
			boolean isShow;
			switch (type) {
			case TYPE_ID:
				str = et_id.getText().toString();
				isShow = checkStr(str);
				UiUtils.show(iv_id, isShow);
				idHave = isShow;
				break;
			case TYPE_EMAIL:
				str = et_email.getText().toString();
				isShow = checkStr(str);
				UiUtils.show(iv_email, isShow);
				emailHave = isShow;
				break;
			case TYPE_PS:
				str = et_ps.getText().toString();
				isShow = checkStr(str);
				UiUtils.show(iv_ps, isShow);
				psHave = isShow;
				break;
			case R.id.qq_login:
				qq.showUser(null);
				break;

			case R.id.weixin_login:

				weixin.showUser(null);
				break;

			case R.id.weibo_login:
				weibo.showUser(null);
				break;

			default:
				break;
			}
			// The button state is recomputed from all three flags after any field changes.
			if (idHave && psHave && emailHave) {
				getTop_iv_right().setEnabled(true);
			} else {
				getTop_iv_right().setEnabled(false);
			}
		}

		private boolean checkStr(String str) {
			// Whitespace-only text counts as empty: "  " returns false, " a" returns true.
			if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {
				return true;
			}
			return false;
		}
	}
}
