package com.lanvitro.ishow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lanvitro.ishow.app.LocalBaseActivity;
import com.lanvitro.ishow.app.PrivacyPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

/** The counter rules that decide when an ad is shown (interstitial, banner rotation, direct, start day), and failed loads. */
@RunWith(RobolectricTestRunner.class)
public class AdCounterRulesTest {
    final Context c = RuntimeEnvironment.getApplication();

    int pref(String key) {
        // The default -99 lets an assertion tell a key that was never written from a stored 0.
        return Utils.getPref(c, key, -99);
    }

    @Test
    public void interstitialIsDueWhenTheCounterReachesItsCount() {
        Utils.setPref(c, "progress_ad_count", 3);
        Utils.setPref(c, "ad_counter_progress", 2);
        Utils.setPref(c, "progress_ad_counter", 2);
        // With both counters at 2 and a count of 3, the ad is not yet due.
        assertFalse(Utils.canShowAd(c));
        // One increment makes the ad due, and reporting it due puts progress_ad_counter back to 0.
        Utils.incrementAdCounter(c);
        assertTrue(Utils.canShowAd(c));
        assertEquals(0, pref("progress_ad_counter"));
        Utils.setPref(c, "ad_counter_progress", 5);
        Utils.setPref(c, "progress_ad_counter", 4);
        assertFalse(Utils.canShowAd(c)); // passed the count: start again
        assertEquals(0, pref("progress_ad_counter"));
        // The reset stores a count of 7, not the seeded 3, and zeroes ad_counter_progress.
        Utils.resetAdCounter(c);
        assertEquals(7, pref("progress_ad_count"));
        assertEquals(0, pref("ad_counter_progress"));
    }

    @Test
    public void bannerRotationIsDueAtItsPositionAndAtTheDrawnCount() {
        // Position 7 with both counters at 6, so one increment reaches the position.
        Utils.setPref(c, "rotate_position", 7);
        Utils.setPref(c, "rotate_ad_counter", 6);
        Utils.setPref(c, "ad_counter_rotate", 6);
        Utils.incrementRotateAdCounter(c);
        assertTrue(Utils.canShowRotateAd(c)); // at the position: shown, counters restart, next count drawn in 5..7
        assertEquals(0, pref("ad_counter_rotate"));
        int drawn = pref("rotate_ad_count");
        assertTrue(drawn >= 5 && drawn <= 7);

        Utils.setPref(c, "rotate_ad_counter", 8);
        Utils.setPref(c, "ad_counter_rotate", 3);
        assertFalse(Utils.canShowRotateAd(c)); // overran the position: counters restart, nothing shown
        assertEquals(0, pref("rotate_ad_counter"));

        // The counter equals the drawn count of 5, so the banner is due; the count then moves to
        // 8.
        Utils.setPref(c, "ad_counter_rotate", 5);
        Utils.setPref(c, "rotate_ad_count", 5);
        assertTrue(Utils.canShowRotateAd(c)); // reached the drawn count
        assertEquals(8, pref("rotate_ad_count"));
        Utils.setPref(c, "ad_counter_rotate", 2);
        // A counter of 2 is below the new count of 8.
        assertFalse(Utils.canShowRotateAd(c));
    }

    @Test
    public void directAdIsDueAtItsPositionAndAtTheDrawnCount() {
        // Position 5 with both counters at 4, so one increment reaches it; the next count is drawn
        // in 3..5.
        Utils.setPref(c, "direct_position", 5);
        Utils.setPref(c, "rotate_ad_direct_counter", 4);
        Utils.setPref(c, "ad_direct_counter_rotate", 4);
        Utils.incrementDirectAdCounter(c);
        assertTrue(Utils.canShowDirectAd(c));
        int drawn = pref("direct_ad_count");
        assertTrue(drawn >= 3 && drawn <= 5);

        // A counter of 6 is past position 5, so nothing is due.
        Utils.setPref(c, "rotate_ad_direct_counter", 6);
        Utils.setPref(c, "ad_direct_counter_rotate", 1);
        assertFalse(Utils.canShowDirectAd(c));

        // The counter meets the count of 3, so the ad is due and the count moves to 6; the same
        // call made again is not due.
        Utils.setPref(c, "ad_direct_counter_rotate", 3);
        Utils.setPref(c, "direct_ad_count", 3);
        assertTrue(Utils.canShowDirectAd(c));
        assertEquals(6, pref("direct_ad_count"));
        assertFalse(Utils.canShowDirectAd(c));
    }

    @Test
    public void aFailedInterstitialIsAskedForAgainOnceOnly() {
        // PrivacyPolicy is a LocalBaseActivity, so its processAd runs the interstitial counter.
        LocalBaseActivity screen = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // A count of 1 makes the first processAd the one that loads.
        Utils.setPref(c, "progress_ad_count", 1);
        screen.processAd(); // the tap that reaches the count loads the interstitial; the stand-in never fills
        // Ten seconds cover the one-second failure many times over, so a repeated request would
        // still be queued or would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // No scheduled task means the failure led to at most one more request.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // nothing asked for any more
    }

    @Test
    public void aFailedSharedBannerIsNotHandedOut() {
        Activity screen = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        AddUtils.loadAdd(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the stand-in never fills
        // A view that is still loading can only be one whose load began after the failure.
        assertTrue(AddUtils.getAdView(screen).isLoading()); // a new one, not the failed one
    }

    @Test
    public void adsStartAfterTheConfiguredNumberOfDays() {
        // Milliseconds in one day, 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // With show_ad_after_days unset, ads may load at once.
        assertTrue(Utils.checkForAdLoad(c)); // no delay set
        Utils.setPref(c, "show_ad_after_days", 3);
        // A date two days back is short of the three-day delay; four days back passes it.
        Utils.setPref(c, "last_user_ad_update_date", Utils.format(new Date().getTime() - 2 * day, "dd-MM-yyyy"));
        assertFalse(Utils.checkForAdLoad(c));
        Utils.setPref(c, "last_user_ad_update_date", Utils.format(new Date().getTime() - 4 * day, "dd-MM-yyyy"));
        assertTrue(Utils.checkForAdLoad(c));
    }
}
