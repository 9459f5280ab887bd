/*
 * Signs an order string. The key text is Base64-decoded into PKCS#8 bytes and turned into an RSA
 * private key, then the UTF-8 bytes of the content are signed with SHA1withRSA. The signature
 * bytes are returned as one line of Base64.
 */
package com.dalvetor.weixinjiafenwang.alipaySDK;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/** 用商户私钥(PKCS8, Base64)对订单信息做 RSA-SHA1 签名, 结果 Base64 */
public class SignUtils {
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps the signature on one line, so no newline ends up inside the order
            // string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a malformed key, is only printed and gives null.
        return null;
    }
}
