/*
 * Runs MainFragment's pick-image and crop-image actions behind a runtime storage-permission check.
 * Each *WithCheck method runs the action at once if the permission is held. Otherwise it shows the
 * fragment's rationale, passing a request object that can ask again, or it asks the system
 * directly. The fragment must forward its permission results to onRequestPermissionsResult, which
 * uses request code 0 or 1 to pick the action to run once access is granted.
 */
package com.lanbevel.Utility;

import android.Manifest;

import com.lanbevel.fragment.MainFragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class MainFragmentPermissionsDispatcher {
    /**
     * Codes 0 and 1 must stay distinct, because the result switch uses them to tell a pick result
     * from a crop result.
     */
    private static final int REQUEST_PICKIMAGE = 0;

    private static final String[] PERMISSION_PICKIMAGE = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_CROPIMAGE = 1;

    private static final String[] PERMISSION_CROPIMAGE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainFragmentPermissionsDispatcher() { }

    public static void pickImageWithCheck(MainFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PICKIMAGE)) {
            target.pickImage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_PICKIMAGE)) {
                target.showRationaleForPick(new MainFragmentPermissionsDispatcher.PickImagePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_PICKIMAGE, REQUEST_PICKIMAGE);
            }
        }
    }

    /**
     * Holds the fragment weakly so that a rationale dialog keeping this object does not keep a
     * destroyed fragment alive.
     */
    private static final class PickImagePermissionRequest implements PermissionRequest {
        private final WeakReference<MainFragment> weakTarget;

        private PickImagePermissionRequest(MainFragment target) {
            this.weakTarget = new WeakReference<MainFragment>(target);
        }

        @Override
        public void proceed() {
            MainFragment target = weakTarget.get();
            // If the fragment has already been collected, proceeding does nothing.
            if (target == null) return;
            target.requestPermissions(MainFragmentPermissionsDispatcher.PERMISSION_PICKIMAGE, REQUEST_PICKIMAGE);
        }

        /**
         * Declining the rationale runs nothing, so the image action is dropped.
         */
        @Override
        public void cancel() {
        }
    }

    public static void cropImageWithCheck(MainFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CROPIMAGE)) {
            target.cropImage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_CROPIMAGE)) {
                target.showRationaleForCrop(new CropImagePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_CROPIMAGE, REQUEST_CROPIMAGE);
            }
        }
    }

    private static final class CropImagePermissionRequest implements PermissionRequest {
        private final WeakReference<MainFragment> weakTarget;

        private CropImagePermissionRequest(MainFragment target) {
            this.weakTarget = new WeakReference<MainFragment>(target);
        }

        @Override
        public void proceed() {
            MainFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(MainFragmentPermissionsDispatcher.PERMISSION_CROPIMAGE, REQUEST_CROPIMAGE);
        }

        @Override
        public void cancel() {
        }
    }

    public static void onRequestPermissionsResult(MainFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PICKIMAGE:
                // For apps targeting below API 23, the result array is not relied on, so the real
                // permission state is checked first and nothing runs if it is missing.
                if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PICKIMAGE)) {
                    return;
                }
                // The action runs only if every entry in grantResults is granted. An empty array,
                // as from a cancelled request, runs nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickImage();
                }
                break;
            case REQUEST_CROPIMAGE:
                if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CROPIMAGE)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.cropImage();
                }
                break;
            // Unknown codes are ignored, so the fragment can forward all of its permission results
            // here.
            default:
                break;
        }
    }
}
