// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.query;

import android.database.DatabaseUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A piece of a WHERE clause. QueryBuilder binds its values as parameters; toString() writes them
 * into the SQL text (escaped), for the raw SQL that SQLBuilder builds.
 */
public class WhereCondition {
    private final String sql;
    private final List<Object> values = new ArrayList<>();

    public WhereCondition(String sql, Object... values) {
        this.sql = sql;
        if (values != null) {
            for (Object value : values) {
                this.values.add(toDatabaseValue(value));
            }
        }
    }

    static Object toDatabaseValue(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        return value;
    }

    static List<Object> flatten(Object[] values) {
        List<Object> list = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                if (value instanceof Collection) {
                    list.addAll((Collection<?>) value);
                } else if (value instanceof Object[]) {
                    list.addAll(flatten((Object[]) value));
                } else {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /** Appends this condition with '?' placeholders; its values go to args, in order. */
    public void appendTo(StringBuilder builder, List<Object> args) {
        int valueIndex = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '?') {
                Object value = values.get(valueIndex++);
                if (value instanceof Property) {
                    builder.append(((Property) value).columnRef());
                } else {
                    builder.append('?');
                    args.add(value);
                }
            } else {
                builder.append(c);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int valueIndex = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c != '?') {
                builder.append(c);
                continue;
            }
            Object value = values.get(valueIndex++);
            if (value instanceof Property) {
                builder.append(((Property) value).columnRef());
            } else if (value == null) {
                builder.append("NULL");
            } else if (value instanceof Number) {
                builder.append(value);
            } else {
                builder.append(DatabaseUtils.sqlEscapeString(value.toString()));
            }
        }
        return builder.toString();
    }

    /** A condition given as raw SQL text, taken as it is. */
    public static class StringCondition extends WhereCondition {
        private final String string;

        public StringCondition(String string) {
            super("");
            this.string = string;
        }

        @Override
        public void appendTo(StringBuilder builder, List<Object> args) {
            builder.append(string);
        }

        @Override
        public String toString() {
            return string;
        }
    }
}
