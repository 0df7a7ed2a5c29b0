package app.tree;

import java.util.HashMap;
import java.util.Map;

/** The texts of a session's cells, by tree node and account. */
public class TextStore {

	private final Map<TreeNode3, Map<Account, String>> texts = new HashMap<>();

	public String getText(TreeNode3 sheet, Account address) {
		Map<Account, String> row = texts.get(sheet);
		return row == null ? null : row.get(address);
	}

	public void setText(TreeNode3 sheet, Account address, String value) {
		if (value == null) {
			Map<Account, String> row = texts.get(sheet);
			if (row != null) {
				row.remove(address);
			}
		} else {
			texts.computeIfAbsent(sheet, s -> new HashMap<>()).put(address, value);
		}
	}
}
