/*
 * Shows the signed-in user's liked list in a WaterFallFragment, opening LoginActivity first when
 * nobody is signed in. The fragment arguments are built in onCreate before the login check, so
 * onActivityResult can reuse them after a successful login. Any other result closes the activity.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.ui.sdk.control.DataViewConverterFactory;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.ui.fragment.WaterFallFragment;

public class MyLikeActivity extends NoActionBarActivity {
    Session session;
    WaterFallFragment myLikeFragment;
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        bundle=new Bundle();
        bundle.putBoolean("hasBanner",false);
        bundle.putBoolean("hasCategory",false);

        bundle.putInt(WaterFallFragment.KEY_BUNDLE_LOAD_TYPE,WaterFallFragment.LOAD_TYPE_LOAD_LIKE_LIST);
        bundle.putCharSequence("chache_key","goods_mylike"+WaterFallFragment.LOAD_TYPE_LOAD_LIKE_LIST);
        session =Session.get(this);
        if(!session.isLogin()){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivityForResult(intent,LoginActivity.REQUEST_CODE);
        }else if (savedInstanceState == null) {
            myLikeFragment = WaterFallFragment.newInstance(DataViewConverterFactory.TYPE_WATERFALL);
            myLikeFragment.setArguments(bundle);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.ll_my_like, myLikeFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, including a cancelled login, finishes the activity.
        if(requestCode==LoginActivity.REQUEST_CODE && resultCode==RESULT_OK){
            myLikeFragment = WaterFallFragment.newInstance(DataViewConverterFactory.TYPE_WATERFALL);
            myLikeFragment.setArguments(bundle);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.ll_my_like,myLikeFragment).commit();
        }else {
            finish();
        }
    }
}
