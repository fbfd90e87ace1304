package cn.com.braletor.health.doctor.bo;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;

/**
 * A handled sign application with the service package it applies for, read by
 * DatabaseStorage.getSignApplications; spkg is null when the row carries no package.
 */
public class SignApplication extends SpkgApplication {
    public Spkg spkg;
}
