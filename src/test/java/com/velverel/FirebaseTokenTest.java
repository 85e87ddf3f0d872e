/*
 * Checks that a token refresh stores the instance token in VelverelActivity's device info under
 * fireBaseToken.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quamenix.justicewar.FCMInstanceService;
import com.velverel.lib.VelverelActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FirebaseTokenTest extends GameCase {

    @Test
    public void refreshedTokenBecomesDeviceInfo() throws Exception {
        startGame();
        // Starting the service with the INSTANCE_ID_EVENT action makes onStartCommand call
        // onTokenRefresh; flags 0, start id 1.
        Robolectric.buildService(FCMInstanceService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                new JSONObject(VelverelActivity.getDeviceInfo()).getString("fireBaseToken"));
    }
}
