/*
 * The game's shell activity: it becomes PluginUtils' main activity, registers every plugin named in
 * the string-array plugins and forwards its lifecycle and activity results to each of them. Device
 * info, such as the Firebase token, is kept in one JSON object that the engine reads as a string.
 */
package com.velverel.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quamenix.justicewar.R;
import com.velverel.plugin.ActivityLifeCycle;
import com.velverel.plugin.InterfacePlugin;
import com.velverel.plugin.PluginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VelverelActivity extends Activity {

    private static final JSONObject deviceInfo = new JSONObject();

    public static void setDeviceInfo(String key, String value) {
        try {
            deviceInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceInfo() {
        return deviceInfo.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginUtils utils = PluginUtils.getInstance();
        utils.setMainActivity(this);
        for (String name : getResources().getStringArray(R.array.plugins)) {
            try {
                utils.registerPlugin(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onLifeCycle(ActivityLifeCycle.Create, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLifeCycle(ActivityLifeCycle.Resume, null);
    }

    private void onLifeCycle(ActivityLifeCycle lifeCycle, Bundle extras) {
        for (InterfacePlugin plugin : PluginUtils.getInstance().getPlugins()) {
            plugin.onLifeCycle(lifeCycle, extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (InterfacePlugin plugin : PluginUtils.getInstance().getPlugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
