// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

import most.system.Context;

/**
 * A text field. When focused, its description is spoken (its text too, when the text is to be
 * said) and its text is shown on the console, each line behind "| ".
 */
public class BTextField extends MenuNode {
	private String text;
	private boolean editable;
	private boolean sayContent;

	public BTextField(String id, String description, String text, Context context) {
		super(id, description);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void clearText() {
		text = "";
	}

	/** The console shows no caret. */
	public void setCaretPosition(int position) {
	}

	/** The console shows no caret. */
	public void moveRight() {
	}

	/** The console shows no caret position. */
	public void enablePosition(boolean enable) {
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setSayContent(boolean sayContent) {
		this.sayContent = sayContent;
	}

	@Override
	public void announce() {
		super.announce();
		if (sayContent && !text.isEmpty())
			Context.getTTSEngine().say(text);
		for (String line : text.split("\n", -1))
			System.out.println("| " + line);
	}
}
