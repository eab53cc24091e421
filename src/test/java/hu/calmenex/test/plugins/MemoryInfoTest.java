/*
 * Runs MemoryInfo through Host with EVERY_LEAF and checks what it speaks. Storage figures come
 * from the file store of the documents folder, and physical, virtual and page-file memory come
 * from a meminfo-style file named by the most.meminfo property. Java memory comes from the running
 * JVM. The second test points both sources at paths that cannot be read and checks the error lines
 * and the unknown figures.
 */
package hu.calmenex.test.plugins;

import static hu.calmenex.test.plugins.Host.speech;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The memory figures tree. */
class MemoryInfoTest {
	/** Visits every leaf: storage, physical, virtual with the page file, Java. */
	static final String[] EVERY_LEAF = {"select", "next", "next", "back", "next", "select", "next",
			"next", "next", "back", "next", "select", "next", "next", "next", "next", "next", "back",
			"next", "select", "next", "next"};

	/**
	 * Each test points most.meminfo at a file of its own; clearing it afterwards keeps that file
	 * from reaching later tests in the same JVM.
	 */
	@AfterEach
	void realFigures() {
		System.clearProperty("most.meminfo");
	}

	@Test
	void openFillsTheFiguresInBytes(@TempDir Path folder) throws Exception {
		Host.folders(folder);
		Path meminfo = folder.resolve("meminfo");
		Files.writeString(meminfo, "MemTotal:        1000 kB\nMemFree:     100 kB\nMemAvailable:     250 kB\n"
				+ "SwapTotal:  400 kB\nSwapFree:  100 kB\nCommitLimit:  900 kB\nCommitted_AS:  300 kB\n"
				+ "HugePages_Total:       0\n");
		System.setProperty("most.meminfo", meminfo.toString());
		// The opening speaks two lines, then each of the 22 keys speaks one, filling spoken[2] to
		// [23]: storage is 2 to 4, physical 7 to 10, virtual and page file 13 to 18, and Java 21
		// to 23, with the entry names at 5, 6, 11, 12, 19 and 20.
		List<String> spoken = speech(Host.run(MemoryInfo.class, EVERY_LEAF));

		long total = Files.getFileStore(folder).getTotalSpace();
		// Free and used storage can change while the test runs, so only their form is checked.
		assertEquals("Teljes adattár " + total + " bájt.", spoken.get(2));
		assertTrue(spoken.get(3).matches("Szabad adattár \\d+ bájt."), spoken.get(3));
		assertTrue(spoken.get(4).matches("Felhasznált adattár \\d+ bájt."), spoken.get(4));
		// Figures are the kB values times 1024, and free physical memory comes from MemAvailable,
		// not MemFree: total 1000 gives 1024000, free 250 gives 256000, used is 1024000 - 256000 =
		// 768000, and the load is 768000 / 1024000 = 75 percent.
		assertEquals(List.of("Teljes fizikai memória 1024000 bájt.", "Szabad fizikai memória 256000 bájt.",
				"Felhasznált fizikai memória 768000 bájt.", "Memóriaterhelés 75 százalék."),
				spoken.subList(7, 11));
		// Virtual memory is CommitLimit with Committed_AS as used: 900 gives a total of 921600,
		// 300 gives 307200 used, and 921600 - 307200 = 614400 free. The page file is SwapTotal
		// 400, giving 409600, and SwapFree 100, giving 102400, with 307200 used.
		assertEquals(List.of("Teljes virtuális memória 921600 bájt.", "Szabad virtuális memória 614400 bájt.",
				"Felhasznált virtuális memória 307200 bájt.", "Teljes lapozófájl 409600 bájt.",
				"Szabad lapozófájl 102400 bájt.", "Felhasznált lapozófájl 307200 bájt."),
				spoken.subList(13, 19));
		// The Java figures belong to the running JVM, so only used = total - free is checked, with
		// each number read by dropping every non-digit.
		long javaTotal = Long.parseLong(spoken.get(21).replaceAll("\\D", ""));
		long javaFree = Long.parseLong(spoken.get(22).replaceAll("\\D", ""));
		assertEquals("Felhasznált Jáva memória " + (javaTotal - javaFree) + " bájt.", spoken.get(23));
	}

	@Test
	void unreadableFiguresAreSpokenAndStayUnknown(@TempDir Path folder) throws Exception {
		// the document folder cannot be made under a plain file
		Files.createFile(folder.resolve("file"));
		Host.folders(folder.resolve("file"));
		System.setProperty("most.meminfo", folder.resolve("missing").toString());
		List<String> spoken = speech(Host.run(MemoryInfo.class, EVERY_LEAF));

		// Both failures are spoken on the first select, before the first leaf, which moves every
		// later index up by two from the first test: physical total 7 becomes 9, load 10 becomes
		// 12, virtual total 13 becomes 15.
		assertEquals(List.of("Hiba! A memóriaadatokat nem sikerült frissíteni.",
				"Nem sikerült frissíteni az adattároló memória adatait!", "Teljes adattár ismeretlen."),
				spoken.subList(2, 5));
		assertEquals("Teljes fizikai memória ismeretlen.", spoken.get(9));
		assertEquals("Memóriaterhelés ismeretlen.", spoken.get(12));
		assertEquals("Teljes virtuális memória ismeretlen.", spoken.get(15));
	}
}
