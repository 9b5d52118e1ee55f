/*
 * Login reply bundling a success flag, a description, a list of ShareInfo and the user's UserInfo.
 */
package com.mobile.api.network.model;

import java.util.List;

public class ResLogIn {
	boolean successed;//保存返回状态
	String desc;//异常返回后的描述信息;
	/**
	 * Null until setShareList is called, so callers that iterate it need a null check.
	 */
	List<ShareInfo> shareList;
	UserInfo userinfo;//用户信息

	/**
	 * Returns false for a fresh instance, since the boolean field defaults to false.
	 */
	public boolean getSuccessed() {
		return successed;
	}

	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<ShareInfo> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareInfo> shareList) {
		this.shareList = shareList;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
}
