// Stand-in for the Baidu trace SDK's HistoryTrackResponse (a server, not rebuilt): one page of a track query's points.
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int tag;
    private final int status;
    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int tag, int status, int total, List<TrackPoint> trackPoints) {
        this.tag = tag;
        this.status = status;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    /** The request's tag. */
    public int getTag() {
        return tag;
    }

    /** 0 = success. */
    public int getStatus() {
        return status;
    }

    /** All points in the window, on every page. */
    public int getTotal() {
        return total;
    }

    /** This page's points. */
    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
