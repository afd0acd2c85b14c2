/*
 * Shows a logon screen where the user picks a server domain (when two or more are configured),
 * enters credentials and is sent on to the main menu once the account checks pass. setConstants
 * copies the chosen DomainConfig's flags, adverts, background and logo into static Constants
 * fields that the rest of the screen reads. configureNewAdverts and setupHandler load up to two
 * advert images with Picasso and alternate them on a timer. UserStoreTask runs in RETRIEVEUSER
 * mode to refill the fields through processFinish(String, String), which may log on automatically,
 * and in STOREUSER mode after a successful check. processFinish(LinkedList) opens MainMenuActivity
 * with the User that logon obtained from VodInfoLoader.
 */
package app.media.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;
import net.mivitia.smv.utility.ConstantsManager;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.PlayerUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ServerItem;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodInfoLoader;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.AdvertSwitcher;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import app.media.player.ServerAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UserStoreTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DomainConfig;

import smv.client.app.MainMenuActivity;
import util.text.StringDecoder;

/**
 * Acts as the TaskCallback for every UserStoreTask it creates, since each is built with this
 * activity, so their results come back through the processFinish overloads below.
 */
public class LogonActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Set to this activity in onCreate; the anonymous listeners use it for resources and cast it
     * back to LogonActivity for toasts and new tasks.
     */
    Context context = null;
    /**
     * Counts focus gains on the username field; logon and onPostResume reset it to 0, and every
     * focus gain after the tenth shows the version toast.
     */
    public int pressCount = 0;

    /**
     * Index into Adverts used by the timer runnable; it only ever holds 0 or 1.
     */
    private int position = 0;
    /**
     * Non-null while the advert timer runs; setupHandler creates it only when null, and
     * configureNewAdverts clears and nulls it so a domain switch starts a fresh timer.
     */
    private Handler handler2 = null;
    /**
     * Sized to the current domain's advert count, but only slots 0 and 1 are filled, by the two
     * Picasso targets.
     */
    private Bitmap Adverts[] = null;
    /**
     * Kept in fields so the targets stay reachable while Picasso loads, since Picasso holds Target
     * instances only weakly.
     */
    private Target target = null;
    private Target target2 = null;
    private AdvertSwitcher advertSwitcher;
    /**
     * Filled from VodInfoLoader in logon and passed as the "user" extra when the main menu opens.
     */
    User user;
    /**
     * Set true when a spinner selection starts a user retrieval.
     */
    public boolean loadingNewUserForDropDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_807);
        context = this;

        // Applies the current look and feel to the root view before the fields are wired;
        // setConstants runs it again after each domain change.
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));
        // Stores the app's private files directory in Constants so statically reached code can
        // build paths from it.
        Constants.thePath = getFilesDir().getAbsolutePath();


        final TextInputLayout til = findViewById(R.id.username_layout);
        TextInputEditText username = findViewById(R.id.username);
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    til.setBackground(v.getResources().getDrawable(R.drawable.logon_box_highlighted,null));
                    pressCount = pressCount +1;

                    // The toast first appears on the eleventh focus gain (count above 10) and
                    // repeats on every later one until the count is reset.
                    if (pressCount > 10) {
                        String appName = "8.10.3";
                        if (appName != null && appName.trim().length() > 0) {
                            // Prefixed with a space, giving "v 8.10.3", unlike the label set at
                            // the end of onCreate.
                            appName = "v " + appName;
                            UiHelper.cToast(appName, (LogonActivity) context, context,Toast.LENGTH_LONG);
                        }
                    }

                } else {
                    til.setBackground(null);
                }
            }
        });

        // Compares the app's label resource with a Base64-decoded constant; when they differ, the
        // config item named by a second decoded constant is written to VodDatabase as "true".
        try {
            String originalInput = "U3RyZWFtNExlc3M=";
            String encodedString = new String( Base64.decode( originalInput.getBytes(), 0) );
            String thisApps = getString(getApplicationInfo().labelRes);
            if (!thisApps.equals(encodedString)) {
                String originalInput2 = "Y29uZmlnX2NoZWNr";
                String encodedString2 = new String( Base64.decode( originalInput2.getBytes(), 0) );
                VodDatabase tdb = new VodDatabase();
                // Removing first and then storing leaves that item holding "true" whatever it held
                // before.
                tdb.removeConfigItem(encodedString2);
                tdb.storeConfigItem(encodedString2, "true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final TextInputLayout til2 = findViewById(R.id.password_layout);
        TextInputEditText password = findViewById(R.id.password);
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    til2.setBackground(v.getResources().getDrawable(R.drawable.logon_box_highlighted,null));
                } else {
                    til2.setBackground(null);
                }
            }
        });


        final Spinner spinner = findViewById(R.id.logonserver);
        final TextInputLayout til3 = findViewById(R.id.spinner_layout);
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    til3.setBackground(v.getResources().getDrawable(R.drawable.spinner_highlighted,null));
                } else {
                    til3.setBackground(null);
                }
            }
        });

        // With no domain list or fewer than two entries the spinner is hidden, and logon treats a
        // hidden spinner as "use the first domain"; the last-used domain's settings are applied
        // directly.
        if (Constants.LAF_DOMAINS == null || Constants.LAF_DOMAINS.size() < 2) {
            spinner.setVisibility(View.INVISIBLE);
            setConstants(Constants.LAF_USERS_LAST_USED_DOMAIN);
        } else

        {
            // Builds one ServerItem per domain whose domain is not blank, using its display name
            // and logo; blank entries are skipped, so spinner positions can differ from
            // LAF_DOMAINS indexes.
            ArrayList<ServerItem> mArrayList = new ArrayList<ServerItem>();

            for (DomainConfig tdb : Constants.LAF_DOMAINS) {
                if (tdb.getDomain() != null && tdb.getDomain().trim().length() > 0) {
                    ServerItem serverInfo = new ServerItem();
                    serverInfo.setName(tdb.getDomainName());
                    serverInfo.setDropDownImage(tdb.getLogo());
                    mArrayList.add(serverInfo);
                }
            }

            ServerAdapter s = new ServerAdapter(this, mArrayList);
            spinner.setAdapter(s);

            boolean serverFound = false;

            // counter follows the position in mArrayList, which is the adapter's order, so
            // setSelection picks the entry whose name equals the last-used domain.
            if (Constants.LAF_USERS_LAST_USED_DOMAIN != null) {

                int counter = 0;

                for (ServerItem sit : mArrayList) {
                    if (Constants.LAF_USERS_LAST_USED_DOMAIN.equals(sit.getName())) {

                        spinner.setSelection(counter);
                        serverFound = true;
                        setConstants(Constants.LAF_USERS_LAST_USED_DOMAIN);
                        break;
                    }
                    counter = counter + 1;
                }
            }

            if (!serverFound) {
                // the last used domain is not in the list, so just pick the first item in the list
                setConstants(mArrayList.get(0).getName());
            }

        }

        // Choosing a server re-applies its settings, asks UserStoreTask for the credentials saved
        // under that domain name (returned through processFinish(String, String)) and reloads the
        // adverts.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ServerItem sI = (ServerItem) spinner.getSelectedItem();
                try {
                    setConstants(sI.getName());
                    UserStoreTask est = new UserStoreTask((LogonActivity)context);
                    est.setPath(context.getFilesDir().getAbsolutePath());
                    est.setType(UserStoreTask.UserOperation.RETRIEVEUSER);
                    est.setDomain(sI.getName());
                    loadingNewUserForDropDown = true;
                    est.execute();
                    // configureNewAdverts reads Constants.CURRENT_DOMAIN, so it has to run after
                    // setConstants has switched it.
                    configureNewAdverts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Button button = findViewById(R.id.logonbutton);
        // Swaps the button's drawable on focus; on losing focus it also moves focus to the
        // password layout.
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Button b = (Button)v;
                if (hasFocus){
                    b.setBackground(v.getResources().getDrawable(R.drawable.rounded_button_highlighted,null));
                } else {
                    b.setBackground(v.getResources().getDrawable(R.drawable.rounded_button,null));
                    // take focus off the button
                    findViewById(R.id.password_layout).requestFocus();
                }

            }
        });


        final Button vpnbutton = findViewById(R.id.logonvpnbutton);
        // The VPN button is wired only when both the premium and show-on-logon flags are set;
        // otherwise it is removed from layout and from focus and click handling.
        if (Constants.LAF_PREMIUM && Constants.SHOWVPNONLOGON) {

            vpnbutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Button b = (Button) v;
                    if (hasFocus) {
                        b.setBackground(v.getResources().getDrawable(R.drawable.rounded_button_highlighted, null));
                    } else {
                        b.setBackground(v.getResources().getDrawable(R.drawable.rounded_button, null));
                    }

                }
            });

            vpnbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                Intent i = new Intent(LogonActivity.this, NetworkUtils.class);
                startActivity(i);
                }
            });
        } else {
            vpnbutton.setFocusable(false);
            vpnbutton.setClickable(false);
            vpnbutton.setVisibility(View.GONE);
        }

            TextInputEditText pw = findViewById(R.id.password);
        // The keyboard's Done action clicks the logon button, so whatever click handler that
        // button has runs without a tap.
        pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    button.performClick();
                    return true;
                }
                return false;
            }
        });

        advertSwitcher = (AdvertSwitcher) findViewById(R.id.imgSw);
        // Each view the switcher creates is an ImageView that crops to fill and copies the
        // switcher's own layout params.
        advertSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView v = new ImageView(LogonActivity.this);
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.setLayoutParams(new FrameLayout.LayoutParams(advertSwitcher.getLayoutParams()));
                return v;
            }
        });



        TextView tv1 = findViewById(R.id.logon_version_number);
        // Written without a space, giving the label "v8.10.3".
        String appName = "8.10.3";
        if (appName != null && appName.trim().length() > 0) {
            tv1.setText("v" + appName);
        }

    }

        /**
         * Finds the DomainConfig whose display name equals selection, the same name the
         * ServerItems carry, and copies its settings into Constants; with no match Constants keep
         * their old values, yet the look and feel is still re-applied.
         */
        public void setConstants(String selection) {
        VodDatabase tdb = new VodDatabase();

        for (DomainConfig s : Constants.LAF_DOMAINS) {
            if (s.getDomainName().equals(selection)) {

                Constants.CURRENT_DOMAIN = s;

                Constants.LAF_SHOW_TV = s.isShowtv();
                Constants.LAF_SHOW_VOD = s.isShowvod();
                Constants.LAF_SHOW_SERIES = s.isShowseries();
                Constants.LAF_SHOW_CATCH_UP = s.isShowcatchup();
                Constants.LAF_SHOW_MULTISCREEN = s.isShowmultiscreen();
                Constants.LAF_SHOW_CONFIG = s.isShowconfig();
                Constants.M3U8 = s.isM3u8();
                Constants.TS = s.isTS();

                // Adverts fall back per slot: no list gives both defaults, one advert gives the
                // domain's first plus the second default, and two or more give the domain's first
                // two.
                if (s.getAdverts() != null) {
                    if (s.getAdverts().size() > 0) {
                        Constants.LAF_ADVERT = s.getAdverts().getFirst();
                    } else {
                        Constants.LAF_ADVERT = Constants.LAF_DEFAULT_ADVERT;
                    }
                    if (s.getAdverts().size() > 1) {
                        Constants.LAF_ADVERT2 = s.getAdverts().get(1);
                    } else {
                        Constants.LAF_ADVERT2 = Constants.LAF_DEFAULT_ADVERT2;
                    }
                }
                else {
                    Constants.LAF_ADVERT = Constants.LAF_DEFAULT_ADVERT;
                    Constants.LAF_ADVERT2 = Constants.LAF_DEFAULT_ADVERT2;
                }

                if (s.getBackgroundcolor() != null && s.getBackgroundcolor().length() > 0) {
                    Constants.LAF_BACKGROUND_COLOUR = s.getBackgroundcolor();
                } else {
                    Constants.LAF_BACKGROUND_COLOUR = Constants.LAF_DEFAULT_BACKGROUND_COLOUR;
                }

                // Background images rotate per visit: with one image it is always used, with
                // several a per-domain counter picks the next one each time this runs.
                if (s.getBackgroundImages() != null && s.getBackgroundImages().size() > 0) {

                    LinkedList<String> backgroundImages = s.getBackgroundImages();

                    if (backgroundImages.size() == 1) {
                        Constants.LAF_BACKGROUND_IMAGE = backgroundImages.getFirst();
                    }
                    else {
                        // The key is "LAF_LAST_USED_BGDOMAIN" followed by the domain name and
                        // holds the 1-based index of the image shown last.
                        String counterString = tdb.retrieveConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s",s.getDomainName()));
                        if (counterString != null) {
                            try {
                                int counter = Integer.parseInt(counterString);
                                counter = counter + 1;
                                // Example with three images: stored "2" becomes 3 and shows index
                                // 2; stored "3" becomes 4, wraps to 1 and shows index 0.
                                if (counter > backgroundImages.size())
                                    counter = 1;
                                Constants.LAF_BACKGROUND_IMAGE = backgroundImages.get(counter - 1);
                                tdb.storeConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s",s.getDomainName()), counter + "");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Constants.LAF_BACKGROUND_IMAGE = backgroundImages.getFirst();
                            tdb.storeConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s",s.getDomainName()), "1");
                        }

                    }
                } else {
                    Constants.LAF_BACKGROUND_IMAGE = Constants.LAF_DEFAULT_BACKGROUND_IMAGE;
                }

                if (s.getLogo() != null && s.getLogo().length() > 0) {
                    Constants.LAF_LOGO = s.getLogo();
                } else {
                    Constants.LAF_LOGO = Constants.LAF_DEFAULT_LOGO;
                }

            }
        }

        // Runs once after the loop so the views pick up whatever Constants now hold.
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));
    }

    public void logon(View v) {
            try {
                 // Resets the hidden version counter on each logon attempt.
                 pressCount = 0;

                // Both strings are decrypted from resources, and the logon steps run only when
                // PlayerUtils.MashString of the domain equals the check string.
                String domain = StringDecoder.decryptString(this.getResources().getString(R.string.domain));
                String checkString = StringDecoder.decryptString(this.getResources().getString(R.string.checkstring));

                if (PlayerUtils.MashString(domain).equals(checkString)){

                    TextInputEditText tv = (TextInputEditText)findViewById(R.id.username);
                    String uN = null;
                    if (tv.getText() != null)
                        uN = tv.getText().toString();
                    tv = (TextInputEditText)findViewById(R.id.password);
                    String pW = null;
                    if (tv.getText() != null)
                        pW = tv.getText().toString();
                    VodInfoLoader loader = new VodInfoLoader();

                    DomainConfig theChoice = null;

                    Spinner spinner = findViewById(R.id.logonserver);
                    // A visible spinner means the domain is looked up by the selected name; a
                    // hidden one means the first configured domain is used.
                    if (spinner.getVisibility() == View.VISIBLE) {
                        ServerItem sI = (ServerItem) spinner.getSelectedItem();
                        String selection = sI.getName();
                        for (DomainConfig s : Constants.LAF_DOMAINS) {
                            if (s.getDomainName().equals(selection))
                            {
                                theChoice = s;
                                break;
                            }
                        }
                    }
                    else {
                        theChoice = Constants.LAF_DOMAINS.getFirst();
                    }

                    String userDomain = null;
                    String longDomain = null;
                    // With no match, userDomain and longDomain stay null and are passed on that
                    // way.
                    if (theChoice != null) {
                        ConstantsManager.setConstantsFromDomain(theChoice);
                        userDomain = theChoice.getDomain();
                        longDomain = theChoice.getDomainName();
                    }

                    // get() waits for the loader's result before any of the account checks run; an
                    // empty or null result means invalid credentials.
                    String tString = loader.execute(uN, pW,userDomain).get();

                    user = loader.getUser();

                    if (tString != null && tString.length() > 0) {

                        // exp_date is taken as seconds and multiplied by 1000 to compare with the
                        // current time in milliseconds, so an exp_date of 1000 becomes 1,000,000
                        // ms; the text "null" counts as no date.
                        if (user.getExp_date() != null && user.getExp_date().trim().length() > 0 && !user.getExp_date().trim().equalsIgnoreCase("null")) {
                            GregorianCalendar soLongAgo = new GregorianCalendar();
                            long diff = soLongAgo.getTimeInMillis();
                            long elapsed = Long.parseLong(user.getExp_date()) * 1000;
                            // Checks run in order (expiry, then auth equal to "1", then status
                            // "active"), and the details are stored only when all pass; each
                            // failure shows its own toast.
                            if (elapsed < diff) {
                                UiHelper.cToast("Account expired. Please contact your provider", this,this,Toast.LENGTH_LONG);
                            } else if (!user.getAuth().equalsIgnoreCase("1")) {
                                UiHelper.cToast("Account is not authorised. Please contact your provider", this,this,Toast.LENGTH_LONG);
                            } else if (!user.getStatus().equalsIgnoreCase("active")) {
                                UiHelper.cToast("Account is not active. Please contact your provider", this,this,Toast.LENGTH_LONG);
                            } else {
                                storeUserDetails(uN, pW, longDomain);
                            }
                        } else if (user != null && user.getUsername() != null) {
                            storeUserDetails(uN, pW, longDomain);
                        }
                    } else {
                        UiHelper.cToast("Invalid Username / Password. (2)", this,this,Toast.LENGTH_LONG);
                    }

                }
            // Runs whenever no exception was thrown, including when the check-string comparison
            // failed.
            Constants.DB_VOD_INFO = checkString;
        } catch (Exception e) {
            // Any exception here, for example a non-numeric exp_date or a failed wait on the
            // loader, ends in this one toast.
            UiHelper.cToast("Error logging on. (1)", this,this,Toast.LENGTH_SHORT);
        }
    }

    /**
     * Saves the credentials under the domain display name, the same name the RETRIEVEUSER calls
     * pass, so they can be read back for that server.
     */
    public void storeUserDetails (String u, String p, String d) {
        try {
            UserStoreTask est = new UserStoreTask(this);
            est.setPath(this.getFilesDir().getAbsolutePath());
            est.setType(UserStoreTask.UserOperation.STOREUSER);
            est.setUsername(u);
            est.setPassword(p);
            est.setDomain(d);
            est.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each resume resets the version counter, hides the system bars and asks UserStoreTask for
        // the user saved under the last-used domain, whose answer refills the fields.
        pressCount = 0;
        UiHelper.HideBars(this.getWindow(), false);
        try {
            UserStoreTask est = new UserStoreTask(this);
            est.setPath(this.getFilesDir().getAbsolutePath());
            est.setType(UserStoreTask.UserOperation.RETRIEVEUSER);
            est.setDomain(Constants.LAF_USERS_LAST_USED_DOMAIN);
            est.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void processFinish(LinkedList newList) {
    // Ignores the list and opens the main menu with the user from the last logon in this activity,
    // which is null if none has run yet.
    Intent i = new Intent(this, MainMenuActivity.class);
    i.putExtra("user",user);
    this.startActivity(i);
}


    @Override
    public void processFinish(TaskResult taskResult, boolean serverUp) {

    }

    @Override
    public void processFinish(String output, String dom) {
        ((TextInputEditText)this.findViewById(R.id.username)).setText(output);
        ((TextInputEditText)this.findViewById(R.id.password)).setText(dom);
        this.findViewById(R.id.logonbutton).requestFocus();
        VodDatabase tdb = new VodDatabase();
        // A "backfrommainmenu" item suppresses one automatic logon and is removed; otherwise, with
        // a non-null list of fewer than two domains, logon runs straight away with the filled-in
        // fields.
        if (tdb.retrieveConfigItem("backfrommainmenu") != null) {
            tdb.removeConfigItem("backfrommainmenu");
        }
        else {
            if (Constants.LAF_DOMAINS != null && Constants.LAF_DOMAINS.size() < 2) {
                logon(findViewById(R.id.logonbutton));
            }
        }
    }

    /**
     * Stops any running advert timer, sets the switcher's animations from the current domain and
     * starts loading its adverts.
     */
    private void configureNewAdverts() {
        advertSwitcher = (AdvertSwitcher) findViewById(R.id.imgSw);

        // Removing callbacks and nulling handler2 stops the old runnable, which also returns when
        // it finds handler2 null, and lets setupHandler build a new timer.
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
            advertSwitcher.setImageDrawable(null);
            System.gc();
        }

        // Animation codes run from 0 to 7; any other value leaves the previously set in-animation
        // in place, and the same holds for the out-animation switch below.
        switch (Constants.CURRENT_DOMAIN.getLogonPageAnimIn()) {
            case 0:
                // Slide in from Left
                advertSwitcher.setInAnimation(this, android.R.anim.slide_in_left);
                break;
            case 1:
                // Slide in from Right
                advertSwitcher.setInAnimation(this, R.anim.slide_in_right);
                break;
            case 2:
                // Slide in from Down
                advertSwitcher.setInAnimation(this, R.anim.slide_in_down);
                break;
            case 3:
                // Slide in from Up
                advertSwitcher.setInAnimation(this, R.anim.slide_in_up);
                break;
            case 4:
                // Rotate In
                advertSwitcher.setInAnimation(this, R.anim.rotate_in);
                break;
            case 5:
                // Rotate In and Grow
                advertSwitcher.setInAnimation(this, R.anim.rotate_in_grow);
                break;
            case 6:
                // Fade In
                advertSwitcher.setInAnimation(this, R.anim.fade_in);
                break;
            case 7:
                // Grow In
                advertSwitcher.setInAnimation(this, R.anim.in_grow);
                break;
            default:
                break;
        }

        switch (Constants.CURRENT_DOMAIN.getLogonPageAnimOut()) {
            case 0:
                // Slide Out Right
                advertSwitcher.setOutAnimation(this, android.R.anim.slide_out_right);
                break;
            case 1:
                // Slide Out Left
                advertSwitcher.setOutAnimation(this, R.anim.slide_out_left);
                break;
            case 2:
                // Slide Out Down
                advertSwitcher.setOutAnimation(this, R.anim.slide_out_down);
                break;
            case 3:
                // Slide Out Up
                advertSwitcher.setOutAnimation(this, R.anim.slide_out_up);
                break;
            case 4:
                // Rotate Out
                advertSwitcher.setOutAnimation(this, R.anim.rotate_out);
                break;
            case 5:
                // Rotate Out and shrink
                advertSwitcher.setOutAnimation(this, R.anim.rotate_out_shrink);
                break;
            case 6:
                // Fade Out
                advertSwitcher.setOutAnimation(this, R.anim.fade_out);
                break;
            case 7:
                // Out Shrink
                advertSwitcher.setOutAnimation(this, R.anim.out_shrink);
                break;
            default:
                break;
        }

        {
            // Adverts load only when the domain enables them on the logon page and lists at least
            // one.
            if (Constants.CURRENT_DOMAIN.isShowAdvertsOnLogonPage() && Constants.CURRENT_DOMAIN.getAdverts() != null && Constants.CURRENT_DOMAIN.getAdverts().size() > 0) {

                Adverts = new Bitmap[Constants.CURRENT_DOMAIN.getAdverts().size()];

                // The second advert starts loading only after the first bitmap arrives, and the
                // timer starts after the second arrives, or right away when there is one advert;
                // if the first load fails, neither follows.
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Adverts[0] = bitmap;
                        advertSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), Adverts[0]));
                        if (Constants.CURRENT_DOMAIN.getAdverts().size() > 1) {
                            target2 = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    Adverts[1] = bitmap;
                                    setupHandler();
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    Log.d("AD12", "FAIL");

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            };

                            Constants.picasso.load(Constants.CURRENT_DOMAIN.getAdverts().get(1)).into(target2);
                        } else {
                            setupHandler();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Log.d("AD1", "FAIL");

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                Constants.picasso.load(Constants.CURRENT_DOMAIN.getAdverts().get(0)).into(target);
            }
        }
    }

    /**
     * The null guard keeps one timer at a time, however often the load callbacks call this.
     */
    private void setupHandler() {

        if (handler2 == null) {
            handler2 = new Handler();

            final Runnable runnable2 = new Runnable() {
                @Override
                public void run() {

                    if (Constants.CURRENT_DOMAIN.getAdverts() != null) {
                        if (handler2 == null)
                            return;

                        // position toggles each tick: 0 becomes 1, then 1 becomes 0, so the two
                        // adverts alternate every getFadeLogonPageAdvertTime milliseconds.
                        if (position > 0)
                            position--;
                        else if (position == 0)
                            position++;

                        // With a single advert the image never changes, but the runnable keeps
                        // re-posting itself.
                        if (Constants.CURRENT_DOMAIN.getAdverts().size() > 1 && Adverts[position] != null) {
                            advertSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), Adverts[position]));
                        }
                        // Re-posting from inside run keeps the rotation going until handler2 is
                        // nulled or the domain's advert list is null.
                        handler2.postDelayed(this, Constants.CURRENT_DOMAIN.getFadeLogonPageAdvertTime());
                    }
                }
            };
            handler2.postDelayed(runnable2, Constants.CURRENT_DOMAIN.getFadeLogonPageAdvertTime());
        }
    }
}
