/*
 * Shows one dispatch task's driving route on a Baidu map, with the route coloured by speed, start
 * and end markers, and a marker for whichever task node the user selects. Nothing is fetched until
 * the map reports it has loaded. getCoordinate then loads the task's nodes by dispatch code,
 * splits its time span with OpenGLMapTrackManager, and starts one or more history-track queries.
 * Their answers reach the listener built in getTrackList, which fills showDatas and, once every
 * segment is in, calls drawerMap and setZoom to frame the route and drawMyRoute to draw it.
 * Picking a node in OpenGLMapNodeFragment adds a node marker and an info window built on the
 * shared popView; tapping that marker shows the window again.
 */
package com.mireren.gwt.view.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.bean.TrackBean;
import com.mireren.gwt.bean.TrackPointBean;
import com.mireren.gwt.bean.TrackRequestBean;
import com.mireren.gwt.network.RxHelper;
import com.mireren.gwt.service.ApiEnum;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.DensityConversionUtil;
import com.mireren.gwt.view.fragment.widget.OpenGLMapNodeFragment;
import com.mireren.gwt.widget.OpenGLMapTrackManager;
import com.mireren.gwt.widget.SelfDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Description:在百度地图上展示行驶轨迹及任务节点
 */
public class OpenGLMapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A node whose trace type equals this value is labelled "启动任务" in the info window instead of
     * its own trace description.
     */
    private static final String NODENOMBER = "99";
    /**
     * If any node in listNode has this trace type, the route's end marker uses the end icon;
     * otherwise it uses the track icon.
     */
    private static final String NODEEND = "6";
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    /**
     * Route points in drawing order, appended by the track listener; the first element is the
     * route start and the last is the route end.
     */
    private List<ShowData> showDatas = new ArrayList<>();
    /**
     * These are not real map corners: the listener sets northeast to the last route point and
     * southwest to the first, and both the bounds and the distance in setZoom are built from that
     * pair.
     */
    LatLng northeast = new LatLng(0d, 0d);
    LatLng southwest = new LatLng(0d, 0d);
    /**
     * The task's nodes from the coordinate response, empty until it arrives; passed to the node
     * list dialog and scanned for NODEEND when the end marker is drawn.
     */
    private List<TrackBean.ListBean> listNode = new ArrayList<>();
    BitmapDescriptor mGreenTexture = null;
    BitmapDescriptor mRedTexture = null;
    BitmapDescriptor mYellowTexture = null;

    BitmapDescriptor nodeBitmap = null;
    BitmapDescriptor trackBitmap = null;
    BitmapDescriptor endBitmap = null;
    BitmapDescriptor startBitmap = null;

    RelativeLayout rlLeft;//左侧区域的点击事件
    RelativeLayout rlCenter;//中间点击事件
    RelativeLayout rlRight;//右侧点击事件
    ImageView imgLeft;
    ImageView imgRight;
    TextView tvRight, tvLeft, tvCenter;
    ImageView imgShowOrHide;
    FrameLayout flTopTitle;
    View actionbar;
    ListView listView;
    private static final String DISPATCH_CODE = "dispatchCode";
    /**
     * The application context cast to App, handed to OpenGLMapTrackManager for every history
     * query.
     */
    private App trackApp = null;
    private OnTrackListener mTrackListener = null;
    /**
     * 当前页码
     */
    private int pageIndex = 1;
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
    TrackBean trackBeans = null;
    /**
     * Time segments from editTime; an empty list tells the listener that a single query was made,
     * and a non-empty one that segments with tags 1..n are expected.
     */
    List<TrackRequestBean> dayTimeList;
    /**
     * Segment responses in the order they arrived, each kept with its tag so the listener can sort
     * them back into time order.
     */
    private List<TrackPointBean> pointsList = new ArrayList<>();
    /**
     * Running sum of the tags received so far, compared with n(n+1)/2 to detect that the last
     * segment has arrived.
     */
    int count = 0;
    /**
     * One inflated view reused for every info window; tvNode, tvTime and tvAddress point into it,
     * so their text must be set before showInfoWindow is called.
     */
    View popView;
    /**
     * The node marker on screen now; each node selection removes it before adding a new one, so at
     * most one node marker exists.
     */
    Overlay nodeOverlay = null;
    TextView tvNode;
    TextView tvTime;
    TextView tvAddress;
    private SelfDialog selfDialog;

    /**
     * The dispatch code is the activity's only input; if it is null or empty, getCoordinate
     * returns before showing progress or making any request.
     */
    public static Intent newIntent(Context context, String dispatchCode) {
        Intent mainIntent = new Intent(context, OpenGLMapActivity.class);
        mainIntent.putExtra(DISPATCH_CODE, dispatchCode);
        return mainIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTrackList must run before initialData: the map-loaded callback leads to
        // getCoordinate, which passes mTrackListener to the query, so the listener has to exist
        // first.
        trackApp = (App) getApplicationContext();
        getTrackList();
        initialData();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Wires list picks in the node dialog to itemCallbackListener, which puts the chosen node
        // on the map.
        if (fragment instanceof OpenGLMapNodeFragment) {
            ((OpenGLMapNodeFragment) fragment).setItemCallbackListener(itemCallbackListener);
        }
    }

    private void initialData() {
        initActionBar();
        initView();

    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.map);
        // With no map view or map, no load callback is registered, so getCoordinate never runs and
        // no data is requested.
        if (mMapView == null) {
            return;
        }
        mBaiduMap = mMapView.getMap();
        if (mBaiduMap == null) {
            return;
        }
        //隐藏缩放按钮
        mMapView.showZoomControls(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);//旋转手势
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//俯视手势
        //地图加载完成监听
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getCoordinate();
            }
        });
        //设置地图点击事件监听
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击地图某个地方，可以去掉信息窗口
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * 获取坐标信息
     */
    private void getCoordinate() {
        String dispatchCode = getIntent().getStringExtra(DISPATCH_CODE);
        // The parameter map is filled before the null/empty check, but it is used only after that
        // check passes.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(DISPATCH_CODE, dispatchCode);
        if (dispatchCode == null || "".equals(dispatchCode)) {
            return;
        }
        showProgress();
        // An error goes to the second action, which hides progress and shows the no-data dialog;
        // completion goes to the third, which hides progress.
        addSubscribe(TaskApi.service.getCoordinate(ApiEnum.dispatchCodeList.getUrl(), map)
                .compose(RxHelper.handleResult())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new Action1<TrackBean>() {
                    @Override
                    public void call(TrackBean trackBean) {
                        // The response is used only with a positive start time and at least one
                        // node; anything else opens the dialog whose only button closes the page.
                        if (trackBean != null && trackBean.getStartTime() > 0 && trackBean.getNodeList() != null && trackBean.getNodeList().size() > 0) {
                            trackBeans = trackBean;
                            listNode = trackBean.getNodeList();
                            // dayTimeList must be assigned before the query starts, because the
                            // listener reads its size on every response.
                            dayTimeList = OpenGLMapTrackManager.getInstance().editTime(trackBean);
                            /**
                             * 获取到所有的节点之后，根据每个节点的坐标进行分段查询，所有查询都查到之后再一次性画一个图
                             */
                            OpenGLMapTrackManager.getInstance().queryHistoryTrack(trackApp, mTrackListener, pageIndex, trackBean, dayTimeList);
                        } else {
                            showNoDateMap();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        showNoDateMap();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                }));
    }

    /**
     * Only builds the history-track listener; the queries that feed it are started by
     * getCoordinate.
     */
    public void getTrackList() {
        mTrackListener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // Responses with a non-zero status are ignored, so a failed segment means the
                // count never reaches n and the route is not drawn.
                if (response.getStatus() == 0) {
                    if (dayTimeList.size() == 0) {
                        //即就一次性查询
                        if (response.getTotal() != 0) {
                            for (TrackPoint point : response.getTrackPoints()) {
                                com.baidu.trace.model.LatLng temLatlng = point.getLocation();
                                LatLng latLng = new LatLng(temLatlng.latitude, temLatlng.longitude);
                                ShowData data = new ShowData();
                                data.setSpeed(point.getSpeed());
                                data.setLatLng(latLng);
                                showDatas.add(data);
                            }
                            northeast = showDatas.get(showDatas.size() - 1).getLatLng();
                            southwest = showDatas.get(0).getLatLng();
                            drawerMap();
                            drawMyRoute(showDatas);
                        }
                    } else {
                        //分段查询
                        TrackPointBean po = new TrackPointBean();
                        // The tag identifies which time segment this response belongs to; segments
                        // can arrive in any order.
                        po.setTag(response.getTag());
                        po.setPointsList(response.getTrackPoints());
                        pointsList.add(po);
                        count += response.getTag();
                        //各段的tag为1..n，全部返回时tag之和为n(n+1)/2
                        int tagSum = (dayTimeList.size() + 1) * dayTimeList.size();
                        int n = tagSum / 2;
                        if (n == count) {
                            // Sorts by tag: for each i, the inner loop finds the segment tagged i
                            // + 1. If tags arrive as 3, 1, 2, ll holds the points of tag 1, then
                            // tag 2, then tag 3, so the route runs in time order.
                            List<List<TrackPoint>> ll = new ArrayList<>();
                            for (int i = 0; i < pointsList.size(); i++) {
                                for (int j = 0; j < pointsList.size(); j++) {
                                    if (i + 1 == pointsList.get(j).getTag()) {
                                        ll.add(pointsList.get(j).getPointsList());
                                    }
                                }
                            }
                            for (List<TrackPoint> points : ll) {
                                for (TrackPoint point : points) {
                                    com.baidu.trace.model.LatLng temLatlng = point.getLocation();
                                    LatLng latLng = new LatLng(temLatlng.latitude, temLatlng.longitude);
                                    ShowData data = new ShowData();
                                    data.setSpeed(point.getSpeed());
                                    data.setLatLng(latLng);
                                    showDatas.add(data);
                                }
                            }
                            // If every segment came back empty, nothing is drawn and the bounds
                            // stay unchanged.
                            if (showDatas.size() != 0) {
                                northeast = showDatas.get(showDatas.size() - 1).getLatLng();
                                southwest = showDatas.get(0).getLatLng();
                                drawerMap();
                                drawMyRoute(showDatas);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 在地图上画线
     */
    protected void drawMyRoute(List<ShowData> points) {
        List<BitmapDescriptor> textures = null;
        // A polyline needs at least two points; with zero or one point, neither the line nor the
        // start and end markers are drawn.
        if (points != null && points.size() > 1) {
            //按速度选择纹理：0黄色，1绿色，2红色
            textures = new ArrayList<>(3);
            textures.add(getYellowTexture());
            textures.add(getGreenTextTure());
            textures.add(getRedTexture());
            // texturesIndex runs parallel to latLngList, one index per point, pointing into the
            // three-entry textures list.
            List<Integer> texturesIndex = new ArrayList<>(500);
            List<LatLng> latLngList = new ArrayList<>(500);
            for (ShowData point : points) {
                double speed = point.getSpeed();
                // Example: speed 15 gives 0 (yellow), 50 gives 1 (green), and 95 gives 2 (red); a
                // negative speed fails both tests and also gets red.
                if (speed >= 0 && speed <= 20) {
                    texturesIndex.add(0);
                } else if (speed > 20 && speed <= 80) {
                    texturesIndex.add(1);
                } else {
                    texturesIndex.add(2);
                }
                latLngList.add(point.getLatLng());
            }
            // The line is 15 wide and dotted, and each point takes its texture from texturesIndex.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(15)
                    .points(latLngList)
                    .dottedLine(true)
                    .customTextureList(textures)
                    .textureIndex(texturesIndex);
            if (mBaiduMap != null) {
                mBaiduMap.addOverlay(polylineOptions);
            }
            // Start and end markers sit on the first and last collected points, the same points
            // used for northeast and southwest.
            LatLng start = points.get(0).getLatLng();
            LatLng end = points.get(points.size() - 1).getLatLng();
            //覆盖点
            MarkerOptions stStartOOp = new MarkerOptions().position(start).perspective(true).animateType(MarkerOptions.MarkerAnimateType.grow).icon(getStartBitmap());
            MarkerOptions enStartOOp = new MarkerOptions().position(end).perspective(true).animateType(MarkerOptions.MarkerAnimateType.grow);
            boolean b = false;
            // Every node is checked, and one match with NODEEND is enough to mark the task as
            // finished.
            if (listNode != null) {
                for (TrackBean.ListBean listBean:listNode) {
                    if (NODEEND.equals(listBean.getTraceType())) {
                        b = true;
                    }
                }
            }
            if (b) {
                //任务已完成
                enStartOOp.icon(getEndBitmap());
            } else {
                enStartOOp.icon(getTrackBitmap());
            }
            mBaiduMap.addOverlay(stStartOOp);
            mBaiduMap.addOverlay(enStartOOp);
        }
    }

    /**
     * 只解码边界，返回图片资源的高度
     */
    public int getYOffset(int drawableNum) {
        // With inJustDecodeBounds, no pixels are decoded; only the size fields of options are
        // filled, and the height is read from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), drawableNum, options);
        return options.outHeight;
    }

    /**
     * 动态获取的位置，使得绘制的主干图形能够正中间出现
     */
    private void drawerMap() {
        // Bounds spanning the route's first and last points; setZoom takes its map centre from
        // them.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(northeast)
                .include(southwest)
                .build();
        setZoom(bounds);
    }

    private void showNoDateMap() {
        // The dialog's only button closes both the dialog and the activity, so a task without
        // track data cannot stay on this page.
        selfDialog = new SelfDialog(this);
        selfDialog.setYesOnclickListener("我知道了", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                finish();
            }
        });
        selfDialog.show();
    }

    //百度地图单位是米
    public void setZoom(LatLngBounds bounds) {
        // Distance thresholds in metres, from largest to smallest. The loop counts the leading
        // entries that are at least the distance. Example: 3000 m passes entries 0 through 9 (down
        // to 5000) and stops at 2000, giving zoomLevel 10 and zoom 15. A distance of 0 passes all
        // 17 entries, giving zoom 22, and anything over 2000000 gives zoom 5.
        int[] zoom_way = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        // This is the straight-line distance between the route's first and last points, not the
        // length of the path; a route ending where it began measures 0 m.
        int distance = (int) (DistanceUtil.getDistance(northeast, southwest));
        float zoomLevel = 0f;
        for (int i = 0; i < zoom_way.length; i++) {
            if (zoom_way[i] >= distance) {
                zoomLevel = i + 1;
            } else { // 如果 zoom_way[i]的i值越大，图则放的越大，细节也看的越清楚。
                break;
            }
        }
        float v = zoomLevel + 5;
        // The map is centred on the bounds' centre at the computed zoom.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(bounds.getCenter(), v);
        if (mBaiduMap == null) {
            return;
        } else {
            mBaiduMap.animateMapStatus(mapStatusUpdate);//更新地图的zoom

        }
    }

    /**
     * 初始化titleBar布局及其相应
     */
    private void initActionBar() {
        //title布局
        actionbar = findViewById(R.id.actionbar);
        flTopTitle = (FrameLayout) findViewById(R.id.fl_top_title);
        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlCenter = (RelativeLayout) findViewById(R.id.rl_center);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgShowOrHide = (ImageView) findViewById(R.id.img_show_or_hide);
        // Shows the title bar with back on the left, nothing on the right, and the toggle that
        // opens the node list.
        flTopTitle.setVisibility(View.VISIBLE);
        //点击事件
        rlLeft.setOnClickListener(this);
        rlCenter.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        imgShowOrHide.setOnClickListener(this);
        imgLeft.setVisibility(View.VISIBLE);
        tvLeft.setVisibility(View.VISIBLE);

        imgLeft.setImageResource(R.mipmap.i_back);
        tvLeft.setText(R.string.goBack);
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        imgShowOrHide.setVisibility(View.VISIBLE);
        tvCenter.setText(getString(R.string.driving_track));
        //初始化pop
        initPopView();
    }

    private void initPopView() {
        // Inflated once without attaching, because the InfoWindow hosts it; the three text views
        // are looked up here so later clicks can refill them.
        popView = LayoutInflater.from(mContext).inflate(R.layout.textview_node, mMapView, false);
        tvNode = popView.findViewById(R.id.tv_node);
        tvAddress = popView.findViewById(R.id.tv_address);
        tvTime = popView.findViewById(R.id.tv_time);
    }

    @Override
    public void onClick(View v) {
        // Only the back area and the list toggle act; clicks on the centre and right areas fall
        // through the switch.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.img_show_or_hide:
                //弹出节点列表
                OpenGLMapNodeFragment.newInstance(listNode)
                        .show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * Handles a node picked from the list. It swaps the node marker, stores the bean under
     * "nodeBean" in the marker's extras for markerClickListener to read back, fills popView, shows
     * the info window, and pans the map to the node.
     */
    private OpenGLMapNodeFragment.ItemCallbackListener itemCallbackListener = new OpenGLMapNodeFragment.ItemCallbackListener() {
        @Override
        public void itemCallback(TrackBean.ListBean bean, boolean isRefresh) {
            if (mBaiduMap == null) {
                return;
            }
            if (nodeOverlay != null) {
                nodeOverlay.remove();
            }
            LatLng point = new LatLng(bean.getLatitude(), bean.getLongitude());
            //构建MarkerOptions，用于调整到该位置
            Bundle bundle = new Bundle();
            bundle.putParcelable("nodeBean", bean);
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    //是否开启近大远小的透视效果
                    .perspective(true)
                    /*覆盖物动画 grow:从地下长出的动画
                    none：无动画  jump： 从空中落下的动画 */
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .extraInfo(bundle)
                    .icon(getNodeBitmap());
            nodeOverlay = mBaiduMap.addOverlay(option);
            // Set on every selection; a later call registers the same listener again.
            mBaiduMap.setOnMarkerClickListener(markerClickListener);
            //顺序：创建日期和地址信息
            String traceType = bean.getTraceType();
            if (NODENOMBER.equals(traceType)) {
                //启动任务
                traceType = "启动任务";
            } else {
                traceType = bean.getTraceDesc();
            }
            tvNode.setText(traceType);
            tvAddress.setText(bean.getVehicleAddress());
            String createDate = DateUtil.currentTime4String(bean.getCreateDate(), DateUtil.DATE_FORMAT_STR4);
            tvTime.setText(createDate);
            //定义用于显示该InfoWindow的坐标点
            mBaiduMap.hideInfoWindow();
            LatLng pt = new LatLng(bean.getLatitude(), bean.getLongitude());
            // The negative offset lifts the info window 27dp, converted to pixels, so it sits
            // above the marker icon.
            int yOffset = 0 - DensityConversionUtil.dpToPx(mContext, 27);//InfoWindow偏移量
            InfoWindow mInfoWindow = new InfoWindow(popView, pt, yOffset);
            mBaiduMap.showInfoWindow(mInfoWindow);
            //移动地图中心到该节点
            MapStatusUpdate ustatus = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(ustatus);
        }
    };
    /**
     * Start and end markers carry no extras and nodes without a bean are skipped, so only the node
     * marker reopens its info window; an empty address shows "暂无位置信息". The listener returns false
     * on every path.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo == null) {
                return false;
            }
            TrackBean.ListBean nodeBean = extraInfo.getParcelable("nodeBean");
            if (nodeBean == null) {
                return false;
            }
            //顺序：创建日期和地址信息
            String traceType = nodeBean.getTraceType();
            if (NODENOMBER.equals(traceType)) {
                //启动任务
                traceType = "启动任务";
            } else {
                traceType = nodeBean.getTraceDesc();
            }
            tvNode.setText(traceType);
            tvAddress.setText("".equals(nodeBean.getVehicleAddress()) ? "暂无位置信息" : nodeBean.getVehicleAddress());
            String createDate = DateUtil.currentTime4String(nodeBean.getCreateDate(), DateUtil.DATE_FORMAT_STR4);
            tvTime.setText(createDate);
            //定义用于显示该InfoWindow的坐标点
            mBaiduMap.hideInfoWindow();
            LatLng pt = new LatLng(nodeBean.getLatitude(), nodeBean.getLongitude());
            int yOffset = 0 - DensityConversionUtil.dpToPx(mContext, 27);//InfoWindow偏移量
            InfoWindow mInfoWindow = new InfoWindow(popView, pt, yOffset);
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        }
    };

    @Override
    protected int getViewId() {
        return R.layout.activity_route;
    }

    @Override
    protected void onDestroy() {
        // Destroys the map view and recycles all cached descriptors before the base class tears
        // down.
        cleanBitmap();
        mBaiduMap.removeMarkerClickListener(markerClickListener);
        super.onDestroy();
    }

    /**
     * 释放无用资源
     */
    private void cleanBitmap() {
        // mMapView is set to null after destroy, so onResume and onPause skip map calls once the
        // map is gone.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        // Each getter tests for a recycled bitmap, so a later getter call loads a fresh descriptor
        // instead of returning a recycled one.
        if (mRedTexture != null) {
            mRedTexture.recycle();
        }
        if (mYellowTexture != null) {
            mYellowTexture.recycle();
        }
        if (mGreenTexture != null) {
            mGreenTexture.recycle();
        }
        if (nodeBitmap != null) {
            nodeBitmap.recycle();
        }
        if (endBitmap != null) {
            endBitmap.recycle();
        }
        if (startBitmap != null) {
            startBitmap.recycle();
        }
        if (trackBitmap != null) {
            trackBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If there is no map view, the early return also skips the analytics page-start and resume
        // calls; the same holds in onPause.
        if (mMapView == null) {
            return;
        } else {
            mMapView.onResume();
        }
        MobclickAgent.onPageStart("OpenGLMapActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView == null) {
            return;
        } else {
            mMapView.onPause();
        }

        MobclickAgent.onPageEnd("OpenGLMapActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 绿色的纹理展示
     */
    private BitmapDescriptor getGreenTextTure() {
        // Loaded lazily and reloaded when there is no descriptor, it holds no bitmap, or its
        // bitmap was recycled; the other icon getters follow the same pattern.
        if (mGreenTexture == null || mGreenTexture.getBitmap() == null || mGreenTexture.getBitmap().isRecycled()) {
            // 速度适中的时候的纹理
            mGreenTexture = BitmapDescriptorFactory.fromAsset("green.png");
        }
        return mGreenTexture;
    }

    private BitmapDescriptor getRedTexture() {
        if (mRedTexture == null || mRedTexture.getBitmap() == null || mRedTexture.getBitmap().isRecycled()) {
            // 速度快的时候的纹理
            mRedTexture = BitmapDescriptorFactory.fromAsset("red.png");
        }
        return mRedTexture;
    }

    private BitmapDescriptor getYellowTexture() {
        if (mYellowTexture == null || mYellowTexture.getBitmap() == null || mYellowTexture.getBitmap().isRecycled()) {
            //速度慢的时候的纹理
            mYellowTexture = BitmapDescriptorFactory.fromAsset("yellow.png");
        }
        return mYellowTexture;
    }

    /**
     * 获取地图节点的图标
     */
    private BitmapDescriptor getNodeBitmap() {
        if (nodeBitmap == null || nodeBitmap.getBitmap() == null || nodeBitmap.getBitmap().isRecycled()) {
            nodeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_loc);
        }
        return nodeBitmap;
    }

    /**
     * 获取任务未完成时终点的图标
     */
    private BitmapDescriptor getTrackBitmap() {
        if (trackBitmap == null || trackBitmap.getBitmap() == null || trackBitmap.getBitmap().isRecycled()) {
            trackBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_trackmap);
        }
        return trackBitmap;
    }


    /**
     * 获取结束点的图标
     */
    private BitmapDescriptor getEndBitmap() {
        if (endBitmap == null || endBitmap.getBitmap() == null || endBitmap.getBitmap().isRecycled()) {
            endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_end);
        }
        return endBitmap;
    }

    private BitmapDescriptor getStartBitmap() {
        if (startBitmap == null || startBitmap.getBitmap() == null || startBitmap.getBitmap().isRecycled()) {
            startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.i_start);
        }
        return startBitmap;
    }

    /**
     * One route point: the speed that picks its texture and the position that joins the polyline.
     */
    class ShowData implements Parcelable {
        private double speed;
        private LatLng latLng;

        public ShowData() {
        }

        protected ShowData(Parcel in) {
            // Fields must be read in the order writeToParcel writes them: speed first, then
            // latLng.
            speed = in.readDouble();
            latLng = in.readParcelable(LatLng.class.getClassLoader());
        }

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public final Creator<ShowData> CREATOR = new Creator<ShowData>() {
            @Override
            public ShowData createFromParcel(Parcel source) {
                return new ShowData(source);
            }

            @Override
            public ShowData[] newArray(int size) {
                return new ShowData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeDouble(speed);
            parcel.writeParcelable(latLng, flags);
        }
    }

}
