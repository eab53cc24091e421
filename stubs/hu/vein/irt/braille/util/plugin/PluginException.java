// Stand-in for the menu host's plugin API, which is not available here.
package hu.vein.irt.braille.util.plugin;

/** Thrown when a plugin cannot be set up, for example when its settings cannot be read. */
public class PluginException extends Exception {
	public PluginException(String message, Throwable cause) {
		super(message, cause);
	}
}
