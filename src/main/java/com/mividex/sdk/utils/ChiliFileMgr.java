/*
 * Saves a string to a file in the app's private storage after encrypting it with ChiliDESUtil, and
 * load reads the file back and decrypts it with the same fixed key. Save replaces the file's
 * earlier contents. load returns null when the file is missing, on an IO error, or when decryption
 * yields null.
 */
package com.mividex.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChiliFileMgr {
	/**
	 * Save and load use this same key, so a file written by Save can be decrypted by load.
	 */
	final static String password = "changeme";

	public static void Save(Context context, String content, String fileName) {
		try (FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE)) {
			// getBytes here and new String in load both use the platform default charset, so text
			// round-trips on the same device.
			byte[] pastBytes = ChiliDESUtil.DesCrypto(content.getBytes(),
					password);
			fos.write(pastBytes);
		} catch (FileNotFoundException e) {
			ChiliLog.Info("ChiliRecord File Not Found");
		} catch (IOException e) {
			ChiliLog.Info("ChiliRecord File IOException");
		}
	}

	public static String load(Context context, String fileName) {
		try (FileInputStream fis = context.openFileInput(fileName)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int nums;
			// Copies the file in 1 KB chunks until read returns -1, so files of any length are
			// read whole before decryption.
			while ((nums = fis.read(buf)) != -1) {
				bos.write(buf, 0, nums);
			}
			bos.close();
			byte[] pastBytes = ChiliDESUtil.Decrypt(bos.toByteArray(),
					password);
			if (pastBytes != null)
				return new String(pastBytes);
		} catch (FileNotFoundException e) {
			ChiliLog.Info("ChiliRecord File Not Found");
		} catch (IOException e) {
			ChiliLog.Info("ChiliRecord File IOException");
		}
		return null;
	}
}
