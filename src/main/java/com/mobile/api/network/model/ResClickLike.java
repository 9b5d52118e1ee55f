/*
 * Reply model holding a success boolean, a ShareInfo and the same int flag that ReqClickLike
 * sends.
 */
package com.mobile.api.network.model;

public class ResClickLike {
	boolean successed;//是否保存成功
	ShareInfo share;//用户分享信息
	int flag;//0 覅助 1，赞

	public boolean getSuccessed() {
		return successed;
	}

	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		// String concatenation prints "null" when share is unset, so toString never throws;
		// otherwise it embeds ShareInfo's own toString.
		return "share="+share+" successed="+successed+" flag="+flag;
	}

}
