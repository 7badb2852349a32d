package crypto;

/**
 * 用带有秘钥的加密算法对数据进行加密计算/解密计算
 */
public interface KeyedCipher {

    /**
     * 设置秘钥
     *
     * @param key 加密算法秘钥
     */
    void setKey(RsaKey key);

    /**
     * 获取秘钥
     */
    RsaKey getKey();

    byte[] process(byte[] input);
}
