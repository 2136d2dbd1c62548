/*
 * Plain holder that Gson fills from the server's config JSON by matching field names, so renaming
 * a field breaks its mapping. The nested classes are static, so Gson can create them without an
 * outer instance. Fields absent from the JSON keep Java defaults: 0 for ints and null for strings,
 * lists and objects, including data itself.
 */
package model;

import java.util.List;

/** The server's app-config answer, read with Gson. status 1 or 2 = ok, 3 = account disabled. */
public class SplashData {
    public int status;
    public int adDisabled;
    public Data data;

    /**
     * Settings read from the response's "data" object. Every nested object here may be null.
     */
    public static class Data {
        public List<MoreAppItem> moreApps;
        public int updateType;
        public int versionCode;
        public String updateUrl;
        public AdUnits adUnits;
        public AdRatio adRatio;
        public int rateUsCount;
        public int flickrImage;
        public String blogData;
        public int progressDelay;
        public int flipAdsDelay;
        public int noRotate;
        public int showProgress;
        public int reloadAdView;
        public String interstitialPosition;
        public String directPosition;
        public String rotatePosition;
        public String showAdAfterDays;
    }

    /**
     * Gson fills these two strings from the "adUnits" object, and either may be null.
     */
    public static class AdUnits {
        public String bannerId;
        public String interstitialId;
    }

    public static class AdRatio {
        public int google;
        public int facebook;
    }
}
