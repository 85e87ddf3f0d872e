/*
 * Pays through WeChat. On the Create lifecycle it makes and registers the IWXAPI with appId, which
 * defaults to a string resource and can be replaced by changeConfigs. sendCommand with func 1 sends
 * a PayReq built from the order; WeChat's answer comes back through WXPayEntryActivity, which hands
 * the intent to handleIntent and the pay response to onResp, reported under the pay's request code.
 */
package com.velverel.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quamenix.justicewar.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PluginWechat implements InterfacePlugin {
    private final static String TAG_WECHAT = "PluginWechat";
    private Activity mContext = PluginUtils.getInstance().getMainActivity();
    private String appId = mContext.getResources().getString(R.string.wx_app_id);
    private int curRequestCode = -1;
    private IWXAPI api;

    @Override
    public void changeConfigs(JSONObject params) {
        if (params.has("appId")) {
            appId = params.optString("appId");
        }
    }

    @Override
    public void onLifeCycle(ActivityLifeCycle lifeCycle, Bundle extras) {
        switch (lifeCycle) {
            case Create:
                api = WXAPIFactory.createWXAPI(mContext, appId);
                api.registerApp(appId);
                break;
            case Resume:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void sendCommand(int requestCode, int func, JSONObject jsonObject) {
        try {
            switch (func) {
                case 1: {
                    // 支付: the order comes from the game server's prepay answer
                    curRequestCode = requestCode;
                    PayReq req = new PayReq();
                    req.appId = jsonObject.optString("appid");
                    req.partnerId = jsonObject.optString("partnerid");
                    req.prepayId = jsonObject.optString("prepayid");
                    req.nonceStr = jsonObject.optString("noncestr");
                    req.timeStamp = jsonObject.optString("timestamp");
                    req.packageValue = jsonObject.optString("package");
                    req.sign = jsonObject.optString("sign");
                    // sendReq refuses when WeChat is not installed
                    if (!api.sendReq(req)) {
                        PluginUtils.onPluginResultAsync(curRequestCode, -1, "");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /** errCode 0 is paid. */
    public void onResp(BaseResp resp) {
        PluginUtils.onPluginResultAsync(curRequestCode, resp.errCode, resp.errStr == null ? "" : resp.errStr);
    }

    @Override
    public String getPluginInfo() {
        return TAG_WECHAT;
    }

    @Override
    public int getPluginFunc() {
        return 2;
    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }
}
