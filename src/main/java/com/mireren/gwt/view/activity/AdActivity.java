/*
 * Full-screen splash-ad screen that counts down 3, 2, 1, 0 once a second and then hands over to
 * the root controller. Tapping the countdown label ends it early. The countdown label doubles as
 * the skip button, and both the tap and the end of the countdown lead to goneTVCountDown.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.utils.SetRootUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class AdActivity extends BaseActivity {

    /**
     * Returns an Intent that opens this screen, leaving starting it to the caller.
     */
    public static Intent newInstance(Context context){

        return new Intent(context,AdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // The immersive-sticky flag is only added from KITKAT on, because it was introduced at
        // that API level; older devices get the same layout without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏底部导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN);//隐藏顶部状态栏
        }else{
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        initView();
    }

    private void initView(){
        final TextView tvCountDown = (TextView) findViewById(R.id.tv_countdown);
        ImageView imgAd = (ImageView) findViewById(R.id.img_ad);
        imgAd.setBackgroundResource(R.drawable.ad);
        tvCountDown.setVisibility(View.VISIBLE);
        // Placeholder text shown until the first tick replaces it a moment later.
        tvCountDown.setText("0 跳过");
        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goneTVCountDown(tvCountDown);
            }
        });
        // interval emits 0, 1, 2, … starting at once and then every second. The map turns these
        // into 3, 2, 1, 0, and take(4) completes right after 0. That is about three seconds in
        // total before the completion action runs.
        addSubscribe(Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // 倒计时从3到0
                        return 3-aLong.intValue();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .take(4).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        tvCountDown.setText(integer +" 跳过广告");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error in the stream also leaves the screen rather than stalling on
                        // the ad.
                        goneTVCountDown(tvCountDown);

                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        goneTVCountDown(tvCountDown);

                    }
                }));
    }

    /**
     * Hides the label and switches to the root controller. It is reached from the skip tap, from
     * completion and from an error.
     */
    private void goneTVCountDown(TextView tvCountDown){
        tvCountDown.setVisibility(View.GONE);
        SetRootUtil.setRootController(mContext);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_ad;
    }
}
