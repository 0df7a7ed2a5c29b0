/*
 * Takes text, plain or with a TextStyle3, and gives back the ParaFormat it writes with.
 */
package app.tree;

public interface StyledSink
{
	void writeText(String text);

	void writeStyled(String string, TextStyle3 style);

	ParaFormat getAttributes();
}
