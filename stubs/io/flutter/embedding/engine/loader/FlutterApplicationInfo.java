// Stand-in for Flutter's embedding (not served by a registry): shell of the loader's settings, reached by reflection.
package io.flutter.embedding.engine.loader;

public class FlutterApplicationInfo {
    public String aotSharedLibraryName = "libapp.so";
}
