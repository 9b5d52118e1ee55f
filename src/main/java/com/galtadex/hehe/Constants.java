/*
 * Shared constants for display types, cache and intent keys, search types, observer event codes
 * and database operation codes; as interface fields they are all implicitly public, static and
 * final.
 */
package com.galtadex.hehe;

public interface Constants {

	String CURRENCY_SYMBOL_RMB = "￥";

	public static final int TYPE_WATERFALL = 1;
	public static final int TYPE_URL = 2;
	
	public static final int TYPE_PRODUCT_DETAIL = 8;
	
	/**
	 * cache keys
	 */
	public static final String CACHE_KEY = "chache_key";
	
	public static final String CACHE_CATEGORIES_VALUE = "product_categories";
	public static final String CACHE_GOODS_PREFIX_VALUE = "goods_";
	public static final String CACHE_TAGS_PREFIX_VALUE = "product_tags";
	
	public static final String CACHE_HOME_KEY_VALUE = "product_home";
	public static final String CACHE_MYLIKE_KEY_VALUE = "product_my_like";
	public static final String CACHE_SEARCH_HOT= "search_hot";
	public static final String CACHE_SEARCH_WORD_PREFIX = "search_key_work_";
	
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_TAG_ID = "tag_id";
	public static final String KEY_TAG_INFO = "tag_info";
	public static final String KEY_SHARE_INFO = "share_info";
	public static final String KEY_SEARCH_WORD = "search_key_word";
	
	public static final String COMMON_TITLE = "common_title";
	public static final String COMMON_CATEGORY_INFO = "category_info";
	/**
	 * Holds the same string as KEY_CATEGORY_ID, so a value stored under one key is read under the
	 * other.
	 */
	public static final String COMMON_CATEGORY_ID = "category_id";
	public static final String COMMON_TAG_INFO = "tag_info";
	public static final String COMMON_UNDERLINE = "_";
	public static final String COMMON_WEBVIEW_URL = "webview_url";
	public static final String COMMON_WEBVIEW_SOURCE = "share_source";
	
	public static final String SEARCH_QUERY_STRING = "query_string";
	
	/**
	 * Session gives each search-history row it builds the id SEARCH_TYPE_HISTORY.
	 */
	public static final int SEARCH_TYPE_HOT = 1;
	public static final int SEARCH_TYPE_HISTORY = 2;
	
	/**
	 * observer
	 */
	int OBSERVER_SEARCH_HISTORY_DELETEALL_COMPLETE = 0;
	/**
	 * Session sends these codes in ObserverInfo.code: 1 after a search-key insert, 0 after a
	 * delete-all, 4 or 3 when a favorite is added or removed, and 5 after a sync replaces the
	 * favorites.
	 */
	int OBSERVER_SEARCH_HISTORY_INSERT_COMPLETE = 1;
	int OBSERVER_FAVORITE_CHANGE = 2;
	int OBSERVER_FAVORITE_CHANGE_REMOVE = 3;
	int OBSERVER_FAVORITE_CHANGE_ADD = 4;
	int OBSERVER_FAVORITE_CHANGE_CLEAR = 5;
	
	/**
	 * database
	 */
	public static final int DB_QUERY = 0;
	/**
	 * Session passes these as the first argument to its database tasks: query, insert and delete
	 * for search keys, and clean-insert and clean for favorites.
	 */
	public static final int DB_INSERT = 1;
	public static final int DB_DELETE = 2;
	public static final int DB_CLEAN_INSERT = 3;
	public static final int DB_CLEAN = 4;
}
