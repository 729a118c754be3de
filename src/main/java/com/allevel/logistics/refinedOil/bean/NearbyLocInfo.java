/*
 * Carries one nearby place: its name and id, latitude and longitude as doubles, and a map SDK
 * LatLng. It implements Parcelable so it can be passed between Android components. writeToParcel
 * and the Parcel constructor must handle the five fields in the same order, and CREATOR is what
 * the platform calls to rebuild instances and arrays.
 */
package com.allevel.logistics.refinedOil.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class NearbyLocInfo implements Parcelable {
    public NearbyLocInfo() {
    }

    private String addressName;
    private String addressId;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * latitude and longitude are primitive doubles that default to 0.0, while location is a
     * separate LatLng. The setters do not keep them in step, so the two can disagree.
     */
    private double latitude;
    private double longitude;
    private LatLng location;

    @Override
    public String toString() {
        return "NearbyLocInfo{" +
                "addressName='" + addressName + '\'' +
                ", addressId='" + addressId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", location=" + location +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order addressName, addressId, latitude, longitude, location.
        // Adding or reordering a field without matching the constructor corrupts every later value
        // on read.
        dest.writeString(this.addressName);
        dest.writeString(this.addressId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeParcelable(this.location, flags);
    }

    protected NearbyLocInfo(Parcel in) {
        this.addressName = in.readString();
        this.addressId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // LatLng's class loader is passed so the nested Parcelable can be found and rebuilt.
        this.location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Parcelable.Creator<NearbyLocInfo> CREATOR = new Parcelable.Creator<NearbyLocInfo>() {
        @Override
        public NearbyLocInfo createFromParcel(Parcel source) {
            return new NearbyLocInfo(source);
        }

        @Override
        public NearbyLocInfo[] newArray(int size) {
            return new NearbyLocInfo[size];
        }
    };
}
