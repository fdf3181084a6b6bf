/*
 * Hosts the Unity player inside a layout that also holds a banner container, and bridges Unity to
 * an ad library and to TalkingDataGA analytics. Unity-side code calls the public methods
 * (ShowInterstitialAd, CurrentControlID, ShowRelive and others) and gets answers either as
 * "true"/"false" strings or through UnitySendMessage to the "AndroidAdManager" object. The ad SDK
 * is initialized in onCreate, and the ad entry points check its success flag before doing
 * anything. RequestWebData fetches a JSON reply on a background thread, then on the UI thread sets
 * the relive, coin and banner switches, the miss rate and the free-unlock message. Lifecycle, key
 * and touch events are forwarded to the UnityPlayer.
 */
package com.pl.xxrbxs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elvitro.adslib.ElviTroListener;
import com.elvitro.adslib.ElviTroTool;
import com.elvitro.adslib.MosBannerAD;
import com.elvitro.adslib.MosBannerADListener;
import com.elvitro.adslib.MosError;
import com.elvitro.adslib.MosInterAdListener;
import com.elvitro.adslib.MosInterstitialAD;
import com.qq.e.comm.util.AdError;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
  /**
   * Set in onCreate and used by the runnables to post work to the UI thread, so onCreate must run
   * before initBanner, CurrentControlID or RequestWebData.
   */
  private  static UnityPlayerActivity instance = null;
  protected UnityPlayer mUnityPlayer;

  // 广告是否已经初始化成功
  private boolean m_bIsInitSDKSuccess = false;

  // 广告开关
  private volatile boolean mBReliveAd = false; // 复活
  /**
   * Volatile because RequestWebData's background thread writes the relive and coin switches on a
   * non-200 reply, while Unity calls read them.
   */
  private volatile boolean mBCoinAd = false;   // 金币
  /**
   * Starts true, so ShowBannerAd answers "true" once the SDK is ready, even before the server
   * reply arrives.
   */
  private  boolean mBBannerAd = true;  // Banner

  ViewGroup bannerContainer = null;
  /**
   * Null until the first initBanner after SDK success; each rebuild destroys the previous
   * instance, and onDestroy destroys the last one.
   */
  MosBannerAD mBannerAD = null;

  /**
   * Last level ID passed to CurrentControlID; the value 60 makes ShowInterstitialAd rebuild the
   * banner.
   */
  private  int curAdID = 0;
  /**
   * Taken from the last column of each server row and clamped to 0..100.
   */
  private  int mnMissRate = 0; // 0-100

  ImageButton mpImageCloseBtn = null;

  // Setup activity layout
  @Override protected void onCreate (Bundle savedInstanceState)
  {
    // Window features must be requested before content is added, so this precedes super.onCreate
    // and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    instance = this;
    getWindow().setFormat(PixelFormat.RGBX_8888);
    mUnityPlayer = new UnityPlayer(this);
      // The Unity view goes into the u3dlayer frame so the banner container from the same layout
      // can sit above it.
      setContentView(R.layout.activity_native_templet_normal);
      FrameLayout flayout = (FrameLayout)findViewById(R.id.u3dlayer);
      flayout.addView(mUnityPlayer);
    // Focus is requested so key events reach the player.
    mUnityPlayer.requestFocus();

    // Registers an anonymous account keyed by the device ID, so TDEvent events are attributed per
    // device.
    TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this)).setAccountType(TDGAAccount.AccountType.ANONYMOUS);

    // 初始化广告
    this.initMosSDK();
  }

  /**
   * 初始化第三方广告SDK
   */
  public void initMosSDK() {
    // Must be called before ElviTroTool.init.
    ElviTroTool.setMosKey("","","1");
    // The flag is set only by these callbacks, so until onSuccess fires, initBanner and
    // checkAndShowAds return early and the Show* switches answer "false".
    ElviTroTool.init(this, new ElviTroListener() {


      @Override
      public void onFail(MosError mosError) {
        super.onFail(mosError);
        Log.e("初始化错误", mosError.getErrorCode() + " -- " + mosError.getErrorMsg());
        // A failed init leaves ads off for this activity; nothing here calls init again.
        m_bIsInitSDKSuccess = false;
      }

      @Override
      public void onSuccess() {
        super.onSuccess();
        m_bIsInitSDKSuccess = true;

      }
    });
  }

  /**
   * Builds a new banner on the UI thread each time it is called. A banner built earlier is
   * destroyed first. It is shown only while the server switch allows banners.
   */
  public void initBanner(){
    // Posted to the UI thread because the view and banner work below must run there, whatever
    // thread Unity calls from.
    instance.
        runOnUiThread(new Runnable() {
          public void run() {
            if (!m_bIsInitSDKSuccess) {
              return;
            }

            // bringToFront keeps the banner container above the Unity view in the shared frame.
            bannerContainer = (ViewGroup) findViewById(R.id.banner);
            bannerContainer.bringToFront();
            // The old banner is destroyed first so two banners never share the container.
            if (mBannerAD != null) {
              mBannerAD.destroy();
            }
            // The listener reports to Unity through isShowBanner: a received ad sends "1" if the
            // switch is on, and a closed ad sends "0".
            mBannerAD = new MosBannerAD(instance, bannerContainer, new MosBannerADListener() {

              @Override
              public void onADExposure() {
                super.onADExposure();
                Log.e("AdsLog", "Banner Exposure");
              }

              @Override
              public void onADClosed() {
                super.onADClosed();

                isShowBanner(false);
              }

              @Override
              public void onADClicked() {
                super.onADClicked();
              }

              @Override
              public void onNoAD(AdError error) {
                Log.e("AdsLog", error.getErrorCode() + " -- " + error.getErrorMsg());
              }

              @Override
              public void onADReceiv() {

                isShowBanner(true);
                Log.e("AdsLog", "onADReceiv");
              }
            });
            // The banner is built even when the switch is off; only show() is skipped.
            if (mBBannerAd){
              mBannerAD.show();
            }


          }
        });
  }

  /**
   * Runs only after SDK success; on Android 6.0 and later the interstitial waits for the runtime
   * permission check.
   */
  private void checkAndShowAds(){
    if (!m_bIsInitSDKSuccess) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkAndRequestPermission();
    } else {
      adsShow();
    }

  }
  private void adsShow() {

    // A new interstitial is built per call. Close and error both send AdFailed to Unity, and only
    // a click sends AdSuccess.
    MosInterstitialAD mInterstitialAD = new MosInterstitialAD(UnityPlayerActivity.this, new MosInterAdListener() {
      @Override
      public void onADShow() {
        super.onADShow();
      }

      @Override
      public void onADClose() {
        super.onADClose();
        AdFailed();
      }

      @Override
      public void onADClick() {
        super.onADClick();
        AdSuccess();
      }

      @Override
      public void onADError(AdError adError) {
        super.onADError(adError);
        AdFailed();
      }
    });
    mInterstitialAD.show();
  }

  private void permissionSuccess(){
    Log.d("AdsLog",  "ElviTroTool permissionSuccess:");
    adsShow();
  }
  private void permissionFail(){
    Log.d("AdsLog", "ElviTroTool permissionFail:");
    // Besides the toast, the app's system settings page is opened so the user can grant the
    // permissions by hand.
    Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",Toast.LENGTH_LONG).show();
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(intent);
  }

  // 6.0权限兼容方案
  @TargetApi(Build.VERSION_CODES.M)
  private void checkAndRequestPermission() {
    // Collects whichever of the three permissions are not yet granted.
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

    // With nothing missing, the ad is shown at once without a permission dialog.
    if (lackedPermission.size() == 0) {
      permissionSuccess();
    } else {
      // 请求权限方法
      String[] requestPermissions = new String[lackedPermission.size()];
      lackedPermission.toArray(requestPermissions);
      // The request code 1024 is matched again in onRequestPermissionsResult.
      requestPermissions(requestPermissions, 1024);
    }
  }
  /**
   * Returns true for an empty array, since no entry is DENIED.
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any other request code, or a single denied permission (for example location denied, phone
    // and storage granted), leads to permissionFail.
    if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
      permissionSuccess();
    } else {
      permissionFail();
    }
  }
  @Override protected void onNewIntent(Intent intent)
  {
    // Stores the new intent so later getIntent calls see it instead of the launch intent.
    setIntent(intent);
  }
  @Override protected void onDestroy ()
  {
    // Unity is quit first, then the banner is destroyed, and super.onDestroy runs last.
    mUnityPlayer.quit();
    if ( mBannerAD != null){
      mBannerAD.destroy();
    }
    super.onDestroy();
  }

  @Override protected void onPause()
  {
    super.onPause();
    mUnityPlayer.pause();
  }

  @Override protected void onResume()
  {
    super.onResume();
    mUnityPlayer.resume();
  }

  @Override public void onLowMemory()
  {
    super.onLowMemory();
    mUnityPlayer.lowMemory();
  }

  @Override protected void onStart()
  {
    super.onStart();
  }

  @Override public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Only the critical trim level is forwarded as low memory; other levels are ignored.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL)
    {
      mUnityPlayer.lowMemory();
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    mUnityPlayer.configurationChanged(newConfig);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    mUnityPlayer.windowFocusChanged(hasFocus);
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event)
  {
    // ACTION_MULTIPLE events go straight to Unity; the others take the normal dispatch path, which
    // ends in onKeyDown and onKeyUp.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
    	return mUnityPlayer.injectEvent(event);
    return super.dispatchKeyEvent(event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // The super call is skipped, so Back is delivered only to Unity and does not finish the
    // activity; closing goes through onExit.
    return mUnityPlayer.injectEvent(event);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }

  @Override public boolean onTouchEvent(MotionEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }

  /*API12*/
  @Override public boolean onGenericMotionEvent(MotionEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }

  /*Toast提示*/
  public void ShowToast(String str){
	  Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
  }

   public void onExit()
 {
     // The dialog is built on the calling thread, and only show() is posted to the UI thread.
     final AlertDialog.Builder builder = new AlertDialog.Builder(this);
     builder.setIcon(R.drawable.app_icon);
     builder.setTitle("退出游戏");
     builder.setMessage("您是否要退出游戏?");
     builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
     {
       public void onClick(DialogInterface dialog, int which)
       {
         // finish leads to onDestroy, which quits Unity and destroys the banner.
         finish();
       }
     });
     builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
     {
       public void onClick(DialogInterface dialog, int which)
       {
       }
     });
     runOnUiThread(new Runnable() {
       public void run() {
         builder.show();
       }
     });
 }

  /**
   * 获得是否初始化广告成功
   * @return 广告是否可以显示
   */
   // 复活广告开关
   public String ShowRelive(){

     // Answers "true" only when the server switch is on and the SDK init succeeded.
     if (mBReliveAd == true && m_bIsInitSDKSuccess) {
       return "true";
     } else {
       return "false";
     }
   }

    // 金币广告开关
    public String ShowCoinAd(){
        if(mBCoinAd == true && m_bIsInitSDKSuccess)
        {
            return "true";
        }
        else
        {
            return "false";
        }
    }

    // Banner广告开关
    public String ShowBannerAd()
    {
        if(mBBannerAd == true && m_bIsInitSDKSuccess)
        {
            return "true";
        }
        else
        {
            return "false";
        }
    }

   // 通知Unity是否显示免费英雄和武器
   public void setFreeUnlockHeroAndWeapons(boolean bOwnHeroAndWeapon){
     // Unity receives "1" to show the free hero and weapon offer and "0" to hide it.
     if(bOwnHeroAndWeapon){
       UnityPlayer.UnitySendMessage("AndroidAdManager", "ShowFreeHeroAndWeapon","1");
     }
     else{
       UnityPlayer.UnitySendMessage("AndroidAdManager", "ShowFreeHeroAndWeapon","0");
     }
   }

  /**
   * 广告成功,回调unity方法
   */

  public void AdSuccess() {
    UnityPlayer.UnitySendMessage("AndroidAdManager", "AdSuccess","");
  }

  /**
   * 广告播放失败,回调unity方法
   */

  public void AdFailed() {
    UnityPlayer.UnitySendMessage("AndroidAdManager", "AdFailed","");
  }

  /**
   * Banner广告回调函数
   */
  public void isShowBanner(boolean show){
      // Sends "1" only when the banner switch is on, show is requested and a banner exists;
      // otherwise "0", whatever the argument.
      if(mBBannerAd && show && mBannerAD != null){
          UnityPlayer.UnitySendMessage("AndroidAdManager", "NeedShowBanner","1");
      }
      else{
          UnityPlayer.UnitySendMessage("AndroidAdManager", "NeedShowBanner","0");
      }
  }

  /**
   * 显示广告
   */
  public void ShowInterstitialAd() {

    // Level 60 rebuilds the banner, destroying the old one, before the interstitial check.
    if (curAdID == 60){

      initBanner();
    }
    checkAndShowAds();
  }

  //当前关卡ID回传
  public void CurrentControlID(String id){
    // The ID must be a decimal integer; other text makes parseInt throw NumberFormatException.
    int nID = Integer.parseInt(id);
    curAdID = nID;

    // Levels 100, 58, 61 and 63 show the banner. Any other ID only sends "0" to Unity, and the
    // banner view is not hidden here.
    if((nID == 100 || nID == 58 || nID == 61 || nID == 63)
            && mBBannerAd && mBannerAD != null){
      // show() is posted to the UI thread, while the "1" message is sent right away from the
      // calling thread.
      instance.runOnUiThread(new Runnable() {
        public void run() {
          mBannerAD.show();
        }
      });
      isShowBanner(true);
    }
    else{
      isShowBanner(false);
    }
  }

  /**
   * 用于个性化统计
   */

  public void TDEvent(String EventName, String StasticData) {

    // A one-entry map from EventName to StasticData, always logged under the event ID "TDEvent".
    Map map = new HashMap();
    map.put(EventName, StasticData);
    TalkingDataGA.onEvent("TDEvent", map);
  }

  /**
   * 获取服务器控制广告开关状态请求能否能显示广告
   *
   * @param purl 服务器请求的url
   */
  public void RequestWebData(final String purl) {
    // Runs on a new thread because Android forbids network I/O on the main thread.
    new Thread(new Runnable() {
      public void run() {
        HttpURLConnection connection = null;
        try {
          URL url = new URL(purl);
          connection = (HttpURLConnection) url.openConnection();
          connection.setRequestMethod("GET");
          //判断是否https
          if (connection instanceof HttpsURLConnection) {
            // getDefault can throw NoSuchAlgorithmException, which is caught below.
            SSLContext sslcontext = SSLContext.getDefault();
            if (sslcontext != null) {
              SSLSocketFactory socketFactory = sslcontext.getSocketFactory();
              ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }
          }
          // Connecting and reading each get up to 8 seconds before an IOException ends the
          // request.
          connection.setConnectTimeout(8000);
          connection.setReadTimeout(8000);
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is = connection.getInputStream();
            InputStreamReader ir = new InputStreamReader(is, "utf-8");
            BufferedReader reader = new BufferedReader(ir);
            StringBuffer buffer = new StringBuffer();
            String line = null;
            // readLine drops line breaks, so the reply is joined into one string before parsing.
            while ((line = reader.readLine()) != null) {
              buffer.append(line);
            }
            final String result = buffer.toString();
            // Parsing is posted to the UI thread, so the switch writes and the banner hide happen
            // there.
            instance.
                runOnUiThread(new Runnable() {
                  public void run() {
                    try {
                      // The reply must be an object with result, msg, cname and json, where json
                      // is a string holding an array of arrays. A missing key throws JSONException
                      // before any switch changes.
                      JSONObject jsonObject = new JSONObject(result);

                      int resultSucess = jsonObject.getInt("result");
                      String msg = jsonObject.getString("msg");
                      String cname = jsonObject.getString("cname");
                      String json = jsonObject.getString("json");

                      JSONArray array = new JSONArray(json);
                      // Each row is applied in turn, so later rows overwrite earlier ones. For
                      // example, ["a","b","true","false","true","x","true","30"] turns relive on
                      // and coin off, keeps the banner on, sends "1" for the free unlock and sets
                      // the miss rate to 30.
                      for (int i = 0; i < array.length(); i++) {
                        JSONArray row = array.getJSONArray(i);
                        for (int m = 0; m < row.length(); m++) {

                          String value = row.getString(m);
                          if (m == 2) {
                            // Only the exact string "true" turns a switch on; "TRUE", "1" or
                            // anything else turns it off.
                            if (value.equals("true")) {
                              mBReliveAd = true;
                            } else {
                              mBReliveAd = false;
                            }
                          }
                          if (m == 3) {
                            if (value.equals("true")) {
                              mBCoinAd = true;
                            } else {
                              mBCoinAd = false;
                            }
                          }
                          if (m == 4) {
                            if (value.equals("true")) {
                              mBBannerAd = true;
                            } else {
                              mBBannerAd = false;
                              // This code already runs on the UI thread, so runOnUiThread hides
                              // the banner at once, before "0" is sent to Unity.
                              instance.
                                  runOnUiThread(new Runnable() {
                                    public void run() {
                                      if (mBannerAD != null) {
                                        mBannerAD.hide();
                                      }
                                    }
                                  });
                              isShowBanner(false);
                            }
                          }
                          if (m == 6) {
                            if (value.equals("true")) {
                              // Also runs at once on the UI thread; Unity gets "1" or "0" as
                              // column 6 says.
                              instance.
                                  runOnUiThread(new Runnable() {
                                    public void run() {
                                      setFreeUnlockHeroAndWeapons(true);
                                    }
                                  });
                            } else {
                              instance.
                                  runOnUiThread(new Runnable() {
                                    public void run() {
                                      setFreeUnlockHeroAndWeapons(false);
                                    }
                                  });

                            }
                          }
                          // In short rows the last column can also be index 4 or 6. Numbers are
                          // clamped: "150" becomes 100 and "-5" becomes 0.
                          if (m == row.length() - 1){
                            try {
                              mnMissRate = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                              // Not a number, such as the banner switch: the rate stays as it was.
                            }
                            if (mnMissRate < 0){
                              mnMissRate = 0;
                            }
                            if (mnMissRate > 100){
                              mnMissRate = 100;
                            }
                          }

                        }
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                });
            is.close();
            connection.disconnect();
          } else {
            // A non-200 reply turns the relive and coin switches off, while the banner switch and
            // miss rate keep their values.
            mBCoinAd = false;
            mBReliveAd = false;
          }
        } catch (IOException e) {
          // On I/O failure the switches keep their earlier values.
          e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        } finally {
          if (connection != null) {
            connection.disconnect();
          }
        }
      }
    }).start();
  }

  /**
   * 获取渠道名称
   */
  public String Channel() {
    // Returns a fixed channel name, the same one passed to TalkingDataGA.init.
    return "好游快爆";
  }
}
