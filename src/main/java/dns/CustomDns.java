/*
 * OkHttp DNS that hands every lookup, and its UnknownHostException, to the system resolver.
 */
package dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** 自定义 DNS：按系统解析 */
public class CustomDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
