/*
 * Holds one media resource entry and is parcelable, so it can be passed between Android
 * components. The ad flag is stored as an inverted int: 0 means it has an ad and 1 means it has
 * none, and the boolean accessors convert. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them: int, string, int, string, string, int.
 */
package com.taldatec.downloader.tiklot.business.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频资源列表的Entity
 */
public class VideoMediaResourcesBean implements Parcelable {

    private int Id;
    private String Address;
    private int Likes;
    private String CreateDate;
    private String Thumbnail;
    //是否有广告 0 为有广告 1 为非广告
    private int hasVideoAd;

    /**
     * Reads must match writeToParcel's order; a mismatch shifts every later field.
     */
    protected VideoMediaResourcesBean(Parcel in) {
        Id = in.readInt();
        Address = in.readString();
        Likes = in.readInt();
        CreateDate = in.readString();
        Thumbnail = in.readString();
        hasVideoAd = in.readInt();
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a parcel.
     */
    public static final Creator<VideoMediaResourcesBean> CREATOR = new Creator<VideoMediaResourcesBean>() {
        @Override
        public VideoMediaResourcesBean createFromParcel(Parcel in) {
            return new VideoMediaResourcesBean(in);
        }

        @Override
        public VideoMediaResourcesBean[] newArray(int size) {
            return new VideoMediaResourcesBean[size];
        }
    };

    public VideoMediaResourcesBean() {

    }

    /**
     * 0 gives true and 1 gives false; any other stored value, such as 2, also gives false.
     */
    public boolean getHasVideoAd() {
        return hasVideoAd == 0;
    }

    /**
     * Maps true to 0 and false to 1, matching the inverted storage.
     */
    public void setHasVideoAd(boolean hasVideoAd) {
        this.hasVideoAd = hasVideoAd ? 0 : 1;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int Likes) {
        this.Likes = Likes;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Address);
        dest.writeInt(Likes);
        dest.writeString(CreateDate);
        dest.writeString(Thumbnail);
        dest.writeInt(hasVideoAd);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
