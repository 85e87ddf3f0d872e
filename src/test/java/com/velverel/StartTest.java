/*
 * Checks what starting KozActivity sets up: itself as PluginUtils' main activity, the three
 * plugins under their path-style names, and AppsFlyer started with the resource app id.
 */
package com.velverel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import com.quamenix.justicewar.R;
import com.velverel.game.KozActivity;
import com.velverel.plugin.PluginApkObb;
import com.velverel.plugin.PluginAppsflyer;
import com.velverel.plugin.PluginUtils;
import com.velverel.plugin.PluginWechat;

import org.junit.Test;

public class StartTest extends GameCase {

    @Test
    public void startRegistersThePluginsAndForwardsCreate() {
        KozActivity activity = startGame();
        PluginUtils utils = PluginUtils.getInstance();
        assertTrue(utils.getMainActivity() == activity);
        assertTrue(utils.getPluginByName("com/velverel/plugin/PluginApkObb") instanceof PluginApkObb);
        assertTrue(utils.getPluginByName("com/velverel/plugin/PluginAppsflyer") instanceof PluginAppsflyer);
        assertTrue(utils.getPluginByName("com/velverel/plugin/PluginWechat") instanceof PluginWechat);
        // A name that was never registered gives null rather than an error.
        assertNull(utils.getPluginByName("com/velverel/plugin/PluginNone"));
        // Both calls are expected from the Create lifecycle forwarded during startGame, with the
        // id from the af_app_id string.
        verify(appsFlyer).init(eq(activity.getString(R.string.af_app_id)), any(), eq(activity));
        verify(appsFlyer).startTracking(activity.getApplication());
    }
}
