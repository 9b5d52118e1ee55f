package com.android.db.sdk.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One search keyword of the history. SearchDao's raw SQL names the table "search".
 */
@DatabaseTable(tableName = "search")
public class Search {

	@DatabaseField(generatedId = true)
	Long id;

	@DatabaseField(canBeNull = false, columnName = "key")
	String key;

	/**
	 * Milliseconds since the epoch.
	 */
	@DatabaseField(columnName = "creat_time")
	long creat_time;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(long creat_time) {
		this.creat_time = creat_time;
	}
}
