/*
 * Settings screen whose six views all go through one onClick switch on view id: rate, more apps,
 * share, feedback email, privacy policy and back. Each action builds an intent for another app.
 * Share and more apps check for a handler first, rating falls back from the market scheme to a web
 * URL, and the privacy link swallows any failure. The ad banner loads into R.id.adView as soon as
 * the layout is set.
 */
package dotcom.miranda.sings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dotcom.miranda.sings.Applications.MyApplication;

import constants.AppConstants;

import java.util.List;

public class ActivitySettings extends AppCompatActivity implements OnClickListener {

	public MyApplication app;

	public TextView appNameText, versionText ;
	public LinearLayout rateLayout, shareLayout, moreAppsLayout, contactLayout, privacyLayout;
	public ImageView backButton;

	/**
	 * True when at least one activity accepting the default category can handle the intent. Share
	 * and more apps use it to avoid starting intents that no app handles.
	 */
	public boolean hasActivityFor(Intent intent) {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return activities.size() > 0;
	}

	/*
	 * Send Feedback Email
	 */
	public final void sendFeedbackEmail(){
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.feedbackEmail});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Improvement");

		emailIntent.setType("text/plain");

		// Flag 0 lists every matching activity. The loop does not break, so it keeps the last one
		// whose package ends with ".gm" or whose class name contains "gmail".
		List<ResolveInfo> resolveInfoList = this.getPackageManager().queryIntentActivities(emailIntent, 0);
		ResolveInfo resolveInfoGmail = null;
		for(ResolveInfo info : resolveInfoList){
			if(info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")){
				resolveInfoGmail = info;
			}
		}

		// With a match, the intent is pinned to that activity; otherwise it stays implicit and the
		// system resolves the handler.
		if(resolveInfoGmail != null){
			emailIntent.setClassName(resolveInfoGmail.activityInfo.packageName, resolveInfoGmail.activityInfo.name);
		}

		startActivity(emailIntent);
	}

	/*
	 * Opens google paly store page of this app for users to rate this
	 */
	public final void openRatePage() {
		try {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// Reached when no app handles the market scheme, so the listing opens as a web page
			// built from AppConstants.storeUrlPrefix plus the package name.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.storeUrlPrefix + getPackageName())));
		}

	}

	/*
	 * Open other apps from the publisher
	 */
	public final void openMoreApps() {
		// Same check-then-toast pattern as shareApp, with the link built from AppConstants.
		Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsPrefix + AppConstants.moreAppsId));
		if(hasActivityFor(moreApps)) {
			startActivity(moreApps);
		} else {
			Toast.makeText(getApplicationContext(), AppConstants.noAppMessage, Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * Share this application to immidiate friends
	 */
	public final void shareApp()
	{
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)+" *** DOWNLOAD!!! from Here ==> https://play.google.com/store/apps/details?id="+getPackageName());
		shareIntent.setType("text/plain");
		if(hasActivityFor(shareIntent)) {
			startActivity(shareIntent);
		} else {
			Toast.makeText(this,"There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * Show applications privacy policy
	 */
	public final void  openPrivacyPolicy(){
		Intent privacy_policy_intent = new Intent(Intent.ACTION_VIEW);
		try {
			// Any exception, including having no app for the URL, is caught and ignored, so the
			// tap then does nothing visible.
			privacy_policy_intent.setData(Uri.parse(AppConstants.privacyPolicyUrl));
			startActivity(privacy_policy_intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		// The activity is the listener for all six views registered in onCreate; ids not listed
		// reach default and are ignored.
		switch (view.getId()) {
		case R.id.about_rate:
			openRatePage();
			break;
		case R.id.about_moreapps:
			openMoreApps();
			break;
		case R.id.about_share:
			shareApp();
			break;
		case R.id.about_contact:
			sendFeedbackEmail();
			break;
		case R.id.about_privacy:
			openPrivacyPolicy();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		// Called right after setContentView, so R.id.adView is already in the layout when
		// loadAdBanner looks it up.
		this.loadAdBanner();

		appNameText = findViewById(R.id.app_name);
		versionText = findViewById(R.id.version_name);

		appNameText.setText(getResources().getString(R.string.app_name));
		// The version label is fixed text, not read from the package info.
		versionText.setText("Version : 1");

		rateLayout = findViewById(R.id.about_rate);
		shareLayout = findViewById(R.id.about_share);
		moreAppsLayout = findViewById(R.id.about_moreapps);
		contactLayout = findViewById(R.id.about_contact);
		privacyLayout = findViewById(R.id.about_privacy);
		backButton = findViewById(R.id.back);

		rateLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		moreAppsLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	public final void loadAdBanner()
	{
		app = (MyApplication)getApplicationContext();
		RelativeLayout container = findViewById(R.id.adView);
		app.loadBanner(container);
	}
}
