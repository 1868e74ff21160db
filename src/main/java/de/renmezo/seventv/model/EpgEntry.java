/*
 * Programme-guide entry built from JSON or from a Parcel on top of the Model fields id, title and
 * image. The JSON constructor picks the "cover" image and copies the nested show's title. The
 * Parcel constructor and writeToParcel must use the same order: the Model fields first, then
 * startTime, then endTime.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EpgEntry extends Model {

    public static final Creator<EpgEntry> CREATOR = new Creator<EpgEntry>() {
        @Override
        public EpgEntry createFromParcel(Parcel in) {
            return new EpgEntry(in);
        }

        @Override
        public EpgEntry[] newArray(int size) {
            return new EpgEntry[size];
        }
    };

    public long   startTime;
    public long   endTime;
    public String tvShowTitle;

    /**
     * Reads in the order writeToParcel writes: the Model fields through super, then startTime,
     * then endTime.
     */
    public EpgEntry(Parcel in) {
        super(in);
        startTime = in.readLong();
        endTime = in.readLong();
    }

    @JsonCreator
    public EpgEntry(@JsonProperty("id") String id,
            @JsonProperty("title") String title,
            @JsonProperty("images") List<Image> images,
            @JsonProperty("startTime") long startTime,
            @JsonProperty("endTime") long endTime,
            @JsonProperty("tvShow") TvShow tvShow) {
        // getImage returns the first image whose subType equals "cover". It returns null when the
        // list is null or nothing matches.
        super(id, title, getImage("cover", images));
        this.startTime = startTime;
        this.endTime = endTime;

        // A missing tvShow leaves tvShowTitle null.
        if(tvShow!=null) {
            tvShowTitle = tvShow.title;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }
}
