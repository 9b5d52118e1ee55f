// Stand-in for ShareSDK (not served by any registry): a sign-in platform; showUser takes the account name in a plain dialog and answers the listener with a profile made from it (cancel answers onCancel).
package cn.sharesdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount() {
        db.userId = null;
    }

    /** Asks for the account on the resumed activity; the answer comes on the main thread. */
    public void showUser(String account) {
        Activity activity = ShareSDK.resumedActivity();
        EditText input = new EditText(activity);
        input.setHint("昵称");
        Answer answer = new Answer(input);
        new AlertDialog.Builder(activity).setTitle(name + " 登录").setView(input)
                .setPositiveButton("登录", answer).setNegativeButton("取消", answer)
                .setOnCancelListener(answer).show();
    }

    private class Answer implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        private final EditText input;

        Answer(EditText input) {
            this.input = input;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                dialog.cancel();
                return;
            }
            String nick = input.getText().toString().trim();
            db.userId = UUID.nameUUIDFromBytes((name + ":" + nick).getBytes(StandardCharsets.UTF_8)).toString();
            // The profile keys each platform answers with; the gender is not known here, so each says "unknown" its own way.
            HashMap<String, Object> user = new HashMap<String, Object>();
            if (SinaWeibo.NAME.equals(name)) {
                user.put("name", nick);
                user.put("avatar_hd", "");
                user.put("gender", "n");
            } else if (Wechat.NAME.equals(name)) {
                user.put("nickname", nick);
                user.put("headimgurl", "");
                user.put("sex", 0);
            } else {
                user.put("nickname", nick);
                user.put("figureurl_qq_1", "");
                user.put("figureurl_qq_2", "");
                user.put("gender", "");
            }
            listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            listener.onCancel(Platform.this, ACTION_USER_INFOR);
        }
    }
}
