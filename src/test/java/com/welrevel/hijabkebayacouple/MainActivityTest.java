/*
 * Robolectric tests of the home screen, MainActivity. They run against the local promotions
 * server, which is started once on a free loopback port and shared by every test. Before each test
 * the promo.baseUrl system property is pointed at that server. Each test builds the activity with
 * setupActivity and drives it by tapping buttons by their text or calling its callbacks. Work that
 * lands on the main looper is waited for with idleUntil. Results are read back as the intents the
 * activity started, toasts, dialogs and permission requests.
 */
package com.welrevel.hijabkebayacouple;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import promoserver.PromoServer;

import static com.welrevel.hijabkebayacouple.TestSupport.click;
import static com.welrevel.hijabkebayacouple.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by all tests in the class: created in startServer and stopped only in stopServer, so
     * the tests must not stop it themselves.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The data folder path is relative, so the tests
        // must run from the project root.
        server = PromoServer.start(0, new File("stubs/promo"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() {
        // Reset before every test because failedRequestShowsToastAndLeavesListEmpty overwrites the
        // property with port 1, and JUnit does not fix the order of tests.
        System.setProperty("promo.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off the shadow's queue, so each call
     * returns the next intent started. If none was started it returns null and this throws.
     */
    private static String opened(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsPromotionsWithThumbnailsAndOpensTheirStorePage() throws Exception {
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rvMain);
        // The request is answered off the main thread and delivered through the main looper, so
        // the test has to idle it until the adapter fills.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // Element 0 only gives the first url id; three promotions, ad slots at 0 and 4.
        assertEquals("com.example.couple.first", ((ThisApp) main.getApplication()).getFirstUrlId());
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls findViewHolderForAdapterPosition gives null.
        list.measure(320, 400);
        list.layout(0, 0, 320, 400);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        final ImageView thumbnail = (ImageView) row.itemView.findViewById(R.id.ivPromo);
        // The thumbnail is fetched from the server's thumbs path and set later, so the test waits
        // for it before clicking the row.
        idleUntil(() -> thumbnail.getDrawable() != null);
        row.itemView.performClick();
        assertEquals("market://details?id=com.example.couple.studio", opened(main));
    }

    @Test
    public void failedRequestShowsToastAndLeavesListEmpty() throws Exception {
        // Nothing normally listens on loopback port 1, so the connection fails and the activity
        // takes its error path.
        System.setProperty("promo.baseUrl", "http://127.0.0.1:1/");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Zero rows: on failure not even the ad slots are added.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvMain)).getAdapter().getItemCount());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, "Editor");
        // Each click's intent is read straight after it, because the queue returns intents in the
        // order they were started.
        assertEquals(FrameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "Gallery");
        assertEquals(GalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "Rate");
        assertEquals("market://details?id=com.welrevel.hijabkebayacouple", opened(main));
        click(main, "Request");
        assertEquals(main.getString(R.string.facebook_id), opened(main));
        // With no app for the page's app link, the web address opens instead.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.facebook_url)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web-address intent is given a resolving activity, so the app-link intent from
        // facebook_id stays unresolvable.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(main, "Request");
        assertEquals(main.getString(R.string.facebook_url), opened(main));
    }

    @Test
    public void backShowsRateDialog() {
        // A separate activity is used for each button, since the negative button finishes the
        // first one.
        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        later.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any work the dialog click posted to the main looper run before the activity's state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(later.isFinishing());

        MainActivity yes = Robolectric.setupActivity(MainActivity.class);
        yes.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.welrevel.hijabkebayacouple", opened(yes));
    }

    @Test
    public void asksForStorageUntilGranted() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Kept so the later checks can compare request objects by identity.
        Object first = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The system clears the pending request before it hands the denial back.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        // A rationale of true means the user denied without "don't ask again".
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Object second = shadowOf(main).getLastRequestedPermission();
        // A different request object shows the activity asked again after the plain denial.
        assertNotSame(first, second);

        // Denied with "don't ask again": no further request.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, false);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The same object as before shows no new request was made.
        assertSame(second, shadowOf(main).getLastRequestedPermission());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission already granted, a new activity makes no request at all.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
    }
}
