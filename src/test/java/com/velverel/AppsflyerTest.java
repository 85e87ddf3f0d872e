/*
 * Tests how the registered AppsFlyer plugin turns command 3 into calls on the mocked AppsFlyer
 * instance. Each test starts the game so the plugin exists, sends commands that carry a ctype and
 * params, and verifies the event name and value map that reach trackEvent, or that none do.
 */
package com.velverel;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.velverel.game.KozActivity;
import com.velverel.plugin.ActivityLifeCycle;
import com.velverel.plugin.InterfacePlugin;
import com.velverel.plugin.PluginAppsflyer;
import com.velverel.plugin.PluginUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AppsflyerTest extends GameCase {
    private KozActivity activity;
    private InterfacePlugin plugin;

    @Before
    public void start() {
        activity = startGame();
        // Looked up by the path-style name that startup registers it under, so this is the
        // instance that already received the Create lifecycle.
        plugin = PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginAppsflyer");
    }

    private void send(String ctype, Object params) throws Exception {
        // Request code 1 and func 3; putOpt leaves the params key out entirely when params is
        // null, which is how login is sent with no params.
        plugin.sendCommand(1, 3, new JSONObject().put("ctype", ctype).putOpt("params", params));
    }

    /**
     * Builds a map from alternating key and value arguments, so map("a", "b") gives {a=b}; an odd
     * count would throw on the missing value.
     */
    private static Map<String, Object> map(Object... entries) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put((String) entries[i], entries[i + 1]);
        }
        return map;
    }

    @Test
    public void configuredAppIdStartsTheSdk() throws Exception {
        // Created outside registration, so only this instance has the configured id;
        // eq("configured") keeps the init from startGame, made with the default id, from matching.
        PluginAppsflyer configured = new PluginAppsflyer();
        configured.changeConfigs(new JSONObject().put("appId", "configured"));
        configured.onLifeCycle(ActivityLifeCycle.Create, null);
        verify(appsFlyer).init(eq("configured"), any(), eq(activity));
    }

    @Test
    public void knownCtypeIsRenamedUnknownKept() throws Exception {
        send("prebuy", new JSONObject().put("item", 3));
        send("foo", new JSONObject().put("a", "b"));
        // prebuy is expected under a renamed event, while foo passes through unchanged, each with
        // its params as a map.
        verify(appsFlyer).trackEvent(activity, "af_initiated_checkout", map("item", 3));
        verify(appsFlyer).trackEvent(activity, "foo", map("a", "b"));
    }

    @Test
    public void namesAreBuiltFromFields() throws Exception {
        send("goldnums", new JSONObject().put("gold", 5));
        send("dayretention", new JSONObject().put("day", 3));
        send("baseachieved", new JSONObject().put("level", 12));
        // Each expected name embeds a field value: gold 5 gives af_5Kgoldnumber, day 3 gives
        // af_3dayretention and level 12 gives af_level_12baseachieved.
        verify(appsFlyer).trackEvent(activity, "af_5Kgoldnumber", map("gold", 5));
        verify(appsFlyer).trackEvent(activity, "af_3dayretention", map("day", 3));
        verify(appsFlyer).trackEvent(activity, "af_level_12baseachieved", map("level", 12));
    }

    @Test
    public void onlyASuccessfulPurchaseIsReported() throws Exception {
        send("overbuy", new JSONObject().put("success", 1).put("price", 6.5).put("currency", "CNY").put("itemId", "gem"));
        send("overbuy", new JSONObject().put("price", 1));
        verify(appsFlyer).trackEvent(activity, AFInAppEventType.PURCHASE, map(AFInAppEventParameterName.REVENUE, 6.5,
                AFInAppEventParameterName.CURRENCY, "CNY", AFInAppEventParameterName.CONTENT_ID, "gem"));
        // Plain verify means exactly one trackEvent in all, so the overbuy without success must
        // track nothing.
        verify(appsFlyer).trackEvent(any(), anyString(), anyMap());
    }

    @Test
    public void userInfoSetsTheCustomerAndActivates() throws Exception {
        send("userinfo", new JSONObject().put("uid", "u1"));
        verify(appsFlyer).setCustomerUserId("u1");
        verify(appsFlyer).trackEvent(activity, "af_activate", map("uid", "u1"));
    }

    @Test
    public void registerOrNoParamsSendNothing() throws Exception {
        send("register", new JSONObject());
        send("login", null);
        // An empty params object and a missing one must both produce no event.
        verify(appsFlyer, never()).trackEvent(any(), anyString(), anyMap());
    }
}
