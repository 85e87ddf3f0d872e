/*
 * Tests PluginWechat's pay flow and WXPayEntryActivity by opening the entry activity with an
 * intent shaped like WeChat's reply. A pay command under request code 9 first fails to send, then
 * the pay response is reported under the same code. Other responses, requests, or a missing plugin
 * decide whether the entry activity finishes.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.quamenix.justicewar.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velverel.game.KozActivity;
import com.velverel.plugin.PluginUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WechatTest extends GameCase {

    /** The intent WeChat sends back, with the SDK's own checksum. */
    private static WXPayEntryActivity openFromWechat(Bundle message) {
        String content = "weixin://", appPackage = "com.tencent.mm";
        // Carries the serialized message plus the token, content, SDK level, package and checksum
        // extras of a WeChat reply.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(message)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.VERSION.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, appPackage)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.VERSION.SDK_INT, appPackage));
        // setup creates, starts and resumes the entry activity, so its reply handling has run when
        // this returns.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void payWithoutWechatFailsThenWechatsAnswerIsTheResult() throws Exception {
        startGame();
        // With no WeChat installed under Robolectric, sendReq refuses, giving result -1 with empty
        // text, while request code 9 stays stored for the answer.
        PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginWechat")
                .sendCommand(9, 1, new JSONObject().put("prepayid", "p1").put("package", "Sign=WXPay"));
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.errStr = "cancelled";
        Bundle message = new Bundle();
        resp.toBundle(message);
        WXPayEntryActivity entry = openFromWechat(message);
        // Both results carry 9: first the failed send, then the cancelled pay's errCode -2 and
        // errStr.
        assertEquals(Arrays.asList("result 9 -1 ", "result 9 -2 cancelled"), results());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void otherResponseIsIgnored() {
        startGame();
        Bundle message = new Bundle();
        new SendAuth.Resp().toBundle(message);
        WXPayEntryActivity entry = openFromWechat(message);
        assertTrue(results().isEmpty());
        // A non-pay response reports nothing and leaves the entry activity open.
        assertFalse(entry.isFinishing());
    }

    @Test
    public void requestOpensTheGame() {
        startGame();
        Bundle message = new Bundle();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.toBundle(message);
        WXPayEntryActivity entry = openFromWechat(message);
        Intent started = shadowOf(entry).getNextStartedActivity();
        // A message request from WeChat starts the game's launcher activity.
        assertEquals(KozActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutThePluginTheActivityCloses() {
        // Without startGame no plugin is registered, and the entry activity still closes.
        assertTrue(openFromWechat(new Bundle()).isFinishing());
    }
}
