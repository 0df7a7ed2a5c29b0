package app.tree;

import java.util.List;

/**
 * Collects annotated rows and writes them as a report; create picks the format.
 *
 */
public abstract class ReportBuilder2 {

	/**
	 * @return a tree builder for format 2, a list builder for format 3, else null
	 */
	public static ReportBuilder2 create(ListWriter2 fall, int format) {
        if(format == 2) return new TreeReportBuilder(fall);
        if(format == 3) return new ListReportBuilder(fall);
        return null;
	}
	
	abstract int addTableRow(List<Node2> path, NoteStore c);

	abstract int addListRow(List<Node2> path, LabelStore list);

	abstract void flush();

	abstract void write(LinkFormatter labelCtrl);
}
