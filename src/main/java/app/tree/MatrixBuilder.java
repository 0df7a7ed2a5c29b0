package app.tree;

/**
 * Simple Builder to create column dependency matrices
 * incrementally.
 * <p>
 * Once values are set (in random order), getDiagonal and
 * getMatrix.
 * <p>
 * getDiagonal will return NULL if there are values not
 * on the diagonal, and is then useless.
 */
public class MatrixBuilder {
    private int[] diagonal;
    private int[][] matrix;

    public MatrixBuilder() {
        diagonal = new int[LookupRegistry.size()];
    }

    public void set(int row, int column, int value) {
        if ((row != column) && (matrix == null)) {
            // Initialiser la matrice totale pour éviter les pertes d'informations.
            matrix = new int[diagonal.length][diagonal.length];
            // Recopier les valeurs déjà présentes sur la diagonale
            for (int i = 0; i < diagonal.length; ++i)
                matrix[i][i] = diagonal[i];

            // Ne conserver que la matrice complète
            diagonal = null;
        }

        if (diagonal != null)
            diagonal[row] = value;
        if (matrix != null)
            matrix[row][column] = value;
    }

    // Accesseurs de visibilité package
    static int[] getDiagonal(MatrixBuilder builder) {
        return builder.diagonal;
    }
    static int[][] getMatrix(MatrixBuilder builder) {
        return builder.matrix;
    }
}
