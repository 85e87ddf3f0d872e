/*
 * Forwards game analytics events to the AppsFlyer SDK. On the Create lifecycle it sets device
 * identifiers, then initializes and starts tracking with appId, which defaults to a string
 * resource and can be replaced by changeConfigs. sendCommand with func 3 maps the JSON "ctype"
 * through two parallel arrays to an event name and dispatches by array index to helpers that build
 * names from numeric fields or report purchases. Any other ctype becomes a plain event whose
 * values are the entries of the "params" object. Errors are printed and swallowed rather than
 * reported to the caller.
 */
package com.velverel.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.velverel.lib.StaticUtil;
import com.velverel.plugin.helper.MoYuLog;
import com.quamenix.justicewar.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginAppsflyer implements InterfacePlugin {
    private final static String TAG_APPSFLYER = "PluginAppsflyer";
    /**
     * Field initializers run at construction, so the main activity must already be set or the next
     * line throws a NullPointerException.
     */
    private Activity mContext = PluginUtils.getInstance().getMainActivity();
    private String appId = mContext.getResources().getString(R.string.af_app_id);
    private int curRequestCode = -1;
    private boolean inited = false;

    /**
     * Only affects the SDK if it runs before the Create lifecycle event, since init reads appId
     * there.
     */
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
                MoYuLog.i("PluginTalkingDataInit");
                // All callbacks are empty, so attribution and conversion data are ignored.
                AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                    @Override
                    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    }

                    @Override
                    public void onInstallConversionFailure(String errorMessage) {
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {
                    }

                };
                // Each identifier step has its own try so that a failure in one does not prevent
                // the SDK initialization below.
                try {
                    String android_id = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    AppsFlyerLib.getInstance().setAndroidIdData(android_id);
                } catch (Exception e) {

                }

                try {
                    String imei;
                    // Runs only when READ_PHONE_STATE has been granted; otherwise no value is
                    // passed to setImeiData.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        AppsFlyerLib.getInstance().setImeiData(imei);
                    }


                } catch (Exception e) {

                }

                try {
                    // Order matters: the SDK is initialized with the key and listener before
                    // tracking starts and before deep link data is sent.
                    AppsFlyerLib.getInstance().init(appId, conversionListener, mContext);
                    AppsFlyerLib.getInstance().startTracking(mContext.getApplication());
                    AppsFlyerLib.getInstance().sendDeepLinkData(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
                case 3: {
                    // A missing ctype sends nothing; a missing "params" object throws and is
                    // caught by the outer handler.
                    if (!jsonObject.has("ctype")) {
                        break;
                    }
                    String ctype = jsonObject.getString("ctype");
                    JSONObject subParams = jsonObject.getJSONObject("params");
                    // The two arrays are parallel: a match at index i renames ctype to the entry
                    // at i. E.g. "prebuy" is index 5, becomes "af_initiated_checkout" and falls to
                    // onEvent; an unknown "foo" gives -1, keeps its name and also goes to onEvent.
                    String[] ctypes = {"register", "login", "userinfo", "tutorial", "dayretention", "prebuy", "overbuy", "baseachieved", "onlinereward", "dailypoints", "goldnums"};
                    String[] eventNames = {"register", "af_loginloading", "af_activate", "af_tutorial_completion", "dayretention", "af_initiated_checkout", "af_purchase", "baseachieved", "af_3onlinereward", "af_350dailytask", "Kgoldnumber"};
                    int typeIndex = StaticUtil.indexOfObject(ctypes, ctype);
                    if (typeIndex != -1) {
                        ctype = eventNames[typeIndex];
                    }
                    // Indexes 10, 6, 4, 7 and 2 are goldnums, overbuy, dayretention, baseachieved
                    // and userinfo; index 0, register, deliberately sends nothing.
                    switch (typeIndex) {
                        case 10:
                            statGoldNums(subParams);
                            break;
                        case 6:
                            statPurchase(subParams);
                            break;
                        case 4:
                            statRetention(subParams);
                            break;
                        case 7:
                            statBaseAchieved(subParams);
                            break;
                        case 2:
                            setUserInfos(subParams);
                            break;
                        case 0:
                            break;
                        default:
                            onEvent(subParams, ctype);
                            break;
                    }

                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册上报
     * 设置用户名称
     */

    public void setUserInfos(JSONObject jsonObject) {
        // optString yields an empty string when "uid" is absent; the activate event then carries
        // all subParams, uid included.
        String userId = jsonObject.optString("uid");
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        onEvent(jsonObject, "af_activate");
    }

    @Override
    public String getPluginInfo() {
        return TAG_APPSFLYER;
    }

    @Override
    public int getPluginFunc() {
        return 8;
    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }


    /**
     * 充值成功接口上报
     */
    public void statPurchase(JSONObject subParams) {
        // optInt defaults to 0, so a missing "success" reports nothing; a missing "price" becomes
        // NaN from optDouble.
        if (subParams.optInt("success") == 1) {
            double price = subParams.optDouble("price");
            String currency = subParams.optString("currency");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, price);
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, subParams.optString("itemId"));
            eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
            AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.PURCHASE, eventValue);
        }
    }

    /**
     * 升级事件上报
     */
    public void statBaseAchieved(JSONObject subParams) {
        // E.g. level 12 gives event "af_level_12baseachieved".
        onEvent(subParams, String.format("%s%s%s",
                "af_level_", subParams.optString("level"), "baseachieved"));
    }

    /**
     * 金币数量上报
     */
    public void statGoldNums(JSONObject subParams) {
        // E.g. gold 5 gives event "af_5Kgoldnumber".
        onEvent(subParams, String.format("%s%s%s",
                "af_", subParams.optString("gold"), "Kgoldnumber"));
    }

    /**
     * 留存上报
     */
    public void statRetention(JSONObject subParams) {
        // E.g. day 3 gives event "af_3dayretention".
        onEvent(subParams, String.format("%s%s%s",
                "af_", subParams.optString("day"), "dayretention"));
    }

    /**
     * 标准事件上报
     */
    public void onEvent(JSONObject jsonObject, String eventId) {
        // Copies every top-level key into the event map; if a read throws, the partly filled map
        // is still sent. A null eventId sends nothing.
        Map<String, Object> eventValue = null;
        try {
            eventValue = new HashMap<>();
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()) {
                String key = it.next();
                eventValue.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventId != null) {
            AppsFlyerLib.getInstance().trackEvent(mContext, eventId, eventValue);
        }
    }


}
