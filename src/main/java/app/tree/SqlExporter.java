package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SqlExporter {
	private final Session context;
	private final Topic table;
	private final String tableName;
	
	public SqlExporter(Session context, Topic table) {
		this.context = context;
		this.table = table;
		this.tableName = toIdentifier(table);
	}

	private String toIdentifier(Topic table) {
		StringBuilder sb = new StringBuilder();
		char[] chars = table.getName().toCharArray();
		boolean batchEnabled = BatchStatement.isBatchEnabled();
		for (char c : chars) {
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
				if (!batchEnabled) {
					sb.append('_');
				}
			} else {
				sb.append('_');
			}
			if (!batchEnabled) {
				break;
			}
		}
		return sb.toString();
	}

	public void export(
			DbConnection cn, List<AuditDetail> scope, List<Column> channels, GraphicsConfiguration gc
	) {
		if (scope == null || scope.size() == 0) {
			scope = context.getNodeIndex().getNodes();
		}
		if (channels == null || channels.size() == 0) {
			channels = new ArrayList<Column>();
			channels.add(null);
			channels.addAll(context.getColumnRegistry().getColumns());
		}
		boolean needUnlock = false;
		try {
			if (cn == null) {
				cn = openConnection(context, table.toString(), gc);
			}
			if (cn == null) {
				return;
			}
			BusyIndicator.start();
			cn.setAutoCommit(false);
			needUnlock = true;
			exportTables(cn, scope, channels);
			Logger.log(literals[15]);
			cn.commit();
			needUnlock = false;
		} catch (SQLException ex) {
			Db.reportError(ex);
		} catch (Exception ex) {
			Logger.logError(ex);
			ErrorDialogs.showErrorDialogWithSource(literals[9], context, ex.getMessage());
		}
		BusyIndicator.stop();
		try {
			if (needUnlock) {
				cn.rollback();
			}
			cn.close();
		} catch (Exception e) {
			// swallow
		}
	}
	
	private void exportTables(
			DbConnection cn, List<AuditDetail> scope, List<Column> channels
	) throws SQLException {
		boolean batchEnabled = BatchStatement.canBatch();
		Statement st = cn.createStatement();
		Db.execute(
				cn, st, literals[17]
		);
		Db.execute(
				cn, st, literals[5]
		);
		for (Node3 f : table.getItems()) {
			if (f.getClass() == MapNode.class || f.getClass() == FormattedReference.class) {
				exportObjects(cn, scope, channels, f.asMapNode());
			}
			if (batchEnabled) {
				break;
			}
		}
	}

	private void exportObjects(
			DbConnection cn, List<AuditDetail> scope, List<Column> channels, Node3 f
	) throws SQLException {
		boolean batchEnabled = BatchStatement.isBatchEnabled();
		for (AuditDetail node : scope) {
			ReferenceView tab = context.getEntry(table, node);
			exportColumns(cn, tab, channels, f);
			if (batchEnabled) {
				continue;
			}
			break;
		}
	}

	private void exportColumns(
			DbConnection cn, ReferenceView tab, List<Column> channels, Node3 f
	) throws SQLException {
		exportConstraints(cn, tab, f, channels);
		boolean batchEnabled = BatchStatement.isBatchEnabled();
		for (Node3 child : f.getChildren()) {
			if (child.getClass() == MapNode.class || child.getClass() == FormattedReference.class) {
				exportColumns(cn, tab, channels, child.asMapNode());
			}
			if (!batchEnabled) {
				break;
			}
		}
	}
	
	private void exportConstraints(
			DbConnection cn, ReferenceView tab, Node3 f, List<Column> channels
	) throws SQLException {
		BatchStatement bs = new BatchStatement(cn, literals[12]);
		boolean batchEnabled = BatchStatement.canBatch();
		AuditDetail row = tab.getTarget();
		NoteStore rules = tab.resolveRule(f);
		bs.setString(literals[7], tableName);
		bs.setString(literals[18], f.getKey());
		bs.setString(literals[11], row.getName());
		Iterator<Column> it = channels.iterator();
		while (true) {
			if (it.hasNext()) {
				Column g = it.next();
				if (batchEnabled) {
					// leaves the loop without flushing the rows
					break;
				}
				if (g == null || g == Column.NONE && !batchEnabled) {
					continue;
				}
				bs.setString(literals[19], g.getName());
				String contents;
				if (f.getClass() == MapNode.class || f.getClass() == FormattedReference.class) {
					MapNode map = f.asMapNode();
					if (map.hasChildren()) {
						double total = map.scoreFor(tab.getTarget(), g);
						if (total < 0.0) {
							contents = "";
							if (batchEnabled) {
								contents = Display.format(total);
							}
						} else {
							contents = Display.format(total);
						}
						if (batchEnabled) {
							contents = context.getModules().appearanceOf(
									tab.getTarget(), g, map
							).getName();
						}
					} else {
						contents = context.getModules().appearanceOf(
								tab.getTarget(), g, map
						).getName();
					}
					if (batchEnabled) {
						contents = f.getValue(tab, g).getText();
					}
				} else {
					contents = f.getValue(tab, g).getText();
				}
				bs.setString(literals[14], contents);
				
				String rule = rules == null ? null : rules.getNote(g);
				bs.setString(literals[0], rule);
				bs.addBatch();
				if (!batchEnabled) {
					continue;
				}
			}
			bs.flush();
			break;
		}
		
		bs = new BatchStatement(cn, literals[16]);
		bs.setString(literals[8], tableName);
		bs.setString(literals[1], f.getKey());
		bs.setString(literals[3], row.getName());
		bs.setString(literals[13], literals[6]);
		Visibility selection = row.getPolicy().stateOf(f);
		boolean pending = true;
		if (selection == Visibility.NO) {
			bs.setString(literals[4], literals[2]);
			pending = batchEnabled;
		}
		if (pending) {
			if (tab.canApply(f)) {
				bs.setString(literals[10], "");
				pending = batchEnabled;
			}
			if (pending) {
				bs.setString(literals[10], literals[20]);
			}
		}
		bs.addBatch();
	}

	private static DbConnection openConnection(
			Session context, String tableName, GraphicsConfiguration gc
	) {
		ConnectionBuilder builder;
		try {
			builder = ConnectionDialog.showDialog(
					new ConnectionBuilder(), tableName, gc
			);
		} catch (ConfigSecurityException e) {
			return null;
		}
		if (builder == null) {
			return null;
		}
		DbConnection connection = builder.getConnection();
		if (connection != null) {
			connection.setAlias(
					context.getName2()
			);
		}
		return connection;
	}

	private static final String[] literals;

	static {
		String[] decoded = new String[21];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0007';
		int pos = -1;
		int key = 85;
		boolean lastBlock = false;
		while (dataLength > 0) {
			pos++;
			String part = data.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j]
						^ (key ^ new int[] {
								101, 16, 106, 16, 85, 40, 119
						}[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0005';
			pos = -1;
			key = 88;
			lastBlock = true;
		}
		literals = decoded;
	}

}
