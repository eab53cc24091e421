// Stand-in for the menu host's plugin API, which is not available here.
package hu.vein.irt.braille.util.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import most.system.Context;
import most.ui.BFrame;
import most.ui.BList;
import most.ui.BTextField;
import most.ui.MenuNode;
import most.ui.navigation.NavigationEvent;

/**
 * Base of the host's plugins: keeps the plugin's settings in a file of its own in the settings
 * folder, builds its menu tree once, and turns the host's navigation keys into focus moves, speech
 * and menu events.
 */
public abstract class AbstractPlugin {
	/** The plugin's own settings, read when it is constructed. */
	protected Properties settings = new Properties();
	/** The root of the plugin's menu tree; its children are the top menu entries. */
	protected MenuNode menu;
	/** What the text fields get in their constructor. */
	protected Context context;
	/** The focused node. */
	protected MenuNode selectedNode;
	private final String description;
	private final File settingsFile;

	public AbstractPlugin(BFrame frame, String description, String name) throws PluginException {
		this.description = description;
		settingsFile = new File(Context.getSettingsPath(), getClass().getSimpleName() + ".properties");
		if (settingsFile.exists()) {
			try (InputStream in = new FileInputStream(settingsFile)) {
				settings.load(in);
			} catch (IOException e) {
				throw new PluginException("A beállítások nem olvashatók: " + settingsFile, e);
			}
		}
		context = new Context();
		menu = new MenuNode(name, description);
		createMenu();
	}

	/** Builds the plugin's menu under {@link #menu}. */
	protected abstract void createMenu();

	/** Focuses the menu's current entry and speaks the plugin's description and that entry. */
	public void open() {
		selectedNode = menu.getCurrentChild();
		Context.getTTSEngine().say(description);
		selectedNode.announce();
	}

	/** Focuses the node and speaks it. */
	protected void jumpTo(MenuNode node) {
		if (node.getParent() != null)
			node.getParent().setCurrentChild(node);
		selectedNode = node;
		node.announce();
	}

	/** Writes the settings back to the plugin's settings file. */
	protected void saveSettings() throws IOException {
		settingsFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			settings.store(out, null);
		}
	}

	/** Puts the typed text into the focused text field, when it is editable. */
	public void type(String text) {
		if (selectedNode instanceof BTextField && ((BTextField) selectedNode).isEditable())
			((BTextField) selectedNode).setText(text);
		else
			Context.getTTSEngine().say("Ez a menüpont nem szerkeszthető.");
		selectedNode.announce();
	}

	/** Takes one of the host's keys: see the command numbers of {@link NavigationEvent}. */
	public void navigationEventOccured(NavigationEvent event) {
		MenuNode parent = selectedNode.getParent();
		switch (event.getCommand()) {
		case NavigationEvent.PREVIOUS:
		case NavigationEvent.NEXT:
			if (parent != null) {
				List<MenuNode> nodes = parent.getNodes();
				int step = event.getCommand() == NavigationEvent.NEXT ? 1 : nodes.size() - 1;
				selectedNode = nodes.get((nodes.indexOf(selectedNode) + step) % nodes.size());
				parent.setCurrentChild(selectedNode);
			}
			break;
		case NavigationEvent.BACK:
			if (parent != null)
				selectedNode = parent;
			break;
		case NavigationEvent.LEFT:
		case NavigationEvent.RIGHT:
			if (selectedNode instanceof BList)
				((BList) selectedNode).move(event.getCommand() == NavigationEvent.RIGHT ? 1 : -1);
			break;
		case NavigationEvent.SELECT:
			// the listeners speak for themselves; a node without any is entered
			if (selectedNode.select())
				return;
			if (selectedNode.getCurrentChild() != null)
				selectedNode = selectedNode.getCurrentChild();
			break;
		default: // REFRESH: the focused node is spoken again
		}
		selectedNode.announce();
	}
}
