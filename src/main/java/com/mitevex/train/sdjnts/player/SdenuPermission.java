/*
 * Requests runtime permissions for an operation. It maps the operation to a permission list, keeps
 * only the permissions not yet granted, and asks for them in one request. The results reach the
 * activity's onRequestPermissionsResult under REQUEST_CODE_PLAY.
 */
package com.mitevex.train.sdjnts.player;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：按操作类型只申请还没有授予的权限。
 */
public class SdenuPermission {

    /**
     * Used for every request, since play is the only operation.
     */
    public static final int REQUEST_CODE_PLAY = 1001;

    public enum OperationType {
        // 播放视频（读取已下载的本地视频）
        play
    }

    public void applyPermission(Activity activity, OperationType type) {
        String[] permissions;
        switch (type) {
            case play:
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            // Cannot be reached with the single enum constant, but it lets the compiler see that
            // permissions is always assigned before use.
            default:
                return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When everything is already granted, no dialog is shown and no result callback arrives.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_CODE_PLAY);
        }
    }
}
