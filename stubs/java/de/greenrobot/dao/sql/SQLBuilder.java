// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.sql;

import de.greenrobot.dao.Property;

/**
 * Builds raw SQL text in call order (conditions are written out by WhereCondition.toString()).
 * orderBy takes (column, ascending) pairs; build gives the SQL.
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

    public SQLBuilder select(Object... columns) {
        return list(columns.length == 0 ? "SELECT *" : "SELECT ", columns);
    }

    public SQLBuilder delete() {
        sql.append("DELETE");
        return this;
    }

    public SQLBuilder update(String table) {
        sql.append("UPDATE ").append(table(table));
        return this;
    }

    public SQLBuilder set(String assignments) {
        sql.append(" SET ").append(assignments);
        return this;
    }

    public SQLBuilder from(String table) {
        sql.append(" FROM ").append(table(table));
        return this;
    }

    public SQLBuilder leftJoin(String table) {
        sql.append(" LEFT JOIN ").append(table(table));
        return this;
    }

    public SQLBuilder innerJoin(String table) {
        sql.append(" INNER JOIN ").append(table(table));
        return this;
    }

    public SQLBuilder on(Object condition) {
        hasCondition = true;
        sql.append(" ON ").append(text(condition));
        return this;
    }

    public SQLBuilder where(Object condition) {
        hasCondition = true;
        sql.append(" WHERE ").append(text(condition));
        return this;
    }

    public SQLBuilder and(Object condition) {
        sql.append(hasCondition ? " AND " : " WHERE ").append(text(condition));
        hasCondition = true;
        return this;
    }

    public SQLBuilder or(Object condition) {
        sql.append(hasCondition ? " OR " : " WHERE ").append(text(condition));
        hasCondition = true;
        return this;
    }

    /** " IN (...)": the given values, or one subquery's SQL. */
    public SQLBuilder in(Object... values) {
        sql.append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i == 0 ? "" : ",").append(text(values[i]));
        }
        sql.append(')');
        return this;
    }

    public SQLBuilder groupBy(Object... columns) {
        return list(" GROUP BY ", columns);
    }

    /** Pairs of column and ascending flag. */
    public SQLBuilder orderBy(Object... columnAscPairs) {
        for (int i = 0; i + 1 < columnAscPairs.length; i += 2) {
            sql.append(hasOrder ? "," : " ORDER BY ").append(text(columnAscPairs[i]))
                    .append(Boolean.TRUE.equals(columnAscPairs[i + 1]) ? " ASC" : " DESC");
            hasOrder = true;
        }
        return this;
    }

    public SQLBuilder limit(long limit) {
        sql.append(" LIMIT ").append(limit);
        return this;
    }

    public SQLBuilder offset(long offset) {
        sql.append(" OFFSET ").append(offset);
        return this;
    }

    public String build() {
        return sql.toString();
    }
}
