// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): sign-in hands off to the Weibo app, which
// this machine doesn't have, so authorize ends in the listener's onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
        }
    }

    /** No Weibo activity ever returns a result here, so nothing is handled. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
