/*
 * Leaf text node of the parsed tree: keeps its text trimmed, reports no attributes, and copies
 * itself ignoring any attribute map.
 */
package app.tree;

import java.util.Map;

public class IniText extends Node {
	private String text;

	/**
	 * A null argument throws NullPointerException here, so callers must pass text.
	 */
	public IniText(String t) {
		this.text = t.trim();
	}

	@Override
	public boolean isData() {
		return true;
	}

	@Override
	public String getValue() {
		return this.text;
	}

	@Override
	public boolean hasAttribute(String key) {
		return false;
	}

	@Override
	public String getAttribute(String key) {
		return null;
	}

	@Override
	public String getAttributeOrDefault(String key, String defaultValue) {
		return defaultValue;
	}

	@Override
	public String toString() {
		return this.text;
	}

	@Override
	public void removeAttributes(String... names) {
	}

	/**
	 * Ignores the map, since text nodes carry no attributes.
	 */
	@Override
	public Node withAttributes(Map<String, String> myMap) {
		return new IniText(this.text);
	}

	@Override
	public boolean attributeEquals(String attributeName, String expectedValue) {
		return false;
	}
}
