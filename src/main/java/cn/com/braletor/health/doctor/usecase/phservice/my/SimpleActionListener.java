/*
 * Gives empty bodies for the three OnActionListener callbacks, so a subclass overrides only those
 * it needs.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

public class SimpleActionListener<T> implements OnActionListener<T> {
    @Override
    public void onItemClick(T t) {

    }

    @Override
    public void onItemAction(T t) {

    }

    @Override
    public void onImageClick(T t) {

    }
}
