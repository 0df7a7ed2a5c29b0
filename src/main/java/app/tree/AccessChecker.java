/*
 * Keeps named allow or deny rules for column names, and only a rule mapped to false denies.
 */
package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/** The access rules of a session: which column names may be used; with no rule, everything is granted. */
public class AccessChecker {

	private final Map<String, Boolean> rules = new LinkedHashMap<>();

	public int getRuleCount() {
		return rules.size();
	}

	public boolean allows(String name) {
		// A null name, or a name without a rule, yields null, which counts as allowed.
		Boolean allowed = name == null ? null : rules.get(name);
		return allowed == null || allowed;
	}

	/** Is the column open to the detail for the given method or class? */
	public boolean isGranted(AuditDetail detail, Column column, Object target) {
		return column == null || allows(column.getName());
	}
}
