/*
 * Row callbacks that an adapter reports for image taps, row taps and row actions.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

public interface OnActionListener<T> {
    void onImageClick(T item);

    void onItemClick(T item);

    void onItemAction(T item);
}
