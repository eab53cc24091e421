// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

import java.util.ArrayList;
import java.util.List;

import most.system.Context;

/** A node of a plugin's menu tree: a spoken description, child nodes and listeners. */
public class MenuNode {
	private String description;
	private MenuNode parent;
	private MenuNode currentChild;
	private final List<MenuNode> nodes = new ArrayList<>();
	private final List<MenuListener> listeners = new ArrayList<>();

	public MenuNode(String id, String description) {
		this.description = description;
	}

	public void addNode(MenuNode node) {
		nodes.add(node);
		node.setParent(this);
	}

	public void setParent(MenuNode parent) {
		this.parent = parent;
	}

	public MenuNode getParent() {
		return parent;
	}

	public boolean hasChildren() {
		return !nodes.isEmpty();
	}

	public List<MenuNode> getNodes() {
		return nodes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The child that is focused when this node is entered. */
	public void setCurrentChild(MenuNode node) {
		currentChild = node;
	}

	/** The child last focused, else the first one; null without children. */
	public MenuNode getCurrentChild() {
		return currentChild != null ? currentChild : nodes.isEmpty() ? null : nodes.get(0);
	}

	public void addMenuListener(MenuListener listener) {
		listeners.add(listener);
	}

	/** The user selected this node: the listeners get it. False when it has none. */
	public boolean select() {
		for (MenuListener listener : listeners)
			listener.itemSelected(this);
		return !listeners.isEmpty();
	}

	/** Speaks the node as the focused one. */
	public void announce() {
		Context.getTTSEngine().say(description);
	}
}
