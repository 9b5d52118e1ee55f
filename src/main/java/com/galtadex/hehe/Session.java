/*
 * Process-wide singleton that holds the signed-in user, the device and app descriptors used in
 * requests, and in-memory copies of the favorites and the search history. Session.get builds it
 * once. The constructor reads the user fields and client id from the sp_user preferences, starts a
 * query of stored search keys, and fills the static app and device objects. Changes go to the
 * database through FavoriteDbTask and SearchKeyDbTask, which call back into the On...Complete
 * methods. Those methods replace or edit the lists under flock or slock and may notify Observable
 * observers with an ObserverInfo code from Constants. User setters write both the field and the
 * preference.
 */
package com.galtadex.hehe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.db.sdk.DatabaseHelper;
import com.android.db.sdk.table.Search;
import com.android.ui.sdk.adapter.model.StickyInfo;
import com.android.ui.sdk.common.ObserverInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mobile.api.network.model.ReqBase;
import com.mobile.api.network.model.ShareInfo;
import com.mobile.api.network.model.UserInfo;
import com.galtadex.hehe.db.FavoriteDbTask;
import com.galtadex.hehe.db.SearchKeyDbTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.UUID;

public class Session extends Observable implements FavoriteDbTask.OnFavoriteDbOptionListener, SearchKeyDbTask.OnSearchKeyDbOptionListener
{
	/**
	 * Preference key under which getClientId keeps its generated UUID across launches.
	 */
	public static final String P_CLIENT_UUID = "pref.client.uuid";
	
	public static class ResultInfo
	{
		public int option;
		public Object result;
	}

	/**
	 * The single instance: get creates it, and close sets it back to null so the next get builds a
	 * new one.
	 */
	static Session mInstance;
	private static final String USER_XML = "sp_user";
	private static final String KEY_TOKEN_USER_XML = "key_sp_token";
	private static final String KEY_EMAIL_USER_XML = "key_sp_email";
	private static final String KEY_NAME_USER_XML = "key_sp_name";
	private static final String KEY_HEADURL_USER_XML = "key_sp_headurl";
	private static final String KEY_SEX_USER_XML = "key_sp_sex";
	private static final String KEY_LOGIN_TYPE_USER_XML = "key_sp_logintype";
	
	/**
	 * Static, so every holder of a Session sees one token; setUser_token assigns it through the
	 * class name.
	 */
	public static String user_token;
	private String user_email;
	private String user_headurl;
	private String user_name;
	private int user_sex;
	private String user_loginType;

	private SharedPreferences sp;

	/**
	 * flock is held around changes to and walks over mFavoriteList; slock plays the same role for
	 * mSearchList.
	 */
	private Object flock = new Object();
	private Object slock = new Object();
	private String screenSize;
	private float density;
	
	/**
	 * Filled by initAppInfo and initDeviceInfo in the constructor and static, so they can be read
	 * without the instance.
	 */
	public static ReqBase.AppInfo app;
	public static ReqBase.DeviceInfo device;
	private String mClientId;
	private String imei;
	/**
	 * Null until favorites are loaded, synced or added; OptionFavorite puts each new favorite at
	 * index 0.
	 */
	ArrayList<ShareInfo> mFavoriteList;

	ArrayList<Search> mSearchList;
	
	Context mContext;

	private Session(Context context)
	{
		// With a null context every field keeps its default, with no preferences and no request
		// info.
		if (null == context)
			return;
		
		mContext = context;

		// The stored keys arrive later through OnSearchKeyDbQueryComplete, so the history can
		// still be empty right after construction.
		new SearchKeyDbTask(context, this).execute(Constants.DB_QUERY);
		
		sp = context.getSharedPreferences(USER_XML, Context.MODE_PRIVATE);
		user_token = sp.getString(KEY_TOKEN_USER_XML, null);
		user_email = sp.getString(KEY_EMAIL_USER_XML, null);
		user_headurl = sp.getString(KEY_HEADURL_USER_XML, null);
		user_name = sp.getString(KEY_NAME_USER_XML, null);
		// Sex defaults to 2 when nothing is stored, the same value user_cancel restores.
		user_sex = sp.getInt(KEY_SEX_USER_XML, 2);
		mClientId = sp.getString(P_CLIENT_UUID, null);
		user_loginType = sp.getString(KEY_LOGIN_TYPE_USER_XML, "");
		
		setScreenSize(context);
		// getDeviceId can throw, for example without the phone-state permission; imei then stays
		// null and the device info carries null.
		try {
			TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Device info needs the screenSize and density set above, the imei and sp (for
		// getClientId), so this call has to come after them.
		initDeviceInfo();
		initAppInfo();
	}

	public static synchronized Session get(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new Session(context);
		}
		return mInstance;
	}
	
	private void initAppInfo() {
		app = new ReqBase.AppInfo();
		app.setApp_name(mContext.getApplicationInfo().name);
		app.setChannel("");
		app.setMobile_type("android");
		String pkgname = mContext.getPackageName();
		app.setPkgname(pkgname);
		try {
			// A package that cannot be found gives a version code of -1.
			app.setVersion_code(mContext.getPackageManager().getPackageInfo(pkgname, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			app.setVersion_code(-1);
			e.printStackTrace();
		}
	}
	
	private void initDeviceInfo() {
		device = new ReqBase.DeviceInfo();
		device.setClient_id(getClientId());
		device.setDenstiy(density);
		device.setFactory(Build.MANUFACTURER);
		device.setImei(imei);
		device.setMac("");
		device.setModel(Build.MODEL);
		device.setPlatform(Build.VERSION.SDK_INT);
		device.setScreen_size(screenSize);
	}

	public void setScreenSize(Context context) {
		
		DisplayMetrics dm = new DisplayMetrics();  
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		wm.getDefaultDisplay().getMetrics(dm);  
		// The shorter side always comes first, so 1920 wide by 1080 high in landscape still gives
		// "1080#1920".
		if(dm.widthPixels < dm.heightPixels) {
			screenSize = dm.widthPixels + "#" + dm.heightPixels;
		} else {
			screenSize = dm.heightPixels + "#" + dm.widthPixels;
		}
		// density is the scale relative to 160 dpi, so this gives dots per inch; for example, 3.0
		// becomes 480.
		density = dm.density * 160;
	}
	
	/**
	 * option 1 adds the share to the favorites, -1 removes it.
	 */
	public void OptionFavorite(ShareInfo share, int option)
	{
		if(share != null) {
			// New favorites go to the head of the list; options other than 1 and -1 do nothing.
			// A share already kept is not added again (the detail page's list records a like in its
			// adapter and again from the server's answer), so one unlike removes it.
			if(option == 1) {
				synchronized (flock) {
					if(mFavoriteList == null) {
						mFavoriteList = new ArrayList<ShareInfo>();
					}
					// isFavorite takes flock again; Java monitors are reentrant, so this nested
					// call on the same thread does not block.
					if(isFavorite(share.getShare_id()) != null) {
						return;
					}
					mFavoriteList.add(0, share);
					notifyFavoriteChange(share, Constants.OBSERVER_FAVORITE_CHANGE_ADD);
				}
			} else if(option == -1) {
				synchronized (flock) {
					if(mFavoriteList == null) {
						return;
					}
					
					// Removing through the iterator avoids changing the list under the loop. The
					// first entry with a matching share id is removed and reported, and the loop
					// stops there.
					Iterator<ShareInfo> iter = mFavoriteList.iterator();
					while(iter.hasNext()) {
						ShareInfo si = iter.next();
						if(si.getShare_id() == share.getShare_id()) {
							iter.remove();
							notifyFavoriteChange(share, Constants.OBSERVER_FAVORITE_CHANGE_REMOVE);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * A null or empty list starts no task, so an empty server list leaves the current favorites in
	 * place.
	 */
	public void synchronizationFavorite(List<ShareInfo> shares) {
		if(shares != null && shares.size() >=1)
			new FavoriteDbTask(mContext, this).execute(Constants.DB_CLEAN_INSERT, shares);
	}
	
	public void clearFavorite() {
		// The in-memory list is not touched here, since OnFavoriteClearComplete does nothing.
		new FavoriteDbTask(mContext, this).execute(Constants.DB_CLEAN);
	}
	
	@Override
	public void OnFavoriteDbQueryComplete(Object result)
	{
		if (null == result)
		{
			return;
		}
		synchronized (flock)
		{
			ArrayList<ShareInfo> list = (ArrayList<ShareInfo>) result;
			// An empty result keeps the current list. A non-empty one becomes the list itself,
			// with no copy made and no observer told.
			if (!list.isEmpty())
			{
				if (mFavoriteList != null)
				{
					mFavoriteList.clear();
					mFavoriteList = null;
				}
				mFavoriteList = list;
			}
		}
	}

	@Override
	public void OnFavoriteDbInsertOrUpdateComplete(ShareInfo shareInfo)
	{
		if (shareInfo != null)
		{
			synchronized (flock)
			{
				if(mFavoriteList == null){
					mFavoriteList = new ArrayList<ShareInfo>();
				}
				// Appended at the end, and observers are not notified.
				mFavoriteList.add(shareInfo);
			}
		}
	}

	@Override
	public void OnFavoriteDbDeleteComplete(long query_key)
	{
		// A negative key never matches. Only the first entry with that share id is removed, and
		// observers are not told.
		if(mFavoriteList != null && mFavoriteList.size() >= 1 && query_key >= 0) {
			synchronized (flock)
			{
				for(int i = 0; i<mFavoriteList.size(); i++) {
					ShareInfo temp = mFavoriteList.get(i);
					long id = temp.getShare_id();
					if(id == query_key) {
						mFavoriteList.remove(i);
						break;
					}
 				}
			}
		}
	}
	
	@Override
	public void OnFavoriteSynchronizationComplete(List<ShareInfo> shareInfo) {
		// Like synchronizationFavorite, an empty result is ignored and the current favorites stay.
		if(shareInfo == null || shareInfo.size() == 0) {
			return;
		}
		
		synchronized (flock)
		{
			if (mFavoriteList != null)
			{
				mFavoriteList.clear();
				mFavoriteList = null;
			}
			mFavoriteList = (ArrayList<ShareInfo>) shareInfo;
		}
		
		// Sent outside the lock with a null share, because the whole list changed rather than one
		// item.
		notifyFavoriteChange(null, Constants.OBSERVER_FAVORITE_CHANGE_CLEAR);
	}
	
	@Override
	public void OnFavoriteClearComplete() {

	}
	
	/**
	 * java.util.Observable sends nothing unless setChanged is called first; observers receive the
	 * ObserverInfo as their argument.
	 */
	private void notifyFavoriteChange(ShareInfo share, int code) {
		ObserverInfo obs = new ObserverInfo();
		obs.code = code;
		obs.obj = share;
		setChanged();
		notifyObservers(obs);
	}

	/**
	 * Returns the stored ShareInfo with that id. It returns null when the list is missing or
	 * empty, the id is negative, or no entry matches.
	 */
	public ShareInfo isFavorite(long share_id) {
		if(mFavoriteList != null && mFavoriteList.size() >= 1 && share_id >= 0) {
			synchronized (flock)
			{
				for(int i = 0; i<mFavoriteList.size(); i++) {
					ShareInfo temp = mFavoriteList.get(i);
					long id = temp.getShare_id();
					if(id == share_id) {
						return temp;
					}
 				}
			}
		}
		
		return null;
	}
	
	@Override
	public void OnSearchKeyDbQueryComplete(List<Search> res) {
		if (null == res || res.size() == 0)
		{
			return;
		}
		synchronized (slock)
		{
			if (mSearchList != null)
			{
				mSearchList.clear();
				mSearchList = null;
			}

			// The list that comes back becomes the history directly, with no copy made.
			mSearchList = (ArrayList<Search>) res;
		}
	}

	@Override
	public void OnSearchKeyDbInsertOrUpdateComplete(List<Search> searchs) {
		if (searchs != null) {
			synchronized (slock)
			{
				if (mSearchList != null) {
					mSearchList.clear();
					mSearchList = null;
				}

				// Unlike the query callback, this one accepts an empty list, replacing the history
				// and still notifying observers.
				mSearchList = (ArrayList<Search>) searchs;
			}
			
			ObserverInfo obs = new ObserverInfo();
			obs.code = Constants.OBSERVER_SEARCH_HISTORY_INSERT_COMPLETE;
			setChanged();
			notifyObservers(obs);
		}
	}
	
	@Override
	public void OnSearchKeyDbDeleteComplete(boolean complete) {
		// Memory is cleared only after the database reports success.
		if(complete && mSearchList != null) {
			synchronized (slock)
			{
				mSearchList.clear();
				mSearchList = null;
			}
		}
		// A failed delete keeps the history, so the screen goes on showing it.
		if (!complete) {
			return;
		}
		ObserverInfo obs = new ObserverInfo();
		obs.code = Constants.OBSERVER_SEARCH_HISTORY_DELETEALL_COMPLETE;
		setChanged();
		notifyObservers(obs);
	}

	/**
	 * The new key reaches mSearchList only when the task's list comes back through
	 * OnSearchKeyDbInsertOrUpdateComplete.
	 */
	public void addSearchKey(String key) {
		Search s = new Search();
		s.setKey(key);
		new SearchKeyDbTask(mContext, this).execute(Constants.DB_INSERT, s);
	}
	
	public void cleanSearchKey() {
		// A copy, since an insert that completes first clears the list it replaces.
		new SearchKeyDbTask(mContext, this).execute(Constants.DB_DELETE, mSearchList == null ? null : new ArrayList<Search>(mSearchList));
	}

	/**
	 * Adds one sticky row per stored key under the search-history header. It returns false and
	 * adds nothing when there is no history.
	 */
	public boolean getHistorySearchKey(ArrayList<StickyInfo<ShareInfo>> datas) {
		if(mSearchList == null || mSearchList.size() < 1) {
			return false;
		}
		synchronized (slock) 
		{
			for(Search s : mSearchList) {
				StickyInfo<ShareInfo> sticky = new StickyInfo<ShareInfo>();
				sticky.setHeader(mContext.getResources().getString(R.string.search_history));
				sticky.setId(Constants.SEARCH_TYPE_HISTORY);
				ShareInfo info = new ShareInfo();
				info.setName(s.getKey());
				sticky.setShare(info);
				datas.add(sticky);
			}
			
			return true;
		}
	}
	
	/**
	 * Returns the same keys as plain strings in list order, or null rather than an empty list when
	 * there is no history.
	 */
	public List<String> getHistorySearchKey() {
		if(mSearchList == null || mSearchList.size() < 1) {
			return null;
		}
		List<String> result = null;
		synchronized (slock) 
		{
			result = new ArrayList<String>();
			for(Search s : mSearchList) {
				result.add(s.getKey());
			}
			return result;
		}
	}
	
	/**
	 * The string setters skip empty values, so a login answer without an email keeps the email
	 * stored earlier; sex is always written.
	 */
	public void user_login(UserInfo user) {
		setUser_name(user.getName());
		setUser_email(user.getEmail());
		setUser_headurl(user.getHead_url());
		setUser_sex(user.getSex());
		setUser_token(user.getToken());
		setUser_loginType(user.getLogin_type());
	}
	
	/**
	 * Erases every value in sp_user, including the stored client id. mClientId keeps its value in
	 * memory, so a new UUID is made only once the instance is rebuilt. The search history is kept.
	 */
	public void user_cancel() {
		if(mFavoriteList != null) {
			mFavoriteList.clear();
		}
		mFavoriteList = null;
		user_name = null;
		user_headurl = null;
		user_token = null;
		user_sex = 2;
		user_loginType = null;
		user_email = null;
		sp.edit().clear().commit();
	}
	
	public void setUser_name(String v) {
		if (TextUtils.isEmpty(v)) {
			return;
		}
		user_name = v;
		putKeySp(KEY_NAME_USER_XML, v);
	}
	
	public void setUser_loginType(String v) {
		if (TextUtils.isEmpty(v)) {
			return;
		}
		user_loginType = v;
		putKeySp(KEY_LOGIN_TYPE_USER_XML, v);
	}
	
	public String getUser_loginType() {
		return user_loginType;
	}
	public String getUser_name() {
		return user_name;
	}

	public String getUser_headurl() {
		return user_headurl;
	}
	
	public void setUser_headurl(String head_url) {
		if (TextUtils.isEmpty(head_url)) {
			return;
		}
		user_headurl = head_url;
		putKeySp(KEY_HEADURL_USER_XML, head_url);
	}
	
	public String getUser_token() {
		return user_token;
	}

	/**
	 * The parameter shadows the static field, hence the class-qualified assignment.
	 */
	public void setUser_token(String user_token) {
		if (TextUtils.isEmpty(user_token)) {
			return;
		}
		Session.user_token = user_token;
		putKeySp(KEY_TOKEN_USER_XML, user_token);
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String v) {
		if (TextUtils.isEmpty(v)) {
			return;
		}
		user_email = v;
		putKeySp(KEY_EMAIL_USER_XML, v);
	}

	public int getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(int v) {
		// Written even when zero, unlike the string setters, which skip empty values.
		user_sex = v;
		putKeySp(KEY_SEX_USER_XML, v);
	}

	public boolean isLogin() {
		// Login needs both a token and a name; because the constructor reads both from
		// preferences, the state survives a restart.
		return !TextUtils.isEmpty(user_token) && !TextUtils.isEmpty(this.user_name);
	}

	private void putKeySp(String key, Object value) {
		SharedPreferences.Editor ed = sp.edit();
		// The sex key is stored as an int and the listed keys as strings; any other key commits an
		// edit with nothing in it.
		if(KEY_EMAIL_USER_XML == key
				|| KEY_HEADURL_USER_XML == key
				|| KEY_NAME_USER_XML == key
				|| KEY_TOKEN_USER_XML == key
				|| KEY_LOGIN_TYPE_USER_XML == key
				|| P_CLIENT_UUID.equals(key)) {
			ed.putString(key, (String)value);
		} else if(KEY_SEX_USER_XML == key) {
			ed.putInt(key, (Integer)value);
		}
		ed.commit();
	}

	/**
	 * Returns the live list, not a copy, or null when no favorites are held.
	 */
	public List<ShareInfo> getFavoriteList()
	{
		return mFavoriteList;
	}
	
	public void close()
	{
		// Releases the database helper and drops both lists and the singleton; the next get builds
		// a new Session from the preferences.
		OpenHelperManager.getHelper(mContext, DatabaseHelper.class).releaseHelper();
		synchronized (flock)
		{
			if (mFavoriteList != null)
			{
				mFavoriteList.clear();
				mFavoriteList = null;
			}
		}

		synchronized (slock)
		{
			if (mSearchList != null)
			{
				mSearchList.clear();
				mSearchList = null;
			}
		}
		
		mInstance = null;
		mContext = null;
	}

	public String getClientId() {
		// Generated once and saved under P_CLIENT_UUID, so later launches send the same id until
		// the preferences are cleared.
		if(TextUtils.isEmpty(mClientId)) {
			mClientId = UUID.randomUUID().toString();
			putKeySp(P_CLIENT_UUID, mClientId);
		}
		return mClientId;
	}
}
