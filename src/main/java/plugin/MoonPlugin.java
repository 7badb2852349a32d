/*
 * Connects a Flutter app to the AppRuntime singleton. onAttachedToEngine opens the moon_atom
 * method channel, whose handler writes or reads AppRuntime values, and two event channels. It also
 * stores the application context and registers sdkListener. AppRuntime callbacks then flow through
 * sdkListener to sendSmid or sendUserId, which post to the main thread and emit on whichever sink
 * Dart has opened. onDetachedFromEngine reverses this, and its nulled sinks make later or already
 * posted emits drop their values.
 */
package plugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.util.MainThread;
import runtime.AppRuntime;
import trace.TraceLog;

/** MoonPlugin */
public class MoonPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
	public MethodChannel methodChannel;
	/**
	 * Set by the stream handler's onListen when Dart subscribes. It is null before that and after
	 * detach, and sendSmid then drops values.
	 */
	public EventChannel.EventSink    smidSink;
	public EventChannel              smidChannel;
	/**
	 * Same role for user id updates, read by sendUserId.
	 */
	public EventChannel.EventSink    useridSink;
	public EventChannel              useridChannel;
	/**
	 * Application context taken from the binding; getApplication casts it straight to Application
	 * while it is set.
	 */
	public Context context;

	/**
	 * Prefers the stored context. Otherwise, e.g. before attach or after detach, it calls the
	 * static ActivityThread.currentApplication by reflection and returns null if that yields
	 * nothing or throws.
	 */
	public final Application getApplication() {
		if (context!=null){
			return (Application) context;
		}
		Application application = null;
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentApplication = activityThread.getMethod("currentApplication");
			application =  (Application) currentApplication.invoke(null, (Object[]) null);
			if (application != null) {
				return application;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Kept in a final field so onDetachedFromEngine removes the very object that
	 * onAttachedToEngine added.
	 */
	public final AppRuntime.Listener sdkListener = new AppRuntime.Listener() {
		@Override
		public void onSmidGenerated(String smid) {
			TraceLog.verbose("");
			sendSmid(smid);
		}

		@Override
		public void onUserIdChanged(String uid) {
			TraceLog.verbose("");
			TraceLog.debug("");
			// Null ids stop here; sendUserId would also drop them through TextUtils.isEmpty.
			if (uid == null) {
				return;
			}
			sendUserId(uid);
			TraceLog.info("");
		}

		@Override
		public void onExtraChanged(String extraStr) {
			TraceLog.warn("");
			TraceLog.info("");
		}
	};

	/**
	 * Null or empty ids are dropped; others are posted to the main thread, as Flutter event sinks
	 * are called on the platform thread. The sink is read when the runnable runs, so a value
	 * posted before Dart listens is lost, not queued.
	 */
	public final void sendSmid(final String smid) {
		if (TextUtils.isEmpty(smid)) {
			TraceLog.warn("");
			TraceLog.verbose("");
			return;
		}
		MainThread.runOnMain(new Runnable() {
			@Override
			public void run() {
				TraceLog.verbose("");
				TraceLog.verbose("");
				if (smidSink != null) {
					smidSink.success(smid);
				}
			}
		});
		TraceLog.warn("");
		TraceLog.verbose("");
	}

	/**
	 * Mirrors sendSmid for user ids, emitting on useridSink.
	 */
	public final void sendUserId(final String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		MainThread.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (useridSink != null) {
					useridSink.success(userId);
				}
				TraceLog.verbose("");
			}
		});
	}

	/**
	 * Only onListen matters here: it captures the sink that sendSmid emits to, and the stream
	 * arguments are not read.
	 */
	public final void setupSmidChannel(FlutterPluginBinding flutterPluginBinding){
		TraceLog.debug("");
		EventChannel localSmidChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "moon_atom_channel_smid_generate");
		localSmidChannel.setStreamHandler(new EventChannel.StreamHandler() {
			@Override
			public void onListen(Object o, EventChannel.EventSink eventSink) {
				TraceLog.warn("");
				TraceLog.verbose("");
				smidSink = eventSink;
			}

			@Override
			public void onCancel(Object o) {
				TraceLog.debug("");
			}
		});
		smidChannel = localSmidChannel;
	}

	/**
	 * Same wiring as setupSmidChannel, for the user id stream.
	 */
	public final void setupUseridChannel(FlutterPluginBinding flutterPluginBinding){
		EventChannel localUseridChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "moon_atom_channel_userid_change");
		localUseridChannel.setStreamHandler(new EventChannel.StreamHandler() {
			@Override
			public void onCancel(Object o) {
				TraceLog.info("");
				TraceLog.warn("");
			}

			@Override
			public void onListen(Object o, EventChannel.EventSink eventSink) {
				useridSink = eventSink;
				TraceLog.warn("");
				TraceLog.verbose("");
			}

		});
		useridChannel = localUseridChannel;
	}

	/**
	 * The listener is registered last, once the channels and context exist; the sinks can still be
	 * null until Dart listens.
	 */
	@Override
	public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
		TraceLog.info("");
		methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "moon_atom");
		methodChannel.setMethodCallHandler(this);
		setupSmidChannel(flutterPluginBinding);
		setupUseridChannel(flutterPluginBinding);
		context = flutterPluginBinding.getApplicationContext();
		AppRuntime.getInstance().addListener(sdkListener);
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		if (call.method.equals("getPlatformVersion")) {
			result.success("Android " + android.os.Build.VERSION.RELEASE);
		}else if(call.method.equals("moon_init")) {
			AppRuntime.getInstance().init(getApplication());
			result.success(true);
		}else if(call.method.equals("setMoonUidSid")) {
			if(call.arguments != null) {
				String uid = call.argument("uid");
				String sid = call.argument("");
				AppRuntime.getInstance().edit().setUidSid(uid, sid).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonDevi")) {
			if(call.arguments != null) {
				String devi = call.arguments.toString();
				AppRuntime.getInstance().edit().setDevi(devi).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonVv")) {
			if(call.arguments != null) {
				String vv = call.arguments.toString();
				AppRuntime.getInstance().edit().setVv(vv).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonLogId")) {
			if(call.arguments != null) {
				String logId = call.arguments.toString();
				AppRuntime.getInstance().edit().setLogId(logId).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonCpu")) {
			if(call.arguments != null) {
				String cpu = call.arguments.toString();
				AppRuntime.getInstance().edit().setCpu(cpu).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonRam")) {
			if(call.arguments != null) {
				String ram = call.arguments.toString();
				AppRuntime.getInstance().edit().setRam(ram).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonNdid")) {
			if(call.arguments != null) {
				String ndid = call.arguments.toString();
				AppRuntime.getInstance().edit().setNdid(ndid).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonSmid")) {
			if(call.arguments != null) {
				String smid = call.arguments.toString();
				AppRuntime.getInstance().edit().setSmid(smid).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonSourceInfo")) {
			if(call.arguments != null) {
				String sourceInfo = call.arguments.toString();
				AppRuntime.getInstance().edit().setSourceInfo(sourceInfo).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonProto")) {
			if(call.arguments != null) {
				String proto = call.arguments.toString();
				AppRuntime.getInstance().edit().setProto(proto).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonLocaleLanguage")) {
			if(call.arguments != null) {
				String localeLanguage = call.arguments.toString();
				AppRuntime.getInstance().edit().setLocaleLanguage(localeLanguage).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonLocaleCountry")) {
			if(call.arguments != null) {
				String localeCountry = call.arguments.toString();
				AppRuntime.getInstance().edit().setLocaleCountry(localeCountry).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("getMoonAppId")) {
			result.success(AppRuntime.getInstance().getAtomInfo().getAppId());
		}else if(call.method.equals("getMoonAtomMap") || call.method.equals("getMoonOriginalAtomMap")) {
			result.success(AppRuntime.getInstance().getAtomInfo().getAtomMap());
		}else if(call.method.equals("getMoonAtomString")) {
			result.success(AppRuntime.getInstance().getAtomInfo().getAtomString());
		}else if(call.method.equals("setMoonLatitudeAndLongitude")) {
			String latitude = call.argument("latitude");
			String longitude = call.argument("longitude");
			if(latitude != null && longitude != null) {
				AppRuntime.getInstance().edit().setLatitude(latitude).setLongitude(longitude).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if(call.method.equals("setMoonExtra")) {
			// Stores one named extra; a missing name or value saves nothing and answers false.
			String name = call.argument("name");
			String value = call.argument("value");
			if(name != null && value != null) {
				AppRuntime.getInstance().edit().putExtra(name, value).apply();
				result.success(true);
			}else {
				result.success(false);
			}
		}else if ("setMoonAfid".equals(call.method)) {
			// Unlike the setters above, the payload is cast rather than converted with toString,
			// and a null payload is passed on and still answers true.
			String afid = (String) call.arguments;
			AppRuntime.getInstance().edit().setAfid(afid).apply();
			result.success(true);
		}else {
			// Unknown method names reach Dart as a MissingPluginException.
			result.notImplemented();
		}
	}

	@Override
	public void onDetachedFromEngine(FlutterPluginBinding binding) {
		// Unregistering first stops new AppRuntime callbacks; nulling the sinks below makes
		// runnables already posted by sendSmid or sendUserId skip their emit.
		AppRuntime.getInstance().removeListener(sdkListener);
		// methodChannel is used without a null check, so this expects onAttachedToEngine to have
		// run.
		methodChannel.setMethodCallHandler(null);
		EventChannel localUseridChannel = useridChannel;
		EventChannel localSmidChannel = smidChannel;
		if (localUseridChannel != null) {
			localUseridChannel.setStreamHandler(null);
		}
		if (localSmidChannel != null) {
			localSmidChannel.setStreamHandler(null);
		}
		useridSink = null;
		smidSink = null;
		useridChannel = null;
		smidChannel = null;
		context = null;
	}
}
