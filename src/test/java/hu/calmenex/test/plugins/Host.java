package hu.calmenex.test.plugins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import most.ui.BFrame;

/** Runs a plugin in the console host as the README's start command does, with typed keys. */
public final class Host {
	/** Puts the document and settings folders under the folder. */
	public static void folders(Path folder) {
		// These are JVM-wide system properties, so every later run in the same JVM uses these
		// folders until another call replaces them.
		System.setProperty("most.documents", folder.resolve("documents").toString());
		System.setProperty("most.settings", folder.resolve("settings").toString());
	}

	/** The plugin's settings as its settings file in the folder holds them. */
	public static Properties settings(Path folder, Class<?> plugin) throws IOException {
		Properties settings = new Properties();
		try (Reader in = Files.newBufferedReader(
				folder.resolve("settings/" + plugin.getSimpleName() + ".properties"))) {
			settings.load(in);
		}
		return settings;
	}

	/** The text that the field last showed when focused, blank lines cut. */
	public static String shown(String printed, String field) {
		// The field must have been focused at least once, or lastIndexOf gives -1 and substring
		// throws. Only its last showing counts.
		String shown = printed.substring(printed.lastIndexOf("TTS: " + field + "\n| "));
		// Later speech lines go, then lines holding only "|" and spaces, then the "| " prefixes:
		// "| a\n| \n| b\n" gives "a\nb\n".
		return shown.replaceAll("TTS: .*\n", "").replaceAll("(?m)^\\| *\n", "").replace("| ", "");
	}

	/** The lines spoken, without their "TTS: ". */
	public static List<String> speech(String printed) {
		// 5 is the length of "TTS: ".
		return Arrays.stream(printed.split("\n")).filter(line -> line.startsWith("TTS: "))
				.map(line -> line.substring(5)).collect(Collectors.toList());
	}

	/** Starts the plugin, types the keys, and returns what it printed. */
	public static String run(Class<?> plugin, String... keys) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// One key per line; the last key has no line end.
		System.setIn(new ByteArrayInputStream(String.join("\n", keys).getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		// Restored in finally so a failing plugin cannot leave later tests reading these keys or
		// printing into this buffer.
		try {
			BFrame.main(new String[] {plugin.getName()});
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}
}
