/*
 * Runs ElviTroTool.init against the server field inherited from Host. The tests check what was
 * sent, what got registered in AdsContext, and the error code of each failure mode. init() blocks
 * until one of the listener's callbacks has fired and returns the failure, or null on success.
 */
package com.elvitro.adslib;

import android.app.Activity;

import com.elvitro.adslib.config.AdConstants;
import com.elvitro.adslib.config.AdsContext;
import com.elvitro.adslib.config.NetRequest;
import com.elvitro.adslib.config.SdkConfig;
import com.pl.xxrbxs.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ElviTroToolTest extends Host {
    /**
     * Boxed, so that null can mean no callback has fired yet; the wait below polls for it.
     */
    private Boolean succeeded;
    private MosError failure;

    private MosError init() throws InterruptedException {
        // Reset on every call, so a test can run init several times without seeing an earlier
        // outcome.
        succeeded = null;
        failure = null;
        ElviTroTool.init(Robolectric.buildActivity(Activity.class).setup().get(), new ElviTroListener() {
            @Override
            public void onSuccess() {
                succeeded = true;
            }

            @Override
            public void onFail(MosError error) {
                succeeded = false;
                failure = error;
            }
        });
        Host.waitUntil(() -> succeeded != null);
        return failure;
    }

    @Test
    public void initRegistersTheServersConfig() throws Exception {
        assertNull(init());
        JSONObject sent = new JSONObject(server.lastRequest);
        // Both request fields are joined into one string so that a single assertion checks them
        // together.
        assertEquals("com.pl.xxrbxs 1", sent.getString("packageName") + " " + sent.getString("versionCode"));
        SdkConfig gdt = AdsContext.getSdkConfig(AdConstants.GDT_SIGN);
        assertEquals("1106000001", gdt.appId);
        assertEquals("8060000000000002", gdt.getPosKey(AdConstants.POS_MAIN).getUnitByType(AdConstants.TYPE_NATIVE).unitId);
        assertEquals("stub-app-key", AdsContext.getSdkConfig("mintegral").appKey);
    }

    @Test
    public void badRepliesFailWithTheirCodes() throws Exception {
        server.configFile = MISSING;
        assertEquals(404, init().getErrorCode());

        // A nonzero resCode becomes the failure's code, and resMsg becomes its message.
        server.configFile = Host.file("{\"resCode\":3,\"resMsg\":\"bad key\"}");
        assertEquals(3, init().getErrorCode());
        assertEquals("bad key", failure.getErrorMsg());

        // resCode 0 with an empty data section and a truncated body both end in 1100.
        server.configFile = Host.file("{\"resCode\":0,\"result\":{\"data\":{}}}");
        assertEquals(1100, init().getErrorCode());

        server.configFile = Host.file("{\"resCode\":0,");
        assertEquals(1100, init().getErrorCode());
    }

    @Test
    public void noConnectionFailsWithItsCode() throws Exception {
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        int closedPort;
        // Port 0 makes the system pick a free port. The socket is bound with a backlog of 1 but
        // never accepts.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
            // accepted by the kernel but never answered: the read times out
            NetRequest.serverUrl = "http://" + loopback + ":" + closedPort + "/config";
            assertEquals(900, init().getErrorCode());
        }
        // The try block has closed the socket by now, so the same port refuses connections, which
        // gives a different code than the timeout.
        assertEquals(910, init().getErrorCode());

        // The .invalid top-level domain is reserved and never resolves, so the failure is name
        // lookup.
        NetRequest.serverUrl = "http://config.invalid/config";
        assertEquals(901, init().getErrorCode());
    }
}
