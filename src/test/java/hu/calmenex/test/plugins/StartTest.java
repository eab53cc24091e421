/*
 * Starts each of the four plugins with the keys next, prev and refresh and compares every spoken
 * line, with the storage card pointed at a folder that is never made.
 */
package hu.calmenex.test.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.calmenex.test.plugins.ringtones.Ringtones;
import hu.calmenex.test.plugins.sztaki.SztakiLink.SztakiLink;
import hu.calmenex.test.plugins.webbrowser.WebBrowser;
import most.system.Context;

/** Each plugin starts in the console host, speaks its menu and takes keys to the end. */
class StartTest {
	@Test
	void eachPluginStartsAndTakesTypedKeys(@TempDir Path folder) throws Exception {
		Host.folders(folder);
		Context.storageCardPath = folder.resolve("card").toString();
		String list = "Csengőhang kiválasztása.";
		// Each row is the plugin, then the lines spoken up to and including the next key: the
		// description, the focused entry, the missing-card sentence for Ringtones, and what next
		// reaches.
		Object[][] starts = {
				{MemoryInfo.class, "Memóriainformációlekérdező.", "Adattár.", "fizikai memória."},
				{Ringtones.class, "Csengőhangkezelő.", list, "A csengőhangkönyvtár nem elérhető vagy "
						+ "nem lehet létrehozni! Valószínűleg nincs behelyezve a memóriakártya.", list},
				{SztakiLink.class, "Sztaki Szótárlekérdező.", "Szótárlekérdezés.",
						"Nyelvpár kiválasztása. Angol-magyar."},
				{WebBrowser.class, "Weblapolvasó hivatkozásokkal.", "Weboldal címe.", "Oldal letöltése."}};
		for (Object[] start : starts) {
			// prev returns to the first entry and refresh repeats it, so that entry is expected
			// twice more; for WebBrowser this gives the description, Weboldal címe., Oldal
			// letöltése., Weboldal címe., Weboldal címe.
			List<Object> expected = new ArrayList<>(Arrays.asList(start).subList(1, start.length));
			expected.addAll(List.of(start[2], start[2]));
			assertEquals(expected, Host.speech(Host.run((Class<?>) start[0], "next", "prev", "refresh")));
		}
	}
}
