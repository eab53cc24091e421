// Stand-in for the menu host's user interface, which is not available here.
package most.ui;

import java.util.ArrayList;
import java.util.List;

import most.system.Context;

/** A list of texts, one of them selected, chosen with the left and right keys. */
public class BList extends MenuNode {
	private final List<String> items = new ArrayList<>();
	private int selectionIndex = -1;

	public BList(String id, String description) {
		super(id, description);
	}

	public BList(String id, String description, boolean multiline) {
		this(id, description);
	}

	public void add(String item) {
		items.add(item);
	}

	public String getItem(int index) {
		return items.get(index);
	}

	/** The selected entry's index, -1 while nothing is selected. */
	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int index) {
		selectionIndex = index;
	}

	public String getSelectedItem() {
		return selectionIndex == -1 ? null : items.get(selectionIndex);
	}

	/** True when the list has entries. */
	@Override
	public boolean hasChildren() {
		return !items.isEmpty();
	}

	/** Removes the entries; the selection is unset. */
	public void removeAll() {
		items.clear();
		selectionIndex = -1;
	}

	/** Moves the selection by step entries, around the ends. */
	public void move(int step) {
		if (!items.isEmpty())
			selectionIndex = (selectionIndex + step + items.size()) % items.size();
	}

	@Override
	public void announce() {
		Context.getTTSEngine().say(selectionIndex == -1 ? getDescription()
				: getDescription() + " " + getSelectedItem());
	}
}
