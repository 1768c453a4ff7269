package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

class QueryBuilder<T> {

	private final List<Condition> conditions;
	private final EntityTable<T, ?> table;

	QueryBuilder(EntityTable<T, ?> table, String tablePrefix) {
		this.table = table;
		conditions = new ArrayList<>();
	}

	/**
	 * Each condition is added as soon as it passes the check. A later failure leaves earlier ones
	 * in the list.
	 */
	void add(Condition condition, Condition... conditions) {
		checkCondition(condition);
		this.conditions.add(condition);
		for (Condition cond : conditions) {
			checkCondition(cond);
			this.conditions.add(cond);
		}
	}

	void appendWhere(StringBuilder builder, String paramPrefix, List<Object> parameters) {
		ListIterator<Condition> listIterator = conditions.listIterator();
		Condition condition;
		while (listIterator.hasNext()) {
			// True from the second pass on, so AND only goes between conditions. An empty list
			// appends nothing.
			if (listIterator.hasPrevious()) {
				builder.append(" AND ");
			}
			condition = listIterator.next();
			condition.appendTo(builder, paramPrefix);
			// Values are collected in the same order as their placeholders.
			condition.appendValuesTo(parameters);
		}
	}

	void checkCondition(Condition condition) {
		if (condition instanceof Condition.PropertyCondition) {
			checkProperty(((Condition.PropertyCondition) condition).property);
		}
	}

	void checkProperty(Property2 property) {
		// A null table skips validation. Matching is by identity, not equals.
		if (table != null) {
			Property2[] arr = table.getProperties();
			boolean j = false;
			for (Property2 p : arr) {
				if (property == p) {
					j = true;
					break;
				}
			}
			if (!j) {
				throw new CauseSQLException("Property '" + property.name
						+ "' is not part of " + table);
			}
		}

	}

	boolean isEmpty() {
		return conditions.isEmpty();
	}

}
