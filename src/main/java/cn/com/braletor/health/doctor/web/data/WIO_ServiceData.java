/*
 * Holds an id, an optional parent id and any value, with equality that ignores element order when
 * both values are lists. clone makes a shallow copy that shares the same value.
 */
package cn.com.braletor.health.doctor.web.data;

import java.util.Collections;
import java.util.List;

public class WIO_ServiceData implements Cloneable {
    public long id;
    public Long parentId;
    public Object value;

    public WIO_ServiceData() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WIO_ServiceData)) return false;

        WIO_ServiceData that = (WIO_ServiceData) o;

        if (id != that.id) return false;
        if (parentId != null ? !parentId.equals(that.parentId) : that.parentId != null) return false;

        // When both values are non-empty lists whose first elements are Comparable, both lists are
        // sorted in place before comparing, so [2, 1] and [1, 2] compare equal and both objects'
        // lists are left sorted.
        if (null != value && null != that.value && value instanceof List && that.value instanceof List) {
            List a = (List)value, b = (List)that.value;
            if (!a.isEmpty() && !b.isEmpty() && a.get(0) instanceof Comparable && b.get(0) instanceof Comparable) {
                Collections.sort(a) ;
                Collections.sort(b) ;
            }
        }

        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, then mixes in
        // parentId and value with the multiplier 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WIO_ServiceData{" +
                "\"id\":" + id +
                ", \"parentId\":" + parentId +
                ", \"value\":" + value +
                '}';
    }

    public WIO_ServiceData(long id, Long parentId, Object value) {
        this.id = id;
        this.parentId = parentId;
        this.value = value;
    }

    @Override
    public WIO_ServiceData clone(){
        return new WIO_ServiceData(id, parentId, value) ;
    }
}
