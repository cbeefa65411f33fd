// Stand-in for the Baidu trace SDK's HistoryTrackRequest (a server, not rebuilt): entity, time window (epoch seconds) and page of a track query.
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest {
    private int tag;
    private String entityName;
    private long startTime;
    private long endTime;
    private int pageIndex = 1;
    private int pageSize = 100;

    public HistoryTrackRequest() {
    }

    /** serviceId names the trace service: there is one stand-in service. */
    public HistoryTrackRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.entityName = entityName;
    }

    public int getTag() {
        return tag;
    }

    public String getEntityName() {
        return entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** No effect: the stored points are already clean. */
    public void setProcessed(boolean processed) {
    }

    /** No effect: the stored points are already clean. */
    public void setProcessOption(ProcessOption processOption) {
    }

    /** No effect: the stored points have no gaps to fill. */
    public void setSupplementMode(SupplementMode supplementMode) {
    }
}
