package com.android.db.sdk.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One liked goods item; the id is its share id and the text the ShareInfo as JSON.
 */
@DatabaseTable(tableName = "favorite")
public class Favorite {

	@DatabaseField(id = true, columnName = "id")
	long id;

	@DatabaseField(canBeNull = false, columnName = "text")
	String text;

	/**
	 * Seconds since the epoch.
	 */
	@DatabaseField(columnName = "creat_time")
	long creat_time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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
}
