/*
 * A predicate a client uses to accept or reject an entry.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth;

public abstract interface Filter<T> {
    public boolean accept(T entry);
}
