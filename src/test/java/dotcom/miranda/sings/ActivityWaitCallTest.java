/*
 * Covers the incoming call screens: ActivityWaitCall reached from the contact list or from an
 * empty intent, the accept screen it opens, the ring player's life cycle, and the
 * ActivityWaitVideo variant. Before every test the media player shadow is given a known short
 * clip. This lets the ring prepare, and lets the test see its looping by advancing the main
 * looper.
 */
package dotcom.miranda.sings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import dotcom.miranda.sings.Applications.MyApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActivityWaitCallTest {
    @Before
    public void knowMedia() {
        // MediaInfo(100, 0) makes every data source a 100 ms clip that prepares with no delay;
        // without this, the shadow rejects unknown sources.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Builds either the call or the video class straight from an intent, skipping the main screen.
     */
    static <T extends ActivityWaitCall> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void assertHero(android.app.Activity screen, int drawable, int name, int number) {
        // getCreatedFromResId tells which drawable resource the image was loaded from.
        assertEquals(drawable, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.img_hero_1)).getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(name), ((TextView) screen.findViewById(R.id.name_hero_1)).getText().toString());
        assertEquals(screen.getString(number), ((TextView) screen.findViewById(R.id.num_hero_1)).getText().toString());
    }

    /** From the main screen: contact card, hero 3, accept, the call running, end call. */
    @Test
    public void contactListCallsTheChosenHeroAndAcceptShowsTheCall() {
        ActivityMain main = ActivityMainTest.start();
        main.contactCard.performClick();
        AcitvityContact contacts = Robolectric.buildActivity(AcitvityContact.class, ActivityMainTest.next(main)).setup().get();
        // Six rows, one per hero name; assertHero finds the first img_hero_1 in the list, which is
        // row 0, the first hero.
        assertEquals(6, contacts.contactList.getChildCount());
        assertHero(contacts, R.drawable.famous1, R.string.contact_1_name, R.string.contact_1_number);
        // Row 3 is the fourth hero, so the wait screen must show famous4 and contact 4.
        contacts.contactList.getChildAt(3).performClick();

        ActivityWaitCall wait = start(ActivityWaitCall.class, ActivityMainTest.next(contacts));
        assertHero(wait, R.drawable.famous4, R.string.contact_4_name, R.string.contact_4_number);
        assertTrue(wait.ringPlayer.isPlaying());
        assertTrue(ActivityMainTest.hasBanner(wait));
        wait.acceptLayout.performClick();
        // Accepting releases the ring, closes the wait screen and starts the accept screen with
        // the same index.
        assertNull(wait.ringPlayer);
        assertTrue(wait.isFinishing());

        Intent accepted = ActivityMainTest.next(wait);
        assertEquals(3, accepted.getIntExtra(ActivityAcceptCall.POSITION_EXTRA, -1));
        ActivityAcceptCall call = Robolectric.buildActivity(ActivityAcceptCall.class, accepted).setup().get();
        assertHero(call, R.drawable.famous4, R.string.contact_4_name, R.string.contact_4_number);
        // Robolectric keeps the window GONE; the system tells the shown call time it is visible.
        call.callTime.dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        // A clock advance of 3.5 seconds passes three whole seconds, so the timer reads 00:03, not
        // 00:04.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        assertEquals("00:03", call.callTime.getText().toString());
        call.endCall.performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void withoutPositionHeroZeroRingsAndRefusePreparesAdsAndCloses() {
        // An empty intent has no position extra, so hero 0 is shown.
        ActivityWaitCall wait = start(ActivityWaitCall.class, new Intent());
        assertHero(wait, R.drawable.famous1, R.string.contact_1_name, R.string.contact_1_number);
        wait.refuseLayout.performClick();
        // A second refuse click must not fail once the ring is already released.
        wait.refuseLayout.performClick();
        assertNull(wait.ringPlayer);
        // Refusing calls prepareAds on the application, which is what sets interstitialAd.
        assertNotNull(((MyApplication) RuntimeEnvironment.getApplication()).interstitialAd);
        assertTrue(wait.isFinishing());
        // Refusing starts no other screen.
        assertNull(ActivityMainTest.next(wait));
    }

    @Test
    public void backReleasesTheRingAndClosesWithoutAds() {
        ActivityWaitCall wait = start(ActivityWaitCall.class, new Intent());
        wait.onBackPressed();
        // Back twice, like refuse twice, copes with the ring already being released.
        wait.onBackPressed();
        assertNull(wait.ringPlayer);
        // Back leaves interstitialAd unset, unlike refuse.
        assertNull(((MyApplication) RuntimeEnvironment.getApplication()).interstitialAd);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void ringLoopsOnANewPlayerPausesWithTheScreenAndIsReleasedWithIt() {
        ActivityController<ActivityWaitCall> screen = Robolectric.buildActivity(ActivityWaitCall.class, new Intent()).setup();
        ActivityWaitCall wait = screen.get();
        MediaPlayer first = wait.ringPlayer;
        // 150 ms is past the 100 ms clip, so the first player is released (END) and the field
        // holds a new player that is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(wait.ringPlayer.isPlaying());

        screen.pause();
        // Pausing the screen pauses the ring, and resuming plays it again.
        assertTrue(!wait.ringPlayer.isPlaying());
        screen.resume();
        assertTrue(wait.ringPlayer.isPlaying());
        MediaPlayer ring = wait.ringPlayer;
        // Destroying the screen releases whichever player is current.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
    }

    @Test
    public void videoCallAcceptPlaysTheClipAndClosesWhenItEnds() {
        ActivityWaitVideo video = start(ActivityWaitVideo.class, new Intent());
        assertHero(video, R.drawable.famous1, R.string.contact_1_name, R.string.contact_1_number);
        assertTrue(video.ringPlayer.isPlaying());
        video.acceptLayout.performClick();
        assertNull(video.ringPlayer);
        assertTrue(!video.findViewById(R.id.waiting).isShown());
        assertTrue(video.heroVideo.isShown());
        // The URI is the android.resource scheme, then the package name, then the raw id.
        assertEquals("android.resource://dotcom.miranda.sings/" + R.raw.hero_video, shadowOf(video.heroVideo).getVideoURIString());
        assertTrue(video.heroVideo.isPlaying());
        assertTrue(!video.isFinishing());
        // The shadow exposes the completion listener, so the test ends the clip by calling it.
        shadowOf(video.heroVideo).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoCallRefuseOrBackStopTheRingAndClose() {
        ActivityWaitVideo refused = start(ActivityWaitVideo.class, new Intent());
        refused.refuseLayout.performClick();
        assertNull(refused.ringPlayer);
        assertTrue(refused.isFinishing());

        ActivityWaitVideo back = start(ActivityWaitVideo.class, new Intent());
        back.onBackPressed();
        assertNull(back.ringPlayer);
        assertTrue(back.isFinishing());

        // Back while the clip plays closes too.
        ActivityWaitVideo playing = start(ActivityWaitVideo.class, new Intent());
        playing.acceptLayout.performClick();
        // Back during the clip, with the ring already gone, still finishes the screen.
        playing.onBackPressed();
        assertTrue(playing.isFinishing());
    }
}
