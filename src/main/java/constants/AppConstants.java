/*
 * Holds the fixed strings that the store, feedback and privacy actions build their intents from.
 * The main and settings screen tests check the intents they start against these same values.
 */
package constants;

/**
 * Store, contact and policy addresses that the screens open.
 */
public final class AppConstants {
    /** The store search for this publisher's apps; moreAppsId is appended. */
    public static final String moreAppsPrefix = "market://search?q=pub:";
    public static final String moreAppsId = "Call+Your+Hero";
    /**
     * Shown as a toast when nothing can handle the more-apps link, as both screens' tests expect.
     */
    public static final String noAppMessage = "There is no app available to open the store";
    /** The web store's details page; the package name is appended. */
    public static final String storeUrlPrefix = "http://play.google.com/store/apps/details?id=";
    public static final String feedbackEmail = "feedback@example.com";
    public static final String privacyPolicyUrl = "https://example.com/privacy-policy";
}
