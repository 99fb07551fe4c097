package scoutserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Placeholder pictures for the image URLs in the data (/img/..., /social/pictures/...): one solid
 * square each, its colour taken from the file name, so that each item shows a picture of its own.
 */
final class Pictures {

	private static final int SIZE = 48;

	private Pictures() {
	}

	static boolean serves(String path) {
		return path.startsWith("/img/") || path.startsWith("/social/pictures/");
	}

	static byte[] png(String path) {
		int rgb = path.hashCode() & 0xc0c0c0 | 0x202020;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream rows = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < SIZE; y++) {
				rows.write(0);
				for (int x = 0; x < SIZE; x++) {
					rows.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(0x89);
		png.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(SIZE).putInt(SIZE).put((byte) 8).put((byte) 2).array());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		png.write(name, 0, 4);
		png.write(data, 0, data.length);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
