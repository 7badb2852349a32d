package crypto;

import tracing.TraceLog;

/**
 * <pre>
 * i := 0
 * j := 0
 * 当 有更多的输出字节需求时:
 * i := i + 1
 * j := j + S[i]
 * 交换 S[i] 和 S[j]
 * t := S[i] + S[j]
 * K := S[t]
 *
 * 输出 K
 *
 * end of While
 * </pre>
 */
public class Rc4 {

    /**
     * rc4 算法是对称算法，所以加密和解密可以使用同一个函数
     *
     * @param data        待加密/ 待解密数据
     * @param key         加密解密使用的秘钥
     * @return  加密/ 解密后的数据
     */
    public static byte[] rc4Transform(byte[] data, String key){

        byte[] s = createKeySchedule(key);

        byte[] out = new byte[data.length];

        int i = 0;
        int j = 0;
        for (int n = 0; n < data.length; n ++) {
            i++;
            i &= 0xff;

            j += s[i] & 0xff;
            j &= 0xff;

            byte b = s[i];
            s[i] = s[j];
            s[j] = b;

            int k = (0xff & s[i]) + (s[j] & 0xff) & 0xff;

            out[n] = (byte)(s[k] ^ data[n]);
        }
        TraceLog.trace("");
        return out;
    }

    /**
     * 生成秘钥调度表；秘钥为空时返回 null
     */
    public static byte[] createKeySchedule(String key){
        byte[] s = new byte[256];

        for(int n = 0; n < 256; n++) {
            s[n] = (byte) n;
        }

        byte[] encryptKey = key.getBytes();
        if (encryptKey.length == 0) {
            TraceLog.enter("");
            return null;
        }

        int j = 0;
        int k = 0;

        for(int n = 0; n < 256; n++) {
            j = (encryptKey[k] & 0xff) + (s[n] & 0xff) + j & 0xff;

            byte b = s[n];
            s[n] = s[j];
            s[j] = b;

            k += 1;
            k %= encryptKey.length;
        }
        TraceLog.enter("");
        return s;
    }
}
