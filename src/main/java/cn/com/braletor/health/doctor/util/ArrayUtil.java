package cn.com.braletor.health.doctor.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collections, and option lists kept in string resources as a JSON object of id to name,
 * in display order.
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> cast(List<?> list) {
        return (List<T>) list;
    }

    public static <T> List<T> castList(List<?> list) {
        return cast(list);
    }

    /** The option map (id to name) of a string resource, or null when the text is no JSON object. */
    public static LinkedHashMap<String, String> getOptionMap(Context context, int stringResId) {
        return toLinkedMap(context.getString(stringResId));
    }

    public static Collection<String> getOptionNames(Context context, int stringResId) {
        Map<String, String> map = getOptionMap(context, stringResId);
        return map == null ? null : new ArrayList<>(map.values());
    }

    public static Collection<String> getStringList(Context context, int stringResId) {
        Collection<String> names = getOptionNames(context, stringResId);
        return names == null ? new ArrayList<>() : names;
    }

    /** A JSON object's fields, in their order, as texts. */
    public static LinkedHashMap<String, String> toLinkedMap(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
