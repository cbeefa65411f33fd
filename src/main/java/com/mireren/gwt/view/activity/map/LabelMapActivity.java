/*
 * Shows one address on a Baidu map: the address string arrives in the launch Intent, is geocoded,
 * and the resulting point gets a marker and a camera move. onCreate runs four setup steps in a
 * fixed order: the title bar views, then labelStr from the Intent, then mBaiduMap, then the
 * GeoCoder. The geocode request fires last because its callback reads labelStr and draws on
 * mBaiduMap. onResume, onPause and onDestroy forward the lifecycle to the MapView and to the Umeng
 * page tracking. They use a null mMapView as the sign that the map has been torn down.
 */
package com.mireren.gwt.view.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.StringUtil;

/**
 * description：根据位置信息
 */
public class LabelMapActivity extends AppCompatActivity implements View.OnClickListener {
    //上下标题
    private View actionbar;
    //返回按钮
    private RelativeLayout rlLeft;
    private ImageView imgLeft;
    private TextView tvLeft;
    //中间title
    private RelativeLayout rlCenter;
    private TextView tvCenter;

    //右边
    private RelativeLayout rlRight;
    private TextView tvRight;
    private ImageView imgRight;

    //地图
    private MapView mMapView = null;
    /**
     * Taken from mMapView in initMap; the geocode callback adds the marker and moves the camera
     * through it.
     */
    private BaiduMap mBaiduMap = null;


    //label
    private String labelStr = "";
    /**
     * Set only when a geocode succeeds; it stays null while no result has come back.
     */
    private LatLng labelAddress;
    /**
     * Kept as a field so the result listener can resend the same request on itself.
     */
    private GeoCoder labelCoder;

    /**
     * The extra key "LabelMap" must match the one initData reads; data is the address text to
     * geocode.
     */
    public static Intent newIntent(Context context, String data) {
        Intent intent = new Intent(context, LabelMapActivity.class);
        intent.putExtra("LabelMap", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);


        // Views are looked up first, so the layout set above must contain the title bar ids and
        // the map id.
        initActionBar();
        initData();
        initMap();
        initGeoCoder();
    }

    private void initGeoCoder() {
        //地址转坐标
        labelCoder = GeoCoder.newInstance();
        // The listener is registered before the request at the end of this method is sent, so the
        // asynchronous result always has a receiver.
        labelCoder
                .setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        // A null result or any error code skips drawing; the only error handled is
                        // PERMISSION_UNFINISHED.
                        if (result == null
                                || result.error != SearchResult.ERRORNO.NO_ERROR) {
                            if (result != null
                                    && result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                                // Resends the identical request (empty city, same labelStr); every
                                // other error is dropped silently.
                                labelCoder
                                        .geocode(new GeoCodeOption()
                                                .city(
                                                        "")
                                                .address(
                                                        labelStr));
                            }
                        } else {
                            // A successful search can still carry no location, and then nothing is
                            // drawn.
                            labelAddress = result.getLocation();
                            if (labelAddress == null) {
                                return;
                            }

                            //标记位置
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.i_loc);
                            //构建MarkerOption，用于在地图上添加Marker
                            MarkerOptions option = new MarkerOptions()
                                    .position(labelAddress)
                                    .icon(bitmap);
                            //在地图上添加Marker，并显示
                            mBaiduMap.addOverlay(option);

                            //聚焦位置
                            MyLocationData locData = new MyLocationData.Builder()
                                    .direction(100)
                                    .latitude(labelAddress.latitude)
                                    .longitude(labelAddress.longitude)
                                    .build();
                            // The same coordinate is passed as my-location data too, so the map's
                            // location layer can show it alongside the marker.
                            mBaiduMap.setMyLocationData(locData);
                            LatLng ll = new LatLng(labelAddress.latitude,
                                    labelAddress.longitude);
                            MapStatus.Builder builder = new MapStatus.Builder();
                            // Zoom 18.0 is a close street-level view, centred on the geocoded
                            // point.
                            builder.target(ll).zoom(18.0f);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                        }
                    }

                    public void onGetReverseGeoCodeResult(
                            ReverseGeoCodeResult result) {

                    }
                });
        //发起检索请求
        labelCoder.geocode(new GeoCodeOption()
                .city("")
                .address(labelStr));
    }

    private void initMap() {
        mMapView = findViewById(R.id.map);
        // The map object is taken once here and reused by the geocode callback and onDestroy.
        mBaiduMap = mMapView.getMap();
        // Only rotation and overlooking (tilt) are turned off; panning and zooming stay enabled.
        UiSettings settings = mBaiduMap.getUiSettings();//去掉地图手势功能
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);

    }

    private void initData() {
        Intent intent = getIntent();
        // Returns null when the activity was started without the "LabelMap" extra.
        labelStr = intent.getStringExtra("LabelMap");

        // Whenever StringUtil.isEmpty reports the value empty, it is replaced with "", so the
        // geocode address is always the empty string rather than whatever empty form was passed.
        if (StringUtil.isEmpty(labelStr)) labelStr = "";

    }

    private void initSystemBar() {
        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.app_style);
        }
    }

    /**
     * Casts assume the layout's view types; a mismatched id type would throw ClassCastException
     * here.
     */
    private void initActionBar() {
        actionbar = findViewById(R.id.actionbar);
        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlCenter = (RelativeLayout) findViewById(R.id.rl_center);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);

        // All three areas get this listener, but onClick reacts only to the left one.
        rlLeft.setOnClickListener(this);
        rlCenter.setOnClickListener(this);
        rlRight.setOnClickListener(this);

        imgLeft.setVisibility(View.VISIBLE);
        tvLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(R.drawable.i_back);
        tvLeft.setText(R.string.goBack);

        // INVISIBLE rather than GONE keeps the right area's space, so the centred title does not
        // shift.
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);

        tvCenter.setText("地图定位");

    }

    @Override
    public void onClick(View v) {
        // Only the back area finishes the activity; taps on the centre and right areas do nothing.
        if (v.getId() == R.id.rl_left) {
            finish();
        }
    }

    /**
     * 销毁地图
     */
    @Override
    protected void onDestroy() {
        // The location layer is switched off before the view is destroyed, because it belongs to
        // the map owned by that view.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Clearing the reference is what the null checks in onResume and onPause test for.
        mMapView = null;

        super.onDestroy();
    }

    /**
     * 在前台显示的时候开启地图
     */
    @Override
    protected void onResume() {
        super.onResume();
        //地图
        if (null == mMapView) {
            // Returning early also skips the analytics calls, so page start and page end stay
            // paired with the map's state.
            return;
        }
        // The MapView must receive the host's resume and pause itself; the page name passed to
        // onPageStart matches the one given to onPageEnd in onPause.
        mMapView.onResume();
        //友盟
        MobclickAgent.onPageStart("LabelMapActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 不在前台显示的时候停止地图
     */
    @Override
    protected void onPause() {

        super.onPause();
        //地图
        if (null == mMapView) {
            return;
        }
        // The analytics pause is skipped on the same null check as onResume, keeping the two sides
        // balanced.
        mMapView.onPause();
        //友盟
        MobclickAgent.onPageEnd("LabelMapActivity");
        MobclickAgent.onPause(this);
    }
}
