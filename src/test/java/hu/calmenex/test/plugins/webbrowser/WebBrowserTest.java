/*
 * Serves PAGE on a free loopback port and runs WebBrowser against it. The address is typed without
 * a scheme, the page is downloaded, and its text, as last shown in the Lap olvasása. field, is
 * compared. Other tests cover a refused connection, link marking, saving with the remembered
 * folder, and clearing the address.
 */
package hu.calmenex.test.plugins.webbrowser;

import static hu.calmenex.test.plugins.Host.speech;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import hu.calmenex.test.plugins.Host;

/** The web browser against a page served on this machine. */
class WebBrowserTest {
	/**
	 * The page holds a script whose text must not appear, named and numeric entities, a
	 * non-breaking space, and three links, one of them to #.
	 */
	static final String PAGE = "<!DOCTYPE html>\n<html><head><title>My Page Title</title>"
			+ "<script>var s = \"<b>\" + 1;</script></head>\n<body>\n<h1>Hello &amp; welcome</h1>\n"
			+ "<p>First para with <a href=\"one.html\">link one</a> and <b>bold</b>.</p>\n"
			+ "<p>&aacute;rv&iacute;zt&#337;r&#337;&nbsp; t&uuml;k&ouml;rf&uacute;r&oacute;g&eacute;p</p>\n"
			+ "<p>Second <a href=\"#\">top</a> then <a href=\"two.html\">link two</a></p>\n</body></html>\n";
	static HttpServer server;
	Path folder;

	@BeforeAll
	static void serve() throws Exception {
		// Port 0 takes a free port, and a backlog of 0 leaves the queue length to the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/page.html", exchange -> {
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@BeforeEach
	void folders(@TempDir Path folder) {
		this.folder = folder;
		Host.folders(folder);
	}

	/**
	 * No scheme is typed here; the browser adds it.
	 */
	static String address() {
		return "type localhost:" + server.getAddress().getPort() + "/page.html";
	}

	static String page(String printed) {
		return Host.shown(printed, "Lap olvasása.");
	}

	static String run(String... keys) throws Exception {
		return Host.run(WebBrowser.class, keys);
	}

	@Test
	void loadedPageIsReadWithItsTitle() throws Exception {
		String printed = run(address(), "next", "select", "refresh");
		// The title comes first and the script is dropped. Entities are decoded, with &nbsp; read
		// as a space, which leaves two spaces after árvíztőrő. With marking off, each link has a
		// space on either side.
		assertEquals("My Page Title\nHello & welcome\nFirst para with  link one  and bold.\n"
				+ "árvíztőrő  tükörfúrógép\nSecond top  then  link two \n", page(printed));
		assertTrue(speech(printed).contains("129 bájt.."), printed);

		// a typed scheme in capitals gets no second one
		printed = run("type HTTP://localhost:" + server.getAddress().getPort() + "/page.html", "next", "select",
				"refresh");
		assertTrue(page(printed).startsWith("My Page Title\n"), printed);
	}

	@Test
	void failedDownloadPutsTheErrorInThePage() throws Exception {
		// Binding port 0 and closing the socket at once gives a port with nothing listening, so
		// the download fails with ConnectException.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String printed = run("type localhost:" + closed + "/page.html", "next", "select", "refresh");
		assertTrue(page(printed).startsWith("Hiba történt a lap megnyitása, letöltése közben! "
				+ "java.net.ConnectException"), printed);
	}

	@Test
	void linksAreMarkedWhileSwitchedOn() throws Exception {
		String printed = run(address(), "next", "next", "next", "next", "select", "prev", "prev", "prev",
				"select", "refresh");
		// These keys switch link marking on and then load the page.
		assertTrue(speech(printed).contains("Bekapcsolva. Linkek jelölése szögletes zárójellel."));
		assertTrue(page(printed).contains("First para with [link one] and bold.\n"), printed);
		assertTrue(page(printed).contains("Second top] then [link two]\n"), printed);

		printed = run(address(), "prev", "prev", "select", "select", "next", "next", "next", "select",
				"refresh");
		assertTrue(speech(printed).contains("Kikapcsolva."));
		// With marking off, the plain text comes back, with spaces where the brackets were.
		assertTrue(page(printed).contains("First para with  link one  and bold.\n"), printed);
	}

	@Test
	void savedTextsFolderIsRememberedAfterARestart() throws Exception {
		run(address(), "next", "select", "next", "select", "mentes/lap.txt");
		Path saved = folder.resolve("documents/mentes/lap.txt");
		// The saved file keeps the blank lines that shown cuts.
		assertTrue(Files.readString(saved).startsWith("\nMy Page Title\n\n\nHello & welcome\n"));
		assertEquals(saved.getParent().toString(),
				Host.settings(folder, WebBrowser.class).getProperty("lastSavePath"));

		// No page is loaded in this run. The save prompt names the folder remembered in
		// WebBrowser.properties, and the empty line answers it.
		List<String> spoken = speech(run("next", "next", "next", "select", ""));
		assertTrue(spoken.contains("Mentés ide: " + saved.getParent() + ". Adja meg a fájl nevét!"), spoken.toString());
	}

	@Test
	void addressFieldIsCleared() throws Exception {
		String printed = run(address(), "prev", "select", "next");
		// Clearing speaks its notice, focus returns to the address field, and the field's shown
		// row is empty.
		assertTrue(printed.endsWith("TTS: Cím mező törölve.\nTTS: Cím mező törlése.\nTTS: Weboldal címe.\n| \n"),
				printed);
	}
}
