/*
 * Model subclass that adds no fields, so it parcels exactly as Model does: id, title, image. The
 * ID_ constants are string identifiers, with "all" among them. CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Provider extends Model {

    public static final String ID_ALL            = "all";
    public static final String ID_PRO7           = "ProSieben";
    public static final String ID_PRO7_MAXX      = "ProSiebenMaxx";
    public static final String ID_KABEL1         = "kabel eins";
    public static final String ID_KABEL1_DOKU    = "kabel eins Doku";
    public static final String ID_SAT1           = "SAT.1";
    public static final String ID_SAT1_GOLD      = "SAT.1 Gold";
    public static final String ID_SIXX           = "Sixx";

    public static final Creator<Provider> CREATOR = new Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel in) {
            return new Provider(in);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };


    /**
     * Leaves every field null.
     */
    public Provider() {

    }

    public Provider(String id, String title, Image image) {
        super(id, title, image);
    }

    public Provider(Parcel in) {
        super(in);
    }
}
