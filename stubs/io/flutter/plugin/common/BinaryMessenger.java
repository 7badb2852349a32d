// Stand-in for Flutter's embedding (not served by a registry): what channels talk through (here always a DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
