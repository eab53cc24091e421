// Stand-in: a small local replacement of the online dictionary site that SztakiLink queries,
// which cannot be reached here. It answers GET /dict_search.php from the word list words.tsv
// beside it; SztakiLink reaches it through the JVM's proxy setting (see the README).
package dictsite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Looks the expression W up in the dictionary that L (source:target:dictionary) names, in that
 * direction, with the match precision M (0 any part, 1 start of a word, 2 whole words, 3 the whole
 * entry), C=1 ignoring case and A=1 ignoring accents, and answers the hits as a UTF-8 HTML page.
 */
public class DictionarySite implements HttpHandler {
	private static final String HEAD = "<html>\n<head>\n<title>Szótár</title>\n"
			+ "<script type=\"text/javascript\">\nfunction playWav(src) {\n"
			+ "\tdocument.getElementById(\"hang\").src = src;\n}\n</script>\n</head>\n<body>\n";

	/** Lines of the word list: dictionary, foreign expression, Hungarian expression. */
	private final List<String[]> words = new ArrayList<>();

	public DictionarySite() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				DictionarySite.class.getResourceAsStream("words.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;)
				if (!line.isEmpty())
					words.add(line.split("\t"));
		}
	}

	/** Starts the site on this machine's loopback address; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dict_search.php", new DictionarySite());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("A szótár a localhost:" + server.getAddress().getPort() + " címen válaszol.");
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = parameter.indexOf('=');
			if (equals > 0)
				query.put(parameter.substring(0, equals),
						URLDecoder.decode(parameter.substring(equals + 1), StandardCharsets.UTF_8));
		}
		String[] language = query.getOrDefault("L", "").split(":");
		String dictionary = language.length > 2 ? language[2] : "";
		boolean fromHungarian = language[0].equals("HUN");
		int precision = Integer.parseInt(query.getOrDefault("M", "3"));
		boolean ignoreCase = "1".equals(query.get("C"));
		boolean ignoreAccents = "1".equals(query.get("A"));
		String expression = query.getOrDefault("W", "").trim();
		String wanted = normalize(expression, ignoreCase, ignoreAccents);

		StringBuilder page = new StringBuilder(HEAD);
		page.append("<h3>Keresett kifejezés: ").append(escape(expression)).append("</h3>\n");
		int hits = 0;
		for (String[] entry : words) {
			String source = entry[fromHungarian ? 2 : 1];
			if (entry[0].equals(dictionary) && !wanted.isEmpty()
					&& matches(normalize(source, ignoreCase, ignoreAccents), wanted, precision)) {
				page.append("<div>").append(escape(source)).append(" &gt; ")
						.append(escape(entry[fromHungarian ? 1 : 2])).append("</div>\n");
				hits++;
			}
		}
		page.append(hits > 0
				? "<p>Hibás fordítást vagy gépelési hibát talál? Kérjük, jelezze nekünk!</p>\n"
				: "<p>Ha úgy gondolja, hogy a szót elgépelte, javítsa ki, és keressen újra!</p>\n");
		page.append("</body>\n</html>\n");

		byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String normalize(String text, boolean ignoreCase, boolean ignoreAccents) {
		if (ignoreCase)
			text = text.toLowerCase(Locale.ROOT);
		if (ignoreAccents)
			text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return text;
	}

	private static boolean matches(String entry, String wanted, int precision) {
		switch (precision) {
		case 0:
			return entry.contains(wanted);
		case 1: // a word of the entry starts with it
			return (" " + entry).contains(" " + wanted);
		case 2: // it stands as whole words in the entry
			return (" " + entry + " ").contains(" " + wanted + " ");
		default: // the whole entry
			return entry.equals(wanted);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
