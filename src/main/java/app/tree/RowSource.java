/*
 * Supplies the candidates a result table shows, one per row.
 */
package app.tree;

import java.util.List;

/** A result table model: the entries it shows, one per row. */
interface RowSource {

    List<Candidate> getRows();
}
