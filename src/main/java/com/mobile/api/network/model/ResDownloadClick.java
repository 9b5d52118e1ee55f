/*
 * Reply model whose success status is a plain int.
 */
package com.mobile.api.network.model;

public class ResDownloadClick {
	
	/**
	 * An int, unlike the boolean successed in ResClickLike and ResLogIn.
	 */
	int successed;//保存返回状态

	public int getSuccessed() {
		return successed;
	}

	public void setSuccessed(int successed) {
		this.successed = successed;
	} 

}
