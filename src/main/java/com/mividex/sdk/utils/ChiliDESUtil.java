package com.mividex.sdk.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) keyed by the first eight bytes of the password: the cipher of the
 * saved-accounts file.
 */
public class ChiliDESUtil {

	static byte[] Run(int mode, byte[] data, String password) throws Exception {
		// DESKeySpec reads only the first 8 bytes. A password shorter than 8 UTF-8 bytes throws
		// InvalidKeyException, which the callers turn into an exception or null.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(password.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// ECB takes no IV, so the same data and password always give the same bytes whatever the
		// SecureRandom yields.
		cipher.init(mode, key, new SecureRandom());
		return cipher.doFinal(data);
	}

	public static byte[] DesCrypto(byte[] data, String password) {
		try {
			return Run(Cipher.ENCRYPT_MODE, data, password);
		} catch (Exception e) {
			// Any failure, a short password included, surfaces unchecked.
			throw new RuntimeException(e);
		}
	}

	/** Returns null when data is not a DES cipher text of this password. */
	public static byte[] Decrypt(byte[] data, String password) {
		try {
			return Run(Cipher.DECRYPT_MODE, data, password);
		} catch (Exception e) {
			ChiliLog.Info("Decrypt failed: " + e);
			return null;
		}
	}
}
