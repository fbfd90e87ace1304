// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.sql;

import de.greenrobot.dao.Property;

/**
 * Builds raw SQL text in call order (conditions are written out by WhereCondition.toString()).
 * B0 select, k0 delete, F0 update, D0 set, n0 from, s0 left join, q0 inner join, v0 on, G0 where,
 * i0 and, w0 or, p0 in, o0 group by, x0/y0/z0 order by (column, ascending) pairs, t0 limit, u0 offset,
 * j0 the SQL.
 */
public class SQLBuilder {
    private final StringBuilder sql = new StringBuilder();
    private boolean hasCondition;
    private boolean hasOrder;

    private static String text(Object part) {
        return part instanceof Property ? ((Property) part).columnRef() : String.valueOf(part);
    }

    /** A table name is quoted; a subquery "(SELECT ...) S1" is taken as it is. */
    private static String table(String table) {
        return table.matches("\\w+") ? '"' + table + '"' : table;
    }

    private SQLBuilder list(String keyword, Object... parts) {
        sql.append(keyword);
        for (int i = 0; i < parts.length; i++) {
            sql.append(i == 0 ? "" : ",").append(text(parts[i]));
        }
        return this;
    }

    public SQLBuilder B0(Object... columns) {
        return list(columns.length == 0 ? "SELECT *" : "SELECT ", columns);
    }

    public SQLBuilder k0() {
        sql.append("DELETE");
        return this;
    }

    public SQLBuilder F0(String table) {
        sql.append("UPDATE ").append(table(table));
        return this;
    }

    public SQLBuilder D0(String assignments) {
        sql.append(" SET ").append(assignments);
        return this;
    }

    public SQLBuilder n0(String table) {
        sql.append(" FROM ").append(table(table));
        return this;
    }

    public SQLBuilder s0(String table) {
        sql.append(" LEFT JOIN ").append(table(table));
        return this;
    }

    public SQLBuilder q0(String table) {
        sql.append(" INNER JOIN ").append(table(table));
        return this;
    }

    public SQLBuilder v0(Object condition) {
        hasCondition = true;
        sql.append(" ON ").append(text(condition));
        return this;
    }

    public SQLBuilder G0(Object condition) {
        hasCondition = true;
        sql.append(" WHERE ").append(text(condition));
        return this;
    }

    public SQLBuilder i0(Object condition) {
        sql.append(hasCondition ? " AND " : " WHERE ").append(text(condition));
        hasCondition = true;
        return this;
    }

    public SQLBuilder w0(Object condition) {
        sql.append(hasCondition ? " OR " : " WHERE ").append(text(condition));
        hasCondition = true;
        return this;
    }

    /** " IN (...)": the given values, or one subquery's SQL. */
    public SQLBuilder p0(Object... values) {
        sql.append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i == 0 ? "" : ",").append(text(values[i]));
        }
        sql.append(')');
        return this;
    }

    public SQLBuilder o0(Object... columns) {
        return list(" GROUP BY ", columns);
    }

    /** Pairs of column and ascending flag. */
    public SQLBuilder x0(Object... columnAscPairs) {
        for (int i = 0; i + 1 < columnAscPairs.length; i += 2) {
            sql.append(hasOrder ? "," : " ORDER BY ").append(text(columnAscPairs[i]))
                    .append(Boolean.TRUE.equals(columnAscPairs[i + 1]) ? " ASC" : " DESC");
            hasOrder = true;
        }
        return this;
    }

    public SQLBuilder y0(Object... columnAscPairs) {
        return x0(columnAscPairs);
    }

    public SQLBuilder z0(Object... columnAscPairs) {
        return x0(columnAscPairs);
    }

    public SQLBuilder t0(long limit) {
        sql.append(" LIMIT ").append(limit);
        return this;
    }

    public SQLBuilder u0(long offset) {
        sql.append(" OFFSET ").append(offset);
        return this;
    }

    public String j0() {
        return sql.toString();
    }
}
