/*
 * Plain request body shared by the client's API calls: four nested sections for verification,
 * device, app and user data, each reached through its own getter and setter. Every Req* model in
 * this package extends it. The nested DeviceInfo, VerifyInfo and AppInfo setters return the same
 * instance, so a section can be filled in one chained expression and then passed to the matching
 * outer setter, whose own setter returns void. A section that is never set stays null.
 */
package com.mobile.api.network.model;

/**
 * Fields are package-private with no constructor, so a new instance has all four sections null
 * until the setters are called.
 */
public class ReqBase {
	/**
	 * Field and accessor keep the spelling verfiyinfo exactly; getVerfiyinfo and setVerfiyinfo are
	 * the only accessors for it.
	 */
	VerifyInfo verfiyinfo;
	DeviceInfo deviceinfo;
	AppInfo appinfo;
	/**
	 * UserInfo is a separate top-level type, not one of the nested classes below.
	 */
	UserInfo userinfo;

	public DeviceInfo getDeviceinfo() {
		return deviceinfo;
	}

	public void setDeviceinfo(DeviceInfo deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public AppInfo getAppinfo() {
		return appinfo;
	}

	public void setAppinfo(AppInfo appinfo) {
		this.appinfo = appinfo;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public VerifyInfo getVerfiyinfo() {
		return verfiyinfo;
	}

	public void setVerfiyinfo(VerifyInfo verfiyinfo) {
		this.verfiyinfo = verfiyinfo;
	}

	/**
	 * 设备基础信息
	 */
	public static class DeviceInfo {
		/**
		 * Unset numeric fields such as platform and denstiy default to 0, and unset strings to
		 * null; no setter checks its value.
		 */
		int platform;// 平台
		String model;// 设备型号
		String factory;// 型号厂商
		String screen_size;// 分辨率
		float denstiy;// 密度
		String imei;// 终端序列号
		String mac;// MAC地址
		String client_id;// Pr设备的UUID

		public int getPlatform() {
			return platform;
		}

		/**
		 * Returning this lets calls chain, for example new
		 * DeviceInfo().setPlatform(1).setModel(m).
		 */
		public DeviceInfo setPlatform(int platform) {
			this.platform = platform;
			return this;
		}

		public String getModel() {
			return model;
		}

		public DeviceInfo setModel(String model) {
			this.model = model;
			return this;
		}

		public String getFactory() {
			return factory;
		}

		public DeviceInfo setFactory(String factory) {
			this.factory = factory;
			return this;
		}

		public String getScreen_size() {
			return screen_size;
		}

		public DeviceInfo setScreen_size(String screen_size) {
			this.screen_size = screen_size;
			return this;
		}

		public float getDenstiy() {
			return denstiy;
		}

		public DeviceInfo setDenstiy(float denstiy) {
			this.denstiy = denstiy;
			return this;
		}

		public String getImei() {
			return imei;
		}

		public DeviceInfo setImei(String imei) {
			this.imei = imei;
			return this;
		}

		public String getMac() {
			return mac;
		}

		public DeviceInfo setMac(String mac) {
			this.mac = mac;
			return this;
		}

		public String getClient_id() {
			return client_id;
		}

		public DeviceInfo setClient_id(String client_id) {
			this.client_id = client_id;
			return this;
		}
	}

	/**
	 * 验证信息
	 */
	public static class VerifyInfo {
		/**
		 * Only holds sign and time_stamp; nothing here computes or checks the signature.
		 */
		String sign;// 签名信息
		long time_stamp;// 时间戳

		public String getSign() {
			return sign;
		}

		public VerifyInfo setSign(String sign) {
			this.sign = sign;
			return this;
		}

		public long getTime_stamp() {
			return time_stamp;
		}

		public VerifyInfo setTime_stamp(long time_stamp) {
			this.time_stamp = time_stamp;
			return this;
		}
	}

	/**
	 * App应用信息
	 */
	public static class AppInfo {
		/**
		 * Setters return this like DeviceInfo's, so an AppInfo can be built in one chained
		 * expression.
		 */
		String pkgname;// 包名称
		String app_name;// 应用名称
		String channel;// 渠道名称
		int version_code; // 版本号
		String mobile_type;// 手机类型

		public String getPkgname() {
			return pkgname;
		}

		public AppInfo setPkgname(String pkgname) {
			this.pkgname = pkgname;
			return this;
		}

		public String getApp_name() {
			return app_name;
		}

		public AppInfo setApp_name(String app_name) {
			this.app_name = app_name;
			return this;
		}

		public int getVersion_code() {
			return version_code;
		}

		public AppInfo setVersion_code(int version_code) {
			this.version_code = version_code;
			return this;
		}

		public String getMobile_type() {
			return mobile_type;
		}

		public AppInfo setMobile_type(String mobile_type) {
			this.mobile_type = mobile_type;
			return this;
		}

		public String getChannel() {
			return channel;
		}

		public AppInfo setChannel(String channel) {
			this.channel = channel;
			return this;
		}
	}

}
