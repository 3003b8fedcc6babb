// Stand-in for Lingver (com.yariksoffice.lingver): it is published on JitPack only, which is not served here.
// Keeps the chosen language in its own preferences and applies it to the default locale, the application's
// resources and those of every activity created afterwards.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public final class Lingver {
    private static final String KEY_LANGUAGE = "language";
    private static Lingver instance;

    private final Application application;
    private final SharedPreferences prefs;
    private Locale locale;

    private Lingver(Application application) {
        this.application = application;
        prefs = application.getSharedPreferences("lingver", Context.MODE_PRIVATE);
        String language = prefs.getString(KEY_LANGUAGE, null);
        locale = language == null ? Locale.getDefault() : new Locale(language);
    }

    public static Lingver init(Application application) {
        instance = new Lingver(application);
        if (instance.prefs.contains(KEY_LANGUAGE)) instance.apply(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (instance.prefs.contains(KEY_LANGUAGE)) instance.apply(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) throw new IllegalStateException("Lingver.init(Application) has not been called");
        return instance;
    }

    /** The chosen language's locale, or the default locale while none has been chosen. */
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Context context, String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
        locale = new Locale(language);
        apply(context);
    }

    private void apply(Context context) {
        Locale.setDefault(locale);
        update(application.getResources());
        update(context.getResources());
    }

    private void update(Resources resources) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
