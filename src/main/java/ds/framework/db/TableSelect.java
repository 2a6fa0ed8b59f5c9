/*
 * Accumulates the parts of one SELECT: source table and alias, joins, filters, order, DISTINCT and
 * the column list. select() with no arguments puts them together in SQL order and runs the
 * statement, while select with columns only sets the list; Java picks the no-argument overload for
 * a bare select(). Placeholder arguments are gathered while the SQL is written, joins first and
 * filters next, so they line up with the ? marks.
 */
package ds.framework.db;

import android.database.Cursor;

import ds.framework.Global;

import java.util.ArrayList;

/**
 * A SELECT over one table with its alias, joins, filters (all ANDed) and order. The SQL is built
 * when select() runs it on Global.db.
 */
public class TableSelect {
	private final String mFrom;
	private final String mAlias;
	private final ArrayList<Object[]> mJoins = new ArrayList<Object[]>();
	private final ArrayList<Condition> mFilters = new ArrayList<Condition>();
	private final ArrayList<String> mOrder = new ArrayList<String>();
	private boolean mDistinct;
	private String[] mColumns;

	public TableSelect(String table) {
		this(table, table);
	}

	public TableSelect(String table, String alias) {
		// The alias is written only when it differs from the table name; with a single name,
		// filterById still qualifies the id column by that name.
		mFrom = table + (alias.equals(table) ? "" : " " + alias);
		mAlias = alias;
	}

	public void join(String table, String alias, String type, Condition on) {
		// Stored as the text up to ON plus the condition, whose SQL and arguments are produced
		// only when select() runs. A type such as "LEFT" gives "LEFT JOIN t a ON ...".
		mJoins.add(new Object[] {type + " JOIN " + table + " " + alias + " ON ", on});
	}

	public void filter(Condition condition) {
		mFilters.add(condition);
	}

	public void filterById(int id) {
		filter(new Condition(mAlias + ".id", id));
	}

	public void orderBy(String column) {
		orderBy(column, true);
	}

	public void orderBy(String column, boolean ascending) {
		mOrder.add(column + (ascending ? " ASC" : " DESC"));
	}

	public void distinct(boolean distinct) {
		mDistinct = distinct;
	}

	public void select(String... columns) {
		mColumns = columns;
	}

	public Cursor select() {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT ").append(mDistinct ? "DISTINCT " : "");
		// With no column list the query selects *.
		sql.append(mColumns == null ? "*" : String.join(", ", mColumns)).append(" FROM ").append(mFrom);
		for (Object[] join : mJoins)
			sql.append(" ").append(join[0]).append(((Condition) join[1]).toSql(args));
		// Each filter is wrapped in parentheses, so an OR inside one filter stays there. Example:
		// table events, alias e, select("e.id") and filterById(5) give "SELECT e.id FROM events e
		// WHERE (e.id = ?)" with args {"5"}.
		for (int i = 0; i < mFilters.size(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append("(").append(mFilters.get(i).toSql(args)).append(")");
		if (!mOrder.isEmpty())
			sql.append(" ORDER BY ").append(String.join(", ", mOrder));
		return Global.db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
	}
}
