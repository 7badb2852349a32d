/*
 * Encrypts input with the Base64 X.509 public key of an RsaKey set from outside, using
 * RSA/ECB/PKCS1Padding. setKey must run before process, which decodes the key and builds a new
 * Cipher on each call.
 */
package tech.fenmeria.comm.conn.core.rsa;

import android.content.Context;
import android.util.Base64;

import crypto.KeyedCipher;
import crypto.RsaKey;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** 用服务端 RSA 公钥加密会话秘钥 */
public class InKeRsaManager implements KeyedCipher {
    /**
     * volatile, so a key set on one thread is seen by process on another.
     */
    private volatile RsaKey key;

    public InKeRsaManager(Context context) {
    }

    @Override
    public void setKey(RsaKey key) {
        this.key = key;
    }

    @Override
    public RsaKey getKey() {
        return key;
    }

    @Override
    public byte[] process(byte[] input) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key.publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Any failure, including a null key or input too long for the key size, is rethrown
            // unchecked with its cause.
            throw new RuntimeException(e);
        }
    }
}
