/*
 * Plain holder for the four timing values handed to a channel factory; each starts at 0 until
 * assigned.
 */
package config;

/** 通道参数：请求超时、连接超时、读超时（毫秒），保活秒数 */
public class ChannelOptions {
    public int requestTimeoutMs;
    public int connectTimeoutMs;
    public int readTimeoutMs;
    public int keepAliveSec;
}
