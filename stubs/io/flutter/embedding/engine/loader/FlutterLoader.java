// Stand-in for Flutter's embedding (not served by a registry): shell of the loader, reached by reflection.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    private static final FlutterLoader INSTANCE = new FlutterLoader();

    public String aotSharedLibraryName = "libapp.so";
    public FlutterApplicationInfo flutterApplicationInfo = new FlutterApplicationInfo();

    public static FlutterLoader getInstance() {
        return INSTANCE;
    }
}
