/*
 * Vehicle track record that Android can pass between components as a Parcelable. The outer bean
 * holds start and end times as raw strings, a vehicle number and a list of nested ListBean nodes;
 * each node carries coordinates, an address, a trace description and type, and a creation time.
 * The times stay as text and become long values only when getStartTime or getEndTime parse them
 * with DateUtil's DATE_FORMAT_STR1 pattern. In both classes writeToParcel and the Parcel
 * constructor must use the same field order and types, because a Parcel stores no field names.
 */
package com.mireren.gwt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mireren.gwt.utils.DateUtil;

import java.util.List;

public class TrackBean implements Parcelable {

    private String endTime = "";
    private String startTime = "";
    private String vehicleNum = "";
    private List<ListBean> nodeList;

    public TrackBean() {
    }


    /**
     * Reads in the order that writeToParcel writes: start, end, vehicle number, then the node
     * list. The declaration order, which puts end before start, plays no part. A null list written
     * by writeTypedList comes back as null here.
     */
    protected TrackBean(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        vehicleNum = in.readString();
        nodeList = in.createTypedArrayList(ListBean.CREATOR);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a TrackBean from a
     * Parcel.
     */
    public static final Creator<TrackBean> CREATOR = new Creator<TrackBean>() {
        @Override
        public TrackBean createFromParcel(Parcel in) {
            return new TrackBean(in);
        }

        @Override
        public TrackBean[] newArray(int size) {
            return new TrackBean[size];
        }
    };

    /**
     * The setter takes a String while this getter returns a long. The text is parsed with
     * DATE_FORMAT_STR1 on every call, so a string in another format only shows up, through
     * whatever DateUtil returns, when it is read.
     */
    public long getStartTime() {
        return DateUtil.string4CurrentTime(startTime, DateUtil.DATE_FORMAT_STR1);
    }

    /**
     * Same parsing as getStartTime, applied to endTime.
     */
    public long getEndTime() {
        return DateUtil.string4CurrentTime(endTime, DateUtil.DATE_FORMAT_STR1);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public List<ListBean> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<ListBean> nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * This write order is the parcel format, so any change here must be mirrored in
     * TrackBean(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(vehicleNum);
        // writeTypedList calls writeToParcel on each ListBean, and a null list is written as a -1
        // length marker.
        dest.writeTypedList(nodeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One track node, parcelled field by field under the same order rule as the outer class.
     */
    public static class ListBean implements Parcelable {

        private int guid;
        private String traceId;
        private String dispatchId;
        private String traceStatus;
        private String traceDesc;
        private String traceType;
        private String remark;
        private String createUserId;
        /**
         * createDate is a long while modiDate is a String, so one goes through writeLong/readLong
         * and the other through writeString/readString.
         */
        private long createDate;
        private String createDeptId;
        private String modiUserId;
        private String modiDate;
        private String modiDeptId;
        private String deviceType;
        private double longitude;
        private double latitude;
        private String vehicleAddress;

        public int getGuid() {
            return guid;
        }

        public String getTraceDesc() {
            return traceDesc;
        }

        public String getTraceType() {
            return traceType;
        }

        public long getCreateDate() {
            return createDate;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getVehicleAddress() {
            return vehicleAddress;
        }

        /**
         * Writes seventeen values in declaration order. ListBean(Parcel) must read each one at the
         * same position with the matching readInt, readString, readLong or readDouble, or every
         * later field shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.guid);
            dest.writeString(this.traceId);
            dest.writeString(this.dispatchId);
            dest.writeString(this.traceStatus);
            dest.writeString(this.traceDesc);
            dest.writeString(this.traceType);
            dest.writeString(this.remark);
            dest.writeString(this.createUserId);
            dest.writeLong(this.createDate);
            dest.writeString(this.createDeptId);
            dest.writeString(this.modiUserId);
            dest.writeString(this.modiDate);
            dest.writeString(this.modiDeptId);
            dest.writeString(this.deviceType);
            dest.writeDouble(this.longitude);
            dest.writeDouble(this.latitude);
            dest.writeString(this.vehicleAddress);
        }

        public ListBean() {
        }

        /**
         * The only member here that assigns the fields, since no setters are declared. The public
         * no-argument constructor leaves strings null and numbers at zero.
         */
        protected ListBean(Parcel in) {
            this.guid = in.readInt();
            this.traceId = in.readString();
            this.dispatchId = in.readString();
            this.traceStatus = in.readString();
            this.traceDesc = in.readString();
            this.traceType = in.readString();
            this.remark = in.readString();
            this.createUserId = in.readString();
            this.createDate = in.readLong();
            this.createDeptId = in.readString();
            this.modiUserId = in.readString();
            this.modiDate = in.readString();
            this.modiDeptId = in.readString();
            this.deviceType = in.readString();
            this.longitude = in.readDouble();
            this.latitude = in.readDouble();
            this.vehicleAddress = in.readString();
        }

        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * No file descriptors are inside, so no CONTENTS_FILE_DESCRIPTOR flag is set.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

}
