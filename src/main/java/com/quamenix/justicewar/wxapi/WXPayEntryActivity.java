/*
 * Receives WeChat SDK callbacks when launched or relaunched, and passes the intent to the shared
 * PluginWechat instance with this activity as the event handler for onReq and onResp. Pay
 * responses go back to the plugin before the activity closes, while requests instead open
 * KozActivity. Whenever the plugin cannot be found, the intent is not handled or the lookup
 * throws, the activity finishes at once.
 */
package com.quamenix.justicewar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velverel.game.KozActivity;
import com.velverel.plugin.PluginUtils;
import com.velverel.plugin.PluginWechat;
import com.velverel.plugin.helper.MoYuLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private PluginWechat plugin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The plugin is fetched from the registry by this exact path-style name. A null result
            // means it was never registered, so nothing could handle the callback.
            plugin = (PluginWechat) PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginWechat");
            if (plugin == null) {
                finish();
                return;
            }

            if (!plugin.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent below return the new callback rather than
        // the one that first created the activity.
        setIntent(intent);
        PluginWechat plugin = (PluginWechat) PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginWechat");
        if (plugin == null) {
            finish();
            return;
        }
        plugin.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("PluginWechat", "onReq");
        try {
            Intent intent = new Intent(WXPayEntryActivity.this, KozActivity.class);
            startActivity(intent);
        } catch (Exception e) {

        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("PluginWechat", "onPayFinish, errCode = " + resp.errCode);

        // Only payment responses are forwarded and close the activity. Responses of other types
        // are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MoYuLog.i("支付回调");
            Log.e("PluginWechat", "onResp");
            PluginWechat plugin = (PluginWechat) PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginWechat");
            if (plugin != null) {
                plugin.onResp(resp);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
