/*
 * Pins the font scale in two ways. attachBaseContext returns a context built from a copied
 * configuration carrying the given scale, or the same context if the scale already matches.
 * getResources changes the passed Resources in place.
 */
package com.miderel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the font scale at a fixed value, whatever the system's font size setting is.
 */
public class ConfigurationUtil {
    public static Context attachBaseContext(Context context, float fontScale) {
        // A copy is taken so that the original context's configuration stays as it was.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (configuration.fontScale == fontScale) {
            return context;
        }
        configuration.fontScale = fontScale;
        return context.createConfigurationContext(configuration);
    }

    public static Resources getResources(Context context, Resources resources, float fontScale) {
        // Unlike attachBaseContext, this changes the configuration object of the passed Resources
        // itself.
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != fontScale) {
            configuration.fontScale = fontScale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
