package com.cs.scout.utilities;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * Copies one stream into another stream, handles IOExceptions within the function
	 * @param source The source InputStream
	 * @param target The target OutputStream
	 */
	public static void copyStream(InputStream source, OutputStream target) {
		try {
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until end of stream; neither stream is closed, and errors
			// are only printed.
			while ((len = source.read(buffer, 0, buffer.length)) != -1) {
				target.write(buffer, 0, len);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
