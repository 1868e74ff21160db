/*
 * Holds the Application passed in and hands it out both as Application and as Context. Also opens
 * the private preferences file named DefaultSharedPrefs from whatever context it is given.
 */
package de.renmezo.seventv.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Application provideApplication() {
        return application;
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences("DefaultSharedPrefs", Context.MODE_PRIVATE);
    }

    Context provideContext() {
        return application;
    }

}
