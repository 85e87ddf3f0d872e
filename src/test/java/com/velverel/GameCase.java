package com.velverel;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.velverel.engine.GameEngine;
import com.velverel.game.KozActivity;
import com.velverel.plugin.PluginUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each test starts with no main activity and no plugin, and the AppsFlyer SDK mocked (no network here). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    protected AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
    private MockedStatic<AppsFlyerLib> appsFlyerStatic;

    @Before
    public void resetPlugins() throws Exception {
        Field instance = PluginUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        appsFlyerStatic = mockStatic(AppsFlyerLib.class);
        appsFlyerStatic.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
    }

    @After
    public void closeMocks() {
        appsFlyerStatic.close();
    }

    protected static KozActivity startGame() {
        return Robolectric.buildActivity(KozActivity.class).setup().get();
    }

    /** What the engine received, as "result requestCode resultCode text". */
    protected static List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameEngine.TAG)) {
            results.add(item.msg);
        }
        return results;
    }

    /** Runs the main looper until done, for work that background threads post to it. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
