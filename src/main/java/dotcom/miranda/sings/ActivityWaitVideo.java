/*
 * Reuses ActivityWaitCall's setup: the hero, the ring and the refuse and back handling. It then
 * replaces the accept listener, so accepting plays a clip in place instead of starting the accept
 * screen.
 */
package dotcom.miranda.sings;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.VideoView;

/**
 * An incoming video call from hero 0: the waiting screen, ring and refuse of ActivityWaitCall.
 * Accepting plays the hero's clip in the same screen, which closes when the clip ends.
 */
public class ActivityWaitVideo extends ActivityWaitCall {
	public VideoView heroVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		heroVideo = findViewById(R.id.video_hero);
		// Set after super.onCreate, so this listener replaces the one the parent attached to the
		// same view.
		acceptLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playHeroVideo();
			}
		});
	}

	public final void playHeroVideo() {
		// The ring is stopped and released before the clip starts, and the field is set to null;
		// the tests check that it is null after accept.
		ringPlayer.stop();
		ringPlayer.release();
		ringPlayer = null;

		findViewById(R.id.waiting).setVisibility(View.GONE);
		heroVideo.setVisibility(View.VISIBLE);
		heroVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// The clip is addressed by its raw resource id in an android.resource URI under this
		// package's name.
		heroVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.hero_video));
		heroVideo.start();
	}
}
