/*
 * A permission-explanation listener that is also told which permission was denied for good.
 */
package com.jaltetro.shihuimiao.requestpermission;

public interface ForeverPermissionExplainLitener extends PermissionExplainLitener {

    void onForeverDenied(String permission);
}
