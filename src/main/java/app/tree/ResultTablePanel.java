/*
 * Base result panel: it builds an EntryTableModel from a ResultBuilder, shows it in a JTable with
 * a custom header, per-column widths and renderers, and forwards refresh events to the window
 * taken from the builder. It also reports all or selected candidates, writes the model to a
 * PrintWriter or a criteria builder, and shows a popup of select-all and filter items.
 * commitSelection takes the chosen candidates, drops those without an account, assigns each
 * remaining node to its account through the session's ledger manager, marks the session dirty,
 * resets caches and removes the committed items from the result list. Subclasses override the
 * query and refresh methods to use their own table and model.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel holding a result table with selection and commit operations.
 * <p>Subclasses ({@link FilteredResultTablePanel}, {@link GroupedResultTablePanel}) show their own
 * table variants.</p>
 * <p>Supports export to {@link PrintWriter}, selection queries, and account assignment.</p>
 * @see DialogCallback
 * @see EntryTableModel
 */
public class ResultTablePanel extends JPanel implements DialogCallback {
	
	/**
	 * Seven strings built in the static block and used by index: 0 to 3 are localized for the two
	 * error dialogs, 4 is the popup label, 5 the layout constraint and 6 the log message.
	 */
	private static final String[] labels;
	
	private final EntryTableModel tableModel;
	
	private final Session context;
	/**
	 * Package-visible so subclasses can forward every refresh type to the same window.
	 */
	final MainWindow3 dataListener;
	/**
	 * The builder's result list; commitSelection removes committed candidates from it.
	 */
	private final ItemList2 itemStore;
	
	private final JTable  table;
	private final JTableHeader header;
	private final TableColumnModel columnModel;
	
	/**
	 * テーブルモデルから選択状態に応じたアイテムリストを返します。
	 * @param selected 選択状態
	 * @return アイテムリスト
	 */
	public ArrayList<Candidate> getSelected(boolean selected) {
		// Subclasses override this, so commitSelection, which calls it, works on whichever table
		// the panel shows.
		return tableModel.getSelectedRows(selected);
	}
	
	/**
	 * 指定したPrintWriterへテーブルモデルの内容を出力します。
	 * @param out 出力先PrintWriter
	 */
	void exportTo(PrintWriter out) {
		tableModel.writeTo(out);
	}
	
	/**
	 * テーブル上のすべてのアイテムを返します。
	 * @return アイテムリスト
	 */
	public List<Candidate> getAll() {
		return tableModel.getRows();
	}
	
	/**
	 * テーブルモデルが保持する{@link Column}を返します。
	 * @return Column
	 */
	public Column getModel() {
		return tableModel.getContext();
	}
	
	/**
	 * コンストラクタ。ResultBuilderからデータとモデルを受け取ります。
	 * @param results 結果ビルダー
	 * @param model データモデル
	 */
	public ResultTablePanel(ResultBuilder results, Column model) {
		super(new BorderLayout());
		int modeCode  = Planner.modeCode();
		context       = results.getConfig();
		dataListener  = results.getSource();
		itemStore     = results.buildResult();
		// The builder and the optional Column both go to the entry model; subclasses pass null for
		// the Column.
		tableModel    = new EntryTableModel(results, model);
		table         = new JTable(tableModel);
		table.setRowHeight(Palette.getRowHeight());
		table.setGridColor(Color.LIGHT_GRAY);
		columnModel   = table.getColumnModel();
		int columns   = columnModel.getColumnCount();
		// A ReorderableTableHeader built from the column model and the model's static column names
		// replaces the default header before the listeners are attached to it.
		header        = new ReorderableTableHeader(columnModel, EntryTableModel.columnNames);
		header.setReorderingAllowed(false);
		table.setTableHeader(header);
		ColumnHeaderRenderer columnHeaderRenderer = new ColumnHeaderRenderer(this);
		headers:
		{
			for (int i = 0; i < columns; i++) {
				TableColumn column = columnModel.getColumn(i);
				column.setHeaderRenderer(columnHeaderRenderer);
				if (modeCode == 0) break headers;
			}
			header.addMouseListener(new HeaderMouseListener(this, null));
			table.addMouseListener(new RowSelectHandler(this, null));
		}
		AlignedCellRenderer numericRenderer = new AlignedCellRenderer(2);
		AlignedCellRenderer centerRenderer = new AlignedCellRenderer(0);
		renderers:
		{
			for (int i = 0; i < columns; i++) {
				TableColumn column = columnModel.getColumn(i);
				// Widths and renderers are chosen by model index, so view position i is converted
				// first.
				int columnIndex    = table.convertColumnIndexToModel(i);
				if (modeCode == 0) break renderers;
				switch (columnIndex) {
				// Equal minimum, preferred and maximum widths pin column 0 at 20 pixels.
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
				// Model columns 3, 4, 5 and 7 share centerRenderer; 6 and 8 get date and amount
				// renderers built from the session configuration.
				case 3:
				case 4:
				case 5:
				case 7:
					column.setPreferredWidth(50);
					column.setCellRenderer(centerRenderer);
					break;
				case 6:
					column.setPreferredWidth(50);
					column.setCellRenderer(new DateCellRenderer(results.getConfig()));
					break;
				case 8:
					column.setPreferredWidth(50);
					column.setCellRenderer(new AmountCellRenderer(results.getConfig()));
					break;  
				case 9:
					column.setPreferredWidth(50);
					// In single mode column 9 gets a link renderer; otherwise it shares
					// centerRenderer.
					if (context.isSingleMode()) {
						column.setCellRenderer(new LinkCellRenderer(null));
					} else {
						column.setCellRenderer(centerRenderer);
					}
					break;
				}
			}
			// The panel uses a BorderLayout, and labels[5] is the constraint for the scroll pane.
			add(new JScrollPane(table), labels[5]);
		}
		if ((Messages.getStatus() == 0)) {
			Planner.setMode(modeCode + 1);
		}
	}
	
	/**
	 * データの再読込を行います。
	 */
	public void reload() {
		tableModel.refresh();
	}
	
	/**
	 * 種別が0の場合はテーブルデータの変更を通知し、種別をリスナーへ渡します。
	 * @param type 種別
	 */
	public void refresh(int type) {
		if (type == 0) {
			tableModel.fireTableDataChanged();
		}
		dataListener.onResult(type);
	}

	@Override
	public void onResult(int type) {
		// A DialogCallback result is handled as a refresh: type 0 fires a data change and every
		// type reaches the window.
		refresh(type);
	}
	
	void applyCriteria(ReportBuilder searchCriteria) {
		tableModel.exportTo(searchCriteria);
	}
	
	final void commitSelection(boolean selectedOnly) {
		int modeCode = Planner.modeCode();
		// Because getSelected can be overridden, a subclass decides which candidates are
		// committed.
		Collection<Candidate> selection = getSelected(selectedOnly);
		// A null or empty choice shows the first error dialog and changes nothing.
		if ((selection == null) || selection.isEmpty()) {
			ErrorDialogs.showErrorDialogOn(this, Messages.localize(ResultTablePanel.labels[2]), Messages.localize(ResultTablePanel.labels[0]));
			return;
		}
		// Candidates without an account are gathered first and removed after the loop, since
		// removing from the collection inside its for-each loop would end the iteration with
		// ConcurrentModificationException on standard collections.
		List<Candidate> toDelete = new ArrayList<Candidate>();
		for (Candidate plan: selection) {
			if (modeCode == 0) break;
			// 分類が未選択のものは削除
			if (plan.getAccount() == null) toDelete.add(plan);
		}
		selection.removeAll(toDelete);
		// If every candidate lacked an account, the second error dialog is shown and nothing is
		// assigned.
		if ((selection.isEmpty())) {
			ErrorDialogs.showErrorDialogOn(this, Messages.localize(ResultTablePanel.labels[3]), Messages.localize(ResultTablePanel.labels[1]));
			return;
		}
		// 選択されたレコードのカテゴリを設定
		ConfigWriter mode = context.getModeController();
		if (mode.isActive()) mode.write("");
		LedgerManager documents = context.getViewHandler();
		for (Candidate plan: selection) {
			TreeNode3 node        = plan.getNode();
			Account category = plan.getAccount();
			NamedItem info    = plan.getItem();
			Logger.log(ResultTablePanel.labels[6], node.getNodeName(), category.getName());
			// The node is assigned to its account first; then the cell for that node and account
			// is rewritten with the value currently read back, the candidate's item and
			// CellValue.DEFAULT.
			documents.assign(node, category);
			documents.setWithCell(node, category, documents.getValue(node, category), info, CellValue.DEFAULT);
			if (modeCode == 0) return;
		}
		// Marking the session dirty and resetting caches happen once per commit, after all
		// assignments, and before the committed candidates are removed from the result list.
		context.markDirty();
		context.resetCaches();
		// データリソースから削除
		itemStore.removeItems(selection);
	}
	
	/**
	 * 指定したボタンを基準にテーブルのコンテキストメニューを表示します。
	 * @param anchor メニュー表示の基準となるボタン
	 */
	public void showContextMenu(JButton anchor) {
		// Menu order: select-all true, select-all false, a general filter, then one filter item
		// per visible entry; it opens 10 pixels right of the anchor's origin.
		JPopupMenu menu = new JPopupMenu(ResultTablePanel.labels[4]);
		menu.add(new SelectAllItem(this, true));
		int modeCode = Planner.modeCode();
		menu.add(new SelectAllItem(this, false));
		menu.add(new FilterItem(this));
		for (Topic category: context.getVisibleEntries()) {
			menu.add(new FilterItem(this, category));
			if (modeCode == 0) return;
		}
		menu.show(anchor, 10, 0);
	}
	
	/**
	 * These static accessors let other classes in the package reach the panel's private fields.
	 */
	static Session getContext(ResultTablePanel panel) {
		return panel.context;
	}
	
	static EntryTableModel getTableModel(ResultTablePanel panel) {
		return panel.tableModel;
	}
	
	static TableColumnModel getColumnModel(ResultTablePanel panel) {
		return panel.columnModel;
	}
	
	static JTableHeader getHeader(ResultTablePanel panel) {
		return panel.header;
	}
	
	static JTable getTable(ResultTablePanel panel) {
		return panel.table;
	}
	
	static {
		// 連結された暗号化文字列を長さ付きの区切りごとに復号する
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 12;
		int pos = -1;
		boolean lastPart = false;
		// The packed text is cut into chunks: the first is 12 characters long, and after each
		// chunk the next character, when one remains, gives the next chunk's length. For example,
		// the first chunk is 0 to 11, the character at 12 holds length L, and the next chunk is 13
		// to 13 + L.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 107;
					break;
				}
				// Each character is XORed with 37 combined with a key that cycles through seven
				// values by position within the chunk.
				chars[k] = (char) (chars[k] ^ (37 ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// While characters remain, the one at pos holds the next chunk's length; the pos++ at
			// the top of the loop then steps past it.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// The end of the first packed text switches to the second one, which starts with a
			// chunk of length 6; the end of the second stops the loop.
			if (lastPart) {
				break;
			}
			// 二つ目の連結文字列へ切り替える
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 6;
			pos = -1;
		}
		// Chunks fill decoded in order, so labels[i] is the i-th chunk across both packed texts.
		labels = decoded;
	}
	
}
