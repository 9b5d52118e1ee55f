/*
 * Stores strings and Java-serialized objects in the Cache table through CacheDao, each keyed by a
 * string with a creation time and an optional expiry. setObject turns an object into Base64 text
 * and hands it to set, which inserts or updates the row. getObject reverses this through get.
 * Reads never check expiry, so callers ask isExpire and call remove themselves.
 */
package com.android.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.db.sdk.InvalidParamsException;
import com.android.db.sdk.dao.CacheDao;
import com.android.db.sdk.table.Cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

/**
 * 缓存读写  
 */
public class PageCache {
	
	private CacheDao mDao;
	
	public PageCache(Context context) throws SQLException{
		mDao = new CacheDao(context);
	}
	
	/**
	 * Writes the value with an ObjectOutputStream and Base64-encodes the bytes so the object fits
	 * the text column; a value that cannot be serialized raises an IOException and gives false.
	 */
	public boolean setObject(String key, Object value, long seconds){
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		String byteString = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(value);
			byte data[] = byteArrayOutputStream.toByteArray();
			byteString = new String(Base64.encode(data, Base64.DEFAULT));
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (objectOutputStream != null){
					objectOutputStream.close();
				}
				if(byteArrayOutputStream != null)
					byteArrayOutputStream.close();
			} catch (IOException e) {
				return false;
			}
		}
		return set(key, byteString, seconds);
	}
	
	/**
	 * Inserts or updates by key and returns true only when the DAO reports more than zero rows
	 * changed; a query or write SQLException gives false.
	 */
	public boolean set(String key, String value, long seconds){
		if(mDao == null){
			return false;
		}
		Cache cache = null;
		try {
			cache = mDao.queryById("key", key);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		int result =0;
		long creat_Milliseconds = System.currentTimeMillis();
		long expire_Milliseconds = 0;
		// A seconds value of 0 leaves expiry at 0, which isExpire reads as never expiring; 60
		// seconds written at 1,000,000 ms gives 1,060,000.
		if (seconds != 0)
			expire_Milliseconds = creat_Milliseconds + seconds * 1000;
		if(cache == null)
		{
			cache = new Cache();
			cache.setKey(key);
			cache.setText(value);
			cache.setCreat_time(creat_Milliseconds);
			cache.setExpire_time(expire_Milliseconds);
			try {
				result = mDao.save(cache);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else{
			cache.setText(value);
			cache.setCreat_time(creat_Milliseconds);
			cache.setExpire_time(expire_Milliseconds);
			try {
				result = mDao.update(cache);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if(result>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns null for an empty key, a missing row, or any failure while decoding or
	 * deserializing.
	 */
	public <T extends Serializable> T getObject(String key, Class<T> whichClass){
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		String byteString = get(key);

		if(byteString == null)
			return null;
		ObjectInputStream objectInputStream = null;
		try {
			objectInputStream = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(byteString.getBytes(), Base64.DEFAULT)));
			return (T) objectInputStream.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Returns the stored text whether or not it has expired; null when the row is missing or the
	 * query fails.
	 */
	public String get(String key){
		Cache cache;
		try {
			cache = mDao.queryById("key",key);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		if (cache == null) {
			return null;
		} else {
			return cache.getText();
		}
	}
	
	/**
	 * Falls back to the current time when the row is missing or the query fails, so a caller sees
	 * such a key as just written.
	 */
	public long getCreateTime(String key){
		long createTime = System.currentTimeMillis();
		Cache cache;
		try {
			cache = mDao.queryById("key",key);
		} catch (SQLException e) {
			e.printStackTrace();
			return createTime;
		}
		if (cache == null) {
			return createTime;
		}
		return cache.getCreat_time();
	}
	
	/**
	 * Reads the same way as get, with no expiry check and no deletion.
	 */
	public String getNoDelete(String key){
		Cache cache;
		try {
			cache = mDao.queryById("key",key);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		if (cache == null) {
			return null;
		} else {
			return cache.getText();
		}
	}
	
	/**
	 * Missing rows and query errors count as expired. A non-zero expiry counts only once it is
	 * strictly earlier than now: stored 1,060,000 is expired at 1,060,001 but not at 1,060,000.
	 */
	public boolean isExpire(String key){
		Cache cache;
		try {
			cache = mDao.queryById("key",key);
			if (cache == null) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return true;
		}
		long curr_ms_time = System.currentTimeMillis();
		long expire_time = cache.getExpire_time();
		if (expire_time != 0) {
			if (expire_time < curr_ms_time) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Errors from the delete are printed and swallowed, so the caller cannot tell whether the row
	 * was removed.
	 */
	public void remove(String key){
		try {
			mDao.deleteById("key",key);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InvalidParamsException e) {
			e.printStackTrace();
		}
	}
}
