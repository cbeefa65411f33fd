/*
 * Pairs a list of Baidu trace TrackPoint objects with an int tag. Both fields are package-private
 * and exposed through plain getters and setters.
 */
package com.mireren.gwt.bean;

import com.baidu.trace.api.track.TrackPoint;

import java.util.List;

public class TrackPointBean {
    List<TrackPoint> pointsList;
    int tag;

    public List<TrackPoint> getPointsList() {
        return pointsList;
    }

    public void setPointsList(List<TrackPoint> pointsList) {
        this.pointsList = pointsList;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
