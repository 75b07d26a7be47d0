/*
 * Computes MD5 digests of strings, byte arrays or lists of byte arrays. Each digest can be
 * returned as the raw 16 bytes, as Base64, or as hex. The String overloads encode the text with
 * the named charset first, so an unknown charset name throws.
 */
package com.calnofen.trans.main.common;

import com.calnofen.trans.main.bean.Base64;
import com.calnofen.trans.main.bean.Hex;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.List;

public class Md5
{
	public static String toBase64(String source, String charsetName) throws Exception
	{
		byte[] arr = toBytes(source.getBytes(charsetName));
		return Base64.encodeToString(arr);
	}

	public static String toHex(String source, String charsetName) throws Exception
	{
		byte[] arr = toBytes(source.getBytes(charsetName));
		return Hex.toHex(arr);
	}

	public static byte[] toBytes(String source, String charsetName) throws Exception
	{
		return toBytes(source.getBytes(charsetName));
	}

	public static String toBase64(byte[] source) throws Exception
	{
		byte[] arr = toBytes(source);
		return Base64.encodeToString(arr);
	}

	public static String toHex(byte[] source) throws Exception
	{
		byte[] arr = toBytes(source);
		return Hex.toHex(arr);
	}

	public static String toHex(List<byte[]> plain) throws Exception
	{
		byte[] arr = toBytes(plain);
		return Hex.toHex(arr);
	}

	public static byte[] toBytes(byte[] source) throws GeneralSecurityException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(source);
		return md.digest();
	}

	/**
	 * Feeds the arrays in list order into one digest, so ["ab", "c"] hashes the same as "abc". An
	 * empty list gives the MD5 of empty input.
	 */
	public static byte[] toBytes(List<byte[]> plain) throws GeneralSecurityException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");

		for (byte[] arr : plain)
		{
			md.update(arr);
		}

		return md.digest();
	}
}
