// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): a share hands off to the Weibo app, which
// answers with a new Intent to the sharing activity (its ACTION_SDK_REQ_ACTIVITY intent filter).
// This machine has no Weibo app, so the answer is sent at once and carries a failure.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final int ERR_OK = 0, ERR_CANCEL = 1, ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, activity.getClass())
                .setAction(ACTION_SDK_REQ_ACTIVITY)
                .putExtra(EXTRA_ERR_CODE, ERR_FAIL)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
    }
}
