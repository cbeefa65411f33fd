/*
 * Runs the fragment's phonePermissionSuccess only once the CALL_PHONE runtime permission is held.
 * phonePermissionSuccessWithCheck calls straight through when the permission is already granted.
 * Otherwise it stores a pending request in a static field, then either shows the fragment's
 * rationale or asks the system. The fragment must pass its permission result to
 * onRequestPermissionsResult, which grants the stored request or reports denial, then clears it.
 * The pending request holds the fragment weakly, so its callbacks do nothing once the fragment is
 * gone.
 */
package com.mireren.gwt.view.fragment.base;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class BridgeWebViewFragmentPermissionsDispatcher {
    private BridgeWebViewFragmentPermissionsDispatcher() {
    }

    /**
     * Only results carrying this code are handled; onRequestPermissionsResult ignores every other
     * code.
     */
    private static final int REQUEST_PHONEPERMISSIONSUCCESS = 2;

    private static final String[] PERMISSION_PHONEPERMISSIONSUCCESS = new String[]{"android.permission.CALL_PHONE"};

    /**
     * Holds at most one request: a second check before the first result arrives replaces it, and
     * the earlier data is lost.
     */
    private static GrantableRequest PENDING_PHONEPERMISSIONSUCCESS;

    static void phonePermissionSuccessWithCheck(BridgeWebViewFragment target, String data) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PHONEPERMISSIONSUCCESS)) {
            target.phonePermissionSuccess(data);
        } else {
            // Stored before the rationale so the fragment can later call proceed or cancel on the
            // same object.
            PENDING_PHONEPERMISSIONSUCCESS = new PhonePermissionSuccessPermissionRequest(target, data);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONEPERMISSIONSUCCESS)) {
                target.phoneShowRationale(PENDING_PHONEPERMISSIONSUCCESS);
            } else {
                target.requestPermissions(PERMISSION_PHONEPERMISSIONSUCCESS, REQUEST_PHONEPERMISSIONSUCCESS);
            }
        }
    }

    static void onRequestPermissionsResult(BridgeWebViewFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONEPERMISSIONSUCCESS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_PHONEPERMISSIONSUCCESS != null) {
                        PENDING_PHONEPERMISSIONSUCCESS.grant();
                    }
                } else {
                    // After a denial, a rationale that is no longer offered means the user chose
                    // never to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONEPERMISSIONSUCCESS)) {
                        target.phoneNeverAskAgain();
                    } else {
                        target.phonePermissionDenied();
                    }
                }
                // Cleared on both grant and denial so a later result cannot replay old data.
                PENDING_PHONEPERMISSIONSUCCESS = null;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the dialled data until the permission outcome is known and routes proceed, cancel and
     * grant back to the fragment.
     */
    private static final class PhonePermissionSuccessPermissionRequest implements GrantableRequest {
        private final WeakReference<BridgeWebViewFragment> weakTarget;
        private final String data;

        private PhonePermissionSuccessPermissionRequest(BridgeWebViewFragment target, String data) {
            this.weakTarget = new WeakReference<>(target);
            this.data = data;
        }

        @Override
        public void proceed() {
            BridgeWebViewFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_PHONEPERMISSIONSUCCESS, REQUEST_PHONEPERMISSIONSUCCESS);
        }

        @Override
        public void cancel() {
            BridgeWebViewFragment target = weakTarget.get();
            if (target == null) return;
            target.phonePermissionDenied();
        }

        @Override
        public void grant() {
            BridgeWebViewFragment target = weakTarget.get();
            if (target == null) return;
            target.phonePermissionSuccess(data);
        }
    }
}
