/*
 * Builds a result panel whose own JTable sits over a SelectableTableModel made from the builder's
 * configuration and result list, alongside the entry model the base constructor creates. The
 * constructor gives every header column one shared summary header renderer, attaches group-header
 * and row-selection mouse listeners, sets widths and cell renderers by model column index, and
 * adds the table in a scroll pane. refresh, reload, applyCriteria, getAll and getSelected are
 * redirected to this model and table. The layout name used when adding the scroll pane is computed
 * once in the static initializer.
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
 * Result table panel that shows its own table over a {@link SelectableTableModel}.
 * <p>Delegates refresh, reload, and criteria application to the underlying {@link SelectableTableModel}.</p>
 * @see SelectableTableModel
 * @see FilteredResultTablePanel
 */
public class GroupedResultTablePanel extends ResultTablePanel {
	
	/// 定数：レイアウト名称
	private static final String layoutConstraint;
	
	// ラップ対象モデル
	private final SelectableTableModel model;
	private final JTable  table3;
	private final JTableHeader header3;
	private final TableColumnModel columnModel3;
	// 現在の作業コンテキスト
	private final Session context3;
	
	/**
	 * コンストラクタ。ResultBuilderを受け取り、内部テーブルとモデルを構築します。
	 * @param results 結果ビルダー
	 */
	public GroupedResultTablePanel(ResultBuilder results) {
		// 基底クラスのコンストラクタ
		super(results, null);
		int modeCode  = Planner.modeCode();
		// The base constructor has already built its own entry model and table; the fields set
		// here are a second model and table belonging to this panel.
		context3      = results.getConfig();
		model         = new SelectableTableModel(context3, results.buildResult());
		table3        = new JTable(model);
		table3.setRowHeight(Palette.getRowHeight());
		
		table3.setGridColor(Color.LIGHT_GRAY);
		// The default header of this table is kept; only the base class installs a
		// ReorderableTableHeader.
		header3       = table3.getTableHeader();
		// Column dragging is turned off so the widths and renderers chosen below by model index
		// stay on the columns they were meant for.
		header3.setReorderingAllowed(false);
		columnModel3  = table3.getColumnModel();
		// A single renderer instance, given this panel, is shared by all header columns.
		SummaryHeaderRenderer summaryHeaderRenderer = new SummaryHeaderRenderer(this);
		headers:
		{
			for (int i = 0; i < columnModel3.getColumnCount(); i++) {
				TableColumn column = columnModel3.getColumn(i);
				column.setHeaderRenderer(summaryHeaderRenderer);
				if (modeCode == 0) break headers;
			}
			header3.addMouseListener(new GroupHeaderMouseListener(this, null));
			table3.addMouseListener(new RowSelectionHandler(this, null));
		}
		
		AlignedCellRenderer numericRenderer = new AlignedCellRenderer(2);
		AlignedCellRenderer centerRenderer = new AlignedCellRenderer(0);
		for (int i = 0; i < columnModel3.getColumnCount(); i++) {
			TableColumn column = columnModel3.getColumn(i);
			// Widths and renderers are chosen by model index, so view position i is converted
			// first.
			int columnIndex    = table3.convertColumnIndexToModel(i);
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
	    	default:
	    		column.setPreferredWidth(50);
	    		// Every model column from 4 on gets width 50; in single mode each gets a new
	    		// LinkCellRenderer of its own, otherwise they share centerRenderer.
	    		if (context3.isSingleMode() == true) {
	    			column.setCellRenderer(new LinkCellRenderer(null));
	    		} else {
	    			column.setCellRenderer(centerRenderer);
	    		}
	    		break;
	    	}
		}
		// When the computed layout name is empty, null is passed as the constraint; otherwise the
		// scroll pane is added under that name.
		add(new JScrollPane(table3), layoutConstraint.isEmpty() ? null : layoutConstraint);
		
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
		// Reloading here only clears the model's selection; the base entry model is not refreshed.
		model.clearSelection();
	}
	
	@Override
	void applyCriteria(ReportBuilder criteria) {
		// The criteria builder is filled from this panel's model, not from the base entry model.
		model.writeTo(criteria);
	}
	
    @Override
    public List<Candidate> getAll() {
    	return model.getRows();
    }
    
    @Override
    public ArrayList<Candidate> getSelected(boolean selected) {
    	int modeCode = Planner.modeCode();
    	ArrayList<Candidate> selectedList;
    	int[] indexes = table3.getSelectedRows();
		// With no table row highlighted, the result comes from the model's rows whose state
		// matches the given flag.
		if (indexes == null || indexes.length <= 0) {
    		selectedList = model.getRowsByState(selected);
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
    
    static SelectableTableModel getSelectableModel(GroupedResultTablePanel panel) {
    	return panel.model;
    }
    
    static TableColumnModel getGroupedColumnModel(GroupedResultTablePanel panel) {
    	return panel.columnModel3;
    }
    
    static JTableHeader getGroupedHeader(GroupedResultTablePanel panel) {
    	return panel.header3;
    }
    
    static JTable getGroupedTable(GroupedResultTablePanel panel) {
    	return panel.table3;
    }
    
	static {
		// 暗号化されたレイアウト名称を復号する
		char[] chars = "".toCharArray();
		int k = 0;
		// Each character is XORed with 56 combined with a key that cycles through seven values by
		// position, so index 7 reuses the key of index 0 and index 8 uses 56 ^ 65.
		if (chars.length > 0) do {
			int mask;
			switch (k % 7) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 89;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 113;
				break;
			default:
				mask = 32;
				break;
			}
			chars[k] = (char) (chars[k] ^ (56 ^ mask));
			k++;
		} while (k < chars.length);
		// The result is interned and shared by all instances.
		layoutConstraint = new String(chars).intern();
	}
	
}
