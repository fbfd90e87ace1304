// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Arrays;
import java.util.Collection;

/**
 * One column of an entity's table; its conditions serve QueryBuilder and SQLBuilder alike.
 */
public class Property {
    public final String tableName;
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    /** The column name. */
    public final String columnName;

    public Property(String tableName, int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.tableName = tableName;
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /** The quoted, table-qualified column, e.g. "USER"."NAME". */
    public String columnRef() {
        return "\"" + tableName + "\".\"" + columnName + "\"";
    }

    /** As the column reference, so that SQL text may be built by concatenation ("max(" + property + ")"). */
    @Override
    public String toString() {
        return columnRef();
    }

    private WhereCondition op(String op, Object value) {
        return new WhereCondition(columnRef() + op + "?", value);
    }

    private WhereCondition inCondition(String op, Object[] values) {
        Object[] flat = flattened(values);
        StringBuilder sb = new StringBuilder(columnRef()).append(op).append(" (");
        for (int i = 0; i < flat.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return new WhereCondition(sb.append(')').toString(), flat);
    }

    private static Object[] flattened(Object[] values) {
        Object[] out = new Object[0];
        if (values != null) {
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object v : values) {
                if (v instanceof Collection) list.addAll((Collection<?>) v);
                else if (v instanceof Object[]) list.addAll(Arrays.asList((Object[]) v));
                else if (v != null && v.getClass().isArray()) {
                    for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) list.add(java.lang.reflect.Array.get(v, i));
                } else list.add(v);
            }
            out = list.toArray();
        }
        return out;
    }

    public WhereCondition eq(Object value) {
        return op("=", value);
    }

    public WhereCondition notEq(Object value) {
        return op("<>", value);
    }

    public WhereCondition like(String value) {
        return op(" LIKE ", value);
    }

    public WhereCondition between(Object value1, Object value2) {
        return new WhereCondition(columnRef() + " BETWEEN ? AND ?", value1, value2);
    }

    public WhereCondition ge(Object value) {
        return op(">=", value);
    }

    public WhereCondition gt(Object value) {
        return op(">", value);
    }

    public WhereCondition le(Object value) {
        return op("<=", value);
    }

    public WhereCondition lt(Object value) {
        return op("<", value);
    }

    public WhereCondition in(Collection<?> values) {
        return inCondition(" IN", new Object[]{values});
    }

    public WhereCondition in(Object... values) {
        return inCondition(" IN", values);
    }

    public WhereCondition isNotNull() {
        return new WhereCondition(columnRef() + " IS NOT NULL");
    }

    public WhereCondition isNull() {
        return new WhereCondition(columnRef() + " IS NULL");
    }
}
