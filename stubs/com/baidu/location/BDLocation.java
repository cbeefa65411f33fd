// Stand-in for the Baidu location SDK's BDLocation (a device, not rebuilt): one location fix; Parcelable.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one location fix with only position, speed, fix type, description and parsed address,
 * while the SDK's fix also carries radius, direction, city and more. Its parcel layout is
 * therefore its own: an int flag comes before the four optional address strings.
 */
public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    float speed;
    int locType;
    String locationDescribe;
    Address address;

    public BDLocation() {
    }

    protected BDLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        speed = in.readFloat();
        locType = in.readInt();
        locationDescribe = in.readString();
        if (in.readInt() == 1) {
            address = new Address(in.readString(), in.readString(), in.readString(), in.readString());
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** km/h; 0 for network fixes. */
    public float getSpeed() {
        return speed;
    }

    public int getLocType() {
        return locType;
    }

    /** "在…附近", or null when not asked for. */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** Null when the address was not asked for. */
    public Address getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(speed);
        dest.writeInt(locType);
        dest.writeString(locationDescribe);
        dest.writeInt(address == null ? 0 : 1);
        if (address != null) {
            dest.writeString(address.province);
            dest.writeString(address.district);
            dest.writeString(address.street);
            dest.writeString(address.streetNumber);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
