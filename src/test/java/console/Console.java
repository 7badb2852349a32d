/*
 * Runs the app under Robolectric and drives it from a text script named by the system property
 * console.script, printing each outcome to standard output as one line. run starts the backend and
 * the launcher screen, then hands each non-blank line not starting with # to step, which fills in
 * ${name} variables, dispatches on the first word and finishes with a zero-length idle. The screen
 * stack is kept by hand in three structures that start, closeFinished and the background and
 * foreground actions must keep in step: activities holds the shown screens in launch order,
 * controllers maps each to its Robolectric controller, and stopped marks those paused and stopped.
 * The main looper is idled only inside idle, which also launches or closes whatever the app
 * started or finished in the meantime.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.account.AccountApi;
import app.holder.ValueHolder;

import backend.Backend;
import backend.PatchPart;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.tencent.mm.WeChatApp;
import com.zalsator.mooncat.LauncherActivity;

import im.zego.zegoexpress.internal.ZegoExpressEngineInternalImpl;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;

/**
 * The start console: runs the app under Robolectric and plays a script against it (README, "Start").
 * Run by ./start SCRIPT; left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    /**
     * serializeNulls makes null fields print as null instead of vanishing, and disableHtmlEscaping
     * keeps characters such as < and = literal. LONG_OR_DOUBLE parses JSON 3 as Long 3 and 2.5 as
     * Double 2.5; plain later narrows such Longs to Integer.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /**
     * The last element is the top screen, which top returns.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Keyed by activity so later lifecycle calls can reach the controller that built it; entries
     * are removed together with the activity in closeFinished.
     */
    private final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();
    /**
     * Membership decides whether foreground or closeFinished still has to pause, stop or resume a
     * screen; background adds every screen here and start adds the screen it covers.
     */
    private final Set<Activity> stopped = new HashSet<>();
    /**
     * Volatile because the shutdown hook reads it on its own thread; it is set in run's finally so
     * an exit during teardown prints nothing.
     */
    private volatile boolean done;
    /**
     * Counts screens shown so far; settle compares it with its starting value to notice a new
     * screen.
     */
    private int shown;
    /**
     * Result of the most recent successful call, read by fromLastReply; error and empty replies
     * leave it unchanged.
     */
    private Object lastReply;
    /**
     * Filled by the account action with uid and sid, then substituted as ${uid} and ${sid} at the
     * start of every later step.
     */
    private final Map<String, String> vars = new LinkedHashMap<>();
    private Backend backend;

    @Test
    public void run() throws Exception {
        // Started before the first screen so its requests find the backend; stopped in the finally
        // block even when a step throws.
        backend = Backend.start();
        // Every call the app makes into Dart is printed through printEvent while the script runs;
        // the listener is cleared again in the finally block.
        DartExecutor.setListener(Console::printEvent);
        try {
            Application app = RuntimeEnvironment.getApplication();
            start(new Intent(app, LauncherActivity.class));
            // Waits until the launcher has moved on to another screen or shown a dialog, so the
            // first printed screen is the one the script meets.
            settle();
            printScreen();
            try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("console.script")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        step(line);
                    }
                }
            }
        } finally {
            // Set before the listener and backend are torn down so a late exit hook stays silent.
            done = true;
            DartExecutor.setListener(null);
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void step(String line) throws Exception {
        // Plain text replacement, done before the line is split; names not in vars stay as ${...}
        // for fromLastReply. With uid=42, {"uid":${uid}} becomes {"uid":42}.
        for (Map.Entry<String, String> var : vars.entrySet()) {
            line = line.replace("${" + var.getKey() + "}", var.getValue());
        }
        // At most two pieces: the action word and the rest of the line, trimmed.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "call": {
                // The channel is a JSON string, so the first quote after index 0 closes it. For
                // rest "a/b" get {"x":1}, end is 4, the channel is a/b, the method is get and the
                // arguments are {"x":1}.
                int end = rest.indexOf('"', 1);
                String channel = GSON.fromJson(rest.substring(0, end + 1), String.class);
                String[] methodArgs = rest.substring(end + 1).trim().split("\\s+", 2);
                // Arguments are optional; ${path} references into the last success reply are
                // filled in first, then the JSON is parsed and narrowed as the codec would hand it
                // over.
                Object args = methodArgs.length > 1 ? plain(GSON.fromJson(fromLastReply(methodArgs[1]), Object.class)) : null;
                DartExecutor.Reply reply = dart().call(channel, methodArgs[0], args);
                // Up to 500 rounds of idle(10), about 5 s; a reply still open afterwards prints as
                // none.
                for (int i = 0; i < 500 && !reply.isDone(); i++) {
                    idle(10);
                }
                printReply(channel, methodArgs[0], reply);
                // Only a success replaces lastReply, so later steps can still reach the last good
                // result after an error.
                lastReply = "success".equals(reply.kind) ? reply.result : lastReply;
                break;
            }
            case "wechat": {
                // The first word is only compared with installed; any other word sends a response
                // with the integer in the second word and an optional JSON map, {} when absent.
                String[] what = rest.split("\\s+", 3);
                if ("installed".equals(what[0])) {
                    WeChatApp.setInstalled(Boolean.parseBoolean(what[1]));
                } else {
                    WeChatApp.respond(RuntimeEnvironment.getApplication(), Integer.parseInt(what[1]),
                            (Map<String, ?>) plain(GSON.fromJson(what.length > 2 ? what[2] : "{}", Map.class)));
                }
                break;
            }
            case "confirm":
            case "cancel": {
                // Acts on the latest dialog only; when it is missing or already hidden the step
                // prints no dialog and clicks nothing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog");
                    break;
                }
                List<Button> buttons = new ArrayList<>();
                collectButtons(dialog.getWindow().getDecorView(), buttons);
                if (words[0].equals("cancel")) {
                    // the app may end its process here (System.exit): say so when it does; ./start ends the run at that line
                    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                        if (!done) {
                            System.out.println("exit 0");
                            System.out.flush();
                        }
                    }));
                }
                // Buttons are in view-tree order, so confirm clicks the first and cancel the
                // second; a dialog with only one button makes cancel throw
                // IndexOutOfBoundsException.
                buttons.get(words[0].equals("confirm") ? 0 : 1).performClick();
                settle();
                break;
            }
            case "patch": {
                String[] args = rest.split("\\s+");
                // Takes a file path, a second word and an optional third, and passes the file's
                // bytes to PatchPart.place with the running backend.
                PatchPart.place(backend, Files.readAllBytes(Paths.get(args[0])), args[1], args.length > 2 ? args[2] : null);
                break;
            }
            case "listen":
                dart().listen(GSON.fromJson(rest, String.class), null);
                break;
            case "wait":
                // Lets the app run for the given number of milliseconds.
                idle(Long.parseLong(rest));
                break;
            case "open": {
                // A class name followed by an optional JSON object of extras.
                String[] classExtras = rest.split("\\s+", 2);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(classExtras[0]));
                if (classExtras.length > 1) {
                    // ${base.url} is not in vars, so it survives the substitution in step and is
                    // replaced here from the base.url system property.
                    putExtras(intent, GSON.fromJson(classExtras[1].replace("${base.url}", System.getProperty("base.url")), Map.class));
                }
                // Prints the screen right after start without settling, so the texts are those
                // shown right after setup.
                start(intent);
                printScreen();
                break;
            }
            case "log":
                for (String tag : rest.split("\\s+")) {
                    // Prints every message Robolectric logged under each tag named on the line.
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                        System.out.println("log " + tag + " " + item.msg);
                    }
                }
                break;
            case "frame": {
                String[] size = rest.split("\\s+");
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                // Prints the count that captureFrame returns, then the first three entries of
                // lastProcessedFrame, or not sent when that array is null.
                int captured = ZegoExpressEngineInternalImpl.captureFrame(width, height);
                int[] sent = ZegoExpressEngineInternalImpl.lastProcessedFrame;
                System.out.println("frame " + captured + " " + width + "x" + height + " -> "
                        + (sent == null ? "not sent" : "sent " + sent[0] + " " + sent[1] + "x" + sent[2]));
                break;
            }
            case "background":
                // Top down, as the system stops a stack; stopped.add is false for screens already
                // stopped, so a second background stops nothing again.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    if (stopped.add(activities.get(i))) {
                        controllers.get(activities.get(i)).pause().stop();
                    }
                }
                System.out.println("background");
                break;
            case "foreground":
                // Only the top screen comes back; screens below it stay stopped until
                // closeFinished brings them up.
                if (stopped.remove(top())) {
                    controllers.get(top()).restart().resume();
                }
                System.out.println("foreground");
                break;
            case "account": {
                String[] areaPhone = rest.split("\\s+");
                // The words are area code then phone. The SMS code is read from backend state
                // under sms/ plus the phone; await gives null when nothing arrives, so a failed
                // request ends the step with a NullPointerException.
                String requestId = await(AccountApi.sendPhoneCode(areaPhone[1], areaPhone[0], null, null, "console")).getData().request_id;
                String code = (String) backend.state.get("sms/" + areaPhone[1]);
                ValueHolder<JsonElement> login = await(AccountApi.phoneLogin(areaPhone[1], code, requestId, "console"));
                vars.put("uid", login.getData().getAsJsonObject().get("uid").getAsString());
                vars.put("sid", login.getData().getAsJsonObject().get("sid").getAsString());
                System.out.println("account uid " + vars.get("uid") + " sid " + vars.get("sid"));
                break;
            }
            default:
                System.out.println("unknown action: " + line);
        }
        // One pass with no wait: drains the looper and launches screens the action started.
        idle(0);
    }

    /** ${a.b} in call arguments: the text of the value at that path in the last success reply. */
    private String fromLastReply(String json) {
        // Matches ${...} up to the first closing brace.
        Matcher m = Pattern.compile("\\$\\{([^}]*)}").matcher(json);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object value = lastReply;
            for (String key : m.group(1).split("\\.")) {
                // Walks the dotted path through nested maps; any step that is not a map yields
                // null. With lastReply {"user":{"uid":7}}, ${user.uid} becomes 7 and ${user.x.y}
                // becomes null.
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
            // quoteReplacement keeps $ and \ in the value literal instead of being read as group
            // references.
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(value)));
        }
        return m.appendTail(out).toString();
    }

    private <T> ValueHolder<T> await(Observable<ValueHolder<T>> request) throws InterruptedException {
        AtomicReference<ValueHolder<T>> result = new AtomicReference<>();
        // Errors are swallowed, so a failed request looks the same as one that never answers.
        request.subscribe(result::set, e -> { });
        // Up to 500 rounds of idle(10), about 5 s; the loop stops at the first value, and null
        // comes back if none arrived.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            idle(10);
        }
        return result.get();
    }

    /** Lets the app run until it starts a screen or shows a dialog (at most 10 s). */
    private void settle() throws InterruptedException {
        // The loop ends on a new screen, on a showing dialog, or after 1000 rounds of idle(10); a
        // dialog already showing ends it after one round.
        int screens = shown;
        for (int i = 0; i < 1000 && shown == screens; i++) {
            idle(10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                break;
            }
        }
    }

    private static void collectButtons(View view, List<Button> buttons) {
        // Pre-order depth-first walk, which fixes the button order confirm and cancel rely on.
        if (view instanceof Button) {
            buttons.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private DartExecutor dart() {
        // Searches from the top, so the newest Flutter screen wins even when it is stopped below
        // another screen.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof FlutterActivity) {
                return ((FlutterActivity) activities.get(i)).getFlutterEngine().getDartExecutor();
            }
        }
        throw new IllegalStateException("no Flutter screen is showing");
    }

    /** Lets the app run: idles the main looper, waiting for background threads, then starts the screens it asked for. */
    private void idle(long millis) throws InterruptedException {
        // ran marks how far the looper clock has been moved; until is now plus millis, so idle(0)
        // runs the loop body exactly once.
        long ran = System.currentTimeMillis();
        long until = ran + millis;
        do {
            // the main looper's clock moves on with the wait, so delayed posts run when they are due
            long now = System.currentTimeMillis();
            // Advancing by the real time elapsed since the last pass keeps the looper clock level
            // with the wall clock.
            ShadowLooper.idleMainLooper(now - ran, TimeUnit.MILLISECONDS);
            ran = now;
            launchStarted();
            // The 5 ms sleep lets background threads run; idle(0) skips it so step's final pass
            // costs no time.
            if (millis > 0) {
                Thread.sleep(5);
            }
        } while (System.currentTimeMillis() < until);
    }

    /** Starts each activity the app asked for and closes each that finished, as the system would. */
    private void launchStarted() {
        Intent next;
        // Drains every pending start, including starts made during another screen's setup.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
        }
        closeFinished();
    }

    /** The new screen comes up over the one below, which is paused first and stopped once the new one shows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
            // Nothing is covered when the stack is empty or its top is already stopped after a
            // background action.
            Activity below = activities.isEmpty() || stopped.contains(top()) ? null : top();
            if (below != null) {
                // Pause, set up the new screen, then stop the covered one: the order the system
                // uses when one activity covers another.
                controllers.get(below).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (below != null) {
                controllers.get(below).stop();
                stopped.add(below);
            }
            show(controlled(controller));
            // The new screen may finish during setup, for example one that only forwards to
            // another screen.
            closeFinished();
        } catch (ClassNotFoundException e) {
            System.out.println("no such activity: " + intent.getComponent());
        }
    }

    /** Destroys the screens that finished; when the showing one finished, the one below comes back first. */
    private void closeFinished() {
        // Top down, so removing index i does not shift the entries still to be visited.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                continue;
            }
            ActivityController<?> controller = controllers.remove(activity);
            activities.remove(i);
            // A stopped screen needs only destroy; a running one is paused and stopped first.
            if (!stopped.remove(activity)) {
                controller.pause();
                // After the removal i equals the size only when the finished screen was the top;
                // then the screen below is restarted and resumed before the finished one stops, as
                // the system orders it. i > 0 ensures there is a screen below.
                if (i > 0 && i == activities.size() && stopped.remove(top())) {
                    controllers.get(top()).restart().resume();
                }
                controller.stop();
            }
            controller.destroy();
        }
    }

    private Activity top() {
        // Throws when no screen is on the stack.
        return activities.get(activities.size() - 1);
    }

    private Activity controlled(ActivityController<? extends Activity> controller) {
        // Registers the controller under the activity it built, so lifecycle calls can later find
        // it from the activity alone.
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private void show(Activity activity) {
        activities.add(activity);
        // Bumped for every screen, which is how settle sees that a new one came up.
        shown++;
        System.out.println("showing " + activity.getClass().getName());
        if (activity instanceof FlutterActivity) {
            System.out.println("channels " + GSON.toJson(((FlutterActivity) activity).getFlutterEngine().getDartExecutor().channels()));
        }
    }

    private void printScreen() {
        Activity top = top();
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is read instead of the top screen, since it covers it.
        collectTexts((dialog != null && dialog.isShowing() ? dialog.getWindow() : top.getWindow()).getDecorView(), texts);
        if (!texts.isEmpty()) {
            System.out.println("screen " + GSON.toJson(texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Buttons are TextViews too, so button labels are listed; hidden views and empty texts are
        // left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void putExtras(Intent intent, Map<?, ?> extras) throws ClassNotFoundException {
        for (Map.Entry<?, ?> entry : extras.entrySet()) {
            // Narrowed first, so {"id":5} puts an int extra while {"id":5000000000} puts a long.
            Object value = plain(entry.getValue());
            String key = String.valueOf(entry.getKey());
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Map && ((Map<?, ?>) value).containsKey("@class")) {
                Class<?> type = Class.forName((String) ((Map<?, ?>) value).get("@class"));
                intent.putExtra(key, (Serializable) GSON.fromJson(GSON.toJson(value), type));
            } else {
                // Strings go in as they are; doubles, lists and maps without @class go in as their
                // JSON text; null becomes a null String extra.
                intent.putExtra(key, value == null ? null : value instanceof String ? (String) value : GSON.toJson(value));
            }
        }
    }

    /** JSON values as the Flutter codec hands them over: whole numbers that fit become Integer. */
    @SuppressWarnings("unchecked")
    private static Object plain(Object value) {
        // 5L becomes Integer 5; 5000000000L stays Long because its intValue differs. Doubles are
        // left alone.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        if (value instanceof Map) {
            // Rebuilt as a LinkedHashMap so key order is kept while the values are narrowed
            // recursively.
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<Object>) value).forEach(v -> list.add(plain(v)));
            return list;
        }
        return value;
    }

    private static void printReply(String channel, String method, DartExecutor.Reply reply) {
        String head = "reply " + GSON.toJson(channel) + " " + method + " ";
        // The four outcomes print as none, success with the result, error with code, message and
        // details, or notImplemented for any other kind.
        if (!reply.isDone()) {
            System.out.println(head + "none");
        } else if ("success".equals(reply.kind)) {
            System.out.println(head + "success " + GSON.toJson(reply.result));
        } else if ("error".equals(reply.kind)) {
            System.out.println(head + "error " + reply.errorCode + " " + reply.errorMessage + " " + GSON.toJson(reply.errorDetails));
        } else {
            System.out.println(head + "notImplemented");
        }
    }

    private static void printEvent(DartExecutor.Event event) {
        // An event without a method name is a stream event and prints as stream; all others print
        // as event with their method.
        if (event.method == null) {
            System.out.println("stream " + GSON.toJson(event.channel) + " " + GSON.toJson(event.arguments));
        } else {
            System.out.println("event " + GSON.toJson(event.channel) + " " + event.method + " " + GSON.toJson(event.arguments));
        }
    }
}
