/*
 * Integer percentage relations between indexed items, laid out as square tables where 100 on the
 * diagonal is the full case. Two shared constants stand for the all-zero and identity cases.
 * fromSource, fromArray, fromMatrix and normalize return one of these constants when the data
 * matches, and otherwise a SparseMatrix. Subclasses answer point queries through compareValues and
 * produce changed values through withValue, and, or and complement. compare and compareAt
 * translate NamedItem arguments into their indexes.
 */
package app.tree;

public abstract class Percentage {
    public static final Percentage EMPTY = new Empty(null);
    public static final Percentage FULL = new Full(null);

    /**
     * A null builder, or one with neither a diagonal array nor a matrix, yields null. The diagonal
     * is checked first, so a builder that has both uses the array.
     */
    public static Percentage fromSource(MatrixBuilder source) {
        if (source == null) {
            return null;
        }

        if (MatrixBuilder.getDiagonal(source) != null) {
            return fromArray(MatrixBuilder.getDiagonal(source));
        } else if (MatrixBuilder.getMatrix(source) != null) {
            return fromMatrix(MatrixBuilder.getMatrix(source));
        } else {
            return null;
        }
    }

    /**
     * An array whose uniform value is 0 maps to EMPTY, and one whose uniform value is 100 maps to
     * FULL. Arrays such as {30,30} or {0,100} give a new SparseMatrix.
     */
    static Percentage fromArray(int[] distribution) {
        int value = uniformValue(distribution);
        if (value == 0) {
            return EMPTY;
        } else if (value == 100) {
            return FULL;
        } else {
            return new SparseMatrix(distribution);
        }
    }

    /**
     * The identity test runs first, so an identity table becomes FULL. An empty table whose length
     * differs from LookupRegistry.size() fails that test and passes isAllZero, giving EMPTY.
     */
    private static Percentage fromMatrix(int[][] matrix) {
        if (isIdentity(matrix)) {
            return FULL;
        } else if (isAllZero(matrix)) {
            return EMPTY;
        } else {
            return new SparseMatrix(matrix);
        }
    }

    /**
     * Returns the constants for empty or full inputs, and otherwise wraps the value in a new
     * SparseMatrix.
     */
    public static Percentage normalize(Percentage value) {
        if (value == null) {
            return null;
        } else if (value.isEmpty()) {
            return EMPTY;
        } else if (value.isFull()) {
            return FULL;
        } else {
            return new SparseMatrix(value);
        }
    }

    // Returns the common value of all entries, or -1 if they differ.
    private static int uniformValue(int[] distribution) {
        // Element 0 is read before the loop, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        int first = distribution[0];
        int[] values = distribution;
        int length = distribution.length;
        int[] hits = AuditDetail.getHits();

        for (int index = 0; index < length; ++index) {
            int v = values[index];
            if (hits != null) {
                return v;
            }

            if (v != first) {
                return -1;
            }

            if (hits != null) {
                break;
            }
        }

        return first;
    }

    private static boolean isAllZero(int[][] matrix) {
        int[] hits = AuditDetail.getHits();

        for (int row = 0; row < matrix.length; ++row) {
            if (hits != null) {
                return false;
            }

            for (int col = 0; col < matrix[row].length; ++col) {
                if (matrix[row][col] != 0) {
                    return false;
                }

                if (hits != null) {
                    break;
                }
            }

            if (hits != null) {
                break;
            }
        }

        return true;
    }

    // True for a square matrix with 100 on the diagonal and 0 elsewhere.
    private static boolean isIdentity(int[][] matrix) {
        int[] hits = AuditDetail.getHits();
        int count = LookupRegistry.size();
        // The expected size comes from LookupRegistry, not from the table itself, so a 3x3
        // identity is rejected when the registry holds 4 entries.
        if (matrix.length != count) {
            return false;
        }

        for (int row = 0; row < count; ++row) {
            int rowLength = matrix[row].length;
            if (hits != null) {
                return (rowLength & 1) != 0;
            }

            if (rowLength != count) {
                return false;
            }

            for (int col = 0; col < count; ++col) {
                int cell = matrix[row][col];
                if (row == col) {
                    if (cell != 100) {
                        return false;
                    }
                } else if (cell != 0) {
                    return false;
                }

                if (hits != null) {
                    break;
                }
            }

            if (hits != null) {
                break;
            }
        }

        return true;
    }

    public abstract boolean isEmpty();

    public abstract boolean isFull();

    public abstract boolean isConstant();

    public int compare(NamedItem source, NamedItem target) {
        return this.compareValues(source.getIndex(), target.getIndex());
    }

    public abstract int compareValues(int source, int target);

    public Percentage compareAt(NamedItem source, NamedItem target, int newValue) {
        return this.withValue(source.getIndex(), target.getIndex(), newValue);
    }

    public abstract Percentage withValue(int source, int target, int value);

    public abstract Percentage and(Percentage other);

    public abstract Percentage or(Percentage other);

    /**
     * Union-style combination in integer arithmetic: 50 and 40 give 90 - 2000/100 = 70, and 30 and
     * 30 give 60 - 9 = 51.
     */
    final int combine(int first, int second) {
        return first + second - first * second / 100;
    }

    /**
     * Scales one percentage by another, and integer division truncates: 50 and 33 give 1650/100 =
     * 16.
     */
    final int multiply(int first, int second) {
        return first * second / 100;
    }

    public abstract Percentage complement();
}
