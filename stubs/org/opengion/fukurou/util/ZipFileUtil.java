/*
 * Stand-in for the host's zip helpers, on java.util.zip.
 */
package org.opengion.fukurou.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipFileUtil {
	private ZipFileUtil() {
	}

	/** Unpacks the zip file into the folder. */
	public static void unCompress(final String folder, final String zip) {
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Path.of(zip)))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				Path path = Path.of(folder, entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(path);
				} else {
					Files.createDirectories(path.getParent());
					Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Packs the files under the folder into the zip file, by their paths below the folder. */
	public static void compress(final String folder, final String zip) {
		Path root = Path.of(folder);
		try (Stream<Path> walk = Files.walk(root); OutputStream file = Files.newOutputStream(Path.of(zip));
				ZipOutputStream out = new ZipOutputStream(file)) {
			List<Path> files = walk.filter(Files::isRegularFile).toList();
			for (Path path : files) {
				out.putNextEntry(new ZipEntry(root.relativize(path).toString().replace('\\', '/')));
				Files.copy(path, out);
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
