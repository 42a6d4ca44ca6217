/*
 * Holds the ad unit ids and builds the ads that the screens show. loadBanner fills a screen's
 * container with a fresh banner, and prepareAds creates and loads an interstitial, which it keeps
 * in interstitialAd.
 */
package dotcom.miranda.sings.Applications;

import android.app.Application;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends Application {

	/** The AdMob publisher id that the consent request names. These ids are AdMob's test ids. */
	public String publisherIds = "pub-3940256099942544";
	public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
	public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

	/**
	 * Null until prepareAds first runs; each later call replaces it with a new ad that is loading.
	 */
	public InterstitialAd interstitialAd;

	/**
	 * Puts a new banner into the container, in place of any earlier one, and loads it.
	 */
	public void loadBanner(RelativeLayout container) {
		AdView adView = new AdView(container.getContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNER_AD_UNIT_ID);
		// Clearing first leaves exactly one child, the AdView that the tests look for.
		container.removeAllViews();
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads an interstitial so that one is ready to show.
	 */
	public void prepareAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
