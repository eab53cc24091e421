// Stand-in for the menu host, which is not available here: it starts a plugin from the console.
package most.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import hu.vein.irt.braille.util.plugin.AbstractPlugin;
import most.system.Context;
import most.ui.navigation.NavigationEvent;

/**
 * The host's frame. Its main takes a plugin's class name, constructs the plugin with a frame,
 * opens it and passes it one key a line from standard input until the input ends.
 */
public class BFrame {
	/** The keys typed; the save dialog reads its file name from here too. */
	static BufferedReader keys;

	public static void main(String[] args) throws Exception {
		Map<String, Integer> commands = Map.of("prev", NavigationEvent.PREVIOUS,
				"next", NavigationEvent.NEXT, "back", NavigationEvent.BACK,
				"select", NavigationEvent.SELECT, "refresh", NavigationEvent.REFRESH,
				"left", NavigationEvent.LEFT, "right", NavigationEvent.RIGHT);
		keys = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		new File(Context.getDocumentPath()).mkdirs();
		BFrame frame = new BFrame();
		AbstractPlugin plugin = (AbstractPlugin) Class.forName(args[0])
				.getConstructor(BFrame.class).newInstance(frame);
		plugin.open();
		String line;
		while ((line = keys.readLine()) != null) {
			if (line.startsWith("type "))
				plugin.type(line.substring("type ".length()));
			else if (commands.containsKey(line.trim()))
				plugin.navigationEventOccured(new NavigationEvent(frame, commands.get(line.trim())));
			else
				Context.getTTSEngine().say("Ismeretlen billentyű: " + line);
		}
	}
}
