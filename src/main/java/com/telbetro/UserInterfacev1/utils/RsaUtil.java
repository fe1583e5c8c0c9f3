/*
 * Wraps RSA with PKCS#1 v1.5 padding around one embedded X.509 public key. Text is turned into
 * UTF-8 bytes, processed in fixed-size blocks and returned as Base64; decryption runs the same
 * path in reverse. Each call rebuilds the key and the cipher, so no state is shared between calls.
 */
package com.telbetro.UserInterfacev1.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key: device data is encrypted for the server, and the licence
 * data the server encrypted with its private key is decrypted here. The key is provisioned with a
 * licensed build; this build carries none, so both directions refuse.
 */
public class RsaUtil {

    private static final String PUBLIC_KEY = "";
    /**
     * 117 = 128 − 11, the largest plaintext per block under PKCS#1 padding when a ciphertext block
     * is 128 bytes; these sizes fit a 1024-bit key and must change with the key size.
     */
    private static final int ENCRYPT_BLOCK = 117;
    private static final int DECRYPT_BLOCK = 128;

    private static PublicKey publicKey() throws Exception {
        // Throws IllegalStateException when no key text is set, before any Base64 or key parsing,
        // so neither encrypt nor decrypt can proceed.
        if (PUBLIC_KEY.isEmpty()) {
            throw new IllegalStateException("没有授权密钥");
        }
        byte[] key = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    public static String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey());
        return Base64.encodeToString(doFinal(cipher, data.getBytes("UTF-8"), ENCRYPT_BLOCK), Base64.NO_WRAP);
    }

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey());
        // The Base64 input is cut into 128-byte blocks; a length that is not a multiple of 128
        // leaves a short last block, which the cipher rejects.
        return new String(doFinal(cipher, Base64.decode(data, Base64.NO_WRAP), DECRYPT_BLOCK), "UTF-8");
    }

    private static byte[] doFinal(Cipher cipher, byte[] input, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block is finished on its own and the outputs are joined; e.g. 300 plaintext bytes
        // give blocks of 117, 117 and 66, hence three 128-byte ciphertext blocks.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }
}
