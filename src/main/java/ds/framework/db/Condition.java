/*
 * Keeps a SQL fragment and the arguments for its ? marks. toSql appends those arguments to the
 * caller's list and returns the fragment, so statement text and arguments are gathered in the same
 * order. The strings given to the lhs/rhs forms go into the SQL unchanged.
 */
package ds.framework.db;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQL condition of a TableSelect. Two-string and operator forms are written as given (callers
 * pass column names or quoted literals); the int forms bind their values as parameters.
 */
public class Condition {
	private String mSql;
	private final ArrayList<String> mArgs = new ArrayList<String>();

	protected Condition() {
	}

	public Condition(String lhs, String rhs) {
		this(lhs, "=", rhs);
	}

	public Condition(String lhs, String operator, String rhs) {
		// For example ("e.id", "<>", "a.event_id") gives the SQL "e.id <> a.event_id".
		mSql = lhs + " " + operator + " " + rhs;
	}

	public Condition(String column, int value) {
		mSql = column + " = ?";
		mArgs.add(String.valueOf(value));
	}

	/**
	 * For column c and {3, 7} the SQL is "c IN (?, ?)" with args "3" and "7"; an empty array gives
	 * "c IN ()".
	 */
	public Condition(String column, int[] values) {
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "?" : ", ?");
			mArgs.add(String.valueOf(values[i]));
		}
		mSql = sb.append(")").toString();
	}

	/**
	 * A condition in plain SQL whose ? marks take args in order.
	 */
	public static Condition sql(String sql, Object... args) {
		Condition c = new Condition();
		c.mSql = sql;
		// Each argument is bound as its String.valueOf text, so null becomes "null".
		for (Object arg : args)
			c.mArgs.add(String.valueOf(arg));
		return c;
	}

	String toSql(List<String> args) {
		args.addAll(mArgs);
		return mSql;
	}
}
