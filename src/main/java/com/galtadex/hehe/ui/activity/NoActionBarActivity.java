/*
 * Base activity for screens with their own title bar. It applies the theme, enables swipe-back,
 * binds the optional top bar in setContentView and owns loader 0, which is used for HTTP requests.
 * The loader is created in onResume and destroyed in onPause, so requests can only run while the
 * screen is resumed. Results reach subclasses through onMyLoadFinished, which is skipped once the
 * activity is finishing.
 */
package com.galtadex.hehe.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.galtadex.hehe.R;
import com.galtadex.hehe.network.HttpServiceWrapper;

public abstract class NoActionBarActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<ResponseEntity> {
    private ImageView top_iv_back;
    private ImageView top_iv_right;
    private View topView;
    private Button top_tv_right;
    private TextView top_tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place before any view is
        // inflated.
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        //统计应用启动数据
        PushAgent.getInstance(getApplication()).onAppStart();

        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)//设置 是否可滑动
                .setSwipeEdgePercent(0.2f)//可滑动的范围。百分比。0.2表示为左边20%的屏幕
                .setSwipeSensitivity(1.0f)//对横向滑动手势的敏感程度。0为迟钝 1为敏感
                .setSwipeRelateEnable(true);//是否与下一级activity联动
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
         top_iv_back=(ImageView)findViewById(R.id.top_iv_back);
        // The bar is optional. If the layout lacks top_iv_back, none of the bar fields are set and
        // they stay null.
        if(top_iv_back!=null) {
            topView=findViewById(R.id.top);
            top_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            top_iv_right=(ImageView)findViewById(R.id.top_iv_right);
            top_tv_title=(TextView)findViewById(R.id.top_tv_title);
            // The title is taken from the activity's label.
            top_tv_title.setText(getTitle());
            top_tv_right=(Button)findViewById(R.id.top_tv_right);
        }
    }

    protected View getTopView(){
        return topView;
    }
    /**
     * Makes the right button visible as a side effect, so call it only on screens that want the
     * button.
     */
    public TextView getTop_tv_right() {
        UiUtils.show(top_tv_right,true);
        return top_tv_right;
    }

    public ImageView getTop_iv_right() {
        UiUtils.show(top_iv_right,true);
        return top_iv_right;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        top_iv_back=null;
        top_iv_right=null;
        top_tv_title=null;
        top_tv_right=null;
        SwipeBackHelper.onDestroy(this);
    }

    /**
     * Returns true while a request runs and also when loader 0 does not exist. Callers therefore
     * treat a missing loader as busy and send nothing.
     */
    protected boolean isLoading(){
        Loader<ResponseEntity> loader = getSupportLoaderManager().getLoader(0);
        return loader!=null?((HttpAsyncLoader)loader).isLoading():true;
    }

    @Override
    public Loader<ResponseEntity> onCreateLoader(int id, Bundle args) {
        // Every subclass gets the same loader type. The request itself is set later with init,
        // before forceLoad.
        return new HttpAsyncLoader(this, HttpServiceWrapper.getServiceWrapper(this),0);
    }

    @Override
    public void onLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
    if(!isFinishing()){
        onMyLoadFinished(loader, data);
    }
    }

    protected void onMyLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
    }

    @Override
    public void onLoaderReset(Loader<ResponseEntity> loader) {

    }

    @Override
    protected void onResume() {
        // Creating the loader here and destroying it in onPause ties every request to the resumed
        // period. After destroyLoader, LoaderManager delivers no further callbacks for it.
        getSupportLoaderManager().initLoader(0, null, this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        getSupportLoaderManager().destroyLoader(0);
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
