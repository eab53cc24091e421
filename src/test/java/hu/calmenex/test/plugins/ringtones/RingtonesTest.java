/*
 * Builds silent WAVE files in the device folders /windows and /most2 and a storage card in a
 * temporary folder, runs Ringtones with typed keys, and checks its speech and the files it leaves.
 * The card's tone folder is seeded from the device sounds when it is made, listed on each open,
 * played, and installed over the system sounds named in TARGETS. Tests are skipped where those
 * folders already exist, and removeDevice deletes them afterwards.
 */
package hu.calmenex.test.plugins.ringtones;

import static hu.calmenex.test.plugins.Host.speech;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hu.calmenex.test.plugins.Host;
import most.system.Context;

/** Ringtones on the device folders /windows/rings and /most2/sounds, made here and removed after. */
class RingtonesTest {
	static final Path[] DEVICE = {Path.of("/windows"), Path.of("/most2")};
	/** The install targets: system file, its "not found" words, the announcement's ending. */
	static final String[][] TARGETS = {
			{"/windows/rings/most default ringtone.wav", "MOST csengőhangfájl", " csengőhangként beállítva."},
			{"/most2/sounds/smsReceived.wav", "esemes érkezési hangfájl", " esemes érkezési hangként beállítva."},
			{"/most2/sounds/bellAlarm.wav", "óracsörgés hangfájl", " ébresztőóra csörgőhangként beállítva."}};

	boolean made;
	Path card, tones;

	@BeforeEach
	void device(@TempDir Path folder) throws Exception {
		// Skipping here leaves made false, so removeDevice never deletes device folders this test
		// did not make.
		assumeFalse(Files.exists(DEVICE[0]) || Files.exists(DEVICE[1]), "the device folders are there");
		made = true;
		// ringalarm must be present for the card folder to be seeded, as
		// missingCardSeedsAndEmptyFolderAreSpoken shows; smsReceived and bellAlarm are install
		// targets.
		for (String sound : new String[] {"ringalarm", "bellalarm", "smsReceived", "bellAlarm"})
			wav(Path.of("/most2/sounds/" + sound + ".wav"), 800);
		// Creates the default ringtone target, so every TARGETS row has its system file at the
		// start.
		wav(Path.of(TARGETS[0][0]), 800);
		Host.folders(folder);
		card = folder.resolve("card");
		tones = card.resolve("mp3/csengööhangok");
		Context.storageCardPath = card.toString();
	}

	@AfterEach
	void removeDevice() throws IOException {
		if (made)
			for (Path top : DEVICE)
				try (Stream<Path> paths = Files.walk(top)) {
					// Reverse order puts each entry before its parent, so every folder is already
					// empty when File.delete reaches it.
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
	}

	static void wav(Path file, int frames) throws IOException {
		Files.createDirectories(file.getParent());
		// This is 8000 Hz, 8-bit, mono, signed, little-endian PCM with one byte per frame, so a
		// file lasts frames / 8000 seconds; 16000 frames play for 2 seconds.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames]), format, frames),
				AudioFileFormat.Type.WAVE, file.toFile());
	}

	/** Chooses the list entry at index, then installs it for the target. */
	static String[] install(int index, int target) {
		// For example, install(1, 2) gives right, select, select, next, select, next, next,
		// select; the walk matches the second run of chosenToneIsPlayedUntilTheNextKey without the
		// play step.
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < index; i++)
			keys.add("right");
		keys.addAll(List.of("select", "select", "next", "select"));
		for (int i = 0; i < target; i++)
			keys.add("next");
		keys.add("select");
		return keys.toArray(new String[0]);
	}

	@Test
	void listIsSeededSortedAndShownWithoutWav() throws Exception {
		// a card without its mp3 folder gets both folders
		Files.createDirectories(card);
		// The list opens on kisharang and wraps at its end: the first right reaches óracsörgés and
		// the second returns to kisharang.
		List<String> spoken = speech(Host.run(Ringtones.class, "right", "right"));
		assertEquals(List.of("Csengőhang kiválasztása. óracsörgés.", "Csengőhang kiválasztása. kisharang."),
				spoken.subList(2, 4));
		assertTrue(Files.exists(tones.resolve("kisharang.wav")) && Files.exists(tones.resolve("óracsörgés.wav")));

		// on each open: .wav in any letter case, files only, sorted without regard to case
		Files.delete(tones.resolve("óracsörgés.wav"));
		// Seeds are copied only when the folder is made, so the deleted one stays gone. With B.WAV
		// added, the list is B, kisharang, and it opens on B.
		wav(tones.resolve("B.WAV"), 10);
		Files.createFile(tones.resolve("c.txt"));
		Files.createDirectory(tones.resolve("d.wav"));
		spoken = speech(Host.run(Ringtones.class, "right", "right", "right"));
		assertEquals(List.of("Csengőhang kiválasztása. kisharang.", "Csengőhang kiválasztása. B.",
				"Csengőhang kiválasztása. kisharang."), spoken.subList(2, 5));
	}

	@Test
	void missingCardSeedsAndEmptyFolderAreSpoken() throws Exception {
		assertEquals("A csengőhangkönyvtár nem elérhető vagy nem lehet létrehozni! Valószínűleg nincs "
				+ "behelyezve a memóriakártya.", speech(Host.run(Ringtones.class)).get(2));
		// The plugin must report the missing card without creating it.
		assertFalse(Files.exists(card), "no phantom storage card");

		Files.createDirectories(card.resolve("mp3"));
		// Without this source the seeding fails even though the folder can be made, so the folder
		// stays empty.
		Files.delete(Path.of("/most2/sounds/ringalarm.wav"));
		List<String> spoken = speech(Host.run(Ringtones.class, "select"));
		assertEquals(List.of("A kiinduló hangfájlokat nem sikerült bemásolni a csengőhangok mappába!",
				"Ebben a mappában nincsenek alkalmas csengőhangok!"), spoken.subList(2, 4));
	}

	@Test
	void chosenToneIsPlayedUntilTheNextKey() throws Exception {
		Files.createDirectories(tones);
		wav(tones.resolve("dallam.wav"), 16000);
		Files.writeString(tones.resolve("rossz.wav"), "nem hang");
		// The 16000 frames make dallam.wav last 2 seconds, and the next key stops the playback
		// that select started.
		List<String> spoken = speech(Host.run(Ringtones.class, "select", "select", "select", "next"));
		assertEquals(List.of("Kiválasztás.", "Lejátszás.", "Lejátszás: dallam.wav, 2 másodperc.", "Beállítás.",
				"Lejátszás leállítva."), spoken.subList(2, 7));

		// an unplayable file clears the choice, so it is not installed
		spoken = speech(Host.run(Ringtones.class, "right", "select", "select", "select", "next", "select",
				"select"));
		// rossz.wav sorts after dallam.wav, so right picks it. Its failed playback drops the
		// choice, so the install under Telefoncsengőhangként finds no tone.
		assertEquals(List.of("Nem lehet lejátszani ezt a fájlt!", "Beállítás.", "Telefoncsengőhangként.",
				"Nincs kiválasztva csengőhang!"), spoken.subList(5, 9));
	}

	@Test
	void chosenToneReplacesEachSystemSound() throws Exception {
		Files.createDirectories(tones);
		wav(tones.resolve("dallam.wav"), 3000);
		byte[] tone = Files.readAllBytes(tones.resolve("dallam.wav"));
		// a leftover of an interrupted install goes first
		Files.writeString(Path.of("/windows/rings/previous ringtone.wav"), "maradék");
		Files.writeString(Path.of("/most2/sounds/previous ringtone.wav"), "maradék");
		for (int target = 0; target < TARGETS.length; target++) {
			List<String> spoken = speech(Host.run(Ringtones.class, install(0, target)));
			// The announcement is the tone's name without .wav, followed by the row's ending.
			assertEquals("dallam" + TARGETS[target][2], spoken.get(spoken.size() - 1));
			Path system = Path.of(TARGETS[target][0]);
			assertArrayEquals(tone, Files.readAllBytes(system));
			// Neither the leftover nor a working copy may remain beside the installed sound.
			assertFalse(Files.exists(system.resolveSibling("previous ringtone.wav")));
			assertFalse(Files.exists(system.resolveSibling("new most ringtone.wav")));
		}
	}

	@Test
	void installIsRefusedForBigFilesAndMissingSystemSounds() throws Exception {
		Files.createDirectories(tones);
		// nagy.wav holds only zero bytes and is not a valid WAVE. It sorts after kicsi.wav, so
		// install(1, target) picks it and the install is refused on size.
		Files.write(tones.resolve("nagy.wav"), new byte[705691]);
		wav(tones.resolve("kicsi.wav"), 100);
		for (int target = 0; target < TARGETS.length; target++) {
			List<String> spoken = speech(Host.run(Ringtones.class, install(1, target)));
			assertEquals("Ez a fájl túl nagy!", spoken.get(spoken.size() - 1));
			Path system = Path.of(TARGETS[target][0]);
			// With the target removed, kicsi.wav is refused and the target is not created again;
			// each round removes only its own row's file.
			Files.deleteIfExists(system);
			spoken = speech(Host.run(Ringtones.class, install(0, target)));
			assertEquals("Az alapértelmezett " + TARGETS[target][1] + " nem található!",
					spoken.get(spoken.size() - 1));
			assertFalse(Files.exists(system));
		}
	}
}
