/*
 * Checks the main screen's cards and dialogs under Robolectric and offers helpers that the other
 * screen tests reuse. launch and start open ActivityMain from the package's launcher intent. next
 * pops the activity a screen started most recently. handle registers a resolver entry, so the
 * shadow package manager reports an app for an intent. hasBanner checks for one AdView in the ad
 * container. The shadow state is reset between tests, so every toast, dialog and permission comes
 * from the test itself.
 */
package dotcom.miranda.sings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /**
     * The web store page that the rate actions fall back to: the store prefix followed by the
     * package name.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=dotcom.miranda.sings";

    static ActivityController<ActivityMain> launch() {
        // The launcher intent gives the activity the same intent the home screen would send.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("dotcom.miranda.sings");
        // setup runs create, start, post-create, resume and visible, so the consent dialog is
        // already up when this returns.
        return Robolectric.buildActivity(ActivityMain.class, launcher).setup();
    }

    static ActivityMain start() {
        return launch().get();
    }

    /** Lets the intent be handled, as an installed app would. */
    static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        // After this, an equal intent resolves to this entry, so screens that check for a handler
        // find one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static Intent next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the following
        // one, and null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean hasBanner(android.app.Activity activity) {
        RelativeLayout adView = activity.findViewById(R.id.adView);
        // True only for exactly one child that is an AdView, as loadBanner leaves it.
        return adView.getChildCount() == 1 && adView.getChildAt(0) instanceof AdView;
    }

    @Test
    public void startShowsCardsAndConsentYesStoresPersonalizedAndLoadsBanner() {
        ActivityMain main = start();
        // isShown needs the view and all its ancestors visible and attached, so the whole card
        // layout must be up under the dialog.
        for (int id : new int[] {R.id.calling, R.id.video, R.id.chat, R.id.contact, R.id.shareit, R.id.rateus, R.id.more, R.id.setting, R.id.rate, R.id.adView}) {
            assertTrue(main.findViewById(id).isShown());
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back or a touch outside cannot dismiss the consent question.
        assertTrue(!shadowOf(dialog).isCancelable());
        assertTrue(!hasBanner(main));

        dialog.findViewById(R.id.button_yes).performClick();
        // Idling the main looper runs what the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertTrue(hasBanner(main));

        // The stored status is answered on the next start: the banner loads at once, no dialog.
        ShadowDialog.reset();
        ActivityMain again = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(hasBanner(again));
    }

    @Test
    public void consentTextOpensPrivacyPolicyOrToasts() {
        ActivityController<ActivityMain> screen = launch();
        ActivityMain main = screen.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is registered for the policy link yet, so the click starts nothing.
        dialog.findViewById(R.id.consent).performClick();
        assertNull(next(main));
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());

        Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.privacy_policy)));
        handle(policy);
        dialog.findViewById(R.id.consent).performClick();
        // Once a handler exists, the policy opens, and the dialog stays up so it can still be
        // answered.
        assertEquals(policy.getData(), next(main).getData());
        assertTrue(dialog.isShowing());

        // Back from the policy, the one dialog still asks, and yes closes it.
        screen.pause().stop().restart().start().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        // getShownDialogs lists every dialog shown in this test, so a copy left open would fail
        // here.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!shown.isShowing());
        }
    }

    @Test
    public void callCardOpensWaitCallWhenCameraIsGranted() {
        // Granted beforehand, so the click starts the call screen with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain main = start();
        main.callCard.performClick();
        assertEquals(ActivityWaitCall.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void callCardAsksForCameraAndGrantOpensWaitCall() {
        ActivityMain main = start();
        main.callCard.performClick();
        // Robolectric records requestPermissions as a started intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(main).getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 belongs to the call card; the chat card uses 2 and the video card 3, and
        // the result picks the screen to open by this code.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The shadow does not answer permission requests, so the test calls the result callback
        // itself.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivityWaitCall.class.getName(), next(main).getComponent().getClassName());
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraToastsAndClosesTheScreen() {
        ActivityMain main = start();
        main.chatCard.performClick();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drains the permission request intent, so the null checks below see only what the result
        // opens.
        next(main);
        // An interrupted request answers with empty arrays: nothing opens and the screen stays.
        main.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(next(main));
        assertTrue(!main.isFinishing());
        // A real denial shows a toast and finishes the main screen.
        main.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(next(main));
        assertEquals("Opps..Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void videoCardAsksWithCode3AndGrantOpensWaitVideo() {
        ActivityMain main = start();
        main.videoCard.performClick();
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivityWaitVideo.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void shareCardSendsTextWithStoreUrlOrToasts() {
        ActivityMain main = start();
        main.shareCard.performClick();
        assertNull(next(main));
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());

        // Registers a handler for plain-text sends, so the second click finds an app.
        handle(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        main.shareCard.performClick();
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text) + " *** DOWNLOAD!!! from Here ==> https://play.google.com/store/apps/details?id=dotcom.miranda.sings", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensMarketAndFallsBackToWebStore() {
        ActivityMain main = start();
        main.rateUsCard.performClick();
        // With activity checks off, the market link is recorded even though nothing handles it.
        assertEquals("market://details?id=dotcom.miranda.sings", next(main).getDataString());

        // With activities checked, a market link that nothing handles throws; the web store opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));
        // The rate button and the rate-us card both fall back to the same web page.
        main.rateButton.performClick();
        assertEquals(STORE, next(main).getDataString());
        main.rateUsCard.performClick();
        assertEquals(STORE, next(main).getDataString());
    }

    @Test
    public void moreAppsOpensPublisherPageOrToasts() {
        ActivityMain main = start();
        main.moreAppsCard.performClick();
        assertNull(next(main));
        assertEquals(AppConstants.noAppMessage, ShadowToast.getTextOfLatestToast());

        // Built from the same constants, so the registered intent equals the one the card sends.
        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsPrefix + AppConstants.moreAppsId));
        handle(more);
        main.moreAppsCard.performClick();
        assertEquals(more.getData(), next(main).getData());
    }

    @Test
    public void backAsksForRatingAndRateUsOpensStoreAndCloses() {
        ActivityMain main = start();
        ConsentInformation.getInstance(main).setConsentStatus(ConsentStatus.PERSONALIZED);
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!main.isFinishing());

        // The positive button opens the market page and finishes the main screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=dotcom.miranda.sings", next(main).getDataString());
        assertTrue(main.isFinishing());
    }
}
