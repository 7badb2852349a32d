// Stand-in for androidx.fragment (served only outside Maven Central): the type the app tests with instanceof.
package androidx.fragment.app;

public class Fragment {
}
