/*
 * Stand-in for com.flyco.tablayout (FlycoTabLayout_Lib, not served by Maven Central): the tab
 * entry a CommonTabLayout shows. Only the members the app calls.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
