/*
 * Receives refreshed Firebase Cloud Messaging registration tokens, logs each new token and hands
 * it to the game shell, where it is stored as device info under the key fireBaseToken.
 */
package com.quamenix.justicewar;

import android.app.Activity;

import com.velverel.lib.VelverelActivity;
import com.velverel.plugin.PluginUtils;
import com.velverel.plugin.helper.MoYuLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInstanceService";
    private Activity mContext;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        MoYuLog.i("FCMInstanceServiceRefreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        mContext = PluginUtils.getInstance().getMainActivity();
        // The setter is static, so the main activity looked up above is not needed for the token
        // to be recorded.
        VelverelActivity.setDeviceInfo("fireBaseToken", token);
    }
}
