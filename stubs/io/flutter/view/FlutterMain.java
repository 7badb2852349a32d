// Stand-in for Flutter's embedding (not served by a registry): shell of the old loader entry, reached by reflection.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static String sAotSharedLibraryName = "libapp.so";

    public static void startInitialization(Context applicationContext) {
    }
}
