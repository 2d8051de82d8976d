/*
 * Fragment that asks for a permission string when it starts and passes the outcome to a
 * PermissionRequestListener. instance puts the permissions in the arguments and the listener in a
 * field. onStart then calls request, which reports granted at once when the permissions are
 * already held, and otherwise asks through PermissionUtils with REQUEST_CODE.
 * onRequestPermissionsResult turns the system's answer into onGranted or onDenied.
 */
package com.jaltetro.shihuimiao.requestpermission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.base.core.permission.PermissionUtils;

public class PermissionFragment extends Fragment {

    public static final String KEY_PERMISSIONS = "permissions";
    /**
     * Held only in this field and not in the arguments, so a fragment the system recreates has no
     * listener and every callback is skipped.
     */
    public PermissionRequestListener mRequestListener;
    public final int REQUEST_CODE = 100;
    public String permission;

    /**
     * 创建申请指定权限的Fragment实例
     */
    public static PermissionFragment instance(String permissions, PermissionRequestListener requestListener) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PERMISSIONS, permissions);
        fragment.setArguments(bundle);
        fragment.mRequestListener = requestListener;
        return fragment;
    }

    /**
     * Returns true only if every entry is PERMISSION_GRANTED; an empty array also gives true, so
     * callers must check the length first.
     */
    private boolean isGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        setReenterTransition(true);
        // Runs on every start, so the check, and possibly the request, repeats each time the
        // fragment comes back to the foreground.
        request();
    }

    private void request() {
        // Without an activity or context nothing can be requested, so the request is reported as
        // denied.
        if (getActivity() == null || getContext() == null) {
            if (mRequestListener != null) {
                mRequestListener.onDenied();
            }
            return;
        }
        // An empty or missing permission string reaches neither branch, so the listener gets no
        // callback.
        String permissions = getArguments().getString(KEY_PERMISSIONS);
        if (!TextUtils.isEmpty(permissions)) {
            if (!PermissionUtils.hasPermissions(getContext(), permissions)) {
                PermissionUtils.requestPermissions(this, permissions, REQUEST_CODE, result -> {
                    if (mRequestListener != null) {
                        mRequestListener.onDenied();
                    }

                });
            } else {
                if (mRequestListener != null) {
                    mRequestListener.onGranted();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are ignored here.
        if (requestCode == REQUEST_CODE) {
            // For example, [GRANTED, DENIED] gives onDenied, and an empty array, such as from an
            // interrupted request, also gives onDenied.
            if (grantResults != null && grantResults.length > 0 && isGranted(grantResults)) {
                if (mRequestListener != null) {
                    mRequestListener.onGranted();
                }
            } else {
                if (mRequestListener != null) {
                    mRequestListener.onDenied();
                }
            }
        }
    }
}
