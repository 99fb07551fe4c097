package com.cs.scout.socialnetworking;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads back the posts file that the social stand-ins append to (-Dsocial.posts). */
final class Posts {

	static String line(String marker) {
		List<String> lines = lines(marker);
		return lines.isEmpty() ? null : lines.get(0);
	}

	static List<String> lines(String marker) {
		List<String> out = new ArrayList<String>();
		File file = new File(System.getProperty("social.posts", "target/social-posts.txt"));
		try {
			if (file.exists())
				for (String line : Files.readAllLines(file.toPath()))
					if (line.contains(marker) || line.contains(URLEncoder.encode(marker, "UTF-8")))
						out.add(line);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}
}
