package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Discovery tab's plugin: 1816 (CoreCommands) names its version and its archive's address on
 * this server; the archive is the folder the store's "discovery" entry names ("dir"), zipped when
 * it is asked for, index.html at its top, with "{server}" in its files made this server's address.
 */
class DiscoveryCommands {

	static void register(BackEnd b) {
		JsonObject page = b.store.object("discovery");
		String path = page.get("path").getAsString();
		b.raw(path, (asked, type, body) -> asked.equals(path) ? zip(b, Paths.get(page.get("dir").getAsString())) : null);
	}

	private static byte[] zip(BackEnd b, Path dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(dir)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
				zip.write(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{server}", b.url())
						.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
