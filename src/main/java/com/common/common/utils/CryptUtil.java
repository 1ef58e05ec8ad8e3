package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密的配置文件：Base64 的 AES 密文，无 iv 时为 ECB，有 iv 时为 CBC
 */
public class CryptUtil {

    public static String decrypt(String content, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        }
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
