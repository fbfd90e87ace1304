/*
 * Filters any collection through an annimon-stream predicate into a new list, keeping iteration
 * order.
 */
package cn.com.braletor.health.doctor.usb.lib.utils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import java.util.Collection;
import java.util.List;

public class Utils {

    public static <T> List<T> filter(Collection<T> list, Predicate<? super T> filter) {
        return Stream.of(list.iterator()).filter(filter).collect(Collectors.toList());
    }
}
