package cn.com.braletor.health.doctor.util;

/** An observer of a local-storage query: needs only onNext; a failed query is logged. */
public class StorageObserver<T> extends SimpleObserver<T> {
}
