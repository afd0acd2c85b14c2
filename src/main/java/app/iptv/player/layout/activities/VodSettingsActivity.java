/*
 * Builds a scrolling list of VOD settings in code and stores each value in the config store as
 * soon as it changes. A button starts a LOAD_GENRES task for the user. The class also supplies two
 * static helpers that the other settings screens use: scrollingList, which makes an activity's
 * content, and addSwitch, which binds a switch to one config item. The player choice is written
 * both to the store and to Constants.DEFAULT_PLAYER.
 */
package app.iptv.player.layout.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.mivitia.smv.utility.Constants;

import app.media.player.TaskCallback;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/**
 * VOD settings: default player, movies and series by genre, the "recently added" period, VLC
 * hardware decoding, and loading the genre data (LOAD_GENRES).
 */
public class VodSettingsActivity extends AppCompatActivity implements TaskCallback {

    /**
     * Same order as the spinner labels, so a spinner position is also an index here: 0 vlc, 1 exo,
     * 2 mx.
     */
    private static final List<String> PLAYERS = Arrays.asList("vlc", "exo", "mx");

    private VodDatabase dbRoutines;
    private User user;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        dbRoutines = new VodDatabase();
        dbRoutines.setUser(user);
        dbRoutines.setThePath(getFilesDir().getAbsolutePath());

        list = scrollingList(this);

        addLabel("Default player");
        final Spinner player = new Spinner(this);
        player.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"VLC", "Exo", "MX Player"}));
        // ConstantsManager reads the words vlc, exo and mx; its first-run default is "1", VLC.
        String current = dbRoutines.retrieveConfigItem("config_default_player");
        // A stored word in any case picks its position, so "EXO" gives 1; null, "1" or any other
        // value falls back to position 0, VLC.
        player.setSelection(current != null && PLAYERS.contains(current.toLowerCase()) ? PLAYERS.indexOf(current.toLowerCase()) : 0);
        player.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dbRoutines.storeConfigItem("config_default_player", PLAYERS.get(position));
                // The in-memory default is 1-based, so exo at position 1 gives 2, and VLC gives 1
                // as in the first-run default.
                Constants.DEFAULT_PLAYER = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        list.addView(player);

        addSwitch(list, dbRoutines, "Movies by genre", "config_genre", "on", "off");
        addSwitch(list, dbRoutines, "Series by genre", "config_series_genre", "on", "off");
        // Stores "any" or "none" instead of on/off, under the key held in Constants.VLC_HW.
        addSwitch(list, dbRoutines, "VLC hardware decoding", Constants.VLC_HW, "any", "none");

        addLabel("Recently added (days)");
        final EditText days = new EditText(this);
        days.setInputType(InputType.TYPE_CLASS_NUMBER);
        days.setText(dbRoutines.retrieveConfigItem("recentlyaddedtime"));
        days.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text is not stored, so clearing the field keeps the last stored number
                // until a new one is typed.
                if (s.length() > 0) {
                    dbRoutines.storeConfigItem("recentlyaddedtime", s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        list.addView(days);

        Button genres = new Button(this);
        genres.setText("Load genre data");
        genres.setOnFocusChangeListener(FocusHandlers.ButtonHandler);
        genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results come back to this activity, whose processFinish methods do nothing with
                // them.
                new DataLoadTask(VodSettingsActivity.this, getFilesDir().getAbsolutePath(), user, VodSettingsActivity.this, ApiAction.DataType.LOAD_GENRES, -1).execute();
            }
        });
        list.addView(genres);
    }

    private void addLabel(String text) {
        TextView label = new TextView(this);
        label.setText(text);
        list.addView(label);
    }

    /**
     * Makes the activity's content a scrolling list, and returns the list.
     */
    public static LinearLayout scrollingList(AppCompatActivity activity) {
        // The vertical, padded list sits inside a ScrollView so rows beyond the screen can be
        // reached.
        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(32, 16, 32, 16);
        scroll.addView(list);
        // setContentView replaces whatever the activity showed before, so callers need not set the
        // content themselves.
        activity.setContentView(scroll);
        return list;
    }

    /**
     * Adds a switch for a config item to the list: on when the stored value is onValue in any
     * case, and storing onValue or offValue when changed.
     */
    static void addSwitch(LinearLayout list, final VodDatabase dbRoutines, String text, final String key, final String onValue, final String offValue) {
        Switch s = new Switch(list.getContext());
        s.setText(text);
        String value = dbRoutines.retrieveConfigItem(key);
        // With onValue "on", a stored "ON" checks the switch, while null or "off" leaves it
        // unchecked.
        s.setChecked(value != null && value.equalsIgnoreCase(onValue));
        s.setOnFocusChangeListener(FocusHandlers.SwitchHandler2);
        // The listener is set after setChecked, so showing the stored value writes nothing back;
        // only the user's changes are stored.
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                dbRoutines.storeConfigItem(key, checked ? onValue : offValue);
            }
        });
        list.addView(s);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }

    /**
     * Nothing is done with any task result here, including the one from the genre button.
     */
    @Override
    public void processFinish(String output, String from) {
    }

    @Override
    public void processFinish(LinkedList result) {
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }
}
