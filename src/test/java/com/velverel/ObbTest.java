/*
 * Tests PluginApkObb's expansion-file check, func 5, against a real main OBB file written before
 * each test. A matching size and MD5 report the file's path. A mismatch turns the dialog into the
 * download prompt, whose Download button reports 4 and whose Quit button finishes the activity.
 */
package com.velverel;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.quamenix.justicewar.R;
import com.velverel.game.KozActivity;
import com.velverel.plugin.InterfacePlugin;
import com.velverel.plugin.PluginApkObb;
import com.velverel.plugin.PluginUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ObbTest extends GameCase {
    private static final String MD5 = "5D41402ABC4B2A76B9719D911017C592"; // of "hello"
    private KozActivity activity;
    private InterfacePlugin obb;
    private File file;

    @Before
    public void writeObb() throws Exception {
        activity = startGame();
        obb = PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginApkObb");
        // The path Helpers builds for main file version 7 of package com.quamenix.justicewar,
        // matching obbVersion 7 in check.
        file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.quamenix.justicewar/main.7.com.quamenix.justicewar.obb");
        // FileOutputStream needs the OBB folder to exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Five bytes, so mainSize 5 matches and 6 does not.
            out.write("hello".getBytes());
        }
    }

    private Dialog check(long size, String md5) throws Exception {
        obb.changeConfigs(new JSONObject().put("obbVersion", 7).put("mainSize", size).put("mainMd5", md5));
        obb.sendCommand(5, 5, new JSONObject());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles the main looper until the check posts a result or realStartDownload makes Download
        // visible; the prompt is the same dialog that the command showed.
        await(() -> !results().isEmpty() || dialog.findViewById(R.id.obb_download).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private void assertDownloadPrompt(Dialog dialog) {
        TextView message = dialog.findViewById(R.id.obb_message);
        assertEquals(activity.getString(R.string.obb_download_needed), message.getText().toString());
        // The prompt must report nothing to the engine until a button is pressed.
        assertTrue(results().isEmpty());
    }

    @Test
    public void rightFileReportsItsPath() throws Exception {
        check(5, MD5);
        // Result code 0, with JSON whose main key holds the OBB path.
        assertEquals(singletonList("result 5 0 " + new JSONObject().put("main", file.getPath())), results());
    }

    @Test
    public void wrongSizeOrMd5AsksForTheDownload() throws Exception {
        assertDownloadPrompt(check(6, MD5));
        // The second check keeps the right size but passes a different MD5.
        assertDownloadPrompt(check(5, "00000000000000000000000000000000"));
    }

    @Test
    public void downloadReportsFour() throws Exception {
        Dialog dialog = check(6, MD5);
        dialog.findViewById(R.id.obb_download).performClick();
        await(() -> !results().isEmpty());
        // Download reports result code 4 with empty text and keeps the game running.
        assertEquals(singletonList("result 5 4 "), results());
        assertTrue(!dialog.isShowing() && !activity.isFinishing());
    }

    @Test
    public void quitFinishesTheGame() throws Exception {
        Dialog dialog = check(6, MD5);
        dialog.findViewById(R.id.obb_quit).performClick();
        // Checked right after the click, with no await, and no result may be reported.
        assertTrue(!dialog.isShowing() && activity.isFinishing());
        assertTrue(results().isEmpty());
    }

    @Test
    public void badNumberStopsTheConfigAtThatKey() throws Exception {
        obb.changeConfigs(new JSONObject().put("obbVersion", 7).put("mainSize", 5).put("mainMd5", MD5));
        obb.changeConfigs(new JSONObject().put("obbVersion", 8).put("mainMd5", "x").put("mainSize", "abc"));
        PluginApkObb.XAPKFile main = PluginApkObb.getXapks()[0];
        // Keys apply in the order they were put, so version 8 and md5 x take effect, while the
        // unparseable mainSize leaves the earlier 5.
        assertEquals(8, main.mFileVersion);
        assertEquals("x", main.mFileMd5);
        assertEquals(5, main.mFileSize);
    }
}
