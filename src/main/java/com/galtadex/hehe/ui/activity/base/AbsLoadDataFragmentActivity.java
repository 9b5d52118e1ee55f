/*
 * Adds paging counters and a single loader with id 0 to the state-switching base activity. The
 * loader is created in onResume through onCreateLoader and getHttpAsyncLoader, and destroyed in
 * onPause, so each return to the foreground builds a new loader. Its result is handed to
 * doAsyncLoadFinished.
 */
package com.galtadex.hehe.ui.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;

public abstract class AbsLoadDataFragmentActivity extends AbsBaseFragmentActivity implements LoaderManager.LoaderCallbacks<ResponseEntity> {
    protected int page = 1;
    protected int mItemsPerPage = 8;
    protected int mTotalItems = 100;
    /**
     * Offset of the next item to fetch. Nothing in this class advances it or mTotalItems, so
     * subclasses must keep both current. onResetPageInfo sets it back to 0 and page back to 1.
     */
    protected int mStart = 0;
    
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getItemsPerPage() {
        return mItemsPerPage;
    }

    public void setItemsPerPage(int mItemsPerPage) {
        this.mItemsPerPage = mItemsPerPage;
    }

    public void resetPage() {
        page = 1;
    }

    public void nextPage() {
        page++;
    }
    
    protected void onResetPageInfo() {
        resetPage();
        mStart = 0;
    }
    
    protected boolean HasMore() {
        return (mStart < mTotalItems);
    }
    
    /**
     * More pages exist only if the last batch was full and the offset is still below the total.
     * With 8 items per page, a batch of 5 gives false, while a batch of 8 at mStart 16 of 100
     * gives true.
     */
    protected boolean HasMore(int ret_count) {
        return (ret_count >= mItemsPerPage) && (mStart < mTotalItems);
    }
    protected abstract HttpAsyncLoader getHttpAsyncLoader(Context context);
    protected abstract void doAsyncLoadFinished(Loader<ResponseEntity> arg0, ResponseEntity data);

    @Override
    public Loader<ResponseEntity> onCreateLoader(int id, Bundle args) {
        return getHttpAsyncLoader(AbsLoadDataFragmentActivity.this);
    }

    @Override
    public void onLoaderReset(Loader<ResponseEntity> arg0) {
        // Nothing to do here
    }

    @Override
    public void onLoadFinished(Loader<ResponseEntity> arg0, ResponseEntity data) {
        doAsyncLoadFinished(arg0, data);
    }

    protected boolean isLoading() {
        Loader<ResponseEntity> loader = this.getSupportLoaderManager().getLoader(0);
        // With no loader, as after onPause, this reports true, so callers treat that state as
        // busy. Otherwise the loader must be an HttpAsyncLoader for the cast to hold.
        return (loader != null) ? ((HttpAsyncLoader) loader).isLoading() : true;
    }
    
    @Override
    protected void onResume() {
        this.getSupportLoaderManager().initLoader(0, null, this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.getSupportLoaderManager().destroyLoader(0);
        super.onPause();
    }
}
