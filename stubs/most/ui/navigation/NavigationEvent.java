// Stand-in for the menu host's user interface, which is not available here.
package most.ui.navigation;

import java.util.EventObject;

/** One of the host's keys, by its command number. */
public class NavigationEvent extends EventObject {
	public static final int REFRESH = 12;
	public static final int SELECT = 13;
	public static final int BACK = 27;
	public static final int LEFT = 37;
	public static final int PREVIOUS = 38;
	public static final int RIGHT = 39;
	public static final int NEXT = 40;

	private final int command;

	public NavigationEvent(Object source, int command) {
		super(source);
		this.command = command;
	}

	public int getCommand() {
		return command;
	}
}
