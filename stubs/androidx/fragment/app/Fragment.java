// Stand-in for androidx.fragment (served only outside Maven Central): the type the app tests with instanceof, and the
// permission request it hands a fragment; a stand-in fragment is never attached to a host, so it answers as an unattached one.
package androidx.fragment.app;

public class Fragment {

    public final void requestPermissions(String[] permissions, int requestCode) {
        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
    }
}
