/*
 * Drives the home screen against the local test server and checks what it does with the server's
 * config answer. It covers ad, banner, rating and update settings stored in prefs, the account
 * notice, the more-apps carousel and its store links, an answer without its data section, and
 * crash reports sent on an uncaught exception. Each test edits config.json in the fresh folder
 * that TestServer.start returns before building the screen. It then polls with
 * EditorHubTest.waitFor until the asynchronous answer has been applied.
 */
package com.lanvitro.ishow.app;

import static com.lanvitro.ishow.app.EditorHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Build;

import com.girl.photo.editor.free.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitro.ishow.TestServer;
import com.lanvitro.ishow.host.AppServer;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import api.ReportFieldNames;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the text a shown AlertDialog was built with, for comparison against a string resource.
     */
    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void homeFetchesTheConfigAndAppliesAdsUpdateOfferAndAccountNotice() throws Exception {
        // start() copies the sample data into a new temp folder, so edits to this config.json
        // touch only this test's copy.
        File config = new File(TestServer.start(), "config.json");
        JsonObject answer = JsonParser.parseString(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = answer.getAsJsonObject("data");
        // adDisabled sits at the top level of the answer, while the other settings go inside data.
        answer.addProperty("adDisabled", 1);
        data.getAsJsonObject("adUnits").addProperty("bannerId", "banner-from-server");
        data.addProperty("rateUsCount", 5);
        data.addProperty("flickrImage", 1);
        data.addProperty("updateType", 1);
        // updateType 1 with versionCode 99 is the pairing that the update_message assertion below
        // expects to raise the update offer.
        data.addProperty("versionCode", 99);
        Files.write(config.toPath(), answer.toString().getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(StartActivity.class).setup();
        // A non-empty updateappdata pref marks the answer as stored; the prefs below are checked
        // only after that.
        waitFor(() -> !Utils.getPref(app, "updateappdata", "").isEmpty());
        assertTrue(Utils.getPref(app, Constant.DISABLE_AD, false));
        assertEquals("banner-from-server", Utils.getPref(app, Constant.addUnitBannerId, ""));
        // The banner id must reach both the pref and the static field in ChangeConstants.
        assertEquals("banner-from-server", ChangeConstants.addUnitBannerId);
        assertEquals(5, Utils.getPref(app, "rate_us_count", 0));
        assertEquals(1, Utils.getPref(app, "flickr_img", 0));
        assertEquals(app.getString(R.string.update_message), message(ShadowAlertDialog.getLatestAlertDialog()));

        // The same answer with status 3 is written back, and a second home screen is started to
        // read it.
        answer.addProperty("status", 3);
        Files.write(config.toPath(), answer.toString().getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> Utils.getPref(app, Constant.DISABLE_ACCOUNT, false));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.no_service_available), message(notice));
    }

    @Test
    public void moreAppsCarouselShowsTheServersAppsAndOpensTheirStorePage() throws Exception {
        File config = new File(TestServer.start(), "config.json");
        String answer = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The plain text replace adds an entry at the head of the moreApps array only if the
        // sample file has exactly this spacing; otherwise nothing changes and the set comparison
        // below fails.
        answer = answer.replace("\"moreApps\": [", "\"moreApps\": [{\"name\": \"Other App\", \"packageName\": \"org.example.other\"},");
        Files.write(config.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        // Timer threads alive before the screen starts are recorded so that only the screen's own
        // threads are expected to end.
        Set<Thread> timersBefore = timers();
        ActivityController<StartActivity> started = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity home = started.get();
        waitFor(() -> home.findViewById(R.id.fm_allmoreaappp).getVisibility() == View.VISIBLE); // shown by the server's answer
        assertTrue(Utils.getPref(app, "moreeapp_show", false));
        ViewGroup carousel = home.findViewById(R.id.vp_more_app);
        waitFor(() -> carousel.getChildCount() > 0);
        // Each expected name maps to its package; the second entry comes from the sample config.
        Map<String, String> store = Map.of("Other App", "org.example.other", "Sample App", "com.example.sample");
        Set<String> seen = new HashSet<>();
        // getNextStartedActivity removes the intent it returns, so each click's market intent is
        // read exactly once and matched to the name shown on that child.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            String name = ((TextView) carousel.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString();
            carousel.getChildAt(i).performClick();
            Intent market = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + store.get(name), market.getDataString());
            seen.add(name);
        }
        // Set equality means every expected app was shown and no other name appeared.
        assertEquals(store.keySet(), seen);

        started.pause().stop().destroy(); // the carousel's timers end with the screen
        // Passes once every live Timer- thread was already alive before the screen was built.
        waitFor(() -> timersBefore.containsAll(timers()));
    }

    /**
     * Collects live threads whose names start with Timer-, the prefix java.util.Timer gives the
     * threads it creates.
     */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) timers.add(t);
        return timers;
    }

    @Test
    public void aStoredAnswerWithoutItsDataSectionStillOpensHome() throws Exception {
        File config = new File(TestServer.start(), "config.json");
        JsonObject answer = JsonParser.parseString(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        answer.remove("data");
        Files.write(config.toPath(), answer.toString().getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> !Utils.getPref(app, "updateappdata", "").isEmpty()); // stored as it is

        // The first start only stores the answer, so a second start is needed to read it back and
        // fall back to the built-in more-apps entry.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get(); // the next start reads it
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_first_view).getVisibility()); // the built-in more-apps entry
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheServerWithTheAppsFields() throws Exception {
        TestServer.start();
        // Kept so the finally block can restore it and the stub handler cannot leak into later
        // tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the lambda record the result.
        boolean[] sentBeforeTheEnd = {false};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { // the system's handler, which ends the process
            try {
                // Records whether the report had already reached the server when the app's handler
                // passed the exception on to this one.
                sentBeforeTheEnd[0] = !AppServer.crashReports().isEmpty();
            } catch (IOException ignored) {
            }
        });
        try {
            Robolectric.buildActivity(StartActivity.class).setup(); // installs the app's handler
            // This calls whichever handler is default now, which is the one the activity
            // installed, not the stub above.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom in a test"));
            // crashReports can throw, so a failure counts as not yet sent and polling continues.
            waitFor(() -> {
                try {
                    return !AppServer.crashReports().isEmpty();
                } catch (Exception e) {
                    return false;
                }
            });
            assertTrue(sentBeforeTheEnd[0]);
            Map<String, String> report = AppServer.crashReports().get(0);
            // Field keys come from ReportFieldNames, so the expected app name is checked as
            // "name(package)" and the OS as "Android:" plus the release.
            ReportFieldNames field = new ReportFieldNames();
            assertTrue(report.get(field.stackTrace()).contains("IllegalStateException: boom in a test"));
            assertEquals(app.getString(R.string.app_name) + "(" + app.getPackageName() + ")", report.get(field.appName()));
            assertEquals("Android:" + Build.VERSION.RELEASE, report.get(field.osVersion()));
            assertEquals(field.getSourceValue(), report.get(field.getSourceKey()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
