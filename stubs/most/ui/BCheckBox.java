// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

import most.system.Context;

/** A switch, toggled by select; its state texts are for off and on. */
public class BCheckBox extends MenuNode {
	private final String[] stateTexts;
	private boolean state;

	public BCheckBox(String id, String description, String[] stateTexts) {
		this(id, description, stateTexts, false);
	}

	public BCheckBox(String id, String description, String[] stateTexts, boolean state) {
		super(id, description);
		this.stateTexts = stateTexts;
		this.state = state;
	}

	public boolean getState() {
		return state;
	}

	@Override
	public boolean select() {
		state = !state;
		Context.getTTSEngine().say(stateTexts[state ? 1 : 0]);
		return super.select();
	}

	@Override
	public void announce() {
		Context.getTTSEngine().say(getDescription() + " " + stateTexts[state ? 1 : 0]);
	}
}
