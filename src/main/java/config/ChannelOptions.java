package config;

/** 通道参数：connectionOption 请求超时，channelOption 连接超时，firstOption 读超时（毫秒），secondOption 保活秒数 */
public class ChannelOptions {
    public int connectionOption;
    public int channelOption;
    public int firstOption;
    public int secondOption;
}
