/*
 * Names the channel factory used for connecting; unless overridden, the name is "tcp".
 */
package connection;

/** 长链接配置：所用通道工厂的名字 */
public interface ConnectionConfig {
    default String channelName() {
        return "tcp";
    }
}
