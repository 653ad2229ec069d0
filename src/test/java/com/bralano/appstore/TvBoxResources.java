package com.bralano.appstore;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A TV box driven by a remote starts out of touch mode: its framework sets
 * config_defaultInTouchMode to false, so a view can take focus before its window shows.
 */
@Implements(Resources.class)
public class TvBoxResources extends ShadowResources {
    @RealObject
    private Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        // Only the framework's config_defaultInTouchMode is answered here; every other id goes to
        // the real Resources.
        if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
            return false;
        }
        // The @Direct call reaches the real method rather than this shadow again, which would
        // otherwise recurse without end.
        return reflector(ResourcesReflector.class, resources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
