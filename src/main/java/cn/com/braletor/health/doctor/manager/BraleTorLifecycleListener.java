/*
 * Callback contract for reacting when the whole app moves between foreground and background.
 */
package cn.com.braletor.health.doctor.manager;

public interface BraleTorLifecycleListener
{
    void onAppForeground();

    void onAppBackground();
}
