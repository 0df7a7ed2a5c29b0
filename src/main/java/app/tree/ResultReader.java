package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultReader {
	private final Table2 table;
	private final String name;
	private List<String> columns = new ArrayList<String>();
	private boolean hasPrimaryKey = false;
	private List<String> values = new ArrayList();
	private List<Integer> lengths = new ArrayList();
	private Map<String, String> aliases = new HashMap();
	private int limit;
	private int offset;
	private String[] requiredColumns;
	private List<Join> joins;
	private static final String[] strings;

	static {
		// Decodes two blocks of length-prefixed, XOR-encoded segments
		final String[] decoded = new String[23];
		final String[] blocks = { "", "" };
		final int[] firstLengths = { '\u0012', '\u000e' };
		final int[] keys = { 119, 117 };
		final int[] mask = { 14, 119, 91, 21, 109, 51, 23 };
		int count = 0;
		for (int block = 0; block < blocks.length; block++) {
			final String data = blocks[block];
			int length = firstLengths[block];
			int position = 0;
			while (data.length() > 0) {
				final char[] chars = data.substring(position,
						position + length).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index]
							^ (keys[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += length;
				if (position >= data.length())
					break;
				length = data.charAt(position);
				position++;
			}
		}
		strings = decoded;
	}

	public ResultReader(final Table2 table, final String name) {
		this.table = table;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	void addColumn(final String name, final String value) {
		this.addColumn(name, value, -1);
	}

	void addColumn(final String name, final String value, final int length) {
		if (columns.indexOf(name) >= 0)
			throw new IllegalArgumentException(strings[14] + name);
		columns.add(name);
		hasPrimaryKey = hasPrimaryKey | name.equals(strings[19]);
		values.add(value);
		lengths.add(length);
		aliases.put(name, name + "");
	}

	String buildColumns(final DbConnection connection) {
		final boolean batchEnabled = BatchStatement.isBatchEnabled(),
				batchable = Settings.getBoolean(strings[10], false);
		final StringBuilder sql = new StringBuilder();
		sql.append("");
		int i = 0;
		for (int index = 0; index < columns.size(); index++) {
			final String column = columns.get(index);
			if (!batchEnabled)
				break;
			if (batchEnabled && batchable && column.equals(strings[15])
					&& batchEnabled)
				continue;
			if (i++ > 0)
				sql.append(strings[7]);
			sql.append(connection.quoteIfReserved(column)).append(" ");
			final String type = connection.resolveName(values.get(index));
			if (type == null)
				Logger.warn(strings[4]);
			sql.append(type);
			if (lengths.get(index) > 0)
				sql.append("").append(lengths.get(index))
						.append("");
		}
		sql.append("");
		return sql.toString();
	}

	String buildInsert(final DbConnection connection,
			final Map<String, Integer> parameterIndex) {
		final StringBuilder sqlBuffer = new StringBuilder();
		final boolean useBatchVariable = BatchStatement.isBatchEnabled();
		final StringBuilder params = new StringBuilder();
		for (final String column : columns) {
			if (column.equals(strings[15])
					&& (!connection.supportsKeyColumn() && useBatchVariable))
				continue;
			if (parameterIndex != null)
				parameterIndex.put(column, parameterIndex.size() + 1);
			if (sqlBuffer.length() > 0) {
				sqlBuffer.append(strings[12]);
				params.append(strings[12]);
			}
			sqlBuffer.append(connection.quoteIfReserved(column));
			params.append("");
			if (!useBatchVariable)
				break;
		}
		final StringBuilder sql = new StringBuilder();
		sql.append(strings[16])
				.append(connection.qualifiedName(this))
				.append(strings[1]);
		sql.append(sqlBuffer);
		sql.append(strings[18]);
		sql.append(params);
		sql.append("");
		return sql.toString();
	}

	public String getName() {
		return name;
	}

	public int getColumnLength(final String name) {
		final int columnIndex = columns.indexOf(name);
		return lengths.get(columnIndex);
	}

	public String getString(final java.sql.ResultSet result, final String name)
			throws java.sql.SQLException {
		final Integer index = findColumnIndex(name, result);
		final String value = result.getString(index);
		return value;
	}

	public int getInt(final java.sql.ResultSet result, final String name)
			throws java.sql.SQLException {
		final Integer index = findColumnIndex(name, result);
		final int value = result.getInt(index);
		return value;
	}

	float getFloat(final java.sql.ResultSet result, final String name)
			throws java.sql.SQLException {
		final Integer index = findColumnIndex(name, result);
		final float value = result.getFloat(index);
		return value;
	}

	boolean getBoolean(final java.sql.ResultSet result, final String name)
			throws java.sql.SQLException {
		final Integer index = findColumnIndex(name, result);
		final boolean value = result.getBoolean(index);
		return value;
	}

	Timestamp getTimestamp(final java.sql.ResultSet result, final String name)
			throws SQLException {
		final Integer index = findColumnIndex(name, result);
		final Timestamp value = result.getTimestamp(index);
		return value;
	}

	private Integer findColumnIndex(final String name,
			final java.sql.ResultSet result) throws SQLException {
		Integer index;
		try {
			index = result.findColumn(name);
		} catch (final SQLException e) {
			index = result.findColumn(aliases.get(name));
		}
		return index;
	}

	void setRequiredColumns(final String... columns) {
		requiredColumns = columns;
		for (final String column : columns) {
			if (!this.columns.contains(column))
				Logger.warn(strings[0], (Object) (name + ""
						+ column));
		}
	}

	void addJoin(final Join join) {
		if (joins == null)
			joins = new ArrayList();
		joins.add(join);
		for (final String column : join.getColumns()) {
			if (!columns.contains(column))
				throw new RuntimeException(name + " " + join);
		}
	}

	public void setLimitOffset(final int limit, final int offset) {
		this.limit = limit;
		this.offset = offset;
	}

	List<Join> getJoins() {
		return joins;
	}

	boolean includesPrimaryKey(final DbConnection connection) {
		if (!connection.supportsKeyColumn())
			return false;
		if (!hasPrimaryKey)
			return false;
		return true;
	}

	public ResultSet select(final DbConnection connection)
			throws java.sql.SQLException {
		final java.sql.Statement statement = connection
				.createStatement();
		final StringBuilder sql = new StringBuilder();
		sql.append(strings[22])
				.append(connection.qualifiedName(this));
		if (includesPrimaryKey(connection))
			sql.append(strings[11])
					.append(connection.getKeyColumn()).append("");
		final String sql1 = sql.toString();
		if (Debug.level > 1)
			Debug.trace(sql1);
		try {
			return statement.executeQuery(sql1);
		} catch (final java.sql.SQLException e) {
			AppLogger.logLine(LogLevel.ERROR, sql1);
			throw e;
		}
	}

	public ResultSet query(final DbConnection connection)
			throws java.sql.SQLException {
		final java.sql.Statement statement = connection
				.createStatement();
		final StringBuilder sql = new StringBuilder();
		sql.append(strings[21]).append(
				connection.qualifiedName(this));
		if (includesPrimaryKey(connection))
			sql.append(strings[13]).append(
					connection.getKeyColumn()).append("");
		final String sql1 = sql.toString();
		if (Debug.level > 1)
			Debug.trace(sql1);
		return statement.executeQuery(sql1);
	}

	public ResultSet selectWithClauses(final DbConnection connection,
			final String columns, final String clause, final String order)
			throws java.sql.SQLException {
		final java.sql.Statement statement = connection
				.createStatement();
		final StringBuilder sql = new StringBuilder();
		sql.append(strings[3])
				.append(columns == null ? "" : columns)
				.append(strings[5]).append(connection.qualifiedName(this));
		appendClause(connection, sql, clause);
		if (order != null && order.length() > 0)
			sql.append(strings[9]).append(order);
		final String sql1 = sql.toString();
		if (Debug.level > 1)
			Debug.trace(sql1);
		try {
			return statement.executeQuery(sql1);
		} catch (final java.sql.SQLException e) {
			AppLogger.logLine(LogLevel.ERROR, sql1);
			throw e;
		}
	}

	ResultSet selectWithJoin(final DbConnection connection,
			final String columns, final String join, final String order)
			throws java.sql.SQLException {
		final java.sql.Statement statement = connection
				.createStatement();
		final StringBuilder sql = new StringBuilder();
		sql.append(strings[6])
				.append(columns == null ? "" : columns)
				.append(strings[8]).append(name);
		appendClause(connection, sql, join);
		if (order != null && order.length() > 0)
			sql.append(strings[2]).append(order);
		final String sql1 = sql.toString();
		if (Debug.level > 1)
			Debug.trace(sql1);
		final ResultSet rs = statement.executeQuery(sql1);
		return rs;
	}

	private void appendClause(final DbConnection connection,
			final StringBuilder sql, final String clause) {
		final boolean batchEnabled = BatchStatement.isBatchEnabled();
		final String primaryColumn = connection.getKeyColumn();
		final boolean primaryKey = includesPrimaryKey(connection);
		if (primaryKey)
			sql.append(strings[13])
					.append(primaryColumn).append("");
		if (clause != null && clause.length() > 0) {
			if (primaryKey) {
				sql.append(strings[20])
						.append(clause);
				if (batchEnabled)
					return;
			}
			sql.append(strings[17]).append(clause);
		}
	}

	public Table2 getTable() {
		return table;
	}
}
