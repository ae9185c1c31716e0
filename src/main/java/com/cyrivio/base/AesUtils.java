/*
 * Turns a form string into hex ciphertext; updatepwd_Activity.postForm sends the result as its
 * data field and passes baseAppGlobal.Password as the key.
 */
package com.cyrivio.base;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the MD5 of the key as the 128-bit key. The result is hex, so that it
 * goes into a form body as it is.
 */
public class AesUtils {

	public static String encrypt(String content, String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5, "AES"));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(content.getBytes("UTF-8"))) {
				// Each byte becomes two lowercase hex digits, so even empty content, padded to one
				// 16-byte block, gives 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any checked failure, and also a null content or key, comes out as an unchecked
			// IllegalStateException, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
