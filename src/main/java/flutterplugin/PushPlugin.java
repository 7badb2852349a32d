/*
 * Connects the plugin to the Flutter engine lifecycle: attaching creates the method channel, makes
 * this object its call handler and hands the channel to a new router; detaching unhooks the
 * handler and releases the router.
 */
package flutterplugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import tracing.TraceLog;

/** PushPlugin */
public class PushPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel for the communication between Flutter and native Android
  public MethodChannel channel;
  public MethodRouter router;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    TraceLog.enter("");
    TraceLog.enter("");

    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "");
    channel.setMethodCallHandler(this);

    router = new MethodRouter();
    router.init(flutterPluginBinding.getApplicationContext(), channel);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    TraceLog.enter("");

    TraceLog.trace("");
    // Clearing the handler first stops new calls from arriving while the router releases its
    // handlers.
    channel.setMethodCallHandler(null);

    if (router != null) {
      router.release();
    }
  }

  /**
   * Calls reach the router only after attach has created it; the router answers through result.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    TraceLog.exit("");
    TraceLog.exit("");
    if (router != null) {
      router.handleCall(call, result);
    }
  }
}
