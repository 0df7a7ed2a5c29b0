/*
 * Gathers per-column amounts from candidates or relations into one value and a count.
 */
package app.tree;

public interface Accumulator {
	public void reset();
	public void addTerm(Candidate child, Column col);
	public void addFactor(Relation ref, Column col);
	public Object getValue();
	public int getCount();
}
