/*
 * Matches when the top of the path stack ends with segments in order; segments [a, b] match the
 * stack [x, a, b] but not [a, b, x].
 */
package app.tree;

import java.util.Stack;

public class KeyPath {
	
	private String[] segments;
	
	public boolean matches(Stack<String> path) {
		if (path.size() < segments.length)
			return false;
		for (int position = 0; position < segments.length; position++) {
			int pathPosition = path.size() - position - 1;
			int segmentPosition = segments.length - position - 1;
			if (!path.get(pathPosition).equals(segments[segmentPosition]))
				return false;
		}
		return true;
	}
	
}
