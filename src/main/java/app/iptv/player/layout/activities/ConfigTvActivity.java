/*
 * Builds a TV settings screen that reads each stored setting from a VodDatabase config table when
 * the screen is created, shows it on a switch, text field or spinner, and writes it back as soon
 * as the user changes it. Six switches store "on"/"off"; the category-order and catch-up EPG
 * switches store "yes"/"no". The 12-hour switch also sets the shared Constants.showTimeAs24Hour
 * flag. Buttons open the category order and filter screens, going through a parental password
 * dialog when the stored parental flag is "on". Loading the EPG starts a DataLoadTask with this
 * activity as its callback, and the postUpdate and processFinish callbacks remove the progress bar
 * that loadTVEPG added.
 */
package app.iptv.player.layout.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextClock;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.media.player.AsyncHelperResponse;
import app.media.player.TaskCallback;
import app.iptv.client.ui.channels.TvCategoriesActivity2;
import app.iptv.client.ui.channels.TvOrderActivity;

public class ConfigTvActivity extends AppCompatActivity implements TaskCallback, AsyncHelperResponse {
    /**
     * Created once in onCreate and used for every config read and write on this screen, except the
     * EPG text size, which saves through its own instance.
     */
    private VodDatabase dbRoutines;
    /**
     * Read once in onCreate. It is true only when the stored value is exactly "on"; the check is
     * case-sensitive, unlike most switch loads below.
     */
    private boolean parentalControl;
    private String pass2;
    /**
     * Holds the last text typed into the parental password dialog.
     */
    private String pass1;
    /**
     * Set at the start of onCreate so the Runnable posted in postUpdate can reach the activity.
     */
    private ConfigTvActivity context;
    /**
     * Replaced by a new main-looper Handler on every postUpdate call.
     */
    private Handler handler = null;
    private User user;
    private boolean processingAClick = false;

    /**
     * Opens the TV category filter screen, asking for the parental password first when
     * parental control is on.
     */
    public void filterTVCategories(View view) {
        // The user parcelable travels with the intent so the category screen works on the same
        // account.
        Intent i = new Intent(this, TvCategoriesActivity2.class);

        i.putExtra("user", user);

        if (parentalControl) {
            // The stored password is fetched now, and the dialog starts the intent only if the
            // typed text matches. If no password is stored, pwd is null, String.equals(null) is
            // false, and the screen can't be opened.
            validatePassword(dbRoutines.retrieveConfigItem("parental_control_password"), i);

        } else {
            startActivity(i);
        }
    }

    /**
     * Shows the progress bar and then starts a TV_EPG DataLoadTask that reports back here through
     * both callback interfaces. The bar is removed by postUpdate once completed is true, or by one
     * of the processFinish overloads.
     */
    public void loadTVEPG(View view) {

        try {
            UiHelper.addProgressBar(this, R.id.rootlayout);

            DataLoadTask task = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.TV_EPG, -1);
            task.execute();

        } catch (Exception e) {
            // If building or starting the task throws, no callback will follow, so the bar is
            // taken down here instead.
            UiHelper.removeProgressBar(this, R.id.rootlayout);
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration_tv);

        // HH gives 00–23 and hh gives 01–12. Both the 12- and 24-hour formats are set to the same
        // pattern, so the device's own time setting can't pick a different one. The flag is read
        // as it stands on entry, because config_12_hr is only loaded further down.
        TextClock clock = (TextClock) findViewById(R.id.textClock);
        if (clock!=null) {
            if (Constants.showTimeAs24Hour){
                clock.setFormat12Hour("E, dd MMM HH:mm:ss");
                clock.setFormat24Hour("E, dd MMM HH:mm:ss");
            }
            else {
                clock.setFormat12Hour("E, dd MMM hh:mm:ss");
                clock.setFormat24Hour("E, dd MMM hh:mm:ss");
            }
        }

        // The user is passed on to both child screens, the EPG task and the EPG text-size store.
        user = getIntent().getParcelableExtra("user");


        // Each id must exist in the layout, because the result of findViewById gets a focus
        // listener with no null check.
        int[] buttons = {R.id.config_ordertvcategories_button,R.id.btn_load_epg,R.id.btn_config_filter_tv_categories};
        for (int odd:buttons) {
            View b = findViewById(odd);
            b.setOnFocusChangeListener(FocusHandlers.ButtonHandler);
        }


        int[] switches = {R.id.config_ordertvcategories_switch
                , R.id.configuration_show_epg_12hr
                , R.id.config_ordercatchupepg_switch
                , R.id.config_tv_preview
                , R.id.config_tv_exo
                , R.id.config_tv_preview_use_vlc
                , R.id.configuration_new_epg
                , R.id.configuration_override_panel};
        for (int odd:switches) {
            View s = findViewById(odd);
            s.setOnFocusChangeListener(FocusHandlers.SwitchHandler2);
        }

        dbRoutines = new VodDatabase();

        // A missing value or any value other than exactly "on" leaves parental control off.
        String parental_control_on_off = dbRoutines.retrieveConfigItem("parental_control_on_off");
        if (parental_control_on_off != null && parental_control_on_off.equals("on")) {
            parentalControl = true;
        } else {
            parentalControl = false;
        }

    final EditText defaultEPGSize = (EditText) findViewById(R.id.configuration_epg_text_size);
        // Only a whole number of 1 to 9 digits that is not negative is shown; anything else shows
        // 18. For example, "22" shows 22, while "abc", "" and "-5" show 18. The digit limit keeps
        // Integer.parseInt from overflowing.
        String sepg_text_size = dbRoutines.retrieveConfigItem("epg_text_size");
        // a stored value that is not a whole number (e.g. an emptied field) falls back to the default
        if (sepg_text_size == null || !sepg_text_size.matches("[+-]?\\d{1,9}") || Integer.parseInt(sepg_text_size)<0){
            defaultEPGSize.setText("18");
        }else{
            defaultEPGSize.setText(sepg_text_size);
        }
        //we need to listen for text entry
        defaultEPGSize.addTextChangedListener(new TextWatcher() {
            // Every edit stores the raw text, even an empty or non-numeric string. The check above
            // turns such a value back into 18 the next time the screen loads. If storing throws,
            // setText("18") triggers this watcher again, which stores "18".
            public void afterTextChanged(Editable s) {
String size="18";
//Set the value in the database
                try{
                    size = defaultEPGSize.getText().toString();
                    // A fresh database object is given the user and files path before the write,
                    // unlike the shared dbRoutines.
                    VodDatabase dbR = new VodDatabase();
                    dbR.setUser(user);
                    dbR.setThePath(getApplication().getFilesDir().getAbsolutePath());
                    dbR.storeConfigItem("epg_text_size",size);
                } catch (Exception e) {
                    defaultEPGSize.setText("18");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // With LAF_PREMIUM off, the new-EPG switch is hidden with no listener. With it on, a
        // missing stored value leaves the switch in its layout default state.
        if (Constants.LAF_PREMIUM){
            final Switch newEPGPreview = (Switch) findViewById(R.id.configuration_new_epg);
            String config_tvnewepg = dbRoutines.retrieveConfigItem("config_tvnewepg");
            if (config_tvnewepg != null) {
                if (config_tvnewepg.equalsIgnoreCase("on")) {
                    newEPGPreview.setChecked(true);
                } else {
                    newEPGPreview.setChecked(false);
                }
            }

            newEPGPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton a, final boolean b) {
                    // The listener reads isChecked() rather than the b argument; both carry the
                    // same new state.
                    if (newEPGPreview.isChecked()) {
                        dbRoutines.storeConfigItem("config_tvnewepg", "on");
                    } else {
                        dbRoutines.storeConfigItem("config_tvnewepg", "off");
                    }
                }
            });
        }
        else{
            Switch s = (Switch) findViewById(R.id.configuration_new_epg);
            s.setVisibility(View.GONE);
        }

        final Switch ignorePanelOffset = (Switch) findViewById(R.id.configuration_override_panel);
        String ignore_panel_epg_offset_on_off = dbRoutines.retrieveConfigItem("ignore_panel_epg_offset_on_off");
        // A missing value loads as unchecked.
        if (ignore_panel_epg_offset_on_off != null && ignore_panel_epg_offset_on_off.equalsIgnoreCase("on")) {
            ignorePanelOffset.setChecked(true);
        } else {
            ignorePanelOffset.setChecked(false);
        }

        ignorePanelOffset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged (final CompoundButton a, final boolean b){
                if (ignorePanelOffset.isChecked ()) {
                    dbRoutines.storeConfigItem("ignore_panel_epg_offset_on_off", "on");
                } else {
                    dbRoutines.storeConfigItem("ignore_panel_epg_offset_on_off", "off");
                }
            }
        });

        final Switch tvPreview = (Switch) findViewById(R.id.config_tv_preview);
        String config_tvpreview = dbRoutines.retrieveConfigItem("config_tvpreview");
        // A missing stored value leaves the preview switch in its layout default state rather than
        // forcing it off.
        if (config_tvpreview != null) {
            if (config_tvpreview.equalsIgnoreCase("on")) {
                tvPreview.setChecked(true);
            } else {
                tvPreview.setChecked(false);
            }
        }

        tvPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton a, final boolean b) {
                if (tvPreview.isChecked()) {
                    dbRoutines.storeConfigItem("config_tvpreview", "on");
                } else {
                    dbRoutines.storeConfigItem("config_tvpreview", "off");
                }
            }
        });

        final Switch tvPreviewUseVLC = (Switch) findViewById(R.id.config_tv_preview_use_vlc);
        String config_tvpreview_use_vlc = dbRoutines.retrieveConfigItem("config_tvpreview_use_vlc");
        // A missing value loads as unchecked.
        if (config_tvpreview_use_vlc != null && config_tvpreview_use_vlc.equalsIgnoreCase("on")) {
            tvPreviewUseVLC.setChecked(true);
        } else {
            tvPreviewUseVLC.setChecked(false);
        }

        tvPreviewUseVLC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton a, final boolean b) {
                if (tvPreviewUseVLC.isChecked()) {
                    dbRoutines.storeConfigItem("config_tvpreview_use_vlc", "on");
                } else {
                    dbRoutines.storeConfigItem("config_tvpreview_use_vlc", "off");
                }
            }
        });

        final Switch exoToggleSwitch = (Switch) findViewById(R.id.config_tv_exo);
        String tvExo = dbRoutines.retrieveConfigItem("tvexo");
        // This check is case-sensitive, so a stored "ON" loads as unchecked, while the other
        // switches here would accept it.
        if (tvExo != null && tvExo.equals("on")) {
            exoToggleSwitch.setChecked(true);
        } else {
            exoToggleSwitch.setChecked(false);
        }

        exoToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton a, final boolean b) {
                if (exoToggleSwitch.isChecked()) {
                    dbRoutines.storeConfigItem("tvexo", "on");
                } else {
                    dbRoutines.storeConfigItem("tvexo", "off");
                }
            }
        });

        // tvmx has no switch on this screen and is written as "off" every time the screen is
        // created.
        dbRoutines.storeConfigItem("tvmx", "off");

        final Switch epg12Hour = (Switch) findViewById(R.id.configuration_show_epg_12hr);
        String show_epg_12hr = dbRoutines.retrieveConfigItem("config_12_hr");
        if (epg12Hour != null) {

            // Loading also sets the shared flag, so other code reading Constants.showTimeAs24Hour
            // follows the stored choice once this screen has opened. For example, stored "on"
            // checks the switch and sets the flag to false, meaning 12-hour display.
            if (show_epg_12hr != null && show_epg_12hr.equalsIgnoreCase("on")) {
                epg12Hour.setChecked(true);
                Constants.showTimeAs24Hour = false;
            } else {
                epg12Hour.setChecked(false);
                Constants.showTimeAs24Hour = true;
            }
        }

        epg12Hour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton a, final boolean b) {
                // A toggle changes the shared flag immediately, but the clock above keeps the
                // pattern it was given in onCreate.
                if (epg12Hour.isChecked()) {
                    dbRoutines.storeConfigItem("config_12_hr", "on");
                    Constants.showTimeAs24Hour = false;
                } else {
                    dbRoutines.storeConfigItem("config_12_hr", "off");
                    Constants.showTimeAs24Hour = true;
                }
            }
        });

        final Switch orderTVCategories = (Switch) findViewById(R.id.config_ordertvcategories_switch);
        String user_order_tv = dbRoutines.retrieveConfigItem("config_order_user_order_tv");
        if (orderTVCategories != null) {
            // This switch uses "yes"/"no" rather than "on"/"off", and its listener below writes
            // the same pair.
            if (user_order_tv != null && user_order_tv.equalsIgnoreCase("yes")) {
                orderTVCategories.setChecked(true);
            } else {
                orderTVCategories.setChecked(false);
            }
        }

        orderTVCategories.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton a, final boolean b) {
                if (orderTVCategories.isChecked()) {
                    dbRoutines.storeConfigItem("config_order_user_order_tv", "yes");
                } else {
                    dbRoutines.storeConfigItem("config_order_user_order_tv", "no");
                }
            }
        });

        final Switch catchupTVEPG = (Switch) findViewById(R.id.config_ordercatchupepg_switch);
        String user_order_catchup_tvepg = dbRoutines.retrieveConfigItem("config_order_user_catchup_tv_epg");
        if (catchupTVEPG != null) {
            // This switch also uses "yes"/"no"; any other stored value, or none, loads as
            // unchecked.
            if (user_order_catchup_tvepg != null && user_order_catchup_tvepg.equalsIgnoreCase("yes")) {
                catchupTVEPG.setChecked(true);
            } else {
                catchupTVEPG.setChecked(false);
            }
        }

        catchupTVEPG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton a, final boolean b) {
                if (catchupTVEPG.isChecked()) {
                    dbRoutines.storeConfigItem("config_order_user_catchup_tv_epg", "yes");
                } else {
                    dbRoutines.storeConfigItem("config_order_user_catchup_tv_epg", "no");
                }
            }
        });

        final Spinner numberPicker = (Spinner) findViewById(R.id.epg_adjustment_spinner);
        final TextInputLayout til3 = (TextInputLayout) findViewById(R.id.spinner_layout);
        String epg_offset = dbRoutines.retrieveConfigItem("epg_offset");


        // The list holds 26 hour offsets from -11 to +14, with "0" at index 11. Positive values
        // carry a leading "+", and that exact text is what gets stored.
        final List<String> eles = new ArrayList<String>();
        eles.add("-11");
        eles.add("-10");
        eles.add("-9");
        eles.add("-8");
        eles.add("-7");
        eles.add("-6");
        eles.add("-5");
        eles.add("-4");
        eles.add("-3");
        eles.add("-2");
        eles.add("-1");
        eles.add("0");
        eles.add("+1");
        eles.add("+2");
        eles.add("+3");
        eles.add("+4");
        eles.add("+5");
        eles.add("+6");
        eles.add("+7");
        eles.add("+8");
        eles.add("+9");
        eles.add("+10");
        eles.add("+11");
        eles.add("+12");
        eles.add("+13");
        eles.add("+14");


        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, eles);
        adapter.setDropDownViewResource(R.layout.simple_spinner);
        numberPicker.setAdapter(adapter);
        // A stored offset is matched by its text. For example, "+3" selects index 14. A value not
        // in the list, such as "3" without the plus sign, matches nothing and leaves the spinner
        // where it is.
        if (epg_offset != null) {
            for (int i = 0; i < eles.size(); i++) {
                if (eles.get(i).equalsIgnoreCase(epg_offset)) {
                    numberPicker.setSelection(i);
                    break;
                }
            }
        } else {
            // Index 11 is "0", so with no stored offset the spinner shows no adjustment.
            numberPicker.setSelection(11);
        }

        // The highlight is drawn on the surrounding TextInputLayout, not on the spinner. Under
        // icon or custom layouts, its stroke is recoloured to LAF_ICON_HIGHLIGHT_COLOR. On losing
        // focus, the background is cleared.
        numberPicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout() ) {
                        GradientDrawable back = (GradientDrawable) v.getResources().getDrawable(R.drawable.spinner_highlighted, null);
                        back.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                        til3.setBackground(back);
                    }else{
                        til3.setBackground(v.getResources().getDrawable(R.drawable.spinner_highlighted, null));
                    }
                } else {
                    til3.setBackground(null);
                }
            }
        });

        // Every selection writes the chosen text straight to epg_offset, for example "+2" or "-5".
        // Exceptions from the store are only printed.
        numberPicker.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        final String x = (String) numberPicker.getSelectedItem();
                        try {

                            dbRoutines.storeConfigItem("epg_offset", x);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // Initial focus goes to the 12-hour switch, so key navigation starts there.
        epg12Hour.requestFocus();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The bars are hidden again each time the activity resumes.
        UiHelper.HideBars(getWindow(),false);
    }


    public void orderTVCategories(View view) {
        final Intent i = new Intent(this, TvOrderActivity.class);
        i.putExtra("user", user);
        // Uses the same gate as filterTVCategories: when parental control is on, the password
        // dialog decides whether TvOrderActivity starts.
        if (parentalControl) {
            validatePassword(dbRoutines.retrieveConfigItem("parental_control_password"), i);
        } else {
            startActivity(i);
        }
    }

    @Override
    public void postUpdate(final String message, final boolean completed) {
        // Posting to the main looper means the progress bar and toast are handled on the UI
        // thread, whichever thread calls this method.
        handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Intermediate messages only show a toast; the bar is removed only on the
                // completing call.
                if (completed) {
                    UiHelper.removeProgressBar(context, R.id.rootlayout);
                }

                UiHelper.cToast(message, context, context, 0);
            }
        });
    }

    @Override
    public void processFinish(String filename, String file_path) {
        // A null filename together with a non-null path is treated as a file to install. It is
        // shared through the "<package>.fileprovider" authority with read permission and opened as
        // an APK. finishAffinity then closes this task's activities.
        UiHelper.removeProgressBar(this, R.id.rootlayout);

        if (filename == null && file_path != null) {
            //filename here is null which means we can process the apk
            Intent upgradeIntent = new Intent();
            upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            upgradeIntent.setAction(Intent.ACTION_VIEW);
            File newVersion = new File(file_path);

            upgradeIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", newVersion), "application/vnd.android.package-archive");

            Log.d("Lofting", "About to install new .apk");
            startActivity(upgradeIntent);
            finishAffinity();

        }
    }

    @Override
    public void processFinish(LinkedList items) {
        UiHelper.removeProgressBar(this, R.id.rootlayout);
    }

    @Override
    public void processFinish(TaskResult result, boolean reset) {

    }

    /**
     * The dialog can't be dismissed by back or an outside tap, so it closes only through OK or
     * Cancel. A wrong password simply closes it with no message, and the target screen is not
     * opened.
     */
    public void validatePassword(String pwd, final Intent intent) {

        View viewInflated = LayoutInflater.from(this).inflate(R.layout.parental_lock_pass, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // use the parental lock layout as the dialog content
        alertDialogBuilder.setView(viewInflated);

        final EditText userInput = (EditText) viewInflated.findViewById(R.id.config_parent_pass3);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // open the target screen only if the entered password matches
                                pass1 = userInput.getText().toString();
                                // The comparison is exact and case-sensitive. For example, with
                                // "1234" stored, typing "1234 " with a trailing space does not
                                // open the screen.
                                if (pass1 != null && pass1.equals(pwd)) {
                                    startActivity(intent);
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

}
