/*
 * Buffers the vehicle's location fixes in a local GreenDAO table, uploads them in batches, and
 * re-sends recorded logistics node events. addLocation inserts a row stamped with the phone's
 * time. uploadLocationLogic is reached by the timed pushLocationForTiming, or by
 * uploadLocationLogicForOnece when the node code is 6. It asks the server whether to upload, reads
 * the rows, checks the phone clock against server time and shifts stored times when they differ by
 * 5 s or more, then posts the batch and deletes the posted rows. compensateNodeStatus drains the
 * pending node list held by BaiduLocationTimeSingleton and puts back entries whose upload fails.
 */
package com.mireren.gwt.service.logic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.mireren.gwt.bean.pojo.PushLocationIn;
import com.mireren.gwt.bean.pojo.greendao.PushLocation;
import com.mireren.gwt.bean.pojo.greendao.PushLocationDao;
import com.mireren.gwt.listener.BaiduLocationTimeSingleton;
import com.mireren.gwt.network.ApiException;
import com.mireren.gwt.network.RxHelper;
import com.mireren.gwt.service.ApiEnum;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.GPSUtil;
import com.mireren.gwt.utils.GreenDaoUtil;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationLogic {
    /**
     * Only the initial capacity of the working lists: it does not cap how many rows are read or
     * uploaded.
     */
    private static final int LIST_SIZE = 100;
    /**
     * Milliseconds. Used both as the longest allowed getServerTime round trip and as the largest
     * phone-to-server clock difference that is left uncorrected.
     */
    private static final long DIFF_TIME = 5000;
    private LocationLogic() {

    }

    /**
     * The holder class loads on the first call, so the instance is created lazily and only once,
     * and JVM class initialisation guards concurrent first calls.
     */
    public static final LocationLogic getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LocationLogic INSTANCE = new LocationLogic();
    }

    /**
     * context and callBackFunction are null for the timed run, and then no toast is shown and no
     * result is reported. oldLists and time are a list and an array so that the lambdas, which can
     * capture only effectively final locals, can share and change their contents.
     */
    private void uploadLocationLogic(@Nullable Context context, @Nullable CallBackFunction callBackFunction) {
        final List<PushLocation> oldLists = new ArrayList<>(LIST_SIZE);
        final Long[] time = new Long[2];
        //判断是否需要上传
        TaskApi.service.isTask(ApiEnum.isTask.getUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(result -> {
                    DLog.d("0504", "isTask====" + String.valueOf(result.data));
                    // A false flag ends the chain with no items, which reaches onCompleted and
                    // reports success. A null flag fails unboxing and reaches the error handler.
                    return result.data;
                })
                .map(result -> {
                    DLog.d("0504", "判断SQLite是否拥有数据--1");
                    // All stored rows are read, and oldLists keeps this snapshot, so rows inserted
                    // later are not deleted after the upload unless the clock branch below reloads
                    // them.
                    List<PushLocation> lists = getLocations();
                    boolean hasData = lists != null && lists.size() > 0;
                    if (hasData) {
                        oldLists.addAll(lists);
                    }
                    return hasData;
                })
                .flatMap(hasData -> {
                    DLog.d("0504", "获取server时间--2");
                    // time[0] is taken just before the request and time[1] just after the reply,
                    // so together they bracket the server's timestamp.
                    time[0] = System.currentTimeMillis();
                    return TaskApi.service.getServerTime(ApiEnum.getServerTime.getUrl())
                            .compose(RxHelper.handleResult())
                            .doOnError(throwable -> showMsg(context, "获取服务器时间失败", callBackFunction));
                })
                .flatMap(serverTime -> {
                    time[1] = System.currentTimeMillis();
                    // Example: sent at 1000 and answered at 3500 is a 2500 ms round trip and is
                    // accepted, while 5000 ms or more is treated as a timeout.
                    if (Math.abs(time[1] - time[0]) < DIFF_TIME) {
                        //当前用户手机时间与服务器时间进行对比
                        if (Math.abs(serverTime - time[1]) < DIFF_TIME) {
                            DLog.d("0504", "与服务器差值<<<5s,不修改时间--3");

                        } else {
                            DLog.d("0504", "与服务器差值>>>5s,修改时间--3");
                            List<PushLocation> updateD = updateLocationTime(time[1] - serverTime);
                            // The rewritten list replaces the snapshot, so rows inserted since the
                            // first read are uploaded and deleted as well.
                            oldLists.clear();
                            oldLists.addAll(updateD);
                        }
                        // Only latitude, longitude, loctime, speed and address are sent. An empty
                        // snapshot gives an empty list, which is still posted.
                        List<PushLocationIn> updateLists = new ArrayList<>(LIST_SIZE);

                        for (PushLocation updateD : oldLists) {
                            updateLists.add(new PushLocationIn(updateD.getLatitude(), updateD.getLongitude(),
                                    updateD.getLoctime(), updateD.getSpeed(), updateD.getVehicleAddress()));
                        }
                        return Observable.just(updateLists);
                    }
                    // The toast is shown here because this error is created locally and has no
                    // doOnError of its own.
                    showMsg(context, "获取服务器时间超时", callBackFunction);
                    return Observable.error(new ApiException("调用getServerTime接口超时5s"));

                })
                .flatMap(lists -> {
                    DLog.d("0504", "批量上传到server--4");
                    // A pushLocation failure shows its toast and then reaches the subscriber's
                    // error handler, which leaves the rows stored.
                    return TaskApi.service.pushLocation(ApiEnum.pushLocation.getUrl(), lists)
                            .compose(RxHelper.handleResult())
                            .doOnError(throwable -> {
                                showMsg(context, "上传经纬度失败", callBackFunction);
                            });
                })
                .map(result -> {
                    DLog.d("0504", "删除SQLite数据--5");
                    // Only the rows read for this upload are deleted, and only after pushLocation
                    // passed handleResult. Any earlier error leaves them for the next run.
                    deleteAll(oldLists);
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                        }, throwable -> {
                            // Any error in the chain, including the timeout and failed requests,
                            // reports error to the JavaScript side through the bridge callback.
                            // The timed run only logs it.
                            DLog.d("0504", throwable.getMessage() + "throwable--6");
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack("error");
                            }
                        },
                        () -> {
                            DLog.d("0504", "onCompleted--6");
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack("success");
                            }

                        });


    }

    /**
     * Shows a toast only for interactive runs, using the presence of the callback as the signal,
     * so context must then be non-null.
     */
    private void showMsg(Context context, String msg, CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            ToastUtil.makeText(context, msg).show();
        }
    }

    /**
     * Returns a new list that is empty when the DAO is missing, so callers never receive null from
     * here.
     */
    private List<PushLocation> getLocations() {
        final PushLocationDao pushLocationDao = GreenDaoUtil.getDaoSession().getPushLocationDao();
        final List<PushLocation> pushLocation = new ArrayList<>(LIST_SIZE);
        if (pushLocationDao != null) {
            List<PushLocation> obj = pushLocationDao.loadAll();
            pushLocation.addAll(obj);
        }
        DLog.d("0504", pushLocation.size() + "getLocations.size--");
        return pushLocation;
    }

    /**
     * Each loctime is parsed with DATE_FORMAT_STR1, reduced by 28800000 ms and by the offset, and
     * formatted back, and all rows are saved in one transaction. With an offset of 30000 the
     * parsed value drops by 28830000 ms before formatting. Returns the updated rows, or an empty
     * list when the DAO is missing.
     */
    private List<PushLocation> updateLocationTime(long timeDeffDValue) {
        final PushLocationDao pushLocationDao = GreenDaoUtil.getDaoSession().getPushLocationDao();
        List<PushLocation> list = new ArrayList<>(LIST_SIZE);
        if (pushLocationDao != null) {
            list = pushLocationDao.loadAll();
            for (PushLocation pushD : list) {
                long oldLongTime = DateUtil.string4CurrentTime(pushD.getLoctime(), DateUtil.DATE_FORMAT_STR1) - 28800000L;//获取SQLite时间
                pushD.setLoctime(DateUtil.currentTime4String(new BigDecimal(oldLongTime).subtract(new BigDecimal(timeDeffDValue)).longValue(), DateUtil.DATE_FORMAT_STR1));//设置需要更新的当前时间。
            }
            pushLocationDao.updateInTx(list);
            DLog.d("0504", list.size() + "updateLocationTime.size--");
        }
        return list;
    }

    /**
     * Deletes only the given rows, in one transaction, so rows inserted after the snapshot remain.
     */
    private void deleteAll(List<PushLocation> uploaded) {
        final PushLocationDao pushLocationDao = GreenDaoUtil.getDaoSession().getPushLocationDao();
        if (pushLocationDao != null) {
            pushLocationDao.deleteInTx(uploaded);
            DLog.d("0504", "deleteAll--");
            writeLocation2File(0, 0, 0, "deleteAll");
        }
    }

    /**
     * 定时上传定位信息
     */
    public void pushLocationForTiming() {
        uploadLocationLogic(null, null);
    }

    /**
     * 节点为6时上传定位信息；定位服务未开启时提示开启。
     *
     * @param datas 包含nodeCode的JSON字符串
     */
    public void uploadLocationLogicForOnece(String datas, Context context, CallBackFunction callBackFunction) {
        // Reports error at once, without waiting for the dialog, whose button only calls
        // GPSUtil.openGPS. callBackFunction must be non-null on both branches.
        if (!GPSUtil.isOPen(context)) {

            new AlertDialog.Builder(context)
                    .setTitle("定位服务未开启")
                    .setMessage("开启快运宝定位服务，实时掌控物流跟踪信息。")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            GPSUtil.openGPS(context);
                        }
                    })
                    .show();
            callBackFunction.onCallBack("error");
        } else {
            // datas must be a JSON object. A missing nodeCode gives null, which fails the equals
            // test below and reports success.
            Map<String, Object> maps = GsonUtil.GsonToMaps(datas);
            String nodeCode = (String) maps.get("nodeCode");
            DLog.d("nodeCode", nodeCode);
            if ("6".equals(nodeCode)) {
                uploadLocationLogic(context, callBackFunction);
            } else {
                callBackFunction.onCallBack("success");
            }
        }
    }

    /**
     * nowTime is in milliseconds, like the stored time strings, which Long.valueOf reads as
     * digits.
     */
    public void compensateNodeStatus(final double latitude, final double longitude, final String vehicleAddress, long nowTime) {
        List<Map<String, Object>> maps = BaiduLocationTimeSingleton.getInstance().getNodeDatas();

        if (maps == null || maps.size() == 0) {
            return;
        }
        // Iterating a copy after clearing the returned list lets the error handlers add failed
        // entries back without touching the list being iterated. Entries older than 5 minutes are
        // dropped for good.
        final List<Map<String, Object>> notUpLoadList = new ArrayList<>(maps);
        maps.clear();
        for (Map<String, Object> map : notUpLoadList) {
            Object dispatchIds = map.get("dispatchIds");
            String nodeCode = (String) map.get("nodeCode");
            String time = (String) map.get("time");

            // A null or non-numeric time throws NumberFormatException and stops the remaining
            // entries, which have already been cleared.
            long nowTimeMillis = Long.valueOf(time);

            //只补传5分钟内的节点
            if (nowTime - nowTimeMillis <= 5 * 60 * 1000) {

                Map<String, Object> params = new HashMap<>();
                // The current fix is sent for every pending node, not the position from when the
                // node was recorded.
                params.put("dispatchCode", dispatchIds);
                params.put("nodeCode", nodeCode);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("vehicleAddress", vehicleAddress);

                //上传失败时放回待补传列表
                TaskApi.service.getLogisticsNodeCompensate(ApiEnum.logisticsNodeCompensate.getUrl(), params)
                        .retry(3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(stringResult -> {

                        }, throwable -> {

                            // retry(3) resubscribes up to three times, so the map goes back only
                            // after four failed attempts. This handler runs on the main thread.
                            maps.add(map);

                        });
            }

            DLog.d("0504", "compensateNodeStatus == dispatchIds=" + dispatchIds + " nodeCode=" + nodeCode + " time=" + time + " currentTime=" + nowTime);
        }
    }

    public void addLocation(double latitude, double longitude, double speed, String vehicleAddress) {
        final PushLocationDao pushLocationDao = GreenDaoUtil.getDaoSession().getPushLocationDao();
        if (pushLocationDao != null) {

            // loctime is written in DATE_FORMAT_STR1, the format updateLocationTime parses back.
            String loctime = DateUtil.currentTime4String(System.currentTimeMillis(), DateUtil.DATE_FORMAT_STR1);

            PushLocation pushLocation = new PushLocation();
            pushLocation.setLoctime(loctime);
            pushLocation.setLatitude(latitude);
            pushLocation.setLongitude(longitude);
            pushLocation.setSpeed(speed);
            pushLocation.setVehicleAddress(vehicleAddress);
            pushLocationDao.insert(pushLocation);

            DLog.d("0504", "addLocation == latitude=" + latitude + " longitude=" + longitude + " speed=" + speed +
                    " address=" + vehicleAddress + " loctime=" + loctime);
            writeLocation2File(latitude, longitude, 0, "addLocation");
        }
    }


    public void writeLocation2File(final double latitude, final double longitude, final float currentTime, final String msg) {

    }
}
