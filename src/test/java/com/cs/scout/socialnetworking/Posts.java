package com.cs.scout.socialnetworking;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

/** Reads back the posts file that the social stand-ins append to (-Dsocial.posts). */
final class Posts {

	static String line(String marker) {
		File file = new File(System.getProperty("social.posts", "target/social-posts.txt"));
		try {
			if (file.exists())
				for (String line : Files.readAllLines(file.toPath()))
					if (line.contains(marker) || line.contains(URLEncoder.encode(marker, "UTF-8")))
						return line;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}
}
