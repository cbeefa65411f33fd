// Stand-in for the Baidu trace service (a server, not rebuilt): answers history track queries from the tracks in stubs/data/baidu.json, on the main looper.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.standin.BaiduData;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /**
     * The entity's points with startTime <= time <= endTime (epoch seconds), in time order; the
     * response holds page pageIndex (from 1) of pageSize of them, the count of all of them, the
     * request's tag and status 0. An unknown entity has no points.
     */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> inWindow = new ArrayList<>();
        for (BaiduData.Track track : BaiduData.get().tracks) {
            if (track.entity.equals(request.getEntityName())) {
                for (BaiduData.Point p : track.points) {
                    if (p.time >= request.getStartTime() && p.time <= request.getEndTime()) {
                        inWindow.add(new TrackPoint(p.lat, p.lng, p.speed));
                    }
                }
            }
        }
        int from = Math.min(inWindow.size(), Math.max(0, (request.getPageIndex() - 1) * request.getPageSize()));
        int to = Math.min(inWindow.size(), from + request.getPageSize());
        final HistoryTrackResponse response = new HistoryTrackResponse(request.getTag(), 0, inWindow.size(),
                new ArrayList<>(inWindow.subList(from, to)));
        handler.post(() -> listener.onHistoryTrackCallback(response));
    }
}
