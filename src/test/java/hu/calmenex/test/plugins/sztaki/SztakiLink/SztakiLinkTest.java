/*
 * Runs SztakiLink against DictionarySite, started once on a free loopback port and set as the
 * JVM's HTTP proxy, so the plugin's requests to the dictionary host are answered from the site's
 * word list. search types an expression after any setting keys, and hits reads the results back
 * with Host.shown. The tests cover the no-hit sentence, language pairs, match precision, case and
 * accents, the query address, saving and clearing.
 */
package hu.calmenex.test.plugins.sztaki.SztakiLink;

import static hu.calmenex.test.plugins.Host.speech;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import dictsite.DictionarySite;
import hu.calmenex.test.plugins.Host;

/** Searches on the dictionary site's replacement, reached through the JVM's proxy setting. */
class SztakiLinkTest {
	// each goes from "Szótárlekérdezés." back to it
	static final String[] MAGYAR_ANGOL = {"next", "right", "select", "select", "prev"};
	/**
	 * Choosing Bármilyen egyezés sends M=0, so the site matches any part of an entry.
	 */
	static final String[] ANY_MATCH = {"next", "next", "select", "select", "right", "select", "back",
			"prev", "prev"};
	/**
	 * Once case matters, the query carries no C=1 and the site compares without lowering case.
	 */
	static final String[] CASE_MATTERS = {"next", "next", "select", "select", "next", "select", "back",
			"prev", "prev"};
	static final String[] ACCENTS_MATTER = {"next", "next", "select", "select", "next", "next", "select",
			"back", "prev", "prev"};
	static final String[] SZOTAR_DOMAIN = {"next", "next", "select", "next", "select", "select", "next",
			"select", "back", "back", "prev", "prev"};
	static HttpServer site;
	Path folder;

	@BeforeAll
	static void startSite() throws Exception {
		site = DictionarySite.start(0);
		// Only the plain HTTP proxy is set; stopSite clears both properties so test classes that
		// run later do not use the site.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	@AfterAll
	static void stopSite() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		site.stop(0);
	}

	@BeforeEach
	void folders(@TempDir Path folder) {
		this.folder = folder;
		Host.folders(folder);
	}

	/** Runs the settings' keys, then searches for the expression. */
	static String search(String expression, String[]... settings) throws Exception {
		List<String> keys = new ArrayList<>();
		for (String[] setting : settings)
			keys.addAll(List.of(setting));
		// select enters the search menu, the expression is typed, next moves to the search entry,
		// select searches, and refresh speaks the focused node once more.
		keys.addAll(List.of("select", "type " + expression, "next", "select", "refresh"));
		return Host.run(SztakiLink.class, keys.toArray(new String[0]));
	}

	static String hits(String printed) {
		return Host.shown(printed, "Találatok szerkesztése.");
	}

	@Test
	void searchShowsTheHitsOrTheNoHitSentence() throws Exception {
		String printed = search("apple");
		// With the default settings, only the whole entry apple is found, not apple tree or
		// pineapple.
		assertEquals("Keresett kifejezés: apple\napple > alma\n", hits(printed));
		assertTrue(speech(printed).contains("48 bájt.."), printed);

		assertEquals("Keresett kifejezés: xyz\nA keresett kifejezés nem található a szótárban!\n",
				hits(search("xyz")));
	}

	@Test
	void languagePairSetsTheDirection() throws Exception {
		String printed = search("alma", MAGYAR_ANGOL);
		assertTrue(speech(printed).contains("Magyar-angol. kiválasztva."));
		assertEquals("Keresett kifejezés: alma\nalma > apple\n", hits(printed));

		// letters beyond the Hungarian ones are sent in UTF-8
		List<String> lengyelMagyar = new ArrayList<>(List.of("next"));
		// Ten right moves from the first pair reach Lengyel-magyar. ł is not a Hungarian letter,
		// so the site only finds szkoła when it is sent percent-encoded in UTF-8.
		lengyelMagyar.addAll(Collections.nCopies(10, "right"));
		lengyelMagyar.addAll(List.of("select", "select", "prev"));
		printed = search("szkoła", lengyelMagyar.toArray(new String[0]));
		assertTrue(speech(printed).contains("Lengyel-magyar. kiválasztva."));
		assertEquals("Keresett kifejezés: szkoła\nszkoła > iskola\n", hits(printed));
	}

	@Test
	void precisionCaseAndAccentsChangeTheHits() throws Exception {
		String printed = search("apple", ANY_MATCH);
		assertTrue(speech(printed).contains("Bármilyen egyezés. kiválasztva."));
		assertEquals("Keresett kifejezés: apple\napple > alma\napple tree > almafa\npineapple > ananász\n",
				hits(printed));

		// By default case and accents are ignored, so paris finds Paris and korte finds körte,
		// until CASE_MATTERS or ACCENTS_MATTER is chosen.
		assertTrue(hits(search("paris")).contains("Paris > Párizs"));
		printed = search("paris", CASE_MATTERS);
		assertTrue(speech(printed).contains("Számít a különbség beállítva."));
		assertTrue(hits(printed).contains("nem található"));

		assertTrue(hits(search("korte", MAGYAR_ANGOL)).contains("körte > pear"));
		printed = search("korte", MAGYAR_ANGOL, ACCENTS_MATTER);
		assertTrue(speech(printed).contains("Számítanak az ékezetek beállítva."));
		assertTrue(hits(printed).contains("nem található"));
	}

	@Test
	void queryAddressShowsThePairTheSettingsAndTheDomain() throws Exception {
		List<String> keys = new ArrayList<>();
		for (String[] setting : new String[][] {MAGYAR_ANGOL, ANY_MATCH, CASE_MATTERS, SZOTAR_DOMAIN})
			keys.addAll(List.of(setting));
		keys.addAll(List.of("select", "type körte", "select", "next", "next", "prev", "select", "refresh"));
		String printed = Host.run(SztakiLink.class, keys.toArray(new String[0]));

		// The shown address carries the pair as L=HUN%3AENG%3AEngHunDict and körte as its UTF-8
		// bytes k%C3%B6rte. It also has M=0 from ANY_MATCH, A=1 with no C because only case was
		// made to matter, and the domain chosen by SZOTAR_DOMAIN.
		assertTrue(printed.contains("| Még nem történt keresés!http://szotar.sztaki.hu/dict_search.php?"
				+ "L=HUN%3AENG%3AEngHunDict&O=HUN&flash=&E=1&sid=SESSION_ID_PLACEHOLDER&in_form=1"
				+ "&W=k%C3%B6rte&M=0&P=0&A=1\n"), printed);
		assertEquals("Keresett kifejezés: körte\nkörte > pear\n", hits(printed));
	}

	@Test
	void savedHitsFolderIsRememberedAfterARestart() throws Exception {
		// The last key answers the file-name prompt. The relative name is resolved under the
		// documents folder, and the new folder is stored as lastSavePath.
		Host.run(SztakiLink.class, "select", "type apple", "next", "select", "next", "select",
				"talalatok/apple.txt");
		Path saved = folder.resolve("documents/talalatok/apple.txt");
		assertTrue(Files.readString(saved).contains("\napple > alma\n"));
		assertEquals(saved.getParent().toString(),
				Host.settings(folder, SztakiLink.class).getProperty("lastSavePath"));

		// This run makes no search. The save prompt names the folder remembered in the settings
		// file, and the empty line answers it.
		List<String> spoken = speech(Host.run(SztakiLink.class, "select", "next", "next", "next", "select", ""));
		assertTrue(spoken.contains("Mentés ide: " + saved.getParent() + ". Adja meg a fájl nevét!"),
				spoken.toString());
	}

	@Test
	void searchFieldIsCleared() throws Exception {
		String printed = Host.run(SztakiLink.class, "select", "type apple", "prev", "select", "next");
		// Clearing speaks its notice, focus returns to the expression field, and the field's shown
		// row is empty.
		assertTrue(printed.endsWith("TTS: Kereső mező törölve.\nTTS: Kereső mező törlése.\n"
				+ "TTS: Kifejezés megadása.\n| \n"), printed);
	}
}
