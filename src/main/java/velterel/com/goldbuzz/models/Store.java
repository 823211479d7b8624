/*
 * Holds one store's id, address, coordinates, type, cover photo, mobile and distance as plain
 * fields with getters and setters. Being Serializable, a Store can be put into an Intent extra or
 * a Bundle as a serializable value.
 */
package velterel.com.goldbuzz.models;

import java.io.Serializable;

public class Store implements Serializable {

    private String mId;
    private String mName;
    private String mStreet;
    private String mArea;
    private String mCity;
    /**
     * Latitude and longitude read 0.0 until setLocation sets both together; neither has a setter
     * of its own.
     */
    private double mLatitude;
    private double mLongitude;
    private String mStoreType;
    private String mCoverPhoto;
    private String mMobile;
    /**
     * Starts at -1, so a store whose distance was never set reports the not-given value rather
     * than 0.
     */
    private double mDistance = -1;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        mArea = area;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getStoreType() {
        return mStoreType;
    }

    public void setStoreType(String storeType) {
        mStoreType = storeType;
    }

    public String getCoverPhoto() {
        return mCoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        mCoverPhoto = coverPhoto;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    /** Kilometres from the location the stores list was asked for, or -1 when it was not given. */
    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }
}
