/*
 * Builds a parenthesised group of conditions, each joined to what comes before it by its own AND
 * or OR. The group is itself a Condition, so trees can nest inside filters and inside other trees.
 */
package ds.framework.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND (mode 1) or OR (mode 2). Each added condition is joined to the ones
 * before it with its own mode; the tree is written in parentheses.
 */
public class ConditionTree extends Condition {
	public static final int AND = 1;
	public static final int OR = 2;

	private final ArrayList<Condition> mConditions = new ArrayList<Condition>();
	private final ArrayList<Integer> mModes = new ArrayList<Integer>();

	public ConditionTree() {
	}

	public ConditionTree(int mode, Condition... conditions) {
		for (Condition condition : conditions)
			addCondition(mode, condition);
	}

	public void addCondition(int mode, Condition condition) {
		// The first condition's mode is stored but never written, since nothing precedes it.
		mModes.add(mode);
		mConditions.add(condition);
	}

	@Override
	String toSql(List<String> args) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < mConditions.size(); i++) {
			if (i > 0)
				sb.append(mModes.get(i) == OR ? " OR " : " AND ");
			sb.append(mConditions.get(i).toSql(args));
		}
		return sb.append(")").toString();
	}
}
