/*
 * Video model built from JSON or a Parcel, extending Model with show data, stream and DRM fields
 * and an optional episode with airdates. The JSON creator flattens nested data: titles and
 * descriptions become their "default" values, the teaser image becomes image, and the nested show
 * supplies its id, title and provider. Parcel output follows Model's fields with a fixed sequence
 * that the Parcel constructor reads back in the same order. Equality and hashing depend on id
 * alone.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Video extends Model {

    public String  tvShowId;
    public String  tvShowTitle;
    public String  description;
    public String  clipId;
    public String  url;
    public String  streamUrl;
    public long    duration;
    public String  provider;
    public boolean webExclusive;
    public String  subType;
    public String  copyright;
    public boolean productPlacement;

    public String widevineToken;
    public String widevineLicenseAcquisitionUrl;

    public Episode episode;

    /**
     * Reads in exactly the order writeToParcel writes. Any field added there must be read here at
     * the same position.
     */
    protected Video(Parcel in) {
        super(in);
        tvShowId = in.readString();
        tvShowTitle = in.readString();
        description = in.readString();
        clipId = in.readString();
        url = in.readString();
        streamUrl = in.readString();
        duration = in.readLong();
        provider = in.readString();
        copyright = in.readString();
        productPlacement = in.readByte() != 0;
        widevineToken = in.readString();
        widevineLicenseAcquisitionUrl = in.readString();
        // only the airdate brands are parceled
        String[] brands = in.createStringArray();
        // A null array means no episode was written, so episode stays null. Otherwise each Airdate
        // is rebuilt with only its brand, and its date is left at 0. Example: ["A","B"] gives two
        // airdates with brands A and B.
        if (brands != null) {
            episode = new Episode();
            episode.airdates = new Airdate[brands.length];
            for (int i = 0; i < brands.length; i++) {
                episode.airdates[i] = new Airdate();
                episode.airdates[i].brand = brands[i];
            }
        }
    }

    @JsonCreator
    private Video(@JsonProperty("id") String id,
            @JsonProperty("titles") Map<String, String> title,
            @JsonProperty("descriptions") Map<String, String> description,
            @JsonProperty("tvShow") TvShow tvShow,
            @JsonProperty("images") List<Image> images,
            @JsonProperty("webExclusive") boolean webExclusive,
            @JsonProperty("subType") String subType,
            @JsonProperty("copyright") String copyright,
            @JsonProperty("productPlacement") boolean productPlacement,
            @JsonProperty("episode") Episode episode) {

        // The title is the "default" entry of the titles map. The image is the first "Teaser"
        // image, or null.
        super(id, getDefaultValue(title), getImage(Image.SUBTYPE_TEASER, images));

        // provider, tvShowId and tvShowTitle come from the nested show.
        if (tvShow != null) {
            this.tvShowId = tvShow.id;
            this.provider = tvShow.provider;
            this.tvShowTitle = tvShow.title;
        }

        this.description = getDefaultValue(description);
        this.webExclusive = webExclusive;
        this.subType = subType;
        this.copyright = copyright;
        this.productPlacement = productPlacement;
        this.episode = episode;
    }

    public Video() {
    }

    /**
     * Copies the listed fields one by one. The image is shared by reference, not cloned.
     */
    public Video(Video or) {
        this.id = or.id;
        this.tvShowId = or.tvShowId;
        this.title = or.title;
        this.tvShowTitle = or.tvShowTitle;
        this.description = or.description;
        this.clipId = or.clipId;
        this.url = or.url;
        this.streamUrl = or.streamUrl;
        this.duration = or.duration;
        this.provider = or.provider;
        this.webExclusive = or.webExclusive;
        this.subType = or.subType;
        this.copyright = or.copyright;
        this.productPlacement = or.productPlacement;
        this.widevineToken = or.widevineToken;
        this.widevineLicenseAcquisitionUrl = or.widevineLicenseAcquisitionUrl;

        if (or.image != null) {
            this.image = or.image;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(tvShowId);
        parcel.writeString(tvShowTitle);
        parcel.writeString(description);
        parcel.writeString(clipId);
        parcel.writeString(url);
        parcel.writeString(streamUrl);
        parcel.writeLong(duration);
        parcel.writeString(provider);
        parcel.writeString(copyright);
        // The boolean is stored as one byte, 1 or 0, and read back as true when the byte is
        // non-zero.
        parcel.writeByte((byte) (productPlacement ? 1 : 0));
        parcel.writeString(widevineToken);
        parcel.writeString(widevineLicenseAcquisitionUrl);
        // A null episode or null airdates writes a null array, which the reader turns back into a
        // null episode.
        if (episode != null && episode.airdates != null) {
            String[] brands = new String[episode.airdates.length];
            for (int j = 0; j < brands.length; j++) {
                brands[j] = episode.airdates[j].brand;
            }
            parcel.writeStringArray(brands);
        } else {
            parcel.writeStringArray(null);
        }
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // True only when both ids are non-null and equal, so a video with a null id equals no
        // video, itself included. The instanceof check rejects null before the cast.
        return o != null && o instanceof Video && ((Video) o).id != null && id != null && ((Video) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Airdate with a brand and an int date; only brand is kept when a Video is parceled.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Airdate {
        public String brand;
        public int    date;

        public Airdate() {
        }

        public Airdate(@JsonProperty("brand") String brand,
                @JsonProperty("date") int date) {
            this.brand = brand;
            this.date = date;
        }
    }

    /**
     * Wraps the airdates array from the episode JSON. The array may be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Episode {
        public Airdate[] airdates;

        public Episode() {
        }

        public Episode(@JsonProperty("airdates") Airdate[] airdates) {
            this.airdates = airdates;
        }
    }
}
