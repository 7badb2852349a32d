/*
 * Builds and refreshes the OkHttp client held by IKNetworkManager. createHttpClient assembles a
 * new builder with signing and crypto interceptors, timeouts, a disk cache, SslConfig TLS settings
 * and NetworkEventMonitor events, then hands it to SdkNetwork.build with a supplier that reads the
 * remote CONNECT_CONFIG_REFRESH value. updateClient turns off SDK networking, then creates a
 * client or rebuilds the existing one so that it carries a signing interceptor, the monitor
 * factory and a fresh CryptoInterceptor placed last. enableSdk and setSdkEnabled turn SDK
 * networking back on separately.
 */
package app.network;

import android.app.Application;
import android.content.Context;

import app.config.RemoteConfigManager;

import crypto.CryptoInterceptor;

import dns.CustomDns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import monitor.NetworkEventMonitor;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import sdk.SdkNetwork;

import ssl.SslConfig;

import tech.fenmeria.iknetworksigner.IKSecureSignInterceptor;
import tech.fenmeria.network.IKNetworkManager;

import trace.TraceLog;

public class HttpClientProvider {


    /**
     * 创建网络客户端实例
     */
    public static OkHttpClient createHttpClient(Context context) {
        TraceLog.mark("");
        // If getCacheDir returns null, the files directory is used instead; the HTTP cache below
        // is created in whichever directory results.
        File cacheDirectory = context.getCacheDir();
        cacheDirectory = cacheDirectory == null ? context.getFilesDir() : cacheDirectory;

        IKSecureSignInterceptor signInterceptor = new IKSecureSignInterceptor(context);
        //处理加解密
        CryptoInterceptor cryptoInterceptor = new CryptoInterceptor();
        // Sign is added before crypto, so requests reach the signing interceptor first. The cache
        // limit is 10 * 1024 * 1024 = 10,485,760 bytes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(signInterceptor)
                .addInterceptor(cryptoInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDirectory.getAbsoluteFile(), 10 * 1024 * 1024))
                .sslSocketFactory(SslConfig.sslContext.getSocketFactory(), SslConfig.trustManager)
                .eventListenerFactory(NetworkEventMonitor.INSTANCE)
                .hostnameVerifier(SslConfig.hostnameVerifier);

        // The cast requires context to be the Application itself; any other Context throws
        // ClassCastException. The lambda reads remote config only when SdkNetwork invokes it.
        return SdkNetwork.build((Application) context, builder, () -> fetchConnectConfig());
    }

    /**
     * 启用SDK网络
     */
    public static void enableSdk() {
        TraceLog.flush("");
        TraceLog.flush("bsinud3_1749457746462");
        setSdkEnabled(true);
    }

    /**
     * 设置sdk的启用状态
     *
     * @param enable 是否启用sdk网络
     */
    public static void setSdkEnabled(boolean enable) {
        SdkNetwork.setEnable(enable);
    }

    public static void updateClient(Context context) {
        // SDK networking is switched off before the client is swapped and is not switched back on
        // here; enableSdk or setSdkEnabled(true) does that.
        SdkNetwork.setEnable(false);
        OkHttpClient oldClient = IKNetworkManager.getInstance().getClient();
        OkHttpClient newClient = null;
        if (null == oldClient) {
            //创建新的client
            newClient = createHttpClient(context);
        } else {
            //替换oldClient中的加解密拦截器及网络事件监听
            newClient = rebuildClient(oldClient, context);
        }
        IKNetworkManager.getInstance().setClient(newClient);
    }

    /**
     * 拉取连接配置
     */
    public static String fetchConnectConfig() {
        //拉取配置信息
        TraceLog.markStart("");
        TraceLog.mark("");
        return RemoteConfigManager.getInstance().getString("CONNECT_CONFIG_REFRESH");
    }

    /**
     * 加载配置
     */
    public static String loadConnectConfig() {
        //拉取配置信息
        TraceLog.markStart("");
        TraceLog.mark("");
        return RemoteConfigManager.getInstance().getString("CONNECT_CONFIG_REFRESH");
    }

    /**
     * 更新拦截器
     */
    public static OkHttpClient rebuildClient(OkHttpClient originClient, Context context) {
        // Only checks whether a signing interceptor is present; an existing one is kept as is and
        // not replaced.
        List<Interceptor> interceptors = originClient.interceptors();
        boolean hasSignInterceptor = false;
        if (null != interceptors) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor instanceof IKSecureSignInterceptor) {
                    hasSignInterceptor = true;
                    break;
                }
            }
        }

        EventListener.Factory eventLsFactory = originClient.eventListenerFactory();
        // The monitor factory is reinstalled only when the client's factory does not equal
        // NetworkEventMonitor.INSTANCE.
        boolean samefs = NetworkEventMonitor.INSTANCE.equals(eventLsFactory);
        Dns dns = originClient.dns();
        // Whether the client already uses CustomDns decides the final build path on the last line.
        boolean hasCustomDns = dns instanceof CustomDns;

        OkHttpClient.Builder builder = originClient.newBuilder();
        //新增签名拦截器
        if (!hasSignInterceptor) {
            builder.addInterceptor(new IKSecureSignInterceptor(context));
        }
        if (!samefs) {
            //新增事件处理
            builder.eventListenerFactory(NetworkEventMonitor.INSTANCE);
        }

        //替换加解密拦截器
        List<Interceptor> newInterceptors = builder.interceptors();
        // builder.interceptors() is the builder's live list, so it is copied before being cleared
        // and then refilled from the copy, dropping null entries and every CryptoInterceptor.
        // Example: [A, Crypto, Sign] becomes [A, Sign].
        ArrayList<Interceptor> olist = new ArrayList<>(newInterceptors);
        //清空
        newInterceptors.clear();
        for (Interceptor interceptor : olist) {
            if (null == interceptor) {
                continue;
            }
            if (interceptor instanceof CryptoInterceptor) {
                //替换加解密拦截器
                continue;
            }
            builder.addInterceptor(interceptor);
        }

        //新增加解密拦截器
        CryptoInterceptor cryptoInterceptor = new CryptoInterceptor();
        // Appended last, so crypto runs after all other application interceptors, including the
        // signer. Example: [A, Sign] becomes [A, Sign, Crypto].
        builder.addInterceptor(cryptoInterceptor);
        // Clients that already use CustomDns are built directly. Others go through
        // SdkNetwork.build with loadConnectConfig, which reads the same key as fetchConnectConfig.
        return hasCustomDns ? builder.build() : SdkNetwork.build((Application) context, builder, () -> loadConnectConfig());
    }

}
