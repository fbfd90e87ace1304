package com.valvidor.android.device.permission;

/**
 * Gets the answer to a permission request; for {@link PermissionUtil} it is Boolean.TRUE when all
 * asked permissions are granted.
 */
public interface OnPermissionRequestListener<T> {
    void onResult(T result);
}
