/*
 * Stores key/value pairs in insertion order in two parallel lists matched by index, and looks keys
 * up linearly with indexOf.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigMap {
	
	private final List<String> keyList = new ArrayList();
	private final List<Object> valueList = new ArrayList();
	
	public void put(String key, Object value) {
		int position = keyList.indexOf(key);
		// A new key is appended to both lists so they stay the same length, while an existing key
		// keeps its position and only its value is replaced.
		if (position < 0) {
			keyList.add(key);
			valueList.add(value);
		}
		else
			valueList.set(position, value);
	}
	
	public int size() {
		return keyList.size();
	}
	
	public Collection<String> keySet() {
		return keyList;
	}
	
	/**
	 * An absent key gives index -1, so valueList.get throws; the catch turns that into null.
	 */
	public Object get(String key) {
		try {
			int position = keyList.indexOf(key);
			return valueList.get(position);
		}
		catch (Exception e) {}
		return null;
	}
	
	static List keysOf(ConfigMap subject) {
		return subject.keyList;
	}
	
}
