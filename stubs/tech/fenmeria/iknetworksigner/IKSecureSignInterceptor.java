// Stand-in for the maker's request-signing library (not served): it passes each request on unsigned.
package tech.fenmeria.iknetworksigner;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class IKSecureSignInterceptor implements Interceptor {
    public IKSecureSignInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
