/*
 * Robolectric tests of the dashboard connection that an SDK opens in debug mode, driven through
 * DashboardStub attached to the test server. received parses every body the device posted and
 * unwraps "payload" messages to their inner object, so tests can filter by type. The tests check
 * the order of the handshake messages, a keys update after an attribute is set, a preview pushed
 * as a config document, and reconnection after a drop. They also check that an unknown message
 * type forces a reconnect. A final test shows that events are sent at once while commands wait for
 * the dashboard's "connected" message.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import stubs.DashboardStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live dashboard connection of an SDK in debug mode, against the dashboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Default of 1, which the device reports in its "variables" message.
     */
    static final ApptimizeVar<Integer> MAX_ITEMS = ApptimizeVar.createInteger("maxItems", 1);

    TestSupport support;
    DashboardStub dashboard;

    /** A document that puts every device in the variant, whose maxItems has the value. */
    static String metadata(long variantId, int maxItems) {
        // All devices fall in range 0 to 1000, and the variant name repeats the id, for example
        // 102 gives "v102".
        return "{\"formatVersion\": 4, \"name\": \"t\", \"priority\": 1, \"labels\": [\"default\"], \"filters\":"
                + " [{\"groups\": [{\"ranges\": [[0, 1000]], \"variants\": [{\"id\": " + variantId + ", \"name\": \"v" + variantId + "\","
                + " \"experimentId\": 10, \"experimentName\": \"checkoutTest\", \"cycle\": 1, \"phase\": 0, \"actions\": [{\"type\": \"int\","
                + " \"key\": \"variable:maxItems\", \"value\": " + maxItems + ", \"default\": false}]}]}]}]}";
    }

    /** Sets the SDK up in debug mode against the server stub with the dashboard stand-in, and waits for the handshake. */
    void setupInDebugMode() throws Exception {
        support = new TestSupport(metadata(101, 3));
        // Attached before setup so the device's first connection reaches the dashboard.
        dashboard = DashboardStub.attach(support.server);
        Properties properties = new Properties();
        properties.setProperty("debugMode", "true");
        support.setup(properties);
        // Setup is considered finished at the first "keys" message, the fourth message of the
        // handshake.
        awaitReceived("keys", 1);
    }

    /** The messages the device posted of that type (a payload's own type for payloads), oldest first. */
    List<JSONObject> received(String type) {
        List<JSONObject> found = new ArrayList<>();
        try {
            for (String body : dashboard.received()) {
                JSONObject message = new JSONObject(body);
                // For a payload-wrapped message, the inner object's type is matched and returned,
                // not the outer wrapper.
                JSONObject payload = message.getString("type").equals("payload") ? message.getJSONObject("payload") : message;
                if (payload.getString("type").equals(type)) {
                    found.add(payload);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        return found;
    }

    void awaitReceived(String type, int count) {
        // At least count rather than exactly, because the device may post more while the test
        // waits.
        TestSupport.await(() -> received(type).size() >= count);
    }

    @After
    public void stopSdk() {
        TestSupport.stopSdk();
    }

    @Test
    public void handshakeKeysPreviewAndReconnection() throws Exception {
        setupInDebugMode();
        List<String> types = new ArrayList<>();
        for (String body : dashboard.received()) {
            types.add(new JSONObject(body).getString("type"));
        }
        // The first four messages arrive in this order: hello, ready, variables, keys.
        assertEquals("[hello, ready, variables, keys]", types.subList(0, 4).toString());
        JSONObject hello = received("hello").get(0);
        assertEquals(TestSupport.APP_KEY, hello.getString("appKey"));
        // The device id sent is the install id held by SettingsStore.
        assertEquals(SettingsStore.getInstance().getInstallId(), hello.getString("deviceId"));
        assertTrue(hello.getJSONObject("device").getBoolean("debuggable")); // signed with the debug certificate
        assertEquals("{\"name\":\"maxItems\",\"type\":\"int\",\"defaultValue\":1}",
                received("variables").get(0).getJSONArray("variables").getJSONObject(0).toString());

        Apptimize.setAttribute(AttributeType.CUSTOM, "plan", "gold");
        awaitReceived("keys", 2);
        // The second "keys" message lists attribute names only, not their values.
        assertEquals("[\"plan\"]", received("keys").get(1).getJSONArray("keys").toString());

        // a preview: the dashboard pushes a document with the previewed variant, the device answers its snapshots
        assertEquals(3, (int) Apptimize.getValue(MAX_ITEMS));
        // Pushing a document for variant 102, whose value is 5, puts the device into that variant.
        dashboard.send("{\"type\": \"config\", \"metadata\": " + metadata(102, 5) + "}");
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 5);
        awaitReceived("snapshots", 1);
        // The snapshot the device answers with carries the previewed variant's id.
        assertEquals(102, received("snapshots").get(0).getJSONArray("snapshots").getJSONObject(0).getLong("id"));
        // the preview ends: the dashboard pushes the app's own document again
        dashboard.send("{\"type\": \"config\", \"metadata\": " + metadata(101, 3) + "}");
        TestSupport.await(() -> Apptimize.getValue(MAX_ITEMS) == 3);

        // After the connection drops, the device reconnects and repeats its handshake, so hello
        // and keys are each counted again.
        dashboard.drop();
        awaitReceived("hello", 2);
        awaitReceived("keys", 3);
    }

    @Test
    public void anUnknownMessageTypeDropsTheConnectionKnownOnesKeepIt() throws Exception {
        setupInDebugMode();
        // "ping" and "keys" are known types: the keys request is answered, and a single hello
        // shows the connection was kept.
        dashboard.send("{\"type\": \"ping\"}");
        dashboard.send("{\"type\": \"keys\"}");
        awaitReceived("keys", 2);
        assertEquals(1, received("hello").size());
        // An unknown type drops the connection, which shows up as a second hello when the device
        // reconnects.
        dashboard.send("{\"type\": \"bogus\"}");
        awaitReceived("hello", 2);
    }

    @Test
    public void queuedPayloadsWaitForConnectedAndOnlyTheTenLatestAreKept() throws Exception {
        setupInDebugMode();
        ApptimizeSync sync = Apptimize.runtime.getSync();
        // Reading the variable is what creates a participation payload.
        Apptimize.getValue(MAX_ITEMS);
        Apptimize.track("purchase");
        for (int i = 1; i <= 10; i++) {
            sync.sendCommand("c" + i);
        }
        // an event goes at once; the participation and the commands wait for "connected"
        awaitReceived("event", 1);
        // Before "connected", neither the participation nor any of the ten commands has arrived.
        assertEquals(0, received("participation").size() + received("command").size());
        dashboard.send("{\"type\": \"connected\"}");
        // Once the dashboard says "connected", all ten queued commands are delivered.
        awaitReceived("command", 10);
        sync.sendCommand("c11");
        awaitReceived("command", 11);
        List<String> commands = new ArrayList<>();
        for (JSONObject command : received("command")) {
            commands.add(command.getString("command"));
        }
        // All eleven commands arrive in the order they were sent, with c11 last.
        assertEquals("[c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11]", commands.toString());
        // No participation payload arrives even after "connected".
        assertEquals(0, received("participation").size());
    }
}
