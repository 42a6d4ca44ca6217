/*
 * Hosts the main menu: cards open the call, chat, video, contact and settings screens, and the
 * share, rate and more-apps cards hand intents to other apps. Call, chat and video first pass a
 * camera permission check. When that check has to ask, onRequestPermissionsResult opens the screen
 * later, matched by request code 1, 2 or 3. Every onResume asks the consent SDK for the user's
 * status, and the banner loads only after consent is settled, either at once or through the
 * consent dialog. The dialog field is shared between showConsentDialog and its button handler.
 */
package dotcom.miranda.sings;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import dotcom.miranda.sings.Applications.MyApplication;

import constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends AppCompatActivity
{
    public Context context = this;
    public CardView videoCard, chatCard, callCard, contactCard, shareCard, rateUsCard, moreAppsCard;
    public ImageView settingsButton, rateButton;
    /**
     * Holds the consent dialog so showConsentDialog can tell whether one is already on screen and
     * the yes button can close it.
     */
    public AlertDialog dialog;
    /**
     * Set in onCreate and read by checkConsent for publisherIds. Since onCreate always runs before
     * onResume, it is set by the time consent is checked.
     */
    public MyApplication app;

    /**
     * Asks the package manager for activities that take the intent under MATCH_DEFAULT_ONLY, which
     * keeps only those accepting the default category. Returns true when at least one exists, so
     * callers can show a toast instead of starting an intent that no app handles.
     */
    public boolean hasActivityFor(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Replaces the default back behaviour. Super is not called, so back only shows a rating
     * prompt, and the activity closes only from the Rate Us button after the store is opened.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(ActivityMain.this);
        alert_box.setMessage("If You Like This App, Please Rate Your Hero Now !!!");
        alert_box.setPositiveButton("Rate Us", (dialog, which) -> {
            // Tries the market scheme first. If no app handles it, startActivity throws
            // ActivityNotFoundException and the catch opens the same listing as a web page.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            dialog.dismiss();
            finish();
        });

        alert_box.create();
        alert_box.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        app = (MyApplication) getApplicationContext();
        callCard      = findViewById(R.id.calling);
        videoCard     = findViewById(R.id.video);
        chatCard      = findViewById(R.id.chat);
        contactCard   = findViewById(R.id.contact);
        settingsButton= findViewById(R.id.setting);
        rateButton    = findViewById(R.id.rate);
        moreAppsCard  = findViewById(R.id.more);
        rateUsCard    = findViewById(R.id.rateus);
        shareCard     = findViewById(R.id.shareit);

        callCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Before API 23 (VERSION_CODES.M), permissions are granted at install time, so the
                // screen opens directly.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivityWaitCall.class));
                }
                else {
                    // If the camera permission is missing, checkCallPermission requests it with
                    // code 1 and returns false. The screen then opens from
                    // onRequestPermissionsResult only if the user grants it.
                    if(!checkCallPermission()) return;
                    ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivityWaitCall.class));
                }
            }
        });

        chatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivityChat.class));
                }
                else {
                    // Same pattern with request code 2, which onRequestPermissionsResult maps to
                    // ActivityChat.
                    if(!checkChatPermission()) return;
                    ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivityChat.class));
                }
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivityWaitVideo.class));
                }
                else {
                    // Request code 3 maps to ActivityWaitVideo in onRequestPermissionsResult.
                    if(!checkVideoPermission()) return;
                    ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivityWaitVideo.class));
                }
            }
        });

        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ActivityMain.this.startActivity(new Intent(getApplicationContext(), AcitvityContact.class));
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ActivityMain.this.startActivity(new Intent(getApplicationContext(), ActivitySettings.class));
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is share_text followed by a store link built from this package
                // name; for example, package a.b gives "...details?id=a.b".
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)+" *** DOWNLOAD!!! from Here ==> https://play.google.com/store/apps/details?id="+getPackageName());
                shareIntent.setType("text/plain");
                // Checked first because startActivity throws when no app handles ACTION_SEND with
                // text/plain.
                if(hasActivityFor(shareIntent)) {
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(ActivityMain.this,"There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateUsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMoreApps(ActivityMain.this);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRatePage(ActivityMain.this);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request answers with empty arrays and is taken as cancelled.
        if (permissions.length == 0) return;

        // Only the first permission is checked. Each check method requests at most one, CAMERA, so
        // that is the whole request.
        if(ContextCompat.checkSelfPermission(ActivityMain.this, permissions[0])
                == PackageManager.PERMISSION_GRANTED)
        {
            // The codes match those passed by checkCallPermission (1), checkChatPermission (2) and
            // checkVideoPermission (3). Any other code opens nothing but still shows the granted
            // toast.
            switch(requestCode)
            {
                case 1:
                    startActivity(new Intent(getApplicationContext(), ActivityWaitCall.class));
                    break;
                case 2:
                    startActivity(new Intent(getApplicationContext(), ActivityChat.class));
                    break;
                case 3:
                    startActivity(new Intent(getApplicationContext(), ActivityWaitVideo.class));
                    break;
            }
            Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Opps..Permission Denied", Toast.LENGTH_SHORT).show();
            // A denial closes the main screen itself, not just the request.
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so consent is re-requested and the banner may be
        // loaded again each time.
        checkConsent();
    }

    public final void checkConsent()
    {
        ConsentInformation consentInformation = ConsentInformation.getInstance(ActivityMain.this);
        // The SDK takes an array; here it holds the single publisher id kept by MyApplication.
        String[] publisherIds = {app.publisherIds};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                // Only PERSONALIZED and UNKNOWN have cases. Any other status falls through the
                // switch, so no banner is loaded for it.
                switch(consentStatus)
                {
                    case PERSONALIZED: {
                        // User prefers to see personalized ads.
                        ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(consentStatus);

                        proceedAfterConsent(ActivityMain.this);
                    } break;
                    case UNKNOWN: {
                        // Inside the EEA, or when the location cannot be told, the user must
                        // answer the dialog first; elsewhere the banner loads at once.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())
                            showConsentDialog();
                        else
                            proceedAfterConsent(ActivityMain.this);

                    } break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {

            }
        });
    }

    /**
     * Builds the consent dialog from R.layout.consent_gdpr. Its yes button records PERSONALIZED
     * and loads the banner, and its consent text opens the privacy policy link.
     */
    public void showConsentDialog()
    {
        // Coming back to the screen while the dialog still asks shows no second one.
        if (dialog != null && dialog.isShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this, R.style.MyAlertDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.consent_gdpr, null);
        builder.setView(dialogView);
        // Not cancelable, so back presses and outside taps leave it open; the yes button is the
        // way out.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.show();

        Button button_ok = dialogView.findViewById(R.id.button_yes);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() still closes it, because the cancelable flag only governs back presses
                // and outside taps.
                dialog.cancel();
                ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);

                proceedAfterConsent(ActivityMain.this);
            }
        });

        TextView textView = dialogView.findViewById(R.id.consent);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the privacy_policy string resource, and the dialog stays open
                // behind the browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                if (hasActivityFor(intent)) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true when CAMERA is already granted. Otherwise it requests CAMERA with code 1 and
     * returns false, so the caller stops and waits for onRequestPermissionsResult. The list holds
     * at most one entry, so the array built from it has length 0 or 1.
     */
    public final boolean checkCallPermission()
    {
        int permissionCheck_camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> reqPermissionsList = new ArrayList<>();
        if (permissionCheck_camera != PackageManager.PERMISSION_GRANTED) {
            reqPermissionsList.add(Manifest.permission.CAMERA);
        }

        if(!reqPermissionsList.isEmpty())
        {
            String[] permissions = reqPermissionsList.toArray(new String[reqPermissionsList.size()]);
            ActivityCompat.requestPermissions(this, permissions, 1); // Request the missing permissions

            return false;
        } else
            return true;
    }

    /**
     * Same check as checkCallPermission, except request code 2 routes a grant to ActivityChat.
     */
    public final boolean checkChatPermission()
    {
        int permissionCheck_camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> reqPermissionsList = new ArrayList<>();
        if (permissionCheck_camera != PackageManager.PERMISSION_GRANTED) {
            reqPermissionsList.add(Manifest.permission.CAMERA);
        }

        if(!reqPermissionsList.isEmpty())
        {
            String[] permissions = reqPermissionsList.toArray(new String[reqPermissionsList.size()]);
            ActivityCompat.requestPermissions(this, permissions, 2); // Request the missing permissions

            return false;
        } else
            return true;
    }

    /**
     * Same check again, with request code 3 routing a grant to ActivityWaitVideo.
     */
    public final boolean checkVideoPermission()
    {
        int permissionCheck_camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> reqPermissionsList = new ArrayList<>();
        if (permissionCheck_camera != PackageManager.PERMISSION_GRANTED) {
            reqPermissionsList.add(Manifest.permission.CAMERA);
        }

        if(!reqPermissionsList.isEmpty())
        {
            String[] permissions = reqPermissionsList.toArray(new String[reqPermissionsList.size()]);
            ActivityCompat.requestPermissions(this, permissions, 3); // Request the missing permissions

            return false;
        } else
            return true;
    }

    /**
     * Callers pass the activity explicitly, and these static forwarders just call the matching
     * instance method on it.
     */
    public static void proceedAfterConsent(ActivityMain ctx) {
        ctx.loadAdBanner();
    }

    public static void launchMoreApps(ActivityMain ctx) {
        ctx.openMoreApps();
    }

    public static void launchRatePage(ActivityMain ctx) {
        ctx.openRatePage();
    }

    public final void openMoreApps() {
        // The link is AppConstants.moreAppsPrefix joined with moreAppsId. The resolve check avoids
        // ActivityNotFoundException and shows AppConstants.noAppMessage instead.
        Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsPrefix + AppConstants.moreAppsId));
        if(hasActivityFor(moreApps)) {
            startActivity(moreApps);
        } else {
            Toast.makeText(getApplicationContext(), AppConstants.noAppMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the market scheme first; the fallback web URL is AppConstants.storeUrlPrefix plus this
     * package name.
     */
    public final void openRatePage() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.storeUrlPrefix + getPackageName())));
        }
    }

    /**
     * Needs setContentView to have run, since it looks up R.id.adView in the current layout and
     * hands that container to MyApplication.loadBanner.
     */
    public final void loadAdBanner()
    {
        app = (MyApplication)getApplicationContext();
        RelativeLayout container = findViewById(R.id.adView);
        app.loadBanner(container);
    }

}
