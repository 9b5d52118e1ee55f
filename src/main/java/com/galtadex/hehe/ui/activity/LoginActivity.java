/*
 * Signs a user in either with an account name and password or through a third-party platform, then
 * closes with RESULT_OK once the server accepts the login. The two text watchers call checkStr,
 * which shows the clear icons and enables the login button only while both fields hold text. A
 * click then validates lengths in checkLogin before login(name, password) starts the shared
 * loader. Platform logins arrive through the PlatformActionListener callbacks or the Taobao
 * LoginCallback, are packed into an OtherLoginInfo and passed on the main thread to the
 * five-argument login. Both login paths reuse loader 0 from NoActionBarActivity and end in
 * onMyLoadFinished, which stores the session or shows an error.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.mobile.api.network.model.ResLogIn;
import com.mobile.api.network.model.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galtadex.hehe.R;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.ui.view.MyProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LoginActivity extends NoActionBarActivity implements View.OnClickListener
        ,PlatformActionListener {
    private static final String TAG =LoginActivity.class.getSimpleName() ;
    public static final int REQUEST_CODE=200;
    private static final String PATTERN_EMAIL ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    boolean idHave;//用户ID editText是否有字符
    boolean psHave;//用户密码 editText是否有字符
    ImageView iv_show_ps,iv_id,iv_ps;
    Button bt_go;
    EditText et_id,et_ps;
    MyProgress pg;
    TextView qq_login,weixin_login,weibo_login,taobao_login;
    private static final int TYPE_ID=1;
    private static final int TYPE_PS=2;
    /**
     * Set after a platform returned no user data and showUser was retried. Each platform button
     * resets it, so every new attempt gets one retry again.
     */
    private boolean secondLoadUser = false;
    /**
     * Created in onCreate, so it posts to the main thread. The platform callbacks use it for every
     * view change and for calling login.
     */
    private Handler mainHandler;


    /**
     * 淘宝登陆类型
     */
    public static final String LOGIN_TYPE_TAOBAO="taobao";
    /**
     * qq登陆类型
     */
    public static final String LOGIN_TYPE_QQ = "qq";

    /**
     * 微信登陆类型
     */
    public static final String LOGIN_TYPE_WEIXIN = "weixin";

    /**
     * 新浪微博登陆类型
     */
    public static final String LOGIN_TYPE_WEIBO = "weibo";
    /**
     * Fetched again on every onStart by initShareSDK, with this activity set as their listener.
     */
    Platform qq,weixin,weibo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        secondLoadUser = false;
        iv_show_ps = (ImageView) findViewById(R.id.iv_show_ps);
        iv_show_ps.setSelected(false);
        iv_show_ps.setOnClickListener(this);
        bt_go = (Button) findViewById(R.id.bt_go);
        et_id = (EditText) findViewById(R.id.et_id);
        et_ps = (EditText) findViewById(R.id.et_ps);
        iv_id = (ImageView) findViewById(R.id.iv_id);
        iv_ps = (ImageView) findViewById(R.id.iv_ps);
        pg = (MyProgress) findViewById(R.id.pg);
        getTop_tv_right().setText("注册");
        getTop_tv_right().setOnClickListener(this);
        iv_id.setOnClickListener(this);
        iv_ps.setOnClickListener(this);
        // Stays disabled until checkStr sees text in both fields.
        bt_go.setEnabled(false);
        et_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                   // Runs on every edit, so the clear icon and the button state follow each
                   // keystroke.
                   checkStr(TYPE_ID,et_id.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_ps.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkStr(TYPE_PS,et_ps.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bt_go.setOnClickListener(this);



        qq_login = (TextView) findViewById(R.id.qq_login);
        weixin_login = (TextView) findViewById(R.id.weixin_login);
        weibo_login = (TextView) findViewById(R.id.weibo_login);
        taobao_login = (TextView) findViewById(R.id.taobao_login);
        qq_login.setOnClickListener(this);
        weixin_login.setOnClickListener(this);
        weibo_login.setOnClickListener(this);
        taobao_login.setOnClickListener(this);

        mainHandler = new Handler();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so the platform objects and their listeners are
        // in place before any platform button can be clicked.
        initShareSDK();
    }

    private void  initShareSDK(){
        ShareSDK.initSDK(getApplication());
        qq = ShareSDK.getPlatform(getApplication(), QQ.NAME);
        weixin = ShareSDK.getPlatform(getApplication(), Wechat.NAME);
        weibo = ShareSDK.getPlatform(getApplication(), SinaWeibo.NAME);
        weixin.setPlatformActionListener(this);
        weibo.setPlatformActionListener(this);
        qq.setPlatformActionListener(this);
    }

    /**
     * Platform callback that receives the user's profile map. A null map triggers one retry
     * through showUser, and a second null shows a retry toast. Otherwise the map keys are read per
     * platform and the login call is posted to the main thread. For example, a QQ gender of 男
     * gives sex 1 and anything else gives 2. Weibo treats m the same way, while WeChat supplies
     * the number directly.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        if (stringObjectHashMap == null) {
            // 未取到用户信息时再取一次，第二次仍失败则提示
            if (secondLoadUser) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPg();
                        UiUtils.toast(LoginActivity.this, "请在试一次", Toast.LENGTH_SHORT);
                    }
                });
            } else {
                // Requests the profile again. The result comes back through this same method, with
                // secondLoadUser now true.
                platform.showUser(null);
                secondLoadUser = true;
            }
        } else {
            log("login: onComplete:   "+platform.getName()+"  stringObjectHashMap： "+stringObjectHashMap.toString());
            final OtherLoginInfo info= new OtherLoginInfo();
            // The user id comes from the platform's stored data rather than the map, so it is set
            // the same way for every platform.
            info.setUser_id(platform.getDb().getUserId());
            if(platform == qq) {
                info.setName((String) stringObjectHashMap.get("nickname"));
                info.setImg_url((String) stringObjectHashMap.get("figureurl_qq_2"));
                info.setType(LOGIN_TYPE_QQ);
                String gender = (String) stringObjectHashMap.get("gender");
                if ("男".equals(gender) || gender.contains("男")) {
                    info.setSex(1);
                } else {
                    info.setSex(2);
                }
            } else if(platform == weixin) {
                log((String) stringObjectHashMap.get("nickname"));
                log((String) stringObjectHashMap.get("headimgurl"));
                info.setName((String) stringObjectHashMap.get("nickname"));
                info.setImg_url((String) stringObjectHashMap.get("headimgurl"));
                info.setType(LOGIN_TYPE_WEIXIN);
                info.setSex((Integer) stringObjectHashMap.get("sex"));
            }else if(platform == weibo) {
                info.setName((String) stringObjectHashMap.get("name"));
                info.setImg_url((String) stringObjectHashMap.get("avatar_hd"));
                info.setType(LOGIN_TYPE_WEIBO);
                String gender = (String) stringObjectHashMap.get("gender");
                if ("m".equals(gender) || gender.contains("m")) {
                    info.setSex(1);
                } else {
                    info.setSex(2);
                }
            }

            // login touches views and the loader, so it must run on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() { login(info.getName(),info.getImg_url(),info.getSex(),info.getType(),info.getUser_id());
                }
            });
        }

    }

    /**
     * Hides the progress view and shows a failure toast. The stack trace only goes to the log.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        log("login: onError:   "+throwable.getMessage()+"   ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissPg();
                UiUtils.toast(LoginActivity.this,"登录失败",Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A cancelled platform login only hides the progress view, without any message.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        log("login: onCancel:   ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissPg();
            }
        });
    }

    /**
     * Routes every click. The clear icons empty their field, and the eye icon toggles password
     * visibility. The login button validates and submits, the platform views start their login
     * flows, and the title bar's right button opens registration.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_id:
                et_id.setText("");
                break;
            case R.id.iv_ps:
                et_ps.setText("");
                break;
            case R.id.iv_show_ps:
                // The selected state of the eye icon is the only record of whether the password is
                // shown.
                boolean isSelected=!iv_show_ps.isSelected();
                iv_show_ps.setSelected(isSelected);
                Utils.showPassword(et_ps,isSelected);
                break;
            case R.id.bt_go:
                // Null means both checks passed. Otherwise the first failing message is shown and
                // nothing is sent.
                String error=checkLogin();
                if(TextUtils.isEmpty(error)){
                    login(et_id.getText().toString(),et_ps.getText().toString());
                }else {
                    UiUtils.toast(getApplicationContext(),error, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.taobao_login:

                // Unregisters before showing the login page, and both callbacks register again, so
                // the registration is restored whether login succeeds or fails.
                com.galtadex.hehe.ui.common.Utils.unRegisterTaobaoLogin();
                final LoginService loginService = AlibabaSDK.getService(LoginService.class);
                if (loginService == null) {
                    break;
                }
                loginService.showLogin(this, new LoginCallback() {
                    @Override
                    public void onSuccess(Session session) {
                           User user=session.getUser();
                           session.getUserId();
                        final OtherLoginInfo info=new OtherLoginInfo();
                        info.img_url=user.avatarUrl;
                        info.name=user.nick;
                        info.type=LOGIN_TYPE_TAOBAO;
                        // No gender is read from the Taobao user here, so sex is fixed at 1.
                        info.sex=1;
                        info.user_id=user.id;
                        Log.d("testLogin","info :"+info.toString());

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() { login(info.getName(),info.getImg_url(),info.getSex(),info.getType(),info.getUser_id());
                            }
                        });

                        com.galtadex.hehe.ui.common.Utils.registerTaobaoLogin(LoginActivity.this);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        UiUtils.toast(LoginActivity.this,""+message,Toast.LENGTH_SHORT);
                        com.galtadex.hehe.ui.common.Utils.registerTaobaoLogin(LoginActivity.this);
                    }
                });
                break;

            case R.id.qq_login:
                // Clears the retry flag so that this attempt may retry once in onComplete.
                secondLoadUser = false;
                qq.showUser(null);
                break;
            case R.id.weixin_login:
                IWXAPI wapp = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wapp.registerApp("YOUR_WECHAT_APP_ID");
                // WeChat login runs only when the app is installed. Without it, only a toast is
                // shown.
                boolean wxAppInstalled = wapp.isWXAppInstalled();
                if (!wxAppInstalled) {
                    UiUtils.toast(this, "您未安装微信，可安装后登陆禾禾小镇", Toast.LENGTH_SHORT);
                } else {
                    secondLoadUser = false;
                    weixin.showUser(null);
                }
                break;
            case R.id.weibo_login:
                secondLoadUser = false;
                weibo.showUser(null);
                break;
            case R.id.top_tv_right:
                Intent intent=new Intent(this,RegisterActivity.class);
                // A RESULT_OK from registration also closes this activity; onActivityResult
                // handles it.
                startActivityForResult(intent,RegisterActivity.REQUEST_CODE);
                break;
        }
    }

    /**
     * Called from the text watchers with the field type and its current text. It shows the
     * matching clear icon only for non-empty text and records that in idHave or psHave. It then
     * enables the button and sets its colour from both flags together.
     */
    private void checkStr(int type,String str){
        boolean isShow=TextUtils.isEmpty(str)?false:true;
        switch (type){
            case TYPE_ID:
                UiUtils.show(iv_id,isShow);
                idHave=isShow;
                break;
            case TYPE_PS:
                UiUtils.show(iv_ps,isShow);
                psHave=isShow;
                break;
        }
        // Both flags must be true, so clearing either field disables the button again.
        if(idHave && psHave){
            bt_go.setEnabled(true);
            bt_go.setTextColor(getResources().getColorStateList(R.color.text_color));
        }else {
            bt_go.setEnabled(false);
            bt_go.setTextColor(getResources().getColorStateList(R.color.text_disable_color));
        }
    }

    /**
     * Runs the name check first and checks the password only if the name passed. At most one
     * message comes back, or null when both pass.
     */
    private String checkLogin(){
        String error=checkId();
        if(TextUtils.isEmpty(error)){
            error=checkPs();
        }
        return error!=null&&!TextUtils.isEmpty(error)?error:null;
    }
    /**
     * Measures the name in GBK bytes, where a Chinese character counts as two. For example, ab
     * plus two Chinese characters is 6 bytes and passes the 4 to 20 range. If GBK is unsupported,
     * the character count is kept.
     */
    private String checkId(){
        String id=et_id.getText().toString();
        int length=id.length();
        try {
            length=id.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean valid=length>=4&&length<=20;
        return valid?null:getResources().getString(R.string.error_username_length_invalid);
    }

    /**
     * Counts characters and accepts 6 to 32.
     */
    private String checkPs(){
        String ps=et_ps.getText().toString();
        int length=ps.length();
        return length>=6&&length<=32?null:getResources().getString(R.string.error_login_ps);
    }


    /**
     * Sends the third-party login request through loader 0 with the profile fields. If a load is
     * running, or loader 0 does not exist, isLoading is true and the call only hides the progress
     * view.
     */
    public void login(String nick,String header_icon,int sex,String login_type,String openid){
        if(isLoading()){
            dismissPg();
        }else {
            Loader<ResponseEntity> loader = getSupportLoaderManager().getLoader(0);
            if (null != loader) {
                ((HttpAsyncLoader)loader).init(HttpApi.genReqParams(HttpApi.ACTION_THIRD_LOGIN, nick, header_icon, sex, login_type, openid),HttpApi.ACTION_THIRD_LOGIN,-1);
                loader.forceLoad();
                showPg("登录中");
            }
        }
    }

    /**
     * Sends the account login through loader 0 only when isLoading is false, which also requires
     * the loader to exist. A repeated click during a load is ignored.
     */
    public void login(String user_name, String user_password){
        if(!isLoading()){
            Loader<ResponseEntity> loader = getSupportLoaderManager().getLoader(0);
            if (null != loader) {
                ((HttpAsyncLoader)loader).init(HttpApi.genReqParams(HttpApi.ACTION_USER_LOGIN, user_name, user_password),HttpApi.ACTION_USER_LOGIN,-1);
                loader.forceLoad();
                showPg("登录中");
            }
        }
    }

    private void showPg(String str){
        if(pg!=null){
            pg.start();
            pg.setText("登录中");
        }
    }
    private void dismissPg(){
        if(pg!=null){
            pg.stop();
        }
    }

    /**
     * Handles the result of either login request. Only response code 0 with a successful ResLogIn
     * that carries user info logs the user in and closes with RESULT_OK. Every other case shows a
     * toast, using the server's description when it reports failure.
     */
    @Override
    protected void onMyLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
        dismissPg();
        log("data:"+data.toString());
        if(data.response_code== 0) {
            ResLogIn resLogIn = (ResLogIn) data.data;
            if (resLogIn == null) {
                UiUtils.toast(LoginActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
            }else {
                if (resLogIn.getSuccessed()) {
                    // The favourite list is synchronised before the user info is checked, so it
                    // runs even when the next branch shows an error.
                    com.galtadex.hehe.Session.get(this).OnFavoriteSynchronizationComplete(resLogIn.getShareList());
                    UserInfo userinfo = resLogIn.getUserinfo();
                    if (userinfo != null) {
                        com.galtadex.hehe.Session.get(this).user_login(resLogIn.getUserinfo());
                        UiUtils.toast(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        UiUtils.toast(LoginActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
                    }
                } else {
                    UiUtils.toast(LoginActivity.this, resLogIn.getDesc(),Toast.LENGTH_SHORT);
                }
            }
        }else {
               UiUtils.toast(LoginActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPg();
        // Cleared so that showPg and dismissPg skip the view after destruction.
        pg=null;
    }
    /**
     * Every result is first passed to the Alibaba SDK's CallbackContext, with any exception
     * ignored. The finally block then closes this activity when registration returned RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
        finally {
            if(requestCode==RegisterActivity.REQUEST_CODE && resultCode==RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }



    private void log(String content){
        Log.d(TAG,content);
    }


    /**
     * Holds the profile fields gathered from a platform until they are passed to login. The fields
     * are package-private, so the Taobao callback sets them directly.
     */
    public static class OtherLoginInfo{
        String name;
        int sex;
        String img_url;
        String user_id;
        String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "OtherLoginInfo{" +
                    "name='" + name + '\'' +
                    ", sex=" + sex +
                    ", img_url='" + img_url + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

}
