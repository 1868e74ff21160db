/*
 * TV show model that adds a description, a provider name and a second, cover image to the Model
 * fields. JSON input arrives as maps of titles and descriptions plus an image list. The private
 * creator reduces the maps to their "default" entries, takes the "Teaser" image as image and takes
 * the "Cover Big" image as imageCover. Parcel data follows Model's fields with provider,
 * description and imageCover, and compareTo orders shows by title ignoring case.
 */
package de.renmezo.seventv.model;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TvShow extends Model implements Comparable {

    public String description;
    public String provider;
    public Image imageCover;

    public static final Creator<TvShow> CREATOR = new Creator<TvShow>() {
        @Override
        public TvShow createFromParcel(Parcel in) {
            return new TvShow(in);
        }

        @Override
        public TvShow[] newArray(int size) {
            return new TvShow[size];
        }
    };

    /**
     * Returns null when images is null or empty. Otherwise it returns the first element that is
     * non-null, has a non-empty url and has a subType equal to the given one. If no element
     * qualifies, it returns a placeholder image instead of null. Example: a list holding only a
     * "Teaser" image, asked for "Cover Big", yields the placeholder.
     */
    public static Image findImageBySubType(List<Image> images, String subType) {
        if (images != null && !images.isEmpty()) {
            for (Image image : images) {

                if (image != null && !TextUtils.isEmpty(image.url)) {
                    if (image.subType != null && image.subType.equals(subType)) {
                        return image;
                    }
                }

            }
        } else {
            return null;
        }

        return getPlaceholderImage();
    }

    /**
     * Builds a fresh Image with null id and subType, whose url is the given resource-style string
     * after a round trip through Uri parsing.
     */
    public static Image getPlaceholderImage() {
        Image image = new Image();
        image.url = Uri.parse("R.drawable.placeholder").toString();
        return image;
    }

    public TvShow() {
    }

    /**
     * The label argument is stored as provider; imageCover stays null.
     */
    public TvShow(String id, String title, Image image, String description, String label) {
        super(id, title, image);
        this.description = description;
        this.provider = label;
    }

    /**
     * Sets the inherited fields directly instead of going through a Model constructor.
     */
    public TvShow(String id, String title, String description, String provider, Image imageTeaser, Image imageCoverBig) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.provider = provider;
        this.image = imageTeaser;
        this.imageCover = imageCoverBig;
    }

    @JsonCreator
    private TvShow(@JsonProperty("id") String id, @JsonProperty("titles") Map<String, String> title, @JsonProperty("descriptions") Map<String, String> description,
            @JsonProperty("brand") String brand,
            @JsonProperty("images") List<Image> images) {
        // The literals match Image.SUBTYPE_TEASER and Image.SUBTYPE_COVER_BIG. A null image list
        // gives null for both images.
        this(id, getDefaultValue(title), getDefaultValue(description), brand, findImageBySubType(images, "Teaser"), findImageBySubType(images, "Cover Big"));
    }

    /**
     * Reads Model's fields first, then provider, description and imageCover, matching
     * writeToParcel.
     */
    public TvShow(Parcel in) {
        super(in);
        provider = in.readString();
        description = in.readString();
        imageCover = in.readParcelable(Image.class.getClassLoader());
    }

    /**
     * Non-TvShow, null or same-instance arguments compare as 0. A null title sorts first, and two
     * null titles compare as 0. Titles are compared ignoring case.
     */
    @Override
    public int compareTo(Object another) {
        if (another != null && another instanceof TvShow && this != another) {
            TvShow show = (TvShow) another;
            if (this.title == null) {
                return show.title == null ? 0 : -1;
            }

            if (show.title == null) {
                return 1;
            }

            return this.title.compareToIgnoreCase(show.title);

        }

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(provider);
        parcel.writeString(description);
        parcel.writeParcelable(imageCover, 0);
    }
}
