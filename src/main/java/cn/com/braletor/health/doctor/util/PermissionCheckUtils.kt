package cn.com.braletor.health.doctor.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.support.v4.app.NotificationManagerCompat
import com.valvidor.android.device.permission.OnPermissionRequestListener
import com.valvidor.android.device.permission.PermissionUtil

/*
 * Runtime permissions asked through the device library's PermissionUtil; each listener hears
 * true when every permission asked for is granted.
 */

fun checkAndRequestPermissions(activity: Activity, permissions: Array<String>, listener: OnPermissionRequestListener<Boolean>) =
        PermissionUtil.requestPermissions(activity, listener, *permissions)

fun requestCameraPermission(activity: Activity, listener: OnPermissionRequestListener<Boolean>) =
        PermissionUtil.requestPermissions(activity, listener, Manifest.permission.CAMERA)

/** The camera, for scanning codes and taking pictures. */
fun requestPermissionThen(activity: Activity, listener: OnPermissionRequestListener<Boolean>) =
        requestCameraPermission(activity, listener)

fun requestStoragePermission(activity: Activity, listener: OnPermissionRequestListener<Boolean>) =
        PermissionUtil.requestPermissions(activity, listener,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Storage, for files handed to and from other apps. */
fun checkPermissions(activity: Activity, listener: OnPermissionRequestListener<Boolean>) =
        requestStoragePermission(activity, listener)

fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
