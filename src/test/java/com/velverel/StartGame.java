/*
 * Unlike GameCase it asserts nothing and resets nothing. It builds the activity, sends one
 * command, waits as ObbTest does for a result or the download prompt, then prints.
 */
package com.velverel;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenix.justicewar.R;
import com.velverel.game.KozActivity;
import com.velverel.plugin.InterfacePlugin;
import com.velverel.plugin.PluginUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts KozActivity under Robolectric and sends one engine command, given as
 * -Dcommand="pluginName func json"; prints the log, the results and the text of any dialog shown.
 * Left out of the plain test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void run() throws Exception {
        // Sends every Log call to standard output, so the plugins' log shows next to the results.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(KozActivity.class).setup();
        // Splitting with limit 3 keeps spaces inside the JSON; the default command runs the OBB
        // check.
        String[] command = System.getProperty("command", "com/velverel/plugin/PluginApkObb 5 {}").split(" ", 3);
        InterfacePlugin plugin = PluginUtils.getInstance().getPluginByName(command[0]);
        if (plugin == null) {
            System.out.println("no plugin " + command[0]);
            return;
        }
        // Request code 1; without a third part the command gets an empty JSON object.
        plugin.sendCommand(1, Integer.parseInt(command[1]), new JSONObject(command.length > 2 ? command[2] : "{}"));
        // Stops at the first result or once the download prompt shows its Quit button, otherwise
        // after about 500 idle rounds of 10 ms.
        GameCase.await(() -> !GameCase.results().isEmpty() || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.obb_quit).getVisibility() == View.VISIBLE);
        System.out.println("results: " + GameCase.results());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("dialog:" + text(dialog.getWindow().getDecorView()));
        }
    }

    /**
     * Collects the text of every visible, non-empty TextView under view, buttons included, each as
     * " [text]"; visibility is checked only on the TextView itself, not on its parents.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? " [" + text + "]" : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
