/*
 * Abstract base holding id, title and image for the parcelable JSON models. Subclasses call this
 * class's Parcel constructor and writeToParcel first, then read or write their own fields, so
 * every subclass shares the leading order id, title, image. The two static helpers reduce JSON
 * shapes to these fields.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Model implements Parcelable {

    protected static final String KEY_TITLE_DEFAULT = "default";

    public String id;
    public String title;
    public Image  image;

    public Model() {

    }

    public Model(String id, String title, Image image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public Model(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
    }

    /**
     * Returns "" for a null or empty map. Otherwise it returns the "default" entry, which is null
     * when that key is absent.
     */
    protected static final String getDefaultValue(Map<String, String> values) {
        return values == null || values.isEmpty() ? "" : values.get(KEY_TITLE_DEFAULT);
    }

    /**
     * Returns the first image whose subType equals the given one; a null or empty subType matches
     * the first element. A null list or no match gives null.
     */
    protected static final Image getImage(String subType, List<Image> images) {
        if (images != null) {
            for (Image image : images) {

                if (TextUtils.isEmpty(subType) || subType.equals(image.subType)) {
                    return image;
                }

            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeParcelable(image, 0);
    }
}
