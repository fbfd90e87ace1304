package cn.com.braletor.health.doctor.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/** RSA with a public key given as Base64 modulus and exponent (the remote ECG server's key). */
public class RSAUtils {

    public static RSAPublicKey getPublicKey(String modulus, String publicExponent) throws Exception {
        BigInteger n = new BigInteger(1, Base64.decode(modulus, Base64.DEFAULT));
        BigInteger e = new BigInteger(1, Base64.decode(publicExponent, Base64.DEFAULT));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
    }

    public static byte[] encryptByPublicKey(byte[] data, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
