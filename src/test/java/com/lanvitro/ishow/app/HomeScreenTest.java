/*
 * Checks the home screen's own entries under Robolectric. It covers the three labelled launch
 * areas, the privacy policy screen, the feedback, share and rate intents, and the double-back
 * exit. It also covers the storage permission gate in front of the gallery picker, the exit
 * dialog's fallback when its ad fails, and the effect list adapter. The helpers build a fresh home
 * screen, advance the main looper's clock and gather the texts of shown TextViews so each area's
 * label can be compared as one string.
 */
package com.lanvitro.ishow.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.adapter.EffectAdpater;
import com.lanvitro.ishow.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.EffectItem;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    final Application app = RuntimeEnvironment.getApplication();

    static StartActivity home() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void idle(long ms) {
        // Moves the looper's clock forward, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> shownTexts(View view, List<String> into) {
        // Walks depth-first in child order and keeps only views that are actually shown, so hidden
        // labels don't count.
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    @Test
    public void launcherShowsStartIdeasAndMyWorks() {
        StartActivity home = home();
        // "[Start]" means exactly one shown text in the area.
        assertEquals("[Start]", shownTexts(home.findViewById(R.id.lyStart), new ArrayList<>()).toString());
        assertEquals("[Ideas]", shownTexts(home.findViewById(R.id.lyIdeas), new ArrayList<>()).toString());
        assertEquals("[My works]", shownTexts(home.findViewById(R.id.lymywork), new ArrayList<>()).toString());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        StartActivity home = home();
        home.findViewById(R.id.tvpolicy).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PrivacyPolicy.class.getName(), next.intent.getComponent().getClassName());
        // The policy is opened for a result with request code 3342.
        assertEquals(3342, next.requestCode);
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, next.intent).setup().get();
        TextView text = policy.findViewById(R.id.tv_privacy_text);
        assertTrue(text.isShown());
        assertEquals(app.getString(R.string.privacy_policy_text), text.getText().toString());
    }

    @Test
    public void feedbackShareAndRateHandTheRightIntentOn() {
        StartActivity home = home();
        idle(1500); // the share entry ignores taps within a second of the last one

        home.findViewById(R.id.iv_feedback).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback mail goes to one fixed address with a fixed subject.
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for Girl Photo Editor - Makeup Look downloaded from Google Play Store",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        home.findViewById(R.id.tv_share_app).performClick();
        // Share is wrapped in a chooser, and the real share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        home.findViewById(R.id.tv_rate_us).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals(-1, Utils.getPref(app, "app_open_count", 0)); // never asked again
    }

    @Test
    public void backTwiceLeavesTheApp() {
        StartActivity home = home();
        // A full down and up pair counts as one back press.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) home.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        assertEquals("Press Back twice to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // No clock time passes between the presses, so the second lands inside the exit window.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) home.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    // Start -> Gallery: asks for the storage permission, opens the picker only when it is granted
    static boolean pickerOpens(StartActivity home) {
        home.findViewById(R.id.lyStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        // idle(0) runs pending tasks without moving the clock.
        idle(0);
        return pickerStarted(home);
    }

    static boolean pickerStarted(StartActivity home) {
        boolean found = false;
        // Drains every started-for-result intent, so later calls see only new ones, and reports
        // whether any was GET_CONTENT with code 292.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(home).getNextStartedActivityForResult()) != null; )
            found |= Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()) && next.requestCode == 292;
        return found;
    }

    @Test
    public void galleryOpensAtOnceWhenThePermissionIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StartActivity home = home();
        assertTrue(pickerOpens(home));
    }

    @Test
    public void refusedPermissionOpensNothingAndOffersTheSettings() {
        StartActivity home = home();
        // The permission was never granted here, so the picker must not open and a request is made
        // instead.
        assertFalse(pickerOpens(home));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // Answering with a denial stands in for the user refusing.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        assertFalse(pickerStarted(home));
        assertEquals(app.getString(R.string.permission_settings_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void exitDialogShowsYesAndNoWhenTheAdFails() {
        StartActivity home = home();
        // The exit layout is inflated and loadAdonExit is called directly, without showing a
        // dialog.
        View dialog = LayoutInflater.from(home).inflate(R.layout.back_dialog, null);
        LinearLayout adSlot = dialog.findViewById(R.id.addLayoutdialog);
        Button yes = dialog.findViewById(R.id.btnyes), no = dialog.findViewById(R.id.btnno);
        LottieAnimationView loading = dialog.findViewById(R.id.lv_view);
        new LocalBaseExitDialog().loadAdonExit(adSlot, home, yes, no, loading);
        // Yes stays hidden while the ad loads.
        assertEquals(View.GONE, yes.getVisibility());
        idle(2000);
        // After 2 seconds with no ad, both buttons are shown and the ad slot is hidden.
        assertEquals(View.VISIBLE, yes.getVisibility());
        assertEquals(View.VISIBLE, no.getVisibility());
        assertEquals(View.GONE, adSlot.getVisibility());

        Utils.setPref(app, "google_ad_ratio", 100); // as the server's sample config: a failed banner is asked for again
        new LocalBaseExitDialog().loadAdonExit(adSlot, home, yes, no, loading);
        idle(2500);
        // Even with the retry ratio at 100, the slot is still hidden after 2.5 seconds.
        assertEquals(View.GONE, adSlot.getVisibility());
    }

    @Test
    public void effectAdapterShowsItsItemsAndReportsTheTappedOne() {
        // PrivacyPolicy serves only as a host activity for the list.
        PrivacyPolicy host = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false));
        EffectAdpater adapter = new EffectAdpater(host);
        list.setAdapter(adapter);
        ArrayList<EffectItem> items = new ArrayList<>();
        for (String name : new String[]{"circle", "done"}) {
            EffectItem item = new EffectItem();
            item.name = name;
            // Only "done" is marked selected.
            item.selected = name.equals("done");
            items.add(item);
        }
        adapter.addAll(items);
        int[] tapped = {-1};
        adapter.setOnItemClickListener(item -> tapped[0] = item);
        host.setContentView(list);
        // Idling lets the RecyclerView lay out its two children.
        idle(0);
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        // Only the selected item shows its check mark.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.iv_main_gallery)).getDrawable() != null);
        list.getChildAt(1).performClick();
        // The listener receives the tapped position, 1 here.
        assertEquals(1, tapped[0]);
    }
}
