/*
 * Collects greenDAO where-conditions for one DAO, rejecting property conditions whose property
 * does not belong to that DAO. It then writes them into a SQL builder joined by AND, appending
 * their bound values alongside.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

class WhereCollector<T> {

	private final List<WhereCondition> conditions;
	private final AbstractDao<T, ?> table;

	WhereCollector(AbstractDao<T, ?> table, String tablePrefix) {
		this.table = table;
		conditions = new ArrayList<>();
	}

	/**
	 * At least one condition is required by the signature. Each one is checked just before it is
	 * added, so a failing extra condition leaves the earlier ones already stored.
	 */
	void add(WhereCondition condition, WhereCondition... conditions) {
		checkCondition(condition);
		this.conditions.add(condition);
		for (WhereCondition cond : conditions) {
			checkCondition(cond);
			this.conditions.add(cond);
		}
	}

	void appendWhere(StringBuilder builder, String paramPrefix, List<Object> parameters) {
		ListIterator<WhereCondition> listIterator = conditions.listIterator();
		WhereCondition condition;
		while (listIterator.hasNext()) {
			// hasPrevious is true from the second element on, so AND goes only between conditions;
			// two conditions give "A AND B".
			if (listIterator.hasPrevious()) {
				builder.append(" AND ");
			}
			condition = listIterator.next();
			condition.appendTo(builder, paramPrefix);
			// Values are appended in the same order as their placeholders in the builder.
			condition.appendValuesTo(parameters);
		}
	}

	void checkCondition(WhereCondition condition) {
		if (condition instanceof WhereCondition.PropertyCondition) {
			checkProperty(((WhereCondition.PropertyCondition) condition).property);
		}
	}

	void checkProperty(Property property) {
		// A null table skips validation. Matching uses object identity against the DAO's own
		// Property instances.
		if (table != null) {
			Property[] arr = table.getProperties();
			boolean found = false;
			for (Property p : arr) {
				if (property == p) {
					found = true;
					break;
				}
			}
			if (!found) {
				throw new DaoException("Property '" + property.name
						+ "' is not part of " + table);
			}
		}

	}

	boolean isEmpty() {
		return conditions.isEmpty();
	}

}
