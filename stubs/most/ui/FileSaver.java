// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hu.vein.irt.braille.util.plugin.AbstractPlugin;
import most.system.Context;

/** The host's save dialog. */
public class FileSaver {
	/**
	 * Asks for a file name, read as the next input line, relative to startDir (the document
	 * folder when startDir is not given). An empty name cancels: null. Else the text is written
	 * in UTF-8 and the file is returned; null when it cannot be written.
	 */
	public static File saveFile(AbstractPlugin plugin, String documentPath, String startDir,
			String text) {
		File folder = new File(startDir != null ? startDir : documentPath);
		Context.getTTSEngine().say("Mentés ide: " + folder + ". Adja meg a fájl nevét!");
		try {
			String name = BFrame.keys.readLine();
			if (name == null || name.trim().isEmpty()) {
				Context.getTTSEngine().say("Mentés megszakítva.");
				return null;
			}
			File file = new File(folder, name.trim());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			Context.getTTSEngine().say("Mentve: " + file + ".");
			return file;
		} catch (IOException e) {
			Context.getTTSEngine().say("A mentés nem sikerült! " + e + ".");
			return null;
		}
	}
}
