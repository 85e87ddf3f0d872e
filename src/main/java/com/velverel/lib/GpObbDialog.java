/*
 * Shown while PluginApkObb checks the expansion files. realStartDownload turns it into the prompt
 * that they must be downloaded: Download runs showDialog and Quit runs quitGame, each after the
 * dialog is dismissed.
 */
package com.velverel.lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quamenix.justicewar.R;

public class GpObbDialog extends Dialog {

    public GpObbDialog(Activity activity, Runnable continueGame, Runnable showDialog, Runnable quitGame) {
        super(activity);
        setContentView(R.layout.gp_obb_dialog);
        setCancelable(false);
        onClick(R.id.obb_download, showDialog);
        onClick(R.id.obb_quit, quitGame);
    }

    private void onClick(int id, final Runnable action) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        });
    }

    public void realStartDownload() {
        ((TextView) findViewById(R.id.obb_message)).setText(R.string.obb_download_needed);
        findViewById(R.id.obb_download).setVisibility(View.VISIBLE);
        findViewById(R.id.obb_quit).setVisibility(View.VISIBLE);
    }
}
