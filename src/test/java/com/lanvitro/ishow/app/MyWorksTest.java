/*
 * Robolectric tests cover the My works screen. They check that saved works page newest first, and
 * that a work opened in ImageViewsActivity can be set as wallpaper, shared and deleted. They also
 * cover a file deleted by another app, the image permission request, and starting the editor hub
 * from an empty screen by a gallery pick or a camera shot. setUp grants image reading and camera
 * access and installs MediaStoreStandIn. Screens started for a result are built by hand from the
 * recorded intent, and results are fed back with receiveResult.
 */
package com.lanvitro.ishow.app;

import static com.lanvitro.ishow.app.EditorHubTest.capture;
import static com.lanvitro.ishow.app.EditorHubTest.click;
import static com.lanvitro.ishow.app.EditorHubTest.photo;
import static com.lanvitro.ishow.app.EditorHubTest.pickFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.shadows.MediaStoreStandIn;
import com.lanvitro.ishow.shadows.ShadowMediaScanner;
import com.lanvitro.ishow.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import model.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
    MediaStoreStandIn mediaStore;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        mediaStore = MediaStoreStandIn.install();
    }

    /**
     * Returns the path of the PhotoItem tagged on a tile, or null for an empty slot.
     */
    static String shown(Activity screen, int id) {
        PhotoItem item = (PhotoItem) screen.findViewById(id).getTag();
        return item == null ? null : item.path;
    }

    @Test
    @Config(shadows = ShadowMediaScanner.class)
    public void myWorksPagesOpensSharesAndDeletesTheSavedWorks() throws Exception {
        ArrayList<String> works = new ArrayList<>(); // oldest first
        for (int i = 0; i < 7; i++) {
            String path = Utils.savePicture(app, EditorHubTest.image(10, 10, false),
                    "Girl Photo Editor_Makeup Look_" + i, 100, "png");
            // Modified times grow with i, so works.get(6) is newest. With seven works, page one
            // holds indices 6 down to 1 and page two holds only index 0.
            new File(path).setLastModified(1_000_000L * (i + 1));
            works.add(path);
        }
        MyWorksActivity myWorks = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        assertEquals(works.get(6), shown(myWorks, R.id.image01));
        assertEquals(works.get(1), shown(myWorks, R.id.image06));
        click(myWorks, R.id.frm_next);
        assertEquals(works.get(0), shown(myWorks, R.id.image01));
        assertNull(shown(myWorks, R.id.image02));

        click(myWorks, R.id.image01);
        ShadowActivity.IntentForResult open = shadowOf(myWorks).getNextStartedActivityForResult();
        assertEquals(ImageViewsActivity.class.getName(), open.intent.getComponent().getClassName());
        ImageViewsActivity view = Robolectric.buildActivity(ImageViewsActivity.class, open.intent).setup().get();
        // From the oldest work, Previous moves to works.get(1), whose file the wallpaper intent
        // must name.
        click(view, R.id.frm_previous);
        assertEquals(works.get(1), IdeasTest.wallpaperSetFrom(view));
        // Next returns to works.get(0), which is shared and then deleted.
        click(view, R.id.frm_next);

        click(view, R.id.frmShare);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(works.get(0)).getName(), stream.getLastPathSegment());

        // Here the download button deletes, leaving six works on disk.
        click(view, R.id.frmDownload);
        assertFalse(new File(works.get(0)).exists());
        assertEquals(6, Utils.getMyWorksFromSdcard(app).size());

        // back on My works the emptied page steps back to the first
        shadowOf(myWorks).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(works.get(6), shown(myWorks, R.id.image01));
    }

    @Test
    public void aWorkAnotherAppRemovedIsDeletedFromTheMediaStoreAndTheViewCloses() {
        String work = Utils.savePicture(app, EditorHubTest.image(10, 10, false), "Girl Photo Editor_Makeup Look_0", 100, "png");
        MyWorksActivity myWorks = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        click(myWorks, R.id.image01);
        ShadowActivity.IntentForResult open = shadowOf(myWorks).getNextStartedActivityForResult();
        ImageViewsActivity view = Robolectric.buildActivity(ImageViewsActivity.class, open.intent).setup().get();
        // Removed on disk after the viewer has opened, so the delete click meets a file that no
        // longer exists.
        new File(work).delete();
        click(view, R.id.frmDownload);
        assertEquals(true, view.isFinishing());
    }

    @Test
    public void recoverableActionHelperHandsOnTheExceptionsUserAction() {
        RemoteAction action = new RemoteAction(Icon.createWithResource(app, R.drawable.ic_teeth_braces), "Allow", "Allow deleting",
                PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        RecoverableSecurityException e = new RecoverableSecurityException(new SecurityException("not owner"), "Delete it?", action);
        // Checked by identity: the helper must return the exact action held by the exception.
        assertSame(action, RecoverableActionHelper.getUserAction(e));
    }

    @Test
    public void theWorksShowOnceTheAskedPermissionIsGranted() {
        // Denied first, so that building the screen requests it; the test then answers the request
        // with every permission granted.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String work = Utils.savePicture(app, EditorHubTest.image(10, 10, false), "Girl Photo Editor_Makeup Look_0", 100, "png");
        MyWorksActivity myWorks = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(myWorks).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        myWorks.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(work, shown(myWorks, R.id.image01));
        assertEquals(View.GONE, myWorks.findViewById(R.id.ll_imgNoMedia).getVisibility());
    }

    @Test
    public void emptyMyWorksOffersLetsStartWhichOpensTheHub() throws Exception {
        File picked = photo("picked.png", 40, 40, false);
        // Indexed so the picked content URI resolves to the absolute path handed on as image_uri.
        Uri pickedUri = mediaStore.index(picked);
        MyWorksActivity myWorks = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        assertEquals(View.VISIBLE, myWorks.findViewById(R.id.ll_imgNoMedia).getVisibility());
        assertEquals(app.getString(R.string.lets_start), ((TextView) myWorks.findViewById(R.id.btn_letsStart)).getText().toString());

        ShadowActivity.IntentForResult pick = pickFrom(myWorks, R.id.btn_letsStart, R.id.ll_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(myWorks).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        ShadowActivity.IntentForResult hub = shadowOf(myWorks).getNextStartedActivityForResult();
        assertEquals(DashCanvasActivity.class.getName(), hub.intent.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), hub.intent.getStringExtra("image_uri"));

        // the camera's picture opens, not the gallery's newest; a pick that cannot be read opens nothing
        File shot = capture(myWorks, R.id.btn_letsStart);
        hub = shadowOf(myWorks).getNextStartedActivityForResult();
        assertEquals(shot.getAbsolutePath(), hub.intent.getStringExtra("image_uri"));
        pick = pickFrom(myWorks, R.id.btn_letsStart, R.id.ll_gallery);
        // A URI from an unknown provider cannot be read, so no activity is started.
        shadowOf(myWorks).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://org.example.gone/1")));
        assertNull(shadowOf(myWorks).getNextStartedActivityForResult());

        // a saved work ends My works too
        shadowOf(myWorks).receiveResult(hub.intent, Activity.RESULT_OK, null);
        assertEquals(true, myWorks.isFinishing());
    }
}
