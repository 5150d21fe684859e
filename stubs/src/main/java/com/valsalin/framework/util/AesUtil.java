// Stand-in for the maker's framework class (the framework can't be had): AES as MySQL's HEX(AES_ENCRYPT(str, key)) does it
// (AES-128-ECB, PKCS5 padding, key folded into 16 bytes by XOR), upper-case hex.
package com.valsalin.framework.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

public final class AesUtil {

    private AesUtil() {
    }

    public static String encryptMysql(String plain, String key) {
        if (plain == null) {
            return null;
        }
        byte[] folded = new byte[16];
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < keyBytes.length; i++) {
            folded[i % 16] ^= keyBytes[i];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(folded, "AES"));
            return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
