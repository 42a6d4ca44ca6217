/*
 * Shows an incoming call from one of six contacts, picked by the ContactPosition extra, and loops
 * a ring sound until the user answers or refuses. Answering opens ActivityAcceptCall with the same
 * position and closes this screen. Refusing stops the sound, has MyApplication prepare ads and
 * finishes. The ring loop and the lifecycle methods share ringPlayer; they pause, resume and
 * release it, and null it after release so later calls skip it.
 */
package dotcom.miranda.sings;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dotcom.miranda.sings.Applications.MyApplication;

public class ActivityWaitCall extends AppCompatActivity {
	public MediaPlayer ringPlayer = null;
	public MyApplication app;
	public int contactPosition;
	public RelativeLayout acceptLayout, refuseLayout;
	public ImageView heroImage;
	public TextView heroName, heroNumber;

	/**
	 * Intent extra key for the contact index; a missing extra reads as 0.
	 */
	public static String CONTACT_POSITION_EXTRA = "ContactPosition";
	
	public final void setHeroInfo(int image, String name, String number) {
		heroImage.setImageResource(image);
		heroName.setText(name);
		heroNumber.setText(number);
    }

	public final void launchAcceptCall(int position) {
		Intent intent = new Intent(getApplicationContext(), ActivityAcceptCall.class);
		// ActivityAcceptCall receives the same index under its own POSITION_EXTRA key.
		intent.putExtra(ActivityAcceptCall.POSITION_EXTRA, position);
		startActivity(intent);
	}

	public final String getStringById(int id) {
		return getString(id);
	}

	public static void startAcceptCall(ActivityWaitCall activity, int position) {
		activity.launchAcceptCall(position);
    }

	/**
	 * Maps index 0 to 5 onto the famous1 to famous6 drawables and the contact_1 to contact_6
	 * strings; for example, 2 gives famous3 with contact_3_name. Any other index returns early and
	 * leaves the layout's own content.
	 */
	public final void showContact(int id) {
		String name = null;
        String num = null;
		int image = 0;
		switch(id) {
			case 0 : image = R.drawable.famous1;
					name = getStringById(R.string.contact_1_name);
					num = getStringById(R.string.contact_1_number);
					break;
			case 1 : image = R.drawable.famous2;
					name = getStringById(R.string.contact_2_name);
					num = getStringById(R.string.contact_2_number);
					break;
			case 2 : image = R.drawable.famous3;
					name = getStringById(R.string.contact_3_name);
					num = getStringById(R.string.contact_3_number);
					break;
			case 3 : image = R.drawable.famous4;
					name = getStringById(R.string.contact_4_name);
					num = getStringById(R.string.contact_4_number);
					break;
			case 4 : image = R.drawable.famous5;
					name = getStringById(R.string.contact_5_name);
					num = getStringById(R.string.contact_5_number);
					break;
			case 5 : image = R.drawable.famous6;
					name = getStringById(R.string.contact_6_name);
					num = getStringById(R.string.contact_6_number);
					break;
			default : return;
		}
		setHeroInfo(image, name, num);
	}
	
	public void initAppState() {
		app = ((MyApplication) getApplicationContext());
		// Only the refuse path calls this, so ads are prepared when a call is declined.
		app.prepareAds();
	}
	
	public void onResume() {
		super.onResume();
		// Restarts the ring after onPause; the check skips it once the player has been released
		// and nulled.
		if (ringPlayer != null) ringPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ringPlayer != null) ringPlayer.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ringPlayer != null) {
			ringPlayer.release();
			// Nulled so that onResume, onPause and the refuse handler skip the released player.
			ringPlayer = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Super already finishes the activity, and the player is then stopped and released at once
		// rather than waiting for onDestroy.
		super.onBackPressed();
		finish();
		if (ringPlayer != null) {
			ringPlayer.stop();
			ringPlayer.release();
			ringPlayer = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_call);
		this.loadAdBanner();
		
		contactPosition = getIntent().getIntExtra(CONTACT_POSITION_EXTRA, 0);
		
		heroImage = findViewById(R.id.img_hero_1);
		heroName = findViewById(R.id.name_hero_1);
		heroNumber = findViewById(R.id.num_hero_1);
		showContact(contactPosition);
		
	    // Starts the ring loop before the buttons are wired, so the sound plays as soon as the
	    // screen opens.
	    playRingtone();
		
		acceptLayout = findViewById(R.id.accept_call);
		acceptLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAcceptCall(ActivityWaitCall.this, contactPosition);
				// Reuses onBackPressed to stop and release the ringtone and close this screen
				// after the answer screen is launched.
				onBackPressed();
			}
		});
		
		refuseLayout = findViewById(R.id.call_refus);
		refuseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ringPlayer != null) {
					ringPlayer.stop();
					ringPlayer.release();
					ringPlayer = null;
				}
				initAppState();
				finish();
			}
		});
		
	}

	public final void loadAdBanner()
    {
        app = (MyApplication)getApplicationContext();
        RelativeLayout container = findViewById(R.id.adView);
        app.loadBanner(container);
    }
	
	/**
	 * Loops the ring sound. Each completion releases the finished player and calls playRingtone
	 * again, which creates a new player from R.raw.ring and stores it in ringPlayer.
	 */
	public void playRingtone() {
		ringPlayer = MediaPlayer.create(getBaseContext(), R.raw.ring);
		ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished player is released before the next one is created, so ringPlayer
                // refers to a released player until playRingtone reassigns it straight after.
                mp.release();
                playRingtone();
            }
        });
		
		try {
			ringPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ringPlayer.start();
	}
}
