/*
 * Tests a long-lived link client against a local Backend; before each test a client is opened as
 * user 2002, and afterwards it is closed along with the backend. Every response, failure code and
 * pushed message goes into one blocking queue, so a test reads results with next() in the order
 * they arrive. One test posts an HTTP request to the backend and waits for the push it causes, and
 * another stops and restarts the gateway to watch the link drop and return. The codec test encodes
 * and decodes a packet directly, without going through the client.
 */
package longlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.GatewayPart;

import connection.ResponseCallback;

import crypto.Rc4Codec;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.talletra.ChannelBuilder;
import net.talletra.ChannelFactoryLoader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import protocol.ActionCodes;
import protocol.Packet;

import request.OutgoingRequest;

import route.RouteState;

import tech.fenmeria.comm.conn.core.uint.UInt16;
import tech.fenmeria.comm.facade.InKeConnClient;

import codec.CodecChain;

@RunWith(RobolectricTestRunner.class)
public class LongLinkTest {
    private Backend backend;
    private InKeConnClient client;
    /**
     * Holds at most 16 items, and add throws IllegalStateException when the queue is full, so an
     * unexpected flood fails instead of blocking.
     */
    private final BlockingQueue<Object> got = new ArrayBlockingQueue<>(16);

    private ResponseCallback into() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Successes are queued as the JSON response and failures as the bare error code,
                // so tests tell them apart by type.
                got.add(response);
            }

            @Override
            public void onFailure(int errorCode, Throwable t, JSONObject response) {
                got.add(errorCode);
            }
        };
    }

    private Object next() throws InterruptedException {
        // Returns null after 60 seconds, so a missing reply fails the next assertion instead of
        // hanging the test.
        return got.poll(60, TimeUnit.SECONDS);
    }

    @Before
    public void openAs2002() throws Exception {
        backend = Backend.start();
        client = new InKeConnClient.Builder(RuntimeEnvironment.getApplication())
                .setAtomParamsProvider(() -> new JSONObject(java.util.Map.of("uid", "2002")))
                .addMessageListener(got::add)
                .build();
        client.open(RouteState.CONNECTING, into());
        // The first item must be the open response, carrying the uid from the params provider.
        assertEquals(2002, ((JSONObject) next()).getInt("uid"));
        assertTrue(client.isAlive());
    }

    @After
    public void close() {
        client.close();
        backend.stop();
    }

    @Test
    public void subscribeSyncAndRequestGoOverTheLink() throws Exception {
        assertTrue(client.subscribe("im", into()));
        assertEquals("im", ((JSONObject) next()).getString("id"));
        assertFalse(client.subscribe("im", into()));
        // A repeated subscribe returns false and reports 3001 through the callback.
        assertEquals(3001, next());
        client.subscribe("nobody", into());
        assertEquals(3001, next());
        assertFalse(client.unsubscribe("never", into()));
        assertEquals(3001, next());
        assertFalse(client.unsubscribe("", into()));
        // An empty topic gets 3003 instead.
        assertEquals(3003, next());

        client.syncHistoryMessages("private", into());
        assertEquals("private", ((JSONObject) next()).getString("type"));

        client.sendRequest(new OutgoingRequest(new JSONObject().put("q", 1), new OutgoingRequest.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                got.add(response);
            }

            @Override
            public void onError(int code, String message, Object response) {
                got.add(code);
            }
        }));
        // The reply echoes the sent body under request.
        assertEquals(1, ((JSONObject) next()).getJSONObject("request").getInt("q"));
    }

    @Test
    public void aMessageStoredForTheUserIsPushed() throws Exception {
        String url = backend.url("IMCENTER_MESSAGE_V2_SEND") + "?uid=1001";
        String body = "{\"target_id\": 2002, \"conversation_type\": 1, \"type\": 1, \"content\": {\"content\": \"hi\"}}";
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().close();
        JSONObject push = (JSONObject) next();
        // The push received as user 2002 carries the sender, 1001, as target_id.
        assertEquals(1001, push.getJSONObject("data").getJSONObject("msg").getLong("target_id"));
    }

    @Test
    public void aDroppedLinkReconnects() throws Exception {
        GatewayPart gateway = (GatewayPart) backend.state.get("gateway");
        gateway.stop();
        // One 60-second deadline covers both the wait for the drop and the wait for the reconnect.
        long end = System.currentTimeMillis() + 60000;
        while (client.isAlive() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertFalse(client.isAlive());
        gateway.start();
        while (!client.isAlive() && System.currentTimeMillis() < end) Thread.sleep(100);
        assertTrue(client.isAlive());
    }

    @Test
    public void packetsRoundTripThroughTheRc4Codec() {
        ChannelBuilder builder = ChannelFactoryLoader.getFactory("tcp");
        Rc4Codec rc4 = new Rc4Codec("session-key");
        CodecChain<byte[], Packet> codec = builder.createCodec(() -> rc4);
        byte[] wire = codec.encode(new Packet(ActionCodes.REQUEST, UInt16.of(3), UInt16.of(0), 9, "{\"a\":\"\u6708\"}"));
        // The plaintext JSON must not appear in the encoded bytes.
        assertFalse(new String(wire).contains("{\"a\""));
        Packet back = codec.decode(wire);
        assertTrue(back.action == ActionCodes.REQUEST);
        assertEquals(9, back.seq);
        // The body survives with its non-ASCII character intact, so the text encoding holds in
        // both directions.
        assertEquals("{\"a\":\"\u6708\"}", back.body);
    }
}
