/*
 * Image reference parceled as id, subType and url, in that order in both directions. The four size
 * getters build URLs by appending a fixed profile path from Profile to url. The subtype constants
 * are the values that other models match against subType when they pick an image from a list.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Image implements Parcelable {

    public static final String SUBTYPE_TEASER    = "Teaser";
    public static final String SUBTYPE_COVER_BIG = "Cover Big";

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String id;
    public String subType;
    public String url;

    public Image() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them.
     */
    private Image(Parcel in) {
        id = in.readString();
        subType = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subType);
        dest.writeString(url);
    }

    public String getOriginalSize() {
        return url + Profile.ORIGINAL;
    }

    public String getLargeImageUrl() {
        return url + Profile.LARGE;
    }

    public String getMediumImageUrl() {
        return url + Profile.MEDIUM;
    }

    /**
     * For url "u" this returns "u/profile:mega_app_452x254"; the other getters differ only in the
     * suffix they append.
     */
    public String getSmallImageUrl() {
        return url + Profile.SMALL;
    }

    @Override
    public String toString() {
        return "Image{" +
                "id='" + id + '\'' +
                ", subType='" + subType + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Suffixes that the getters append to url. The interface is private, so only this class uses
     * them.
     */
    private interface Profile {
        String SMALL = "/profile:mega_app_452x254";
        String MEDIUM = "/profile:mega_app_868x488";
        String LARGE = "/profile:mega_app_1280x720";
        String ORIGINAL = "/profile:original";
    }
}
