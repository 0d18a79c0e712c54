/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, two characters per byte and
 * 32 in all.
 */
package com.cyrevo.framework.util;

import java.security.MessageDigest;

public class Md5Util {
	
	private static MessageDigest md5;
	static {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	public static String getMd5(String src){
		byte[] dest = md5.digest(src.getBytes());
		StringBuilder md5 = new StringBuilder(40);
		for (byte b : dest) {
			int i = b & 255;
			// Bytes below 16 get a leading zero, so 0x0a becomes "0a" rather than "a".
			if(i >> 4 == 0){
				md5.append("0").append(Integer.toHexString(i));
			}else{
				md5.append(Integer.toHexString(i));
			}
		}
		return md5.toString();
	}

}
