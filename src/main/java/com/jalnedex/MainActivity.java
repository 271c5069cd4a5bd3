/*
 * Hosts the Unity player and covers it with a background image until HideSplash removes it;
 * onCreate also sets up analytics, AppHandler, PlatformSDK and AdManager. Lifecycle calls and Back
 * presses are passed to AdManager, and the public show and close methods log and forward to
 * AdManager's static ad calls.
 */
package com.jalnedex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity{
    private static final String TAG = "MainActivity";
    /**
     * Assigned in onCreate; finishActivity finishes whichever instance was created last.
     */
    public static MainActivity sharedInstance;
    public static void finishActivity(){
        if (sharedInstance != null){
            sharedInstance.finish();
        }
    }

    private ImageView bgView = null;
    private View view = null;
    private AdManager adManager; // 广告管理
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        bgView = new ImageView(this);
        bgView.setBackgroundResource(R.mipmap.jalnedex);
        // The image is layered over the Unity view and stays until HideSplash.
        mUnityPlayer.addView(bgView);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        sharedInstance = this;

        // With module flag 2, the GameManager object in Unity receives IsShowADButton with
        // argument "2".
        if (Common.getModuleFlag()==2) {
            UnityPlayer.UnitySendMessage("GameManager", "IsShowADButton", "2");
        }

        // Instances are created for their constructors' effects; no reference is kept here.
        new AppHandler(this);
        new PlatformSDK(this);
        adManager = AdManager.getInstance();
        adManager.initBannerAndInterstitial(this);
        // Turns on hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause();
        MobclickAgent.onPause(this); //友盟
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume();
        MobclickAgent.onResume(this);//友盟
    }

    @Override
    public void onBackPressed() {
        // AdManager may consume Back; the activity handles it only when AdManager.onBackPressed
        // returns false.
        if(adManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void HideSplash(){
        Log.d(TAG,"HideSplash");
        // Posted to the main looper because views may only be changed on the UI thread, so
        // HideSplash can be called from any thread. The fields are then nulled so the activity no
        // longer holds the removed views.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            public void run() {
                Log.d(TAG,"HideSplash run");

                mUnityPlayer.removeView(bgView);
                mUnityPlayer.removeView(view);

                bgView = null;
                view = null;
            }
        });
    }
    public void showBannerStatic() {
        Log.d(TAG,"showBannerStatic");
        AdManager.showBannerStatic();
    }

    public void showInsertStatic() {
        Log.d(TAG,"showInsertStatic");
        AdManager.showInsertStatic();
    }

    /**
     * Forwards to the interstitial call, as showNativeHallStatic does too.
     */
    public void showNativeStatic() {
        Log.d(TAG,"showNativeStatic");
        AdManager.showInsertStatic();
    }

    public void showNativeHallStatic() {
        Log.d(TAG,"showNativeHallStatic");
        AdManager.showInsertStatic();
    }

    public void showVideoStatic() {
        Log.d(TAG,"showVideoStatic");
        AdManager.showVideoStatic();
    }

    public void closeBannerStatic() {
        Log.d(TAG,"closeBannerStatic");
        AdManager.closeBannerStatic();
    }

    public void onPressBack() {
        Log.d(TAG,"onPressBack");
        AppHandler.onPressBack();
    }

}
