package com.brirolor.wirelesstalk.service;

import android.content.Intent;
import android.widget.TextView;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.video.WebRtcActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceTest extends AppTestBase {
    private ServiceController<MyService> service;

    @Before
    public void setUp() throws Exception {
        signIn();
        service = Robolectric.buildService(MyService.class).create();
    }

    private void call(String id) {
        // The name extra feeds the call title, so "Gate m11" is shown as "Call with Gate m11".
        // Every call reuses start id 1.
        service.withIntent(new Intent().putExtra("targetId", id).putExtra("name", "Gate " + id)).startCommand(0, 1);
    }

    private Intent opened() {
        ShadowService shadow = shadowOf(service.get());
        // The service launches the screen some time after startCommand returns, so the test polls
        // instead of reading it at once.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a later opened or null check sees only
        // launches made after this one.
        return shadow.getNextStartedActivity();
    }

    private static String arn(String id) {
        // Must match what ApiServer.channelArn builds for the seeded station, whose region is
        // local-1 and whose kvsTargetId is door- plus the id.
        return "arn:aws:kinesisvideo:local-1:000000000000:channel/door-" + id + "/1700000000000";
    }

    @Test
    public void callOpensCallScreenWithKvsChannel() {
        // The subList below cuts off the requests made before this call, including any made while
        // signing in.
        int kvsBefore = kvs.requests().size();
        call("m11");
        Intent intent = opened();
        assertNotNull(lastRequest("POST /acs/mobileapi/amazonkvs/m11"));
        assertEquals("[/getSignalingChannelEndpoint, /v1/get-ice-server-config]",
                kvs.requests().subList(kvsBefore, kvs.requests().size()).stream().map(r -> r[1]).toList().toString());
        assertEquals(WebRtcActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(arn("m11"), intent.getStringExtra(MyService.KEY_CHANNEL_ARN));
        assertEquals("wss://127.0.0.1:" + kvs.port(), intent.getStringExtra(MyService.KEY_WSS_ENDPOINT));
        assertEquals("local-1", intent.getStringExtra(MyService.KEY_REGION));
        // The TURN user name ends with the channel name.
        assertTrue(intent.getStringArrayListExtra(MyService.KEY_ICE_SERVER_USER_NAME).get(0).endsWith(":door-m11"));
        assertEquals("[[turn:127.0.0.1:3478?transport=udp, turns:127.0.0.1:5349?transport=tcp]]",
                String.valueOf(intent.getSerializableExtra(MyService.KEY_ICE_SERVER_URI)));
        WebRtcActivity screen = Robolectric.buildActivity(WebRtcActivity.class, intent).setup().get();
        // setup takes the activity through its lifecycle, so its title has already been set from
        // the name extra.
        assertEquals("Call with Gate m11", ((TextView) screen.findViewById(R.id.tvCallName)).getText().toString());
    }

    @Test
    public void secondCallToSameTargetUsesCacheAndOtherTargetGetsItsOwnChannel() {
        call("m11");
        opened();
        int kvsBefore = kvs.requests().size(), apiBefore = api.requests().size();
        call("m11");
        assertEquals(arn("m11"), opened().getStringExtra(MyService.KEY_CHANNEL_ARN));
        // Neither server saw a request, so the second m11 call was answered from a cache.
        assertEquals(kvsBefore, kvs.requests().size());
        assertEquals(apiBefore, api.requests().size());
        call("m13");
        Intent other = opened();
        assertEquals("m13", other.getStringExtra("targetId"));
        assertEquals(arn("m13"), other.getStringExtra(MyService.KEY_CHANNEL_ARN));
        assertNotNull(lastRequest("POST /acs/mobileapi/amazonkvs/m13"));
        // Each call launched exactly one screen, and opened has already consumed it.
        assertNull(shadowOf(service.get()).getNextStartedActivity());
    }

    @Test
    public void offlineDoorStationShowsError() {
        // Station m12 fails at the signalling endpoint lookup, which shows as a toast with no
        // screen opened.
        call("m12");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Get Signaling Endpoint failed with Exception"));
        assertNull(shadowOf(service.get()).getNextStartedActivity());
        // A failed call leaves the service able to serve the next target.
        call("m11");
        assertEquals(arn("m11"), opened().getStringExtra(MyService.KEY_CHANNEL_ARN));
    }
}
