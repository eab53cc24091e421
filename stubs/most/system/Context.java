// Stand-in for the menu host's system services, which are not available here.
package most.system;

import java.io.File;

/**
 * The host's services: speech, sound, folders and the network. The folders come from system
 * properties, with defaults under the user's home: most.documents, most.storagecard and
 * most.settings.
 */
public class Context {
	/** The storage card's folder. */
	public static String storageCardPath = System.getProperty("most.storagecard", home("storagecard"));

	private static final TTSEngine ttsEngine = new TTSEngine();
	private static final Player player = new Player();

	public static TTSEngine getTTSEngine() {
		return ttsEngine;
	}

	public static Player getPlayer() {
		return player;
	}

	public static String getDocumentPath() {
		return System.getProperty("most.documents", home("documents"));
	}

	/** The folder of the plugins' settings files. */
	public static String getSettingsPath() {
		return System.getProperty("most.settings", home("settings"));
	}

	/** The machine's own network is the connection, so it is always there. */
	public static boolean ensureConnect() {
		return true;
	}

	private static String home(String folder) {
		return new File(new File(System.getProperty("user.home"), "most"), folder).getPath();
	}
}
