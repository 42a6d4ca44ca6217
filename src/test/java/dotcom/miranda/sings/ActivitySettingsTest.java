/*
 * Opens ActivitySettings the way a user does, from the main screen's settings button, and checks
 * its header, its banner and its rows. Rate, share and more apps behave as they do on the main
 * screen, contact sends a feedback mail, and privacy opens the policy. ActivityMainTest's helpers
 * supply the start, the drained started intents and the handlers registered for intents.
 */
package dotcom.miranda.sings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {
    static ActivitySettings start() {
        ActivityMain main = ActivityMainTest.start();
        main.settingsButton.performClick();
        // The settings screen is built from the intent that the button started.
        return Robolectric.buildActivity(ActivitySettings.class, ActivityMainTest.next(main)).setup().get();
    }

    @Test
    public void showsNameVersionAndBannerAndBackCloses() {
        ActivitySettings settings = start();
        assertEquals(settings.getString(R.string.app_name), settings.appNameText.getText().toString());
        // Expects the version label followed by 1.
        assertEquals("Version : 1", settings.versionText.getText().toString());
        // The banner is present here although this test never answers the main screen's consent
        // dialog.
        assertTrue(ActivityMainTest.hasBanner(settings));
        settings.backButton.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateShareAndMoreAppsRowsOpenTheStore() {
        ActivitySettings settings = start();
        settings.rateLayout.performClick();
        // Rating starts the market link directly; with activity checks off, no handler is needed
        // for it.
        assertEquals("market://details?id=dotcom.miranda.sings", ActivityMainTest.next(settings).getDataString());

        settings.shareLayout.performClick();
        // No share handler is registered yet, so the first click only shows a toast.
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        ActivityMainTest.handle(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        settings.shareLayout.performClick();
        assertTrue(ActivityMainTest.next(settings).getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.share_text)));

        settings.moreAppsLayout.performClick();
        // Nothing handles the more-apps link here, so nothing is started.
        assertNull(ActivityMainTest.next(settings));
        assertEquals(AppConstants.noAppMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPrefersGmailAndPrivacyOpensThePolicy() {
        ActivitySettings settings = start();
        // No app for the policy: nothing happens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.privacyLayout.performClick();
        assertTrue(!settings.isFinishing());
        // Checks are off again, so the mail intent below is recorded without a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        settings.contactLayout.performClick();
        Intent email = ActivityMainTest.next(settings);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {AppConstants.feedbackEmail}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Improvement", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // While no preferred mail package resolves, the intent carries no component and the system
        // chooses.
        assertNull(email.getComponent());

        // A second resolver entry for the same plain-text send intent, in the package that the
        // contact row prefers.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        ActivityMainTest.handle(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
        settings.contactLayout.performClick();
        // Once that package resolves, the send is aimed straight at it.
        assertEquals("com.google.android.gm", ActivityMainTest.next(settings).getComponent().getPackageName());

        settings.privacyLayout.performClick();
        // With checks off, the policy intent is recorded with the constant's URI as its data.
        assertEquals(Uri.parse(AppConstants.privacyPolicyUrl), ActivityMainTest.next(settings).getData());
    }
}
