/*
 * Stand-in for the runtime-permission helper library's listener (not served by Maven Central).
 */
package com.inicis.permission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
