// Stand-in for Flutter's embedding (not served by a registry): shell of the injector, reached by reflection.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();

    public FlutterLoader flutterLoader = FlutterLoader.getInstance();

    public static FlutterInjector instance() {
        return INSTANCE;
    }
}
