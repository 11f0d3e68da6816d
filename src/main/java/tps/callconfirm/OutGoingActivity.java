/*
 * Shows a full-screen confirmation screen for the outgoing number passed in the launching intent,
 * with the contact's name and photo, and opens the system dialer only after the user unlocks it by
 * PIN, slider or fingerprint. onCreate reads the number, fills the header from the contacts
 * provider, loads the stored PIN and lock type from shared preferences, and picks the PIN or
 * slider control. Each unlock path writes "no" under the OUTGOING key, launches ACTION_DIAL and
 * closes the screen two seconds later. A five-second timer started in onCreate closes the screen
 * whether or not it was unlocked, and fingerprint scanning runs only between onResume and onPause.
 */
package tps.callconfirm;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.goodiebag.pinview.Pinview;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.ncorti.slidetoact.SlideToActView;

import java.io.IOException;
import java.io.InputStream;

public class OutGoingActivity extends AppCompatActivity implements FingerPrintAuthCallback{

    private static boolean checked;
    private CircularImageView cntimg;
    /**
     * pin and locktype are read from shared preferences in onCreate; MobileNumber comes from the
     * intent extras and stays null when the intent carries none.
     */
    private String MobileNumber,ContactName,pin,locktype;
    private LinearLayout background_layout;
    private SlideToActView slideunlock;
    private ImageView fingerprinticon;
    private Pinview pinview;
    private TextView mobilenumber_tv,title;
    /**
     * Created in onCreate with this activity as its callback, then started in onResume and stopped
     * in onPause.
     */
    private FingerPrintAuthHelper mFingerPrintAuthHelper;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_out_going);
        slideunlock = (SlideToActView) findViewById(R.id.slideunlock);
        fingerprinticon = (ImageView) findViewById(R.id.fingerprinticon);
        mobilenumber_tv = (TextView) findViewById(R.id.mobilenumber_tv);
        background_layout = (LinearLayout) findViewById(R.id.background_layout);
        pinview = (Pinview) findViewById(R.id.pinview);
        mAdView = (AdView)findViewById(R.id.adView);

        CountdownView mCvCountdownView = (CountdownView) findViewById(R.id.cv_countdown);
        // Shows a six-second countdown; closing the screen is done separately by FinishMyactivity.
        mCvCountdownView.start(6000); // Millisecond

        title=(TextView)findViewById(R.id.title);
        cntimg=(CircularImageView)findViewById(R.id.cntimg);
        Typeface numberTypeface= Typeface.createFromAsset(getAssets(),"fonts/gnuolane_rg.ttf");
        Typeface titleTypeface= Typeface.createFromAsset(getAssets(),"fonts/goodfish.ttf");
        // The name text view and round image must already be bound here, because
        // SetButDialContents writes to them.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            MobileNumber = (String) bundle.get("mobilenumber");
            SetButDialContents(MobileNumber);
        }
        Var.share = getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);
        pin = (Var.share).getString(Var.PIN, "");
        // With no stored lock type the empty default is not "pin", so the slider branch below is
        // chosen.
        locktype = (Var.share).getString(Var.LOCKTYPE, "");


        // prepare the ads
        mInterstitialAd = new InterstitialAd(OutGoingActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The listener shows the interstitial as soon as loading finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the ad
                showInterstitial();
            }
        });


        if(locktype.equals("pin"))
        {
            slideunlock.setVisibility(View.GONE);
            pinview.setVisibility(View.VISIBLE);
        }
        else {
            slideunlock.setVisibility(View.VISIBLE);
            pinview.setVisibility(View.GONE);
        }
        pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Values set by code rather than typed by the user are ignored.
                if (fromUser) {
                    if (pinview.getValue().equals(pin)) {


                        // commit writes synchronously, so the OUTGOING value is stored before the
                        // dialer is started.
                        Var.share = getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);
                        Var.editor = (Var.share).edit();
                        Var.editor.putString(Var.OUTGOING,"no");
                        Var.editor.commit();
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", MobileNumber, null));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(OutGoingActivity.this,"Try Again",Toast.LENGTH_SHORT).show();
                        }
                        // Gives the dialer two seconds to come up before this screen is finished
                        // and removed.
                        FinishMyactivity(2000);

                    } else {
                        // Clear the entered digits
                        for (int i = 0; i < pinview.getPinLength(); i++) {
                            pinview.onKey(pinview.getFocusedChild(), KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                        Toast.makeText(OutGoingActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });






        // Builds a separate request for the banner, independent of the interstitial request above.
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest1);
        mobilenumber_tv.setTypeface(numberTypeface);
        title.setTypeface(titleTypeface);
        // Closes the screen five seconds after creation even if it is never unlocked; an unlock
        // only schedules an earlier close and does not cancel this one.
        FinishMyactivity(5000);
        slideunlock.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView)
            {
                // Acts only when the slider reports it reached the end.
                if(slideToActView.isCompleted())
                {
                    Var.share = getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);
                    Var.editor = (Var.share).edit();
                    Var.editor.putString(Var.OUTGOING,"no");
                    Var.editor.commit();
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", MobileNumber, null));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(OutGoingActivity.this,"Try Again",Toast.LENGTH_SHORT).show();
                    }
                    FinishMyactivity(2000);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only while the screen is in the foreground and is stopped again in
        // onPause.
        mFingerPrintAuthHelper.startAuth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFingerPrintAuthHelper.stopAuth();
    }

    /**
     * Called from onAdLoaded; the isLoaded check skips showing when the ad is not ready.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Fills the header text as "Name ( number )", for example "Ann ( 555 )", or "Unknown ( 555 )"
     * when no contact matches, because the lookup returns that default instead of throwing. If the
     * name lookup throws, only the bare number is shown and ContactName becomes "-". A retrieved
     * photo becomes both the round image and the layout background; if retrieval throws, a letter
     * tile drawn from ContactName fills only the round image.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void SetButDialContents(String member_number)
    {

        try {
            ContactName=getContactDisplayNameByNumber(member_number);
            mobilenumber_tv.setText(ContactName+" ( "+member_number+" )");

        } catch (Exception e)
        {
            mobilenumber_tv.setText(member_number);
            ContactName="-";
        }
        try {
            cntimg.setImageBitmap(retrieveContactPhoto(OutGoingActivity.this,member_number));
            Drawable d = new BitmapDrawable(retrieveContactPhoto(OutGoingActivity.this,member_number));
            background_layout.setBackground(d);
        } catch (Exception e)
        {
            int tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
            Bitmap cntimage = new LetterTileProvider(OutGoingActivity.this)
                    .getLetterTile(ContactName, "key",tileSize, tileSize);

            cntimg.setImageBitmap(cntimage);

        }
    }

    /**
     * Queries the PhoneLookup filter URI for the number and returns the display name of the first
     * row, or "Unknown" when the cursor is null or empty; the cursor is closed in every case by
     * the finally block.
     */
    public String getContactDisplayNameByNumber(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = "Unknown";
        Cursor contactLookup = getContentResolver().query(uri, new String[]{BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        try {
            if (contactLookup != null && contactLookup.getCount() > 0) {
                contactLookup.moveToNext();
                name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
        return name;
    }
    /**
     * Looks the number up through PhoneLookup, keeping the _ID of the last matching row. It then
     * starts from the bundled contacts drawable and replaces it with the contact's photo stream
     * when one exists. When no row matches, contactId stays null and new Long throws
     * NumberFormatException, which the IOException handler does not catch, so it reaches the
     * caller.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        Cursor contactLookup = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID}, null, null, null);
        String contactId = null;
        if (contactLookup != null) {
            while (contactLookup.moveToNext()) {
                contactId = contactLookup.getString(contactLookup.getColumnIndexOrThrow(PhoneLookup._ID));
            }
            contactLookup.close();
        }
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.contacts);

        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));
            // A null stream means the contact has no photo, so the bundled default image is
            // returned.
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return photo;
    }
    /**
     * Posts finishAndRemoveTask on a Handler tied to the calling thread's looper, here the main
     * thread, so after delay milliseconds the activity finishes and its task leaves the recents
     * list. Each call posts its own runnable, and none of them is cancelled.
     */
    void FinishMyactivity(int delay)
    {
        new Handler().postDelayed(
                new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        finishAndRemoveTask();


                    }
                }, delay);
    }


    /**
     * This callback, and the two that follow, hide the fingerprint icon when scanning cannot be
     * used on this device.
     */
    @Override
    public void onNoFingerPrintHardwareFound() {
        fingerprinticon.setVisibility(View.GONE);
        Toast.makeText(this,"Fingerprint Hardware Not Found",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoFingerPrintRegistered() {
        fingerprinticon.setVisibility(View.GONE);
    }

    @Override
    public void onBelowMarshmallow() {
        fingerprinticon.setVisibility(View.GONE);
    }

    /**
     * Runs the same unlock sequence as the PIN and slider paths: store OUTGOING as "no", open the
     * dialer, then close after two seconds.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {


        Var.share = getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);
        Var.editor = (Var.share).edit();
        Var.editor.putString(Var.OUTGOING,"no");
        Var.editor.commit();
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", MobileNumber, null));
            startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(OutGoingActivity.this,"Try Again",Toast.LENGTH_SHORT).show();
        }
        FinishMyactivity(2000);
    }

    /**
     * Only shows a toast; the screen stays open for another attempt or until the five-second
     * close.
     */
    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        Toast.makeText(OutGoingActivity.this,"Try Again",Toast.LENGTH_SHORT).show();
    }
}
