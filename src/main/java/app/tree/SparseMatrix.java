/*
 * Stores a square int matrix as a map from Cell2 keys to nonzero values, and any absent cell reads
 * as zero. A static grid of Cell2 objects is shared by all matrices so that each coordinate maps
 * to one key object. The instances map also reuses one matrix for equal results. and combines the
 * two matrices cell by cell, or multiplies them as matrices, and each keeps a per-operand memo.
 * Results with no entries become EMPTY and identity results become FULL.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class SparseMatrix extends Percentage {
	// Cache des cellules pour faciliter la recherche par une HashMap
	private static Cell2[][] cells;

	// Keeps the cells already made, since the entries of existing matrices are keyed by them
	private static void initCells() {
		// Cells are compared by identity, so the old objects are reused when the grid grows; fresh
		// cells would no longer find existing entries.
		Cell2[][] old = cells;
		cells = new Cell2[LookupRegistry.size()][LookupRegistry.size()];

		for (int row = 0; row < cells.length; ++row)
			for (int column = 0; column < cells[row].length; ++column)
				cells[row][column] = old != null && row < old.length && column < old.length ? old[row][column] : new Cell2(row, column);
	}

	private static Cell2 cellAt(int row, int column) {
		// The grid is rebuilt to LookupRegistry.size() whenever a coordinate falls outside the
		// current one.
		if (cells == null || row >= cells.length || column >= cells.length)
			initCells();

		return cells[row][column];
	}

	// Cache de SparseMatrix, pour essayer de limiter leur nombre total
	// à un par valeur
	private static Map<Map<Cell2, Integer>, SparseMatrix> instances = new HashMap<>();
	// Simple map (row, column) -> value. Les valeurs inexistantes sont
	// considérées comme étant nulles
	private Map<Cell2, Integer> entries;
	// Cache les résultats obtenus avec des opérations deux à deux pour cette
	// matrice
	private Map<Percentage, Percentage> combined;
	private Map<Percentage, Percentage> multiplied;

	/**
	 * An empty map, so every cell reads as 0.
	 */
	SparseMatrix() {
		entries = new HashMap<>();
		combined = new HashMap<>();
		multiplied = new HashMap<>();
	}

	// Initialise une SparseMatrix contenant les valeurs de la diagonale
	// de la matrice représentée par values
	SparseMatrix(int[] values) {
		entries = new HashMap<>();
		combined = new HashMap<>();
		multiplied = new HashMap<>();

		// Zeros are skipped, so the map holds only nonzero cells.
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != 0)
				entries.put(cellAt(i, i), values[i]);
		}
	}

	SparseMatrix(int[][] values) {
		entries = new HashMap<>();
		combined = new HashMap<>();
		multiplied = new HashMap<>();

		for (int i = 0; i < values.length; ++i)
			for (int j = 0; j < values[i].length; ++j)
				if (values[i][j] != 0)
					entries.put(cellAt(i, j), values[i][j]);
	}

	/**
	 * Copies any Percentage by reading all size × size cells through compareValues; withValue uses
	 * this to copy.
	 */
	SparseMatrix(Percentage other) {
		entries = new HashMap<>();
		combined = new HashMap<>();
		multiplied = new HashMap<>();

		int size = LookupRegistry.size();
		for (int row = 0; row < size; ++row) {
			for (int column = 0; column < size; ++column) {
				int value = other.compareValues(row, column);
				if (value != 0)
					entries.put(cellAt(row, column), value);
			}
		}
	}

	private SparseMatrix(Map<Cell2, Integer> entries) {
		this.entries = new HashMap<>();
		combined = new HashMap<>();
		multiplied = new HashMap<>();

		// The given map is kept without copying, so fromEntries' cache key and this matrix share
		// it.
		this.entries = entries;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public int compare(NamedItem column1, NamedItem column2) {
		// Items are looked up by their index.
		return compareValues(column1.getIndex(), column2.getIndex());
	}

	@Override
	public int compareValues(int row, int column) {
		Cell2 cell = cellAt(row, column);
		Integer value = entries.get(cell);
		return (value == null) ? 0 : value;
	}

	/**
	 * The value is stored as given, even zero, and the instances cache is bypassed.
	 */
	void setEntry(int row, int column, int value) {
		Cell2 cell = cellAt(row, column);

		entries.put(cell, value);
	}

	@Override
	public Percentage withValue(int row, int column, int value) {
		Cell2 cell = cellAt(row, column);
		Integer oldValue = entries.get(cell);

		// Only an equal nonzero value returns this. Writing 0 to an absent cell still produces a
		// copy.
		if ((oldValue != null) && (oldValue == value))
			return this;

		// This matrix is never modified; changes go to the copy.
		SparseMatrix newMatrix = new SparseMatrix(this);

		if (value == 0) {
			newMatrix.entries.remove(cell);
			return newMatrix;
		}

		newMatrix.entries.put(cell, value);

		return newMatrix;
	}

	@Override
	public Percentage complement() {
		// and(FULL) keeps every entry and sets the diagonal to 100.
		return and(FULL);
	}

	@Override
	public Percentage and(Percentage other) {
		if (other == EMPTY)
			return this;

		// Results are memoized per operand, in this matrix's own cache.
		Percentage value = combined.get(other);
		// La valeur a déjà été calculée...
		if (value != null)
			return value;
		// ... ou peut-être par l'autre, si c'est aussi une SparseMatrix
		try {
			// A non-SparseMatrix operand makes the cast throw, and the catch then lets the
			// computation run.
			value = ((SparseMatrix) other).combined.get(this);
			if (value != null)
				return value;
		} catch (Exception e) {
		}

		int size = LookupRegistry.size();
		Map<Cell2, Integer> newEntries = new HashMap<>();
		boolean substantiallyDifferent = false;

		// For example, (0,0)=40 becomes 100 and marks a change, while (0,1)=30 stays as it is.
		if (other == FULL) {
			// Les entrées sont conservées, seule la diagonale est forcée à 100
			newEntries.putAll(entries);
			for (int row = 0; row < size; ++row) {
				if (compareValues(row, row) != 100) {
					newEntries.put(cellAt(row, row), 100);

					substantiallyDifferent = true;
				}
			}
		} else {
			for (int row = 0; row < size; ++row) {
				for (int column = 0; column < size; ++column) {
					int ourValue = compareValues(row, column);
					int resultValue = combine(ourValue, other.compareValues(row, column));

					if (resultValue != 0)
						newEntries.put(cellAt(row, column), resultValue);

					// If no cell differs from this matrix, this is returned instead of a new
					// instance.
					if (resultValue != ourValue)
						substantiallyDifferent = true;
				}
			}
		}

		value = (substantiallyDifferent) ? fromEntries(newEntries) : this;
		// Only this side's cache is filled, and the lookup above also checks the other side.
		combined.put(other, value);
		return value;
	}

	@Override
	public Percentage or(Percentage other) {
		// EMPTY absorbs the product and FULL leaves this unchanged.
		if (other == EMPTY)
			return EMPTY;
		if (other == FULL)
			return this;

		Percentage value = multiplied.get(other);
		if (value != null)
			return value;

		int size = LookupRegistry.size();
		Map<Cell2, Integer> newEntries = new HashMap<>();
		boolean substantiallyDifferent = false;

		for (int row = 0; row < size; ++row) {
			for (int column = 0; column < size; ++column) {
				int accumulator = 0;
				// Cell (row, column) folds multiply(row k, k column) over every k through combine,
				// which costs size³ calls per product.
				for (int k = 0; k < size; ++k) {
					int left = compareValues(row, k);
					int right = other.compareValues(k, column);

					accumulator = combine(accumulator, multiply(left, right));
				}

				if (accumulator != 0)
					newEntries.put(cellAt(row, column), accumulator);

				if (accumulator != compareValues(row, column))
					substantiallyDifferent = true;
			}
		}

		value = (substantiallyDifferent) ? fromEntries(newEntries) : this;
		multiplied.put(other, value);
		return value;
	}

	private static Percentage fromEntries(Map<Cell2, Integer> entries) {
		// Empty results collapse to EMPTY and identity results to FULL, so those two never appear
		// as SparseMatrix.
		if (entries.size() == 0)
			return EMPTY;

		if (isIdentity(entries))
			return FULL;

		// The map is the cache key and the result keeps it, so it must not change after being
		// stored here, or its hash no longer finds it.
		SparseMatrix value = instances.get(entries);
		if (value == null) {
			value = new SparseMatrix(entries);
			instances.put(entries, value);
		}
		return value;
	}

	private static boolean isIdentity(Map<Cell2, Integer> entries) {
		 int size = LookupRegistry.size();
		 // With exactly size entries all on the diagonal at 100, no entry can lie off the
		 // diagonal. For example, size 3 with (0,0), (1,1) and (2,2) at 100 uses all three
		 // entries.
		 if (entries.size() != size)
			 return false;

		 for (int i = 0; i < size; ++i) {
			 Integer value = entries.get(cellAt(i, i));
			 if ((value == null) || (value != 100))
				 return false;
		 }

		 return true;
	}

	/**
	 * Decoded once at class load; toString uses index 0 between row and column and index 1 after
	 * each cell.
	 */
	private static final String[] separators = decodeSeparators();

	// Décode les séparateurs : une suite de blocs précédés de leur longueur
	private static String[] decodeSeparators() {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 2;
		int index = -1;
		if (length == 0) return decoded;
		while (true) {
			++index;
			// The first block is two characters long. After each block, the next character gives
			// the next block's length, and the ++ at the loop start skips it.
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; ++j) {
				int key;
				switch (j % 7) {
					case 0:
						key = 122;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 87;
						break;
					case 3:
						key = 22;
						break;
					case 4:
						key = 112;
						break;
					case 5:
						key = 35;
						break;
					default:
						key = 78;
						break;
				}
				// Each block restarts the seven-key cycle at its first character.
				chars[j] = (char) (chars[j] ^ (46 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			return decoded;
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		// HashMap iteration order is unspecified, so the order of cells in the output can vary.
		for (Cell2 cell : entries.keySet())
			result.append(Cell2.getRow(cell)).append(separators[0]).append(Cell2.getColumn(cell))
					.append(separators[1]);

		return result.toString();
	}

	@Override
	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public boolean isFull() {
		int size = LookupRegistry.size();

		// Uses the same count-then-diagonal test as isIdentity, but reads through compareValues.
		if (entries.size() != size)
			return false;

		for (int i = 0; i < size; ++i)
			if (compareValues(i, i) != 100)
				return false;

		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SparseMatrix sparseMatrix = (SparseMatrix) o;
		// Entry maps match only when their keys are the same cached Cell2 objects, which holds
		// when all keys come from cellAt.
		return entries.equals(sparseMatrix.entries);
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}
}
