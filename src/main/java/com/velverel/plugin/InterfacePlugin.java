/*
 * What the game engine calls on every plugin: configuration, commands by function number, and the
 * main activity's lifecycle and results. Each plugin answers through PluginUtils.onPluginResultAsync.
 */
package com.velverel.plugin;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public interface InterfacePlugin {

    void changeConfigs(JSONObject jsonObject);

    void setDebugMode(boolean debugMode);

    void sendCommand(int requestCode, int func, JSONObject jsonObject);

    String getPluginInfo();

    /** The plugin's bit, 1 << func, for each function it handles. */
    int getPluginFunc();

    void onLifeCycle(ActivityLifeCycle lifeCycle, Bundle extras);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
