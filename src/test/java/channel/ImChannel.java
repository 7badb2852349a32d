/*
 * Base for the IM channel tests. start() must run first, since it creates the backend and the
 * DartExecutor that every helper uses; tearDown stops the backend after each test. login() only
 * writes uid and sid into AppRuntime. The waiting helpers retry up to 3000 times, sleeping 20 ms
 * each round and idling the main looper so that callbacks posted there run: about 60 s before the
 * test fails.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.account.AccountApi;
import app.holder.ValueHolder;

import backend.Backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsator.mooncat.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import runtime.AppRuntime;

/** What the IM channel tests share: the stand-in backend, MainActivity's engine as the Dart side, calls and events on "". */
public abstract class ImChannel {
    /**
     * Set in start(); tearDown dereferences it, so each subclass's setup must call start().
     */
    protected Backend backend;
    protected DartExecutor dart;

    protected void start() throws Exception {
        backend = Backend.start();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    protected static void login(long uid) {
        AppRuntime.getInstance().edit().setUidSid(String.valueOf(uid), "s").apply();
    }

    /**
     * Reads alternating key and value, e.g. args("a", 1, "b", 2) gives {a=1, b=2}; an odd count
     * throws on pairs[i + 1], and a repeated key keeps its last value.
     */
    protected static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    protected static <T> T poll(AtomicReference<T> value) throws InterruptedException {
        for (int i = 0; i < 3000 && value.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A value still null after all rounds fails here rather than returning null.
        assertNotNull(value.get());
        return value.get();
    }

    /** A user the account stand-in signs in by phone code: {uid, sid, ...}. */
    protected JsonObject signUp(String phone) throws InterruptedException {
        AtomicReference<ValueHolder<?>> sent = new AtomicReference<>();
        // The error handler swallows failures, so a failed request shows up as the poll assertion
        // failing.
        AccountApi.sendPhoneCode(phone, "86", null, null, "t").subscribe(sent::set, e -> { });
        String requestId = ((verifycode.SendCodeResult) poll(sent).getData()).request_id;
        AtomicReference<ValueHolder<JsonElement>> login = new AtomicReference<>();
        AccountApi.phoneLogin(phone, (String) backend.state.get("sms/" + phone), requestId, "t").subscribe(login::set, e -> { });
        return poll(login).getData().getAsJsonObject();
    }

    /** The reply's map {code, msg, data} once it has arrived. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(String method, Map<String, Object> arguments) throws InterruptedException {
        DartExecutor.Reply reply = dart.call("", method, arguments);
        for (int i = 0; i < 3000 && !reply.isDone(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // An error or not-implemented reply fails the test here, before the map is cast.
        assertEquals("success", reply.kind);
        return (Map<String, Object>) reply.result;
    }

    /** The reply's data; the reply's code must be 0. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> data(String method, Map<String, Object> arguments) throws InterruptedException {
        Map<String, Object> reply = call(method, arguments);
        // The whole reply is the assertion message, so a nonzero code shows its msg too.
        assertEquals(reply.toString(), 0, ((Number) reply.get("code")).intValue());
        return (Map<String, Object>) reply.get("data");
    }

    /** The first native-to-Dart call of that method whose data has the key with the value. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> event(String method, String key, Object value) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            // Iterates a snapshot of the events seen so far, rescanning all of them each round.
            for (DartExecutor.Event event : new ArrayList<>(dart.events())) {
                Map<String, Object> result = (Map<String, Object>) event.arguments;
                Map<String, Object> data = result == null ? null : (Map<String, Object>) result.get("data");
                // Values are compared as strings, so a Long 2105 in the data matches an Integer
                // 2105 passed by the test.
                if (method.equals(event.method) && data != null && String.valueOf(value).equals(String.valueOf(data.get(key)))) {
                    return result;
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no " + method + " with " + key + "=" + value + " in " + dart.events());
    }
}
