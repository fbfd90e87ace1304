package cn.com.braletor.health.doctor.view.customize.contrarywind.adapter;

/** The items a WheelView turns through. */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
