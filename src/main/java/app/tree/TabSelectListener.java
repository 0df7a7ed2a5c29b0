/*
 * On a mouse press, finds the AuditDetail under the pointer and, if it differs from the host's
 * current item, switches the host frame to a view for it. Views are cached per item in the host's
 * tab map, and a missing one is built and stored. The new view inherits the options, state and
 * scroll of the previous view before it replaces that view in the content pane. All host state is
 * read and written through FilterPanel's static accessors.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabSelectListener extends MouseAdapter {
	final FilterPanel host;
	/**
	 * Layout constraint used when adding the new view to the content pane.
	 */
	private static final String constraint =
		decode("", 2);

	// Decodes an obfuscated string constant.
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 98;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	TabSelectListener(FilterPanel host) {
		this.host = host;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		int[] flags = Node3.flags();
		ScreenLocator locator =
			new ScreenLocator(FilterPanel.getRoot(host),
				FilterPanel.getCurrentItem(host),
				FilterPanel.getFrame(host).getGraphicsConfiguration());
		// Finds the target from the host's root and current item on the frame's screen; pressing
		// on the current item changes nothing.
		AuditDetail newCurrent = locator.getTarget();
		if (newCurrent == FilterPanel.getCurrentItem(host))
			return;
		FilterPanel.getTracker(host).reset();

		// This is read before setCurrent, because afterwards getCurrentItem returns the new item.
		Refreshable oldSelection =
			FilterPanel.getTabs(host).get(FilterPanel.getCurrentItem(host));

		FilterPanel.setCurrent(host, newCurrent);
		FilterPanel.getLabel(host).setText(FilterPanel.getCurrentItem(host).toString());

		Refreshable newSelection =
			FilterPanel.getTabs(host).get(newCurrent);

		// Because views are cached per item, each item's view is built once and later presses
		// reuse it.
		if (newSelection == null) {
			BaseShrinker newShrinker = BaseShrinker.create(FilterPanel.getCurrentItem(host),
				FilterPanel.getSourceTree(host), FilterPanel.getLayout(host));
			newShrinker.setAutoExpand(true);
			newShrinker.setAutoSort(true);
			ReferenceView newTree = new ReferenceView(newShrinker,
				FilterPanel.getConfigSource(host) == null ? null
					: new CandidateList(FilterPanel.getConfigSource(host)));

			newSelection =
				new Refreshable(host, FilterPanel.getCurrentItem(host),
					FilterPanel.getSourceTree(host), FilterPanel.getOptions(host),
					FilterPanel.getFrame(host), newTree);
			newSelection.setLocator(FilterPanel.getRoot(host).getModel());
			newSelection.setListener(FilterPanel.getListener(host));
			FilterPanel.getTabs(host).put(FilterPanel.getCurrentItem(host), newSelection);
		}
		// The new view takes the host's options and the old view's state and scroll, so switching
		// keeps the user's place.
		newSelection.setOptions(FilterPanel.getOptions(host));
		newSelection.setState(oldSelection.getState());
		newSelection.setScroll(oldSelection.getScroll());

		Container contentPane = FilterPanel.getFrame(host).getContentPane();
		// getComponents returns an array, so removing Refreshable children inside the loop leaves
		// the iteration intact.
		for (Component widget : contentPane.getComponents()) {
			if (flags != null)
				return;
			if (widget instanceof Refreshable)
				contentPane.remove(widget);
		}
		if (FilterPanel.getStatusLabel(host) != null)
			FilterPanel.getStatusLabel(host).setText(host.getDocument().getTitle().toString());

		contentPane.add(newSelection, constraint);
		newSelection.refresh();
		// Revalidation lays out the newly added view.
		contentPane.validate();
	}
}
