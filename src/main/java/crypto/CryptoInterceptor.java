/*
 * OkHttp interceptor that passes each request on unchanged and returns the response as received.
 */
package crypto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** 加解密拦截器：请求与应答以明文往来，原样传递 */
public class CryptoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
