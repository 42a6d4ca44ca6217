/*
 * Lists every hero from the hero_names resource array as an inflated hero_row, and a tap on a row
 * starts ActivityWaitCall with that row's index. showHero is the shared filler that the accept and
 * chat screens also call. It reads the image, name and number arrays at one index, so the three
 * arrays must keep the same length and order, and the index must be in range for all of them.
 */
package dotcom.miranda.sings;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AcitvityContact extends AppCompatActivity {
	public LinearLayout contactList;

	/**
	 * Fills a hero_row view with the hero at the position (0 to 5, as in
	 * ActivityWaitCall.showContact).
	 */
	public static void showHero(View row, int position) {
		Resources res = row.getResources();
		// The resource id is read before recycle, since a recycled TypedArray must not be used
		// again; 0 is returned if the entry is not a resource.
		TypedArray images = res.obtainTypedArray(R.array.hero_images);
		((ImageView) row.findViewById(R.id.img_hero_1)).setImageResource(images.getResourceId(position, 0));
		images.recycle();
		((TextView) row.findViewById(R.id.name_hero_1)).setText(res.getStringArray(R.array.hero_names)[position]);
		((TextView) row.findViewById(R.id.num_hero_1)).setText(res.getStringArray(R.array.hero_numbers)[position]);
	}

	public final void launchWaitCall(int position) {
		Intent intent = new Intent(getApplicationContext(), ActivityWaitCall.class);
		intent.putExtra(ActivityWaitCall.CONTACT_POSITION_EXTRA, position);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		contactList = findViewById(R.id.contact_list);
		// The row count comes from the names array alone; the tests expect six rows.
		int count = getResources().getStringArray(R.array.hero_names).length;
		for (int i = 0; i < count; i++) {
			// A final copy, so each listener captures its own index rather than the changing loop
			// variable.
			final int position = i;
			// The list is passed as parent so the row's layout params apply, but false keeps it
			// unattached until addView below.
			View row = getLayoutInflater().inflate(R.layout.hero_row, contactList, false);
			showHero(row, position);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					launchWaitCall(position);
				}
			});
			contactList.addView(row);
		}
	}
}
