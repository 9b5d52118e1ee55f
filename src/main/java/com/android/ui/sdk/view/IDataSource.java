/*
 * Contract for holding, replacing, copying and clearing a list of items.
 */
package com.android.ui.sdk.view;

import java.util.List;

public interface IDataSource<T> {
	public List<T> getDataSource();

	public void setDataSource(List<T> dataSource);

	public List<T> cloneDataSource();
	
	public void clear();
}
