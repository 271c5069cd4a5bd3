/*
 * Gates app start behind runtime permissions and an agreement checkbox, then shows a splash ad and
 * hands off to MainActivity. On API 23 and up, onCreate checks three permissions. If any is
 * missing, the hidden start button, checkbox and linked agreement text are shown, and tapping the
 * button with the box ticked requests the missing ones. Once permissions pass, fetchSplashAD
 * starts a background platform login and loads the ad, and each outcome (ad dismissal, no ad, or a
 * load exception) ends in toNextActivity. canJump, toggled by onPause and onResume, holds the jump
 * until the activity is in the foreground.
 */
package com.jalnedex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.jalnedex.util.AppData;
import com.jalnedex.util.YtViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements SplashAdListener{
    private static final String TAG = "LoginActivity";
    /**
     * Set in onCreate so finishActivity and the toast in the start-button listener can reach the
     * current instance; it keeps pointing at the last created instance until replaced.
     */
    public static LoginActivity sharedInstance;
    public static void finishActivity(){
        if (sharedInstance != null){
            sharedInstance.finish();
        }
    }
    /**
     * True while the activity is resumed. If the ad is dismissed while paused, next() only sets
     * it, and the following onResume sees true and performs the jump.
     */
    public boolean canJump = false;
    protected VivoSplashAd vivoSplashAd;
    private ImageView startGame;
    private CheckBox agree;
    private SpannableStringBuilder ssb;
    private TextView agreementText;
    private static final int REQUEST_PERMISSIONS_CODE = 95;
    /**
     * Permissions found missing by the latest checkAndRequestPermission; requestPermission turns
     * it into the request array.
     */
    List<String> lackedPermission = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        sharedInstance = this;

        startGame = findViewById(R.id.startGame);
        // The start button, checkbox and agreement text stay hidden unless
        // checkAndRequestPermission finds a missing permission.
        startGame.setVisibility(View.INVISIBLE);

        agree = findViewById(R.id.agree);
        agree.setVisibility(View.INVISIBLE);

        agreementText = findViewById(R.id.service);
        agreementText.setVisibility(View.INVISIBLE);

        // Below API 23 permissions are granted at install time, so the ad is fetched straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }else{
            fetchSplashAD(this,"883802142a0c4a35985bae7f7086eafe",this);
        }
    }
    private void checkAndRequestPermission() {
        // Cleared first so repeated calls, such as the one from the denial dialog, don't add
        // duplicate entries.
        lackedPermission.clear();
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // With nothing missing the agreement UI stays hidden; otherwise no request is made until
        // the user ticks the box and taps start.
        if (lackedPermission.size() == 0 ) {
            fetchSplashAD(this,"883802142a0c4a35985bae7f7086eafe",this);
        }else{
            startGame.setVisibility(View.VISIBLE);
            agree.setVisibility(View.VISIBLE);
            agreementText.setVisibility(View.VISIBLE);
            agreementText.setText(checkAutoLink());
            // Without LinkMovementMethod the ClickableSpans would draw but not respond to taps.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            startGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(agree.isChecked()){
                        requestPermission();
                    }else{
                        Toast.makeText(LoginActivity.sharedInstance, "请勾选同意，并继续游戏", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    /**
     * Builds the agreement sentence and links each occurrence of the two titles to its web page.
     * The titles contain no regex metacharacters, so Pattern matches them literally; each appears
     * once in content, so each loop runs once.
     */
    private CharSequence checkAutoLink(){
        final String content = "我已阅读并同意 《服务协议》和 《隐私政策》";
        ssb = new SpannableStringBuilder(content);
        String title = "服务协议";
        Pattern pattern = Pattern.compile(title);
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb, matcher,"http://portal.example/game/service.html");
        }
        title = "隐私政策";
        pattern = Pattern.compile(title);
        matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            setClickableSpan(ssb,matcher,"http://portal.example/game/privacy.html");
        }
        return ssb;
    }
    /**
     * Colors the matched range red and makes it open url in YtViewActivity; updateDrawState drops
     * the default link underline.
     */
    private void setClickableSpan(final SpannableStringBuilder ssb, Matcher matcher, final String url){
        int start = matcher.start();
        int end = matcher.end();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    private void gotoUrl(String weburl){
        // The page address travels in the extras under the key "URL".
        Intent intent = new Intent(this, YtViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL",weburl );
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void requestPermission(){
        // Sized to the list so toArray fills the given array rather than allocating another.
        String [] permissions = new String[lackedPermission.size()];
        lackedPermission.toArray(permissions);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Decides on phone state and storage only; the location permission is not needed to
            // continue to the ad.
            if(hasNecessaryPMSGranted()){
                fetchSplashAD(this,"883802142a0c4a35985bae7f7086eafe",this);
            }else{
                // On denial a non-cancelable dialog explains the need. Its button reruns
                // checkAndRequestPermission, which re-shows the agreement UI rather than
                // requesting directly.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                View  tipView = LayoutInflater.from(this).inflate(R.layout.pms_layout, null);
                // Dialog height is 20% of the display height with integer division, e.g. a
                // 1920-pixel-tall display gives 1920 * 20 / 100 = 384 pixels.
                int height= (getWindowManager().getDefaultDisplay().getHeight() * 20) /100;
                dialog.setContentView(tipView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, height));
                TextView descTxt = dialog.findViewById(R.id.text_name);
                descTxt.setText("为了保证您正常，安全的使用" + AppData.getInstance().getAppName() + "，请允许我们获取您的电话权限，存储空间权限。拒绝授权将无法使用" + AppData.getInstance().getAppName());
                TextView btn = dialog.findViewById(R.id.text_desc);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        checkAndRequestPermission();
                    }
                });
                dialog.show();
            }
        }
    }
    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);// 友盟
        // Cleared so an ad dismissal while paused defers the jump to onResume instead of starting
        // MainActivity in the background.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);// 友盟
        // True here only if next() ran while the activity was paused, so the deferred jump happens
        // now; on the first resume after onCreate it is false.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed and never reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private void fetchSplashAD(Activity context, String positionId, SplashAdListener listener){
        // Platform login runs on its own thread alongside the ad load; a failure there is only
        // logged and doesn't stop the splash flow.
        new Thread(){
            public void run() {
                try{
                    PlatformLoginUtil.getInstance().login();
                } catch(Exception e){
                    Log.e("LOGIN",e.toString());
                }
            }
        }.start();
        try {
            SplashAdParams.Builder builder = new SplashAdParams.Builder(positionId);

            // The ad fetch gives up after 3000 ms.
            builder.setFetchTimeout(3000);
            builder.setAppTitle(AppData.getInstance().getAppName());
            builder.setAppDesc("休闲游戏首选");
            // 2: landscape splash, 1: portrait splash
            if(Common.LANDSCAPE_FLAG == 1){
                builder.setSplashOrientation(2);
            }else{
                builder.setSplashOrientation(1);
            }
            vivoSplashAd = new VivoSplashAd(context, listener, builder.build());
            vivoSplashAd.loadAd();
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            e.printStackTrace();
            // Any failure while building or loading the ad skips the splash and goes straight to
            // MainActivity.
            toNextActivity();
        }

    }

    /**
     * Called when the ad is dismissed: jumps if the activity is in the foreground, otherwise marks
     * canJump so onResume jumps later.
     */
    private void next() {
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    private void toNextActivity() {
        // finish() removes the splash from the back stack so Back from MainActivity doesn't return
        // here.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public void onADDismissed(){
        Log.d(TAG, "onADDismissed");
        next();
    }

    @Override
    public void onNoAD(AdError error){
        Log.d(TAG, "onNoAD:" + error.getErrorMsg());
        // With no ad, the ad object is closed and MainActivity starts at once, without waiting on
        // canJump.
        if (vivoSplashAd != null) {
            vivoSplashAd.close();
        }
        toNextActivity();
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "onADPresent");
    }

    @Override
    public void onADClicked() {
        Log.d(TAG, "onADClicked");
    }
}
