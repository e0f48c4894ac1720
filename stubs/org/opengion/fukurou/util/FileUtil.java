/*
 * Stand-in for the host's file helpers.
 */
package org.opengion.fukurou.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class FileUtil {
	private FileUtil() {
	}

	public static void copy(final String from, final String to) {
		try {
			Files.copy(Path.of(from), Path.of(to), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFiles(final File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFiles(child);
			}
		}
		file.delete();
	}
}
