package com.brivono.cell;

import android.content.Context;

/**
 * Each createLocator call builds a new LocationTracker and replaces the single static reference
 * with it.
 */
public final class LocatorFactory {
    private static Locator locator = null;
    
    public final static Locator createLocator(Context context) {
        locator = new LocationTracker(context);
        return locator;
    }
}
