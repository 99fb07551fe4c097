package com.cs.scout.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a String that can be stored as a string preference, and back. The
 * string is the Java serialization bytes written as lower-case hex, two characters a byte.
 */
public class ObjectSerializer {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private ObjectSerializer() {
	}

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		byte[] data = bytes.toByteArray();
		char[] text = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			text[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			text[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(text);
	}

	/**
	 * Returns null for a null or empty string. A string that is not valid hex, or whose object
	 * cannot be read back, throws IOException.
	 */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		if (str.length() % 2 != 0) {
			throw new IOException("Odd length of serialized text");
		}
		byte[] data = new byte[str.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(str.charAt(i * 2), 16);
			int low = Character.digit(str.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new IOException("Serialized text is not hex at index " + (i * 2));
			}
			data[i] = (byte) ((high << 4) | low);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Unknown class in serialized text: " + e.getMessage());
		} finally {
			in.close();
		}
	}
}
