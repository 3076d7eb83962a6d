/*
 * Derives a 128-bit AES key from a password with PBKDF2 and uses it to encrypt strings to bytes
 * and to decrypt bytes back to strings, with UTF-8 as the text encoding on both sides. generateKey
 * produces the key that encrypt and decrypt must share; bytes encrypted under one password's key
 * cannot be turned back into the text with another's.
 */
package com.elsarix.extension.appgroupdefaults.controller;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil
{

    public static String decrypt(byte[] bytes, SecretKey secret)
            throws NoSuchPaddingException
            , NoSuchAlgorithmException
            , InvalidParameterSpecException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , BadPaddingException
            , IllegalBlockSizeException, UnsupportedEncodingException
    {
        // ECB uses no IV, so the same value and key always give the same bytes; PKCS5 padding
        // rounds up to whole 16-byte blocks, e.g. 5 text bytes become 16 and 16 become 32.
        Cipher dcipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        dcipher.init( Cipher.DECRYPT_MODE, secret);
        return new String(dcipher.doFinal(bytes), "UTF-8");
    }


    public static byte[] encrypt(String value, SecretKey secret)
            throws NoSuchAlgorithmException
            , NoSuchPaddingException
            , InvalidKeyException
            , InvalidParameterSpecException
            , IllegalBlockSizeException
            , BadPaddingException, UnsupportedEncodingException
    {
        Cipher ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecipher.init( Cipher.ENCRYPT_MODE, secret );
        // A null value throws NullPointerException here before any encryption.
        return ecipher.doFinal(value.getBytes("UTF-8"));
    }


    public static SecretKey generateKey(String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The salt bytes and iteration count are fixed, so the key depends only on the password
        // and equal passwords always give equal keys; 128 is the key length in bits.
        KeySpec spec = new PBEKeySpec(password.toCharArray(), "Uu5FtDra".getBytes(), 65536, 128);
        // The derived bytes are rewrapped so the key names AES, the algorithm the cipher above is
        // created with.
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }

}
