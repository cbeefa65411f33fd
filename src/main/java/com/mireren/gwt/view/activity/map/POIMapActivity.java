/*
 * Shows a map of places that match a keyword near the user's current position and lets the user
 * pick one and open a route to it in an external navigation app. Once location permission is
 * granted, a single location fix starts a nearby keyword search. The results are drawn as markers
 * and the map is zoomed, and the first result is shown in the bottom panel. Marker taps move the
 * selection, which lives in mCurrentPosition, mLatLng and mAddress; these are saved across
 * recreation and redrawn without a new fix. The route button reads that selection to build the URL
 * for the chosen app.
 */
package com.mireren.gwt.view.activity.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.lonelymushroom.viewlib.beans.AlertBean;
import com.lonelymushroom.viewlib.beans.BensEntity;
import com.lonelymushroom.viewlib.beans.SheetBean;
import com.lonelymushroom.viewlib.widget.AlertWidget;
import com.lonelymushroom.viewlib.widget.SheetViewWidget;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.utils.BifurcationUtil;
import com.mireren.gwt.utils.DensityConversionUtil;
import com.mireren.gwt.utils.JZLocationConverter;
import com.mireren.gwt.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class POIMapActivity extends BaseActivity {

    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.rl_center)
    RelativeLayout rlCenter;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.img_center)
    ImageView imgCenter;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.tl_1)
    SegmentTabLayout tl1;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.img_go_map)
    ImageView imgGoMap;
    @BindView(R.id.tv_name_map)
    TextView tvNameMap;
    @BindView(R.id.tv_distance_map)
    TextView tvDistanceMap;
    @BindView(R.id.tv_location_map)
    TextView tvLocationMap;
    /**
     * Z-index given only to the user's own marker; POI markers use their list index, so the click
     * handler tells the two apart by this value.
     */
    private static int CURRENT_ZINDEX = 9999;

    private BaiduMap mBaiduMap = null;
    private LocationClient mLocationClient = null;
    /**
     * Listener for the one location fix that starts the search; it unregisters itself after the
     * first usable fix.
     */
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Latest accepted fix; drawMarker and upBottomView return early while it is null.
     */
    private BDLocation mBDLocation;//当前点

    private BitmapDescriptor smallBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_pin);
    private BitmapDescriptor bigBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_pin_foucs);
    private BitmapDescriptor currentBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_loc);
    /**
     * Coordinates of the selected POI and the destination for the route methods; null until a POI
     * is shown in the bottom panel.
     */
    private LatLng mLatLng;
    /**
     * Index into mPoiInfos and mOverlays of the highlighted marker, with -1 meaning none is
     * selected.
     */
    private int mCurrentPosition = -1;
    /**
     * Search results in server order; index i matches the marker whose z-index is i.
     */
    private ArrayList<PoiInfo> mPoiInfos = new ArrayList<>();
    /**
     * Overlays returned by addOverlays; drawMarkerIndex reads POI i's marker at index i because
     * the POI options are added first, in list order.
     */
    private ArrayList<Overlay> mOverlays = new ArrayList<>();
    private static final String SEARCH_LOCATION = "searchLocation";
    private PoiSearch mPoiSearch;//地图搜索
    String searchLocation;
    /**
     * Address of the selected POI; it is URL-encoded into each route link as the destination name.
     */
    private String mAddress = "";
    /**
     * One reusable button that upBottomView shows as the info window above the selected marker.
     */
    Button popView;
    private int clickNumber = 0;
    long firstClickNumber = 0L;

    /**
     * The keyword is carried under SEARCH_LOCATION and is used both as the search keyword and as
     * the title in initActionBar.
     */
    public static Intent newIntent(Context context, String searchLocation ){
        Intent intent = new Intent(context, POIMapActivity.class);
        intent.putExtra(SEARCH_LOCATION, searchLocation);
        return intent;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_route;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to a direct lookup if view binding has not set the field. With no map view
        // the rest of setup is skipped, and the lifecycle methods below check map for null.
        if (map == null) {
            map = (MapView) findViewById(R.id.map);
        }
        if (map == null) {
            return;
        }
        initMap();
        initActionBar();
        initPopView();
        // Restores the same keys written in onSaveInstanceState, so a recreated screen keeps its
        // results and selection without searching again.
        if (savedInstanceState != null) {
            mPoiInfos = savedInstanceState.getParcelableArrayList("mPoiInfos");
            mLatLng = savedInstanceState.getParcelable("mLatLng");
            mBDLocation = savedInstanceState.getParcelable("mBDLocation");
            searchLocation = savedInstanceState.getString(SEARCH_LOCATION);
            mAddress = savedInstanceState.getString("mAddress");
            mCurrentPosition = savedInstanceState.getInt("mCurrentPosition");
        } else {
            searchLocation = getIntent().getStringExtra(SEARCH_LOCATION);
        }
        // Runs gpsPermissionSuccess with the bundle once location permission is held, and
        // otherwise goes through the permission request flow below.
        POIMapActivityPermissionsDispatcher.gpsPermissionSuccessWithCheck(POIMapActivity.this, savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here must match the key read back in onCreate; PoiInfo, LatLng and BDLocation
        // are written as parcelables.
        outState.putParcelableArrayList("mPoiInfos", mPoiInfos);
        outState.putParcelable("mLatLng", mLatLng);
        outState.putParcelable("mBDLocation", mBDLocation);
        outState.putString(SEARCH_LOCATION, searchLocation);
        outState.putString("mAddress", mAddress);
        outState.putInt("mCurrentPosition", mCurrentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (map == null)return;
        map.onResume();
        // Page-level analytics tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("POIMapActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map == null)return;
        map.onPause();
        MobclickAgent.onPageEnd("POIMapActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops location before the map goes away so a late callback cannot reach a destroyed map;
        // nulling the fields makes the null guards elsewhere skip their work.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
            mBaiduMap.clear();
            //不在需要地图的时候，一定要关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
        if (map != null) {
            map.onDestroy();
            map = null;
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        super.onDestroy();
        // Recycles the marker bitmaps and empties the lists after the map and its overlays are
        // gone.
        clearData();
    }

    private void initPopView() {
        // The button has no click listener; it only displays the selected POI's name inside the
        // info window.
        Button btn = new Button(getApplicationContext());
        btn.setTextSize(14);
        btn.setTextColor(ContextCompat.getColor(this,R.color.whiteblack));
        btn.setBackgroundResource(R.drawable.map_bg);
        popView = btn;
    }

    /**
     * 标题栏 初始化
     */
    private void initActionBar() {
        imgLeft.setVisibility(View.VISIBLE);
        tvLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(R.drawable.i_back);
        tvLeft.setText(R.string.goBack);
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        // Reads the keyword straight from the intent, not from the restored searchLocation field.
        tvCenter.setText(getIntent().getStringExtra(SEARCH_LOCATION));
    }

    private void initMap() {
        if (map == null) return;
        mBaiduMap = map.getMap();
        map.showZoomControls(false);//不显示缩放控件
        UiSettings uiSettings = mBaiduMap.getUiSettings(); //获取地图UI管理器
        uiSettings.setRotateGesturesEnabled(false); //禁止旋转手势
        uiSettings.setOverlookingGesturesEnabled(false); //禁止俯仰手势
        // Created here so invokingPOI normally reuses it; invokingPOI still creates one if it is
        // null.
        mPoiSearch = PoiSearch.newInstance();

    }

    /**
     * Sets up one location request in the map's own coordinate type so the fix can be compared
     * with POI coordinates directly.
     */
    private void initLocation() throws Exception {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // A scan span of 0 requests a single fix instead of periodic updates.
        option.setScanSpan(0);
        // bd09ll matches the coordinates the search returns; goToBaiDuMap passes them unchanged,
        // while the other two route methods first convert them with MapUtil.bd09ToGcj02.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false); //设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);

        mLocationClient.start();

    }

    /**
     * 定位监听
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS or network fixes count. Any other result type shows a failure toast and
            // keeps the listener registered, so a later callback may still succeed.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                mBDLocation = location;
                invokingPOI();
                // Unregistering after the first good fix stops later callbacks from running the
                // search again.
                if (mLocationClient != null)
                    mLocationClient.unRegisterLocationListener(this);
            } else showToast("定位失败");
        }
    }

    /**
     * 关键字搜索
     */
    private void invokingPOI() {
        // Needs a fix first; the search is centred on the user's position.
        if (mBDLocation == null) return;
        LatLng latLng = new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude());
        // Asks for up to 50 matches of the keyword within 10000 m of the user.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
                .keyword(searchLocation)
                .location(latLng)
                .pageCapacity(50)
                .radius(10000);
        if (mPoiSearch == null) mPoiSearch = PoiSearch.newInstance();
        // Replaces any earlier result listener, so only the latest registration handles results;
        // error results are ignored without feedback.
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // On success with places, the user's position, not the POIs, becomes the map
                // center. The nearest-ranked first result is selected at once.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The cast assumes getAllPoi returns an ArrayList; an empty list still reaches
                    // drawMarker, which then draws only the user's marker.
                    mPoiInfos = (ArrayList<PoiInfo>) result.getAllPoi();
                    drawMarker();//绘制点
                    setZoom(latLng);//缩放级别
                    if (mPoiInfos.size() > 0) {
                        upBottomView(mPoiInfos.get(0), 0);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }

        });
        mPoiSearch.searchNearby(nearbySearchOption);

    }

    /**
     * 绘制所有的点
     */
    private void drawMarker() {
        // Markers go into one batch so a single addOverlays call returns them in a list that
        // drawMarkerIndex can index.
        List<OverlayOptions> options = new ArrayList<>();
        if (map == null) return;
        if (mBaiduMap == null) return;
        if (mBDLocation == null) return;
        // Clearing the map drops old markers and the info window; the click listener is removed
        // first and added back once the new markers exist.
        mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
        mBaiduMap.clear();
        for (int i = 0; i < mPoiInfos.size(); i++) {
            PoiInfo poiInfo = mPoiInfos.get(i);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(poiInfo.location)
                    .perspective(true)
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .icon(smallBitmap)
                    .zIndex(i);
            options.add(markerOptions);
        }
        LatLng latLng = new LatLng(mBDLocation.getLatitude(),mBDLocation.getLongitude());
        // The user's marker goes last, so it never takes a POI's index in mOverlays.
        options.add(new MarkerOptions()
                .position(latLng)
                .perspective(true)
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .icon(currentBitmap)
                .zIndex(CURRENT_ZINDEX));
        // Replaces the overlay list; a selection index from earlier results refers to these new
        // overlays.
        mOverlays = (ArrayList<Overlay>) mBaiduMap.addOverlays(options);
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     * 点击图标,切换marker
     *
     * @param position
     */
    private void drawMarkerIndex(int position) {
        //各种异常判断
        if (mCurrentPosition != -1) if (mCurrentPosition < mOverlays.size())
            ((Marker) mOverlays.get(mCurrentPosition)).setIcon(smallBitmap);
        // An out-of-range position is still stored in mCurrentPosition even though no icon
        // changes.
        if (position < mOverlays.size())
            ((Marker) mOverlays.get(position)).setIcon(bigBitmap);
        mCurrentPosition = position;
    }

    /**
     * 根据最大和最小坐标之间的距离,算出zoom
     */
    public void setZoom(LatLng latLng) {
        double[] lats, lons;
        if (mPoiInfos.size() > 10) {
            lats = new double[10];
            lons = new double[10];
        } else {
            lats = new double[mPoiInfos.size()];
            lons = new double[mPoiInfos.size()];
        }
        for (int i = 0; i < lats.length; i++) {
            lats[i] = mPoiInfos.get(i).location.latitude;
            lons[i] = mPoiInfos.get(i).location.longitude;
        }
        // A search that succeeds with no places leaves the map as it is.
        if (lats.length == 0) return;
        // Latitudes and longitudes are sorted separately, so the two points below are opposite
        // corners of the bounding box rather than two real POIs.
        BifurcationUtil.sortDouble(lats);
        BifurcationUtil.sortDouble(lons);
        LatLng latLng1 = new LatLng(lats[lats.length - 1], lons[lons.length - 1]);
        LatLng latLng2 = new LatLng(lats[0], lons[0]);
        // Distance thresholds in metres, from largest to smallest; the index of the first one
        // below the measured distance sets the zoom.
        int distances[] = {2 * 1000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};//判断最大两个poi的距离
        int distance = (int) DistanceUtil.getDistance(latLng1, latLng2);
        int j = 0;
        // Example: a 3000 m spread passes the ten entries from 2000000 down to 5000 and stops at
        // 2000, so j is 10 and the zoom is 16. A single POI gives distance 0, every entry passes,
        // j is 17 and the zoom is 23.
        for (; j < distances.length && distances[j] >= distance; j++) {
        }
        j = j + 6;
        // The camera is centred on latLng, not on the box: the user's fix after a search, or the
        // selected POI after a restore.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, j);
        if (map == null) return;
        if (mBaiduMap == null) return;
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Taps on the user's own marker do nothing.
            if (marker.getZIndex() == CURRENT_ZINDEX){
            }else {
                int index = marker.getZIndex();
                // Uses the z-index as the list index; this holds only because drawMarker set each
                // POI marker's z-index to its position.
                upBottomView(mPoiInfos.get(index), index);
            }
            // Returning false leaves the tap to the map's default marker handling as well.
            return false;
        }
    };

    /**
     * 底部布局更新
     */
    private void upBottomView(PoiInfo poiInfo, int index) {
        if (map == null) return;
        if (mBaiduMap == null) return;
        if (mBDLocation == null) return;
        // Highlights the marker first and then records the selection that the route methods and
        // onSaveInstanceState use.
        drawMarkerIndex(index);
        mAddress = poiInfo.address;
        mLatLng = poiInfo.location;
        LatLng mLatLng1 = new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude());
        // The distance is a double in metres, and everything after the decimal point is dropped;
        // for example, 1234.56 becomes "1234m".
        String distance = String.valueOf(DistanceUtil.getDistance(mLatLng, mLatLng1));
        String[] distances = distance.split("\\.");
        if (distances.length > 0) {
            distance = distances[0] + "m";
        }
        flBottom.setVisibility(View.VISIBLE);
        tvNameMap.setText(poiInfo.name);
        tvDistanceMap.setText(distance);
        tvLocationMap.setText(poiInfo.address);
        popView.setText(poiInfo.name);
        // Hides any earlier window so only one popup shows, for the current selection.
        mBaiduMap.hideInfoWindow();
        LatLng latLng = new LatLng(mLatLng.latitude, mLatLng.longitude);
        // A negative offset of 27 dp, converted to pixels, moves the popup up from the POI's
        // point.
        int yOffset = 0 - DensityConversionUtil.dpToPx(this, 27);
        InfoWindow mInfoWindow = new InfoWindow(popView, latLng, yOffset);
        mBaiduMap.showInfoWindow(mInfoWindow);

    }

    @OnClick(R.id.rl_left)
    public void onRlLeftClicked() {
        onBackPressedSupport();
    }

    @OnClick(R.id.img_go_map)
    public void onImgGoMapClicked() {
        SheetBean bean = new SheetBean();
        // Each title must match a string in sheetWidgetListener exactly, or tapping it does
        // nothing.
        final ArrayList<BensEntity> bensEntities = new ArrayList<>();
        bean.setTitle("");
        BensEntity bensEntity = new BensEntity();
        bensEntity.setTitle("高德地图");
        bensEntities.add(bensEntity);
        bensEntity = new BensEntity();
        bensEntity.setTitle("百度地图");
        bensEntities.add(bensEntity);
        bensEntity = new BensEntity();
        bensEntity.setTitle("腾讯地图");
        bensEntities.add(bensEntity);
        bean.setBtns(bensEntities);
        SheetViewWidget sheetViewWidget = SheetViewWidget.newInstance(bean,"","");
        sheetViewWidget.setSheetWidgetListener(sheetWidgetListener);
        sheetViewWidget.show(getSupportFragmentManager());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A sheet restored by the fragment manager after recreation does not keep its listener, so
        // it is attached again here.
        if (fragment instanceof SheetViewWidget){ ((SheetViewWidget) fragment).setSheetWidgetListener(sheetWidgetListener);}
    }

    SheetViewWidget.SheetWidgetListener sheetWidgetListener = new SheetViewWidget.SheetWidgetListener() {
        @Override
        public void listener(String title) {
            if ("高德地图".equals(title)){
                goToGaoDeMap();
            }else if ("百度地图".equals(title)){
                goToBaiDuMap();
            }else if ("腾讯地图".equals(title)){
                goToTencentMap();
            }
        }
    };

    /**
     * Opens a driving route to the selected POI in the external app, but only if it is installed
     * and a POI has been selected.
     */
    private void goToTencentMap() {
        if (MapUtil.isTencentMap(this)) {
            if (mLatLng == null){
                showToast("请选择您要去的地方...");
                return;
            }
            try {
                // Converts the map's coordinates with MapUtil.bd09ToGcj02 before building the
                // link.
                JZLocationConverter.LatLng bd09ToGcj02 = MapUtil.bd09ToGcj02(mLatLng.latitude,mLatLng.longitude);
                String url = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(mAddress)
                        + "&tocoord=" + bd09ToGcj02.getLatitude()
                        + "," + bd09ToGcj02.getLongitude()
                        + "&coord_type=1&referer=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // Any failure while building or launching the intent is only printed; the user
                // sees no message.
                e.printStackTrace();
            }
        } else {
            showToast("您没有安装腾讯地图...");
        }

    }

    /**
     * Uses the stored coordinates unchanged and the encoded address as the destination name.
     */
    private void goToBaiDuMap() {
        if (MapUtil.isBaiDuMap(this)) {
            if (mLatLng == null){
                showToast("请选择您要去的地方...");
                return;
            }
            try {
                String url = "baidumap://map/direction?destination=name:" + Uri.encode(mAddress) + "|latlng:"
                        + mLatLng.latitude + "," + mLatLng.longitude + "&mode=driving";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("您没有安装百度地图...");
        }
    }

    /**
     * Same checks as goToTencentMap; it also converts the coordinates before building its route
     * link.
     */
    private void goToGaoDeMap() {
        if (MapUtil.isGaoDeMap(this)) {
            if (mLatLng == null){
                showToast("请选择您要去的地方...");
                return;
            }
            try {
                JZLocationConverter.LatLng bd09ToGcj02 = MapUtil.bd09ToGcj02(mLatLng.latitude,mLatLng.longitude);
                String url = "amapuri://route/plan/?dlat=" + bd09ToGcj02.getLatitude()
                        + "&dlon=" + bd09ToGcj02.getLongitude()
                        + "&dname=" + Uri.encode(mAddress) + "&dev=0&t=0";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("您没有安装高德地图...");
        }
    }

    /**
     * Recycled bitmaps cannot be used again, so this must run only when the screen is finished, as
     * it is at the end of onDestroy.
     */
    private void  clearData(){
        if (mPoiInfos != null) mPoiInfos.clear();
        if (mOverlays != null) mOverlays.clear();
        if (smallBitmap != null) smallBitmap.recycle();
        if (bigBitmap != null) bigBitmap.recycle();
        if (currentBitmap != null) currentBitmap.recycle();
        mPoiInfos = null;
        mOverlays = null;
        smallBitmap = null;
        bigBitmap = null;
        currentBitmap = null;

    }

    /**
     * Registering a click handler makes the view clickable, so taps on this panel are consumed and
     * do not reach views beneath it.
     */
    @OnClick(R.id.fl_bottom)
    public void onFLBottom() {
    }

    @OnClick(R.id.rl_bottom)
    public void onRlBottom() {
    }

    /**
     * The right title area is invisible, and taps on it do nothing.
     */
    @OnClick(R.id.rl_right)
    public void onRlRightClicked() {
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void gpsPermissionSuccess(Bundle savedInstanceState) {
        //权限请求成功
        if (savedInstanceState != null){
            // A restore with a valid saved selection redraws from the saved results and location
            // instead of starting a new fix. drawMarker still needs the restored mBDLocation to
            // draw anything.
            if (mCurrentPosition != -1){
                if (mCurrentPosition < mPoiInfos.size()){
                    drawMarker();//绘制点
                    PoiInfo poiInfo = mPoiInfos.get(mCurrentPosition);
                    double latitude = poiInfo.location.latitude;
                    double longitude = poiInfo.location.longitude;
                    LatLng latLng = new LatLng(latitude, longitude);
                    // Centres on the saved POI, not on the user's position as after a fresh
                    // search.
                    setZoom(latLng);//缩放级别
                    upBottomView(poiInfo, mCurrentPosition);
                    return;
                }
            }
        }
        try {
            // Reached on first launch, or on a restore that has no usable selection.
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues straight to the system permission request without showing its own explanation.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void gpsShowRationale(final PermissionRequest request) {
        //再次提示
        request.proceed();

    }

    //用户拒绝时执行的方法
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void gpsPermissionDenied() {
        showToast("未获取到位置权限,无法定位");
    }

    /**
     * Reached once the user has blocked further requests; only the app's settings page can grant
     * the permission now.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void gpsNeverAskAgain() {
        //引导用户去设置中开启权限
        AlertBean bean = new AlertBean();
        bean.setTitle("提示");
        bean.setMessage("位置服务未开启，无法进行定位。\n请进入应用信息【权限】中打开开关，允许示例应用使用服务。");
        bean.setJudgment(true);
        bean.setConfirm("是");
        bean.setCancel("否");
        AlertWidget.init().createAlert(mContext, bean, new AlertWidget.AlertManagerListener() {
            @Override
            public void listener(boolean confirm) {
                // Opens this app's details page in system settings; cancelling does nothing.
                if (confirm) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher sends the result on to gpsPermissionSuccess, gpsPermissionDenied or
        // gpsNeverAskAgain.
        POIMapActivityPermissionsDispatcher.onRequestPermissionsResult(POIMapActivity.this, requestCode, grantResults);
    }

}
