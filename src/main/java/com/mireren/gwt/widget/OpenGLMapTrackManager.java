/*
 * Splits a vehicle's requested time span into day-sized windows and sends one history-track query
 * per window, or a single query when no split was made. Millisecond bounds from TrackBean become
 * seconds shifted back by ZONE_DIFFERENCE_TIME. editTime builds the list of TrackRequestBean
 * windows. queryHistoryTrack numbers them and hands each to queryHistory, which builds a
 * HistoryTrackRequest with fixed paging and processing options. queryHistory then sends it through
 * the App's client to the shared OnTrackListener.
 */
package com.mireren.gwt.widget;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TransportMode;
import com.mireren.gwt.base.App;
import com.mireren.gwt.bean.TrackBean;
import com.mireren.gwt.bean.TrackRequestBean;

import java.util.ArrayList;
import java.util.List;

public class OpenGLMapTrackManager {
    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to reach it.
     */
    static OpenGLMapTrackManager openGLMapTrackManager = new OpenGLMapTrackManager();

    private OpenGLMapTrackManager() {}

    public static OpenGLMapTrackManager getInstance() {
        return openGLMapTrackManager;
    }

    /**
     * Subtracted from both bounds, in seconds, after they are divided down from milliseconds.
     */
    private static final long ZONE_DIFFERENCE_TIME = 28800L;
    private static final long DAY_TIME = 86400L;

    /**
     * Replaced on every queryHistory call, so after a loop of queries it holds only the last
     * request sent.
     */
    private HistoryTrackRequest historyTrackRequest;//历史轨迹

    public List<TrackRequestBean> editTime(TrackBean trackBean) {
        List<TrackRequestBean> trackRequestBeans = new ArrayList<>();
        // Dividing by 1000 truncates any sub-second part of the millisecond timestamp.
        long startTime = trackBean.getStartTime() / 1000L - ZONE_DIFFERENCE_TIME;
        long endTime = trackBean.getEndTime() / 1000L - ZONE_DIFFERENCE_TIME;

        long date = endTime - startTime;
        // Integer division counts whole days, e.g. a span of 216000 s gives dayFor 2.
        int dayFor = (int) (date / DAY_TIME);
        // A span shorter than one day returns an empty list, which makes queryHistoryTrack send
        // one unsplit request instead.
        if (dayFor >= 1) {
            for (int i = 0; i < dayFor; i++) {
                TrackRequestBean trackRequestBean = new TrackRequestBean();
                trackRequestBean.setStartTime(startTime + i * DAY_TIME);
                trackRequestBean.setEndTime(startTime + (i + 1) * DAY_TIME);
                trackRequestBean.setVehicleNum(trackBean.getVehicleNum());
                trackRequestBeans.add(trackRequestBean);
            }

            // Leftover seconds become one last shorter window, e.g. 216000 s gives two 86400 s
            // windows plus a 43200 s window starting at startTime + 172800.
            long remain = date % DAY_TIME;
            if (remain > 0) {
                TrackRequestBean trackRequestBean = new TrackRequestBean();
                trackRequestBean.setStartTime(startTime + dayFor * DAY_TIME);
                trackRequestBean.setEndTime(startTime + dayFor * DAY_TIME + remain);
                trackRequestBean.setVehicleNum(trackBean.getVehicleNum());
                trackRequestBeans.add(trackRequestBean);
            }
        }
        return trackRequestBeans;
    }

    /**
     * 查询歷史轨迹
     *
     * @param pageIndex    开始下标
     * @param trackBean    数据源
     * @param trackBeansList list
     */
    public void queryHistoryTrack(App application, OnTrackListener onTrackListener, final int pageIndex, TrackBean trackBean, List<TrackRequestBean> trackBeansList) {
        // A non-empty list means editTime already split the span; pageIndex is reused unchanged
        // for every window.
        if (trackBeansList.size() > 0) {
            for (int i = 0; i < trackBeansList.size(); i++) {
                // Tags are 1-based in list order and become the first argument of each
                // HistoryTrackRequest.
                trackBeansList.get(i).setTag(i + 1);
                queryHistory(application, onTrackListener, pageIndex, trackBeansList.get(i));
            }
        } else {
            // Same second-based, shifted conversion as editTime, so both paths send bounds in the
            // same form.
            long startTime = trackBean.getStartTime() / 1000L - ZONE_DIFFERENCE_TIME;
            long endTime = trackBean.getEndTime() / 1000L - ZONE_DIFFERENCE_TIME;
            TrackRequestBean trackRequestBean = new TrackRequestBean();
            trackRequestBean.setStartTime(startTime);
            trackRequestBean.setEndTime(endTime);
            trackRequestBean.setVehicleNum(trackBean.getVehicleNum());
            trackRequestBean.setTag(1);
            queryHistory(application, onTrackListener, pageIndex, trackRequestBean);
        }
    }

    /**
     * 查询歷史轨迹
     *
     * @param pageIndex     开始下标
     * @param trackRequestBean 数据
     */
    public void queryHistory(App application, OnTrackListener onTrackListener, int pageIndex, TrackRequestBean trackRequestBean) {
        // 初始化请求组件
        long serviceId = Long.parseLong("000000");
        // The bean's tag, a service id parsed from a constant string, and the vehicle number
        // identify the request.
        historyTrackRequest = new HistoryTrackRequest(trackRequestBean.getTag(),
                serviceId, trackRequestBean.getVehicleNum());
        // 设置开始时间
        historyTrackRequest.setStartTime(trackRequestBean.getStartTime());
        // 设置结束时间
        historyTrackRequest.setEndTime(trackRequestBean.getEndTime());
        // 设置是否处理定位点
        historyTrackRequest.setProcessed(true);
        // 设置分页拉取页码
        historyTrackRequest.setPageIndex(pageIndex);
        // 设置分页拉取的分页大小
        historyTrackRequest.setPageSize(5000);

        // 设置纠偏选项
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);//去噪
        processOption.setNeedVacuate(true);//抽稀
        processOption.setNeedMapMatch(true);//路线纠偏
        processOption.setRadiusThreshold(500);
        processOption.setTransportMode(TransportMode.driving);//交通工具
        historyTrackRequest.setProcessOption(processOption);
        // 设置交通方式
        historyTrackRequest.setSupplementMode(SupplementMode.driving);

        // Results for every window go to the same onTrackListener passed in by the caller.
        application.mClient.queryHistoryTrack(historyTrackRequest, onTrackListener);
    }
}
