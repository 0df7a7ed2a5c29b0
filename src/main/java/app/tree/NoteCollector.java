/*
 * Keeps a list of distinct note texts and hands out numbers counted from 1, so a caller can add a
 * note, print its number and later fetch the text back by that number.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The notes of a table, numbered from 1 in the order first met; a repeated note keeps its number. */
public class NoteCollector {

	private final List<String> notes = new ArrayList<>();

	/** Adds the note (unless it is there) and gives its number. */
	public int add(String text) {
		// indexOf compares with equals, so a text equal to a stored one returns the old number;
		// for example, adding "a", "b", "a" gives 1, 2, 1.
		int index = notes.indexOf(text);
		if (index < 0) {
			notes.add(text);
			index = notes.size() - 1;
		}
		return index + 1;
	}

	/** The note of the number, counted from 1. */
	public String get(int number) {
		return notes.get(number - 1);
	}

	public int size() {
		return notes.size();
	}
}
