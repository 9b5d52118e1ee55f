/*
 * ORMLite row for PageCache. The key is an assigned primary key, not a generated one. The text
 * field holds a plain string or a Base64-serialized object. Both times are epoch milliseconds.
 */
package com.android.db.sdk.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Cache implements Serializable{

	private static final long serialVersionUID = 3230802497661600588L;
	@DatabaseField(generatedId = false, id = true)
	String key;

	@DatabaseField(canBeNull = false)
	String text;

	@DatabaseField(canBeNull = false,columnName = "creat_time")
	long creat_time;

	/**
	 * A value of 0 means the entry never expires.
	 */
	@DatabaseField(canBeNull = false,columnName = "expire_time")
	long expire_time;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(long creat_time) {
		this.creat_time = creat_time;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}



}
