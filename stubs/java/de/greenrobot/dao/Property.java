// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Arrays;
import java.util.Collection;

/**
 * One column of an entity's table. The fork's short condition names come in pairs, one used with
 * QueryBuilder and one with SQLBuilder; both build the same condition here.
 */
public class Property {
    public final String tableName;
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    /** The column name. */
    public final String f;

    public Property(String tableName, int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.tableName = tableName;
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.f = columnName;
    }

    /** The quoted, table-qualified column, e.g. "USER"."NAME". */
    public String columnRef() {
        return "\"" + tableName + "\".\"" + f + "\"";
    }

    /** As the column reference, so that SQL text may be built by concatenation ("max(" + property + ")"). */
    @Override
    public String toString() {
        return columnRef();
    }

    private WhereCondition op(String op, Object value) {
        return new WhereCondition(columnRef() + op + "?", value);
    }

    private WhereCondition in(String op, Object[] values) {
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

    public WhereCondition d(Object value) {
        return eq(value);
    }

    public WhereCondition e(Object value) {
        return eq(value);
    }

    public WhereCondition z(Object value) {
        return op("<>", value);
    }

    public WhereCondition like(String value) {
        return op(" LIKE ", value);
    }

    public WhereCondition u(String value) {
        return like(value);
    }

    public WhereCondition v(String value) {
        return like(value);
    }

    public WhereCondition b(Object value1, Object value2) {
        return new WhereCondition(columnRef() + " BETWEEN ? AND ?", value1, value2);
    }

    public WhereCondition D(Object value1, Object value2) {
        return b(value1, value2);
    }

    public WhereCondition f(Object value) {
        return op(">=", value);
    }

    public WhereCondition g(Object value) {
        return f(value);
    }

    public WhereCondition h(Object value) {
        return op(">", value);
    }

    public WhereCondition i(Object value) {
        return h(value);
    }

    public WhereCondition s(Object value) {
        return op("<=", value);
    }

    public WhereCondition t(Object value) {
        return s(value);
    }

    public WhereCondition w(Object value) {
        return op("<", value);
    }

    public WhereCondition x(Object value) {
        return w(value);
    }

    public WhereCondition j(Collection<?> values) {
        return in(" IN", new Object[]{values});
    }

    public WhereCondition k(Object... values) {
        return in(" IN", values);
    }

    public WhereCondition m(Collection<?> values) {
        return j(values);
    }

    public WhereCondition n(Object... values) {
        return k(values);
    }

    public WhereCondition p() {
        return new WhereCondition(columnRef() + " IS NOT NULL");
    }

    public WhereCondition q() {
        return new WhereCondition(columnRef() + " IS NULL");
    }

    public WhereCondition r() {
        return q();
    }
}
