package address;

/** 同 ConnAddress */
public class ServerAddress extends ConnAddress {
    public ServerAddress(String ip, int port, long createTime) {
        super(ip, port, createTime);
    }
}
