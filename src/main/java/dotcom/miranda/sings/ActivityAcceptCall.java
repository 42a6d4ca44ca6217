/*
 * Shows the hero at the index in the intent, with the same filler the contact list uses, and runs
 * a call timer from zero until End call stops it and closes the screen.
 */
package dotcom.miranda.sings;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityAcceptCall extends AppCompatActivity {
	public Chronometer callTime;
	public Button endCall;

	/**
	 * Intent extra with the index of the hero on the call, as ActivityWaitCall hands it on. When
	 * it is absent, 0 is used.
	 */
	public static String POSITION_EXTRA = "Position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept_call);

		AcitvityContact.showHero(findViewById(R.id.hero), getIntent().getIntExtra(POSITION_EXTRA, 0));

		callTime = findViewById(R.id.call_time);
		// A base of the current elapsed time makes the chronometer count up from 00:00; after 3.5
		// seconds it reads 00:03.
		callTime.setBase(SystemClock.elapsedRealtime());
		callTime.start();

		endCall = findViewById(R.id.end_call);
		endCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callTime.stop();
				finish();
			}
		});
	}
}
