/*
 * Holds one list entry's header text, numeric id and a payload of generic type E through plain
 * getters and setters, and toString joins all three into one line.
 */
package com.android.ui.sdk.adapter.model;

public class StickyInfo<E>{
	String header;
	long id;
	E share;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public E getShare() {
		return share;
	}
	public void setShare(E share) {
		this.share = share;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	@Override
	public String toString() {
		return "header=" + header + " id=" + id + " share=" + share.toString();
	}
	
}
