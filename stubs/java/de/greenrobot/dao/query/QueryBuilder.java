// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.query;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.rx2.RxQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SELECT on one DAO's table with bound parameters.
 */
public class QueryBuilder<T> {
    private final AbstractDao<T, ?> dao;
    private final List<WhereCondition> conditions = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private Integer limit;
    private Integer offset;

    public QueryBuilder(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... more) {
        conditions.add(cond);
        if (more != null) {
            for (WhereCondition c : more) {
                conditions.add(c);
            }
        }
        return this;
    }

    public QueryBuilder<T> whereOr(WhereCondition cond1, WhereCondition cond2, WhereCondition... more) {
        List<Object> values = new ArrayList<>();
        StringBuilder sb = new StringBuilder("(");
        cond1.appendTo(sb, values);
        sb.append(" OR ");
        cond2.appendTo(sb, values);
        if (more != null) {
            for (WhereCondition c : more) {
                sb.append(" OR ");
                c.appendTo(sb, values);
            }
        }
        conditions.add(new WhereCondition(sb.append(')').toString(), values.toArray()));
        return this;
    }

    private QueryBuilder<T> order(String direction, Property... properties) {
        for (Property property : properties) {
            orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",").append(property.columnRef()).append(direction);
        }
        return this;
    }

    public QueryBuilder<T> orderAsc(Property... properties) {
        return order(" ASC", properties);
    }

    public QueryBuilder<T> orderDesc(Property... properties) {
        return order(" DESC", properties);
    }

    public QueryBuilder<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private String[] appendWhere(StringBuilder sql) {
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendTo(sql, args);
        }
        String[] array = new String[args.size()];
        for (int i = 0; i < array.length; i++) {
            Object arg = args.get(i);
            array[i] = arg == null ? null : arg.toString();
        }
        return array;
    }

    public List<T> list() {
        StringBuilder sql = new StringBuilder(dao.selectAll());
        String[] args = appendWhere(sql);
        sql.append(orderBy);
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset != null) {
            sql.append(limit == null ? " LIMIT -1" : "").append(" OFFSET ").append(offset);
        }
        return dao.loadAllFromCursor(dao.getDatabase().rawQuery(sql.toString(), args));
    }

    /** The single result, or null; more than one row is an error. */
    public T unique() {
        List<T> list = list();
        if (list.size() > 1) {
            throw new de.greenrobot.dao.DaoException("Expected unique result, but count was " + list.size());
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM \"").append(dao.getTablename()).append('"');
        String[] args = appendWhere(sql);
        Cursor cursor = dao.getDatabase().rawQuery(sql.toString(), args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public RxQuery<T> rx() {
        return new RxQuery<>(this);
    }

    /** The conditions joined with AND, to be passed on to where/whereOr. */
    public WhereCondition and(WhereCondition cond1, WhereCondition cond2, WhereCondition... more) {
        return combine(" AND ", cond1, cond2, more);
    }

    /** The conditions joined with OR, to be passed on to where/whereOr. */
    public WhereCondition or(WhereCondition cond1, WhereCondition cond2, WhereCondition... more) {
        return combine(" OR ", cond1, cond2, more);
    }

    private static WhereCondition combine(String op, WhereCondition cond1, WhereCondition cond2, WhereCondition... more) {
        List<Object> values = new ArrayList<>();
        StringBuilder sb = new StringBuilder("(");
        cond1.appendTo(sb, values);
        sb.append(op);
        cond2.appendTo(sb, values);
        if (more != null) {
            for (WhereCondition c : more) {
                sb.append(op);
                c.appendTo(sb, values);
            }
        }
        return new WhereCondition(sb.append(')').toString(), values.toArray());
    }

    /** The built query; its toObservable() runs it. */
    public RxQuery<T> build() {
        return rx();
    }

    /** Count query; its count() runs it. */
    public CountQuery buildCount() {
        return this::count;
    }

    /** Delete query; its executeDeleteWithoutDetachingEntities() deletes the matching rows. */
    public DeleteQuery buildDelete() {
        return () -> {
            StringBuilder sql = new StringBuilder("DELETE FROM \"").append(dao.getTablename()).append('"');
            String[] args = appendWhere(sql);
            dao.getDatabase().execSQL(sql.toString(), args);
        };
    }

    /** A prepared delete. */
    public interface DeleteQuery {
        void executeDeleteWithoutDetachingEntities();
    }

    /** A prepared count. */
    public interface CountQuery {
        long count();
    }
}
