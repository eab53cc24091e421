// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

/** A menu entry. */
public class MenuItem extends MenuNode {
	public MenuItem(String id, String description) {
		super(id, description);
	}
}
