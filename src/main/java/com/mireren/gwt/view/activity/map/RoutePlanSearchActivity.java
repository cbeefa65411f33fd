/*
 * Shows a driving route between two addresses passed in the launching intent. The start address
 * string is geocoded first. Only when that succeeds is the end address geocoded, and each success
 * drops a marker on the map. Once both coordinates are known, a driving search is sent through
 * mSearch. Its result comes back to onGetDrivingRouteResult, which draws the first route line and
 * zooms to fit it. The chain relies on the call order in onCreate: the intent strings are read,
 * then the map and search module are set up, and only then does geocoding start. The title bar's
 * clicks are handled in onClick.
 */
package com.mireren.gwt.view.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.DrivingRouteOverlay;
import com.mireren.gwt.utils.OverlayManager;
import com.mireren.gwt.utils.ToastUtil;

import java.io.File;

/*
 * 根据起点和终点地址进行驾车路线搜索，并在地图上绘制路线
 */
public class RoutePlanSearchActivity extends AppCompatActivity implements OnGetRoutePlanResultListener, View.OnClickListener {

	MapView mMapView = null; // 地图View
	BaiduMap mBaiduMap = null;

	// 路线规划
	RouteLine route = null;
	RoutePlanSearch mSearch = null; // 搜索模块
	OverlayManager routeOverlay = null;
	View actionbar; // 标题栏
	RelativeLayout rlLeft; // 标题的返回键
	RelativeLayout rlCenter; // 标题的文字
	RelativeLayout rlRight;
	TextView tvLeft;
	TextView tvCenter;
	TextView tvRight;
	ImageView imgLeft; // 标题的返回图标
	ImageView imgRight;
	Context mContext; // 上下文
	String startAddressStr; // 起点的位置
	String endAddressStr; // 终点的位置
	LatLng startAddress; // 起点的位置
    LatLng endAddress; // 终点的位置
    GeoCoder startCoder;
    GeoCoder endCoder;
	String suggestionType = "start";
	/**
	 * Read by MyDrivingRouteOverlay; while false, its start and terminal marker getters return
	 * null.
	 */
	boolean useDefaultIcon = false;


    /**
     * The extra keys "startAdd" and "endAdd" must match the keys read back in initData.
     */
    public static Intent newIntent(Context packageContext, String startAddr, String endAddr) {
        Intent intent = new Intent(packageContext, RoutePlanSearchActivity.class);
        intent.putExtra("startAdd", startAddr);
        intent.putExtra("endAdd", endAddr);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        mContext = this;
        initActionBar(); // 初始化标题
        // The address strings must be loaded before initGeoCoder sends its first request, and
        // initMap must create mSearch before the end-address callback calls drivingSearch.
        initData();
        mMapView = (MapView) findViewById(R.id.map);// 获取地图控件引用
        // Returning here leaves mBaiduMap, mSearch and both coders null, which is why the
        // lifecycle methods check mMapView first.
        if (mMapView == null) {
        	return;
        }
        mBaiduMap = mMapView.getMap(); // 获取地图对象
        if (mBaiduMap == null) {
        	return;
        }
        initMap();
        initGeoCoder();
    }

    /**
     * Sets up a two-step geocode chain: the start coder's success handler registers the end
     * coder's listener and fires the end request, and the end coder's success handler starts the
     * route search.
     */
    private void initGeoCoder() {
        // 地址解析
        startCoder = GeoCoder.newInstance();
        endCoder = GeoCoder.newInstance();
        startCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {//检索成功
                    startAddress = geoCodeResult.getLocation();
                    // If the location is null, or the map was cleared in onDestroy, the chain
                    // stops here and no end lookup or route search follows.
                    if (startAddress == null || mBaiduMap == null) {
                        return;
                    }
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_start);
                    MarkerOptions option = new MarkerOptions().position(startAddress).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                    // 起点的定位成功之后，开始终点的定位
                    endCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {//检索成功
                                endAddress = geoCodeResult.getLocation();
                                if (endAddress == null || mBaiduMap == null) {
                                    return;
                                }
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_end);
                                MarkerOptions option = new MarkerOptions().position(endAddress).icon(bitmap);
                                mBaiduMap.addOverlay(option);

                                // 后续为出行路线规划
                                PlanNode stNode = PlanNode.withLocation(startAddress);
                                PlanNode enNode = PlanNode.withLocation(endAddress);
                                DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption().from(stNode).to(enNode);
                                // The answer arrives asynchronously in onGetDrivingRouteResult,
                                // because initMap registered this activity as the route listener.
                                mSearch.drivingSearch(drivingOption);

                            }else if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                                endCoder.geocode(new GeoCodeOption().city("").address(endAddressStr));
                            }
                        }
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        }
                    });
                    // Uses the end address string read from the intent in initData.
                    endCoder.geocode(new GeoCodeOption().city("").address(endAddressStr));
                }else if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {//错误重试机制
                    startCoder.geocode(new GeoCodeOption().city("").address(startAddressStr));
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            }
        });
        // Starts the chain. Everything after this runs in the coder callbacks.
        startCoder.geocode(new GeoCodeOption().city("").address(startAddressStr));
    }

    private void initMap() {
        // Both rotation and overlook (tilt) gestures are turned off, so the map stays flat and
        // north-up while the route is shown.
        UiSettings mapUiSettings = mBaiduMap.getUiSettings();
        mapUiSettings.setRotateGesturesEnabled(false); // 关闭手势旋转
        mapUiSettings.setOverlookingGesturesEnabled(false);

        mSearch = RoutePlanSearch.newInstance(); // 初始化搜索模块，注册事件监听
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    private void initData() {
        startAddressStr = getIntent().getStringExtra("startAdd");
        endAddressStr = getIntent().getStringExtra("endAdd");
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}

	@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error other than NO_ERROR shows a failure toast and returns, so the
		// steps below only run on a successful search.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.makeText(mContext, "抱歉，线路规划失败").show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn and stored in route. An empty list leaves the map
			// showing just the two address markers.
			if (result.getRouteLines().size() > 0) {//显示路线图
				route = result.getRouteLines().get(0);
				if (mBaiduMap == null) {
					return;
				}
				// The overlay is kept in routeOverlay and also set as the map's marker click
				// listener. setData must come before addToMap, and zoomToSpan then fits the camera
				// to the drawn route.
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	}

	/**
	 * Overrides only the start and terminal marker icons of the route overlay; everything else is
	 * inherited.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// With useDefaultIcon false, as it is set in this class, both getters return null.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Covers the case where onCreate returned early because the map view was not found.
		if (mMapView == null) {
			return;
		}
		mMapView.onResume();
		// Page analytics start here and are matched by onPageEnd/onPause in onPause.
		MobclickAgent.onPageStart("RoutePlanSearchActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mMapView == null) {
			return;
		}
		mMapView.onPause();
		MobclickAgent.onPageEnd("RoutePlanSearchActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the search module and both coders. Clearing mBaiduMap makes the null checks in
		// the geocode callbacks and the route handler return early.
		mSearch.destroy();
		startCoder.destroy();
		endCoder.destroy();
		route = null;
		mBaiduMap = null;
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the centre and left title areas are handled. Taps on rl_right match no case and do
		// nothing.
		switch (v.getId()) {
			case R.id.rl_center:
				// The counter is the testFile field declared below onClick. Taps one to five only
				// increment it. The sixth tap makes it 6, which is greater than 5, so the
				// bundle.js file check runs, shows a toast for the result, and resets the counter
				// to 0.
				testFile++;
				if (testFile > 5) {
					File file = new File(getApplicationContext().getFilesDir().getPath() + "/dist/bundle.js");
					if (file.exists() && file.isFile()) {    //判断文件是否存在
						ToastUtil.makeText(mContext, "成功").show();
					} else {
						ToastUtil.makeText(mContext, "失败").show();
					}
					testFile = 0;
				}
				break;
			case R.id.rl_left:
				finish();
				break;
		}
	}

	int testFile = 0;

    /**
     * Binds the shared title-bar views, registers this activity for clicks on all three areas,
     * shows the back icon and label on the left, and hides the right-hand icon and text.
     */
    private void initActionBar() { // 初始化标题栏
        actionbar = findViewById(R.id.actionbar);
        rlLeft = findViewById(R.id.rl_left);
        rlCenter = findViewById(R.id.rl_center);
        rlRight = findViewById(R.id.rl_right);
        tvLeft = findViewById(R.id.tv_left);
        tvCenter = findViewById(R.id.tv_center);
        tvRight = findViewById(R.id.tv_right);
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);
        //设置Click监听器
        rlLeft.setOnClickListener(this);
        rlCenter.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        imgLeft.setVisibility(View.VISIBLE);
        tvLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(R.drawable.i_back);
        tvLeft.setText(R.string.goBack);
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        tvCenter.setText("线路地图");
    }
}
