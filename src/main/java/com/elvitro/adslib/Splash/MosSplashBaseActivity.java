/*
 * Runs the startup sequence shared by splash activities. onCreate starts ElviTroTool init. On
 * success, API 23 and later first check and request three runtime permissions, then call the
 * fetchSplashAD hook that subclasses override; an init failure goes straight to goTargetActivity.
 * goTargetActivity starts the activity bound to the action "MosSplashActivityToTarget" in this
 * package, passing result extras, and finishes. Denied permissions open this app's settings screen
 * instead. Back and Home key events are consumed.
 */
package com.elvitro.adslib.Splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elvitro.adslib.ElviTroListener;
import com.elvitro.adslib.ElviTroTool;
import com.elvitro.adslib.MosError;

import java.util.ArrayList;
import java.util.List;

public class MosSplashBaseActivity extends Activity {

    public MosSplashBaseActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSDK();
    }

    private void initSDK() {
        ElviTroTool adsTool = new ElviTroTool();
        Log.d("AdsLog", "MosSplashActivity onCreate ElviTroTool init call");
        adsTool.init(this, new ElviTroListener() {
            @Override
            public void onFail(MosError error) {
                Log.d("AdsLog", "ElviTroTool init onFail code:" + error.getErrorCode() + ", errmsg:" + error.getErrorMsg());
                initSDKFail(error);
            }

            @Override
            public void onSuccess() {
                Log.d("AdsLog", "ElviTroTool onSuccess:");
                initSDKSuccess();
            }
        });
    }

    protected void initSDKSuccess() {
        // Before API 23, permissions are granted at install time, so the ad is fetched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD();
        }
    }

    protected void initSDKFail(MosError error) {
        // Reports init failure with isSDKInitSuccess false, and prefixes the message so the
        // receiver can tell it came from init.
        goTargetActivity(false, false, error.getErrorCode(), "ElviTroTool init onFail code:" + error.getErrorMsg());
    }

    protected void fetchSplashAD() {
    }

    /**
     * errcode and errmsg travel as strings, so the receiver must read them with getStringExtra;
     * for example 810 becomes "810", and a null message becomes "null". setPackage keeps the
     * action from resolving outside this app.
     */
    protected void goTargetActivity(boolean isSDKInitSuccess, boolean isSplashSuccess, int errcode, String errmsg) {
        Intent intent = new Intent();
        intent.setAction("MosSplashActivityToTarget");
        intent.putExtra("isSDKInitSuccess", isSDKInitSuccess);
        intent.putExtra("isSplashSuccess", isSplashSuccess);
        intent.putExtra("errCode", "" + errcode);
        intent.putExtra("errMsg", "" + errmsg);
        intent.setPackage(getPackageName());
        startActivity(intent);
        // Finishing removes the splash from the back stack, so returning from the target does not
        // show it again.
        finish();
    }

    /**
     * Android 6.0 权限处理
     **/
    private void permissionSuccess() {
        fetchSplashAD();
    }

    /**
     * This path starts no target activity: it shows a toast, opens this package's details settings
     * and finishes.
     */
    private void permissionFail() {
        Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);

        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only the missing permissions among the three are requested, using request code 1024,
        // which onRequestPermissionsResult checks.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            permissionSuccess();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty results array has no denial in it, so it counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, or any denial, goes to permissionFail.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            permissionSuccess();
        } else {
            permissionFail();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back and Home keeps these keys from leaving the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
