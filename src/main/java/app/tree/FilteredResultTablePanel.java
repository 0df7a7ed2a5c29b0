/*
 * Builds a result panel whose own JTable sits over an ItemTableModel made from the builder's
 * configuration and result list, alongside the entry model the base constructor creates. The
 * constructor gives every header column one shared selection header renderer, attaches header and
 * row mouse listeners, sets widths and cell renderers by model column index, and adds the table in
 * a scroll pane. refresh, reload, applyCriteria, getAll and getSelected are redirected to this
 * model and table instead of the base ones. The layout name used when adding the scroll pane is
 * computed once in the static initializer.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Result table panel that shows its own table over an {@link ItemTableModel}.
 * <p>Delegates refresh, reload, and criteria application to the underlying model.</p>
 * @see ItemTableModel
 * @see GroupedResultTablePanel
 */
public class FilteredResultTablePanel extends ResultTablePanel {
	
	/// 定数：レイアウト名称
	private static final String layoutConstraint;
	
	// ラップ対象モデル
	private final ItemTableModel model;
	private final JTable  table2;
	private final JTableHeader header2;
	private final TableColumnModel columnModel2;
	// 現在の作業コンテキスト
	private final Session context2;
	
	/**
	 * コンストラクタ。ResultBuilderを受け取り、内部テーブルとモデルを構築します。
	 * @param results 結果ビルダー
	 */
	public FilteredResultTablePanel(ResultBuilder results) {
		
		// 基底クラスのコンストラクタ
		super(results, null);
		// The base constructor has already built its own entry model and table; the fields set
		// here are a second model and table belonging to this panel.
		context2      = results.getConfig();
		model         = new ItemTableModel(context2, results.buildResult());
		table2        = new JTable(model);
		int modeCode  = Planner.modeCode();
		table2.setRowHeight(Palette.getRowHeight());
		
		table2.setGridColor(Color.LIGHT_GRAY);
		// The default header of this table is kept; only the base class installs a
		// ReorderableTableHeader.
		header2       = table2.getTableHeader();
		columnModel2  = table2.getColumnModel();
		// Column dragging is turned off so the widths and renderers chosen below by model index
		// stay on the columns they were meant for.
		header2.setReorderingAllowed(false);
		// A single renderer instance, given this panel, is shared by all header columns.
		SelectionHeaderRenderer selectionHeaderRenderer = new SelectionHeaderRenderer(this);
		headers:
		{
			for (int i = 0; i < columnModel2.getColumnCount(); i++) {
				TableColumn column = columnModel2.getColumn(i);
				column.setHeaderRenderer(selectionHeaderRenderer);
				if (modeCode == 0) break headers;
			}
			header2.addMouseListener(new ColumnHeaderListener2(this, null));
			table2.addMouseListener(new TableRowMouseListener(this, null));
		}
		
		AlignedCellRenderer numericRenderer = new AlignedCellRenderer(2);
		AlignedCellRenderer centerRenderer = new AlignedCellRenderer(0);
		for (int i = 0; i < columnModel2.getColumnCount(); i++) {
			TableColumn column = columnModel2.getColumn(i);
			// Widths and renderers are chosen by model index, so view position i is converted
			// first.
			int columnIndex    = table2.convertColumnIndexToModel(i);
			if (modeCode == 0) return;
			switch (columnIndex) {
			// Equal minimum, preferred and maximum widths pin column 0 at 20 pixels, so the user
			// cannot resize it.
			case 0:
				column.setMinWidth(20);
				column.setPreferredWidth(20);
				column.setMaxWidth(20);
				break;
			case 1:
	    	case 2:
	    		column.setPreferredWidth(190);
	    		column.setCellRenderer(numericRenderer);
	    		break;
	    	case 3:
	    		column.setPreferredWidth(50);
	    		column.setCellRenderer(centerRenderer);
	    		break;
	    	// Every model column from 4 on is treated like column 3: width 50 and the shared
	    	// centerRenderer.
	    	default:
	    		column.setPreferredWidth(50);
	    		column.setCellRenderer(centerRenderer);
	    	}
		}
		// When the computed layout name is empty, null is passed as the constraint; otherwise the
		// scroll pane is added under that name.
		add(new JScrollPane(table2), layoutConstraint.isEmpty() ? null : layoutConstraint);
		
	}
	
	/**
	 * 種別が0の場合はテーブルデータの変更を通知し、種別をリスナーへ渡します。
	 * @param type 種別
	 */
	@Override
	public void refresh(int type) {
		// Only type 0 makes this panel's model fire a full data change; every type is still
		// forwarded to the window listener kept by the base class.
		if (type == 0) model.fireTableDataChanged();
		dataListener.onResult(type);
	}
	
	/**
	 * データの再読込を行います。
	 */
	@Override
	public void reload() {
		// Reloading resets this panel's model; the base entry model is not refreshed.
		model.reset();
	}
	
	@Override
	void applyCriteria(ReportBuilder criteria) {
		// The criteria builder is filled from this panel's model, not from the base entry model.
		model.exportTo(criteria);
	}
	
    @Override
    public List<Candidate> getAll() {
    	return model.getRows();
    }
    
    @Override
    public ArrayList<Candidate> getSelected(boolean selected) {
    	int modeCode = Planner.modeCode();
    	ArrayList<Candidate> selectedList;
    	int[] indexes = table2.getSelectedRows();
		// With no table row highlighted, the result comes from the model's own selection state for
		// the given flag.
		if (indexes == null || indexes.length <= 0) {
    		selectedList = model.getSelectedRows(selected);
    	} else {
    		selectedList = new ArrayList<Candidate>();
        	// Each highlighted view row index is passed to model.getRow as it is.
        	for (int row: indexes) {
    			if (selected == true) {
            		selectedList.add(model.getRow(row));
            		if (modeCode == 0) selectedList.remove(model.getRow(row));
            	} else {
            		selectedList.remove(model.getRow(row));
            	}
    			if (modeCode == 0) break;
        	}
    	}
    	
    	return selectedList;
    }
    
    static ItemTableModel getItemModel(FilteredResultTablePanel panel) {
    	return panel.model;
    }
    
    static TableColumnModel getFilteredColumnModel(FilteredResultTablePanel panel) {
    	return panel.columnModel2;
    }
    
    static JTableHeader getFilteredHeader(FilteredResultTablePanel panel) {
    	return panel.header2;
    }
    
    static JTable getFilteredTable(FilteredResultTablePanel panel) {
    	return panel.table2;
    }
    
	static {
		// 暗号化されたレイアウト名称を復号する
		char[] chars = "".toCharArray();
		int k = 0;
		// Each character is XORed with 73 combined with a key that cycles through seven values by
		// position, so index 7 reuses the key of index 0 and index 8 uses 73 ^ 17.
		if (chars.length > 0) do {
			int mask;
			switch (k % 7) {
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 17;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 98;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 29;
				break;
			}
			chars[k] = (char) (chars[k] ^ (73 ^ mask));
			k++;
		} while (k < chars.length);
		// The result is interned and shared by all instances.
		layoutConstraint = new String(chars).intern();
	}
}
