// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

/** Gets the menu nodes that the user selects. */
public interface MenuListener {
	void itemSelected(Object node);
}
