/*
 * Gates POIMapActivity.gpsPermissionSuccess behind the fine-location runtime permission. If the
 * permission is already held, the target is called at once. Otherwise a pending request holding
 * the activity and its Bundle is stored. Then either the activity's rationale is shown, or the
 * system dialog is opened with request code 1. The activity must forward its
 * onRequestPermissionsResult here. A grant then replays the stored call, and a denial goes to
 * gpsNeverAskAgain or gpsPermissionDenied. The pending request is static, so only one can be
 * outstanding: a new check replaces the previous one, and every result for code 1 clears it.
 */
package com.mireren.gwt.view.activity.map;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class POIMapActivityPermissionsDispatcher {
  private static final int REQUEST_GPSPERMISSIONSUCCESS = 1;

  private static final String[] PERMISSION_GPSPERMISSIONSUCCESS = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Set on each failed check and read when the result arrives, possibly after the activity
   * instance has been recreated.
   */
  private static GrantableRequest PENDING_GPSPERMISSIONSUCCESS;

  private POIMapActivityPermissionsDispatcher() {
  }

  static void gpsPermissionSuccessWithCheck(POIMapActivity target, Bundle savedInstanceState) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GPSPERMISSIONSUCCESS)) {
      target.gpsPermissionSuccess(savedInstanceState);
    } else {
      POIMapActivityPermissionsDispatcher.PENDING_GPSPERMISSIONSUCCESS = new GpsPermissionSuccessPermissionRequest(target, savedInstanceState);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GPSPERMISSIONSUCCESS)) {
        // The rationale receives the pending request, so its proceed() opens the system dialog and
        // its cancel() reports a denial.
        target.gpsShowRationale(POIMapActivityPermissionsDispatcher.PENDING_GPSPERMISSIONSUCCESS);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GPSPERMISSIONSUCCESS, REQUEST_GPSPERMISSIONSUCCESS);
      }
    }
  }

  static void onRequestPermissionsResult(POIMapActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GPSPERMISSIONSUCCESS:
      // verifyPermissions checks the grant results, so grant() replays gpsPermissionSuccess with
      // the Bundle saved at check time.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          if (POIMapActivityPermissionsDispatcher.PENDING_GPSPERMISSIONSUCCESS != null) {
              POIMapActivityPermissionsDispatcher.PENDING_GPSPERMISSIONSUCCESS.grant();
          }
      } else {
        // After a denial, Android reports no rationale needed only when the user has chosen not to
        // be asked again, which separates a permanent refusal from a single one.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GPSPERMISSIONSUCCESS)) {
          target.gpsNeverAskAgain();
        } else {
          target.gpsPermissionDenied();
        }
      }
      // Cleared on both outcomes, so a late or repeated result for code 1 finds nothing pending
      // and does not replay the success call.
      POIMapActivityPermissionsDispatcher.PENDING_GPSPERMISSIONSUCCESS = null;
        break;
      default:
        break;
    }
  }

  private static final class GpsPermissionSuccessPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so the static pending request does not keep a finished activity alive; every
     * callback returns silently once it has been collected.
     */
    private final WeakReference<POIMapActivity> weakTarget;

    private final Bundle savedInstanceState;

    private GpsPermissionSuccessPermissionRequest(POIMapActivity target, Bundle savedInstanceState) {
      this.weakTarget = new WeakReference<POIMapActivity>(target);
      this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void proceed() {
      POIMapActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GPSPERMISSIONSUCCESS, REQUEST_GPSPERMISSIONSUCCESS);
    }

    @Override
    public void cancel() {
      POIMapActivity target = weakTarget.get();
      if (target == null) return;
      target.gpsPermissionDenied();
    }

    @Override
    public void grant() {
      POIMapActivity target = weakTarget.get();
      if (target == null) return;
      target.gpsPermissionSuccess(savedInstanceState);
    }
  }
}
