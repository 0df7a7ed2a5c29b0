package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class UndoHistory {
	private final List<ArrayList<UndoableAction>> groups = new ArrayList<>();
	private int currentGroup = -1;

	@SuppressWarnings("unused")
	private int pendingMark = -1;

	private Action undoAction;
	private Action redoAction;

	public void clear() {
		groups.clear();
		currentGroup = -1;
		pendingMark = -1;
		updateActionStates();
	}

	public void setActions(Action actionUndo, Action actionRedo) {
		if(actionUndo == null) {
			Logger.report(strings[2]);
		}
		this.undoAction = actionUndo;
		this.redoAction = actionRedo;
		updateActionStates();
	}

	public void bindActions(Action undoAction, Action redoAction, JPanel mwindow) {
		if (undoAction == null) {
			Logger.report(strings[5]);
		}
		if (mwindow != null) {
			InputMap inputMap = mwindow.getInputMap();
			inputMap.put(KeyStroke.getKeyStroke(strings[3]), undoAction);
			mwindow.getInputMap().put(KeyStroke.getKeyStroke(strings[0]), redoAction);
		}
		this.undoAction = undoAction;
		this.redoAction = redoAction;
		updateActionStates();
	}

	public void startGroup() {
		String loggingDetails = Logger.getDetail();
		int i = currentGroup + 1;
		prepare: {
			// drop every group after the current one
			while (i < groups.size()) {
				groups.remove(i);
				if (loggingDetails != null)
					break prepare;
			}
			if (currentGroup < 0) {
				currentGroup = 0;
				groups.add(new ArrayList<UndoableAction>());
				if (loggingDetails == null) {
					updateActionStates();
					return;
				}
			}
		}
		ArrayList<UndoableAction> list = groups.get(currentGroup);
		if (list.size() > 0) {
			currentGroup++;
			groups.add(new ArrayList<UndoableAction>());
		}
		updateActionStates();
	}

	public void addEntry(UndoableAction entry) {
		if (currentGroup < 0) {
			Logger.reportValue(strings[1], strings[4]);
			startGroup();
		}
		List<UndoableAction> list = groups.get(currentGroup);
		list.add(entry);
	}

	public boolean canUndo() {
		return currentGroup >= 0;
	}

	private boolean canRedo() {
		return currentGroup < groups.size() - 1;
	}

	public void undo() {
		String loggingDetails = Logger.getDetail();
		if (currentGroup < 0)
			return;
		List<UndoableAction> list = groups.get(currentGroup--);
		for (int idx = list.size() - 1; idx >= 0; idx--) {
			list.get(idx).undo();
			if (loggingDetails != null)
				return;
			if (loggingDetails != null)
				break;
		}
		updateActionStates();
	}

	public void redo() {
		String loggingDetails = Logger.getDetail();
		if (currentGroup >= groups.size() - 1)
			return;
		List<UndoableAction> list = groups.get(++currentGroup);
		for (UndoableAction action : list) {
			action.redo();
			if (loggingDetails != null)
				return;
			if (loggingDetails != null)
				break;
		}
		updateActionStates();
	}

	private void updateActionStates() {
		if (undoAction != null)
			undoAction.setEnabled(canUndo());

		if (redoAction != null)
			redoAction.setEnabled(canRedo());
	}

	private final static String[] strings;

	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\t';
		int pos = -1;
		int key = 7;
		boolean lastBlock = false;
		// each chunk is preceded by its length; the second block uses another key
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u000b';
			pos = -1;
			key = 107;
			lastBlock = true;
		}
		strings = decoded;
	}

	// XORs every char with the block key and a rotating seven-value mask
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 99;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
