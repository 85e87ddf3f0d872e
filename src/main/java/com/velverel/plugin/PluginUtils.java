/*
 * Holds the main activity and the registered plugins, each created from its path-style class name
 * (such as com/velverel/plugin/PluginApkObb), and hands every plugin result to the game engine on
 * the main activity's UI thread.
 */
package com.velverel.plugin;

import android.app.Activity;

import com.velverel.engine.GameEngine;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginUtils {

    private static PluginUtils mInstance;
    private Activity mMainActivity;
    private final Map<String, InterfacePlugin> mPlugins = new LinkedHashMap<String, InterfacePlugin>();

    public static PluginUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PluginUtils();
        }
        return mInstance;
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(Activity activity) {
        mMainActivity = activity;
    }

    public void registerPlugin(String name) throws Exception {
        Class<?> pluginClass = Class.forName(name.replace('/', '.'));
        mPlugins.put(name, (InterfacePlugin) pluginClass.getDeclaredConstructor().newInstance());
    }

    public InterfacePlugin getPluginByName(String name) {
        return mPlugins.get(name);
    }

    public Collection<InterfacePlugin> getPlugins() {
        return mPlugins.values();
    }

    public static void onPluginResultAsync(final int requestCode, final int resultCode, final String result) {
        getInstance().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameEngine.onPluginResult(requestCode, resultCode, result);
            }
        });
    }
}
