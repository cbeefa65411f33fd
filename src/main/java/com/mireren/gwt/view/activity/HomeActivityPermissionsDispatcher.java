/*
 * Runs HomeActivity.initApkVersion only once storage-write, phone-state and fine-location
 * permissions are all held. initApkVersionWithCheck calls it at once if they are. Otherwise it
 * parks a pending request in a static field and either hands that request to the activity's
 * rationale UI or asks the system directly. The activity must forward its permission results to
 * onRequestPermissionsResult. That method grants the pending request or reports never-ask-again or
 * denial, then clears it.
 */
package com.mireren.gwt.view.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {

    /**
     * One request code serves both the direct request and proceed(), so both kinds of result
     * arrive in the same switch case.
     */
    private static final int REQUEST_INITAPKVERSION = 0;

    /**
     * Holds at most one pending request, and a second missing-permission call replaces it. It is
     * set only when permissions are missing and is cleared after every result for request code 0.
     */
    private static GrantableRequest PENDING_INITAPKVERSION;


    private HomeActivityPermissionsDispatcher() {
    }

    /**
     * isOnBecameForeground passes through unchanged to initApkVersion, either directly or later
     * through grant().
     */
    static void initApkVersionWithCheck(HomeActivity target, boolean isOnBecameForeground) {
        String[] PERMISSION_INITAPKVERSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE","android.permission.ACCESS_FINE_LOCATION"};
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITAPKVERSION)) {
            target.initApkVersion(isOnBecameForeground);
        } else {
            PENDING_INITAPKVERSION = new InitApkVersionPermissionRequest(target, isOnBecameForeground);
            // On the rationale path no system dialog is shown yet; the activity decides by calling
            // proceed() or cancel() on the pending request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITAPKVERSION)) {
                target.downApkShowRationale(PENDING_INITAPKVERSION);

            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_INITAPKVERSION, REQUEST_INITAPKVERSION);
            }
        }
    }

    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        String[] PERMISSION_INITAPKVERSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE","android.permission.ACCESS_FINE_LOCATION"};
        switch (requestCode) {
            case REQUEST_INITAPKVERSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_INITAPKVERSION != null)
                        PENDING_INITAPKVERSION.grant();
                } else {
                    // After a denial, a false rationale flag means further prompts are suppressed,
                    // so this reports never-ask-again instead of a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITAPKVERSION)) {
                        target.downApkNeverAskAgain();
                    } else {
                        target.downApkPermissionDenied();
                    }
                }

                // Cleared on both outcomes, so a later result cannot grant a stale request.
                PENDING_INITAPKVERSION = null;
                break;

            default:
                break;
        }
    }

    /**
     * The activity is held through a weak reference so the static pending field does not keep it
     * alive. Each method does nothing once the activity has been collected.
     */
    private static final class InitApkVersionPermissionRequest implements GrantableRequest {
        private final WeakReference<HomeActivity> weakTarget;
        private final boolean isOnBecameForeground;


        private InitApkVersionPermissionRequest(HomeActivity target, boolean isOnBecameForeground) {
            this.weakTarget = new WeakReference<>(target);
            this.isOnBecameForeground = isOnBecameForeground;
        }

        @Override
        public void proceed() {
            String[] PERMISSION_INITAPKVERSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE","android.permission.ACCESS_FINE_LOCATION"};
            HomeActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }

            // Uses the same request code, so the outcome returns through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_INITAPKVERSION, REQUEST_INITAPKVERSION);
        }

        @Override
        public void cancel() {
            HomeActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            } else {
                // Cancelling from the rationale counts as a denial. This path leaves the pending
                // field set.
                target.downApkPermissionDenied();
            }
        }

        @Override
        public void grant() {
            HomeActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.initApkVersion(isOnBecameForeground);
        }
    }
}
