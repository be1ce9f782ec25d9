package com.dradera.mobile.statistics;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Upload body encoding: DES/ECB/PKCS5Padding with a fixed 8-byte key, then Base64 (no line breaks).
 */
public class DESUtils {

	public static final String KEY = "hzStat01";

	public static byte[] encode(String str) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
		byte[] enc = cipher.doFinal(str.getBytes("UTF-8"));
		return Base64.encode(enc, Base64.NO_WRAP);
	}
}
