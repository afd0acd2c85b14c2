/*
 * Builds a scrolling list of system settings in code. Each switch and the password field stores
 * its value in the config store as soon as it changes. Two buttons start DataLoadTask jobs for the
 * user. Only a package path handed back to processFinish(String, String) gets a response: it opens
 * the Android installer and closes the app's activities.
 */
package app.iptv.player.layout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.LinkedList;

import app.media.player.TaskCallback;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/**
 * System settings: menu style, counts on menus, UK/US categories first, parental control and its
 * password, rebuilding the database (WIPE_REBUILD_DB) and updating the app (REPLACE_APP). Menu
 * changes apply when the settings are next read at logon.
 */
public class SystemConfigActivity extends AppCompatActivity implements TaskCallback {

    /**
     * Bound to this user and the app's files folder; every switch and the password field write
     * through it.
     */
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

        // Makes the scrolling list this screen's content and keeps its inner list for the rows
        // added below.
        list = VodSettingsActivity.scrollingList(this);

        // Each switch stores "on" or "off" under its key, and starts checked only when the stored
        // value is "on" in any case.
        addSwitch("Flat menu", "flatten_menu_on_off");
        addSwitch("Flat menu style 2", "flatten_menu_type2_on_off");
        addSwitch("Show counts on menus", "config_system_showcountsonmenus");
        addSwitch("UK categories first", "bubbleuk");
        addSwitch("US categories first", "bubbleus");
        addSwitch("Parental control", "parental_control_on_off");

        TextView label = new TextView(this);
        label.setText("Parental control password");
        list.addView(label);
        EditText password = new EditText(this);
        // The password variation hides the characters as they are typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText(dbRoutines.retrieveConfigItem("parental_control_password"));
        password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Stored after every edit, so each keystroke rewrites the item and no save step is
                // needed.
                dbRoutines.storeConfigItem("parental_control_password", s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        list.addView(password);

        // Both buttons go through addButton; the type alone picks the job.
        addButton("Rebuild database", ApiAction.DataType.WIPE_REBUILD_DB);
        addButton("Update app", ApiAction.DataType.REPLACE_APP);
    }

    private void addSwitch(String text, String key) {
        VodSettingsActivity.addSwitch(list, dbRoutines, text, key, "on", "off");
    }

    private void addButton(String text, final ApiAction.DataType type) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnFocusChangeListener(FocusHandlers.ButtonHandler);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed as the callback, so the task's answer comes back to
                // processFinish here.
                new DataLoadTask(SystemConfigActivity.this, getFilesDir().getAbsolutePath(), user, SystemConfigActivity.this, type, -1).execute();
            }
        });
        list.addView(button);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }

    /**
     * REPLACE_APP hands back the downloaded package's path, which is opened in the installer as
     * ConfigTvActivity does.
     */
    @Override
    public void processFinish(String filename, String filePath) {
        // Only a null filename paired with a path is treated as the finished download; any other
        // result is ignored.
        if (filename == null && filePath != null) {
            Intent upgradeIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer as its own task, and GRANT_READ_URI_PERMISSION lets it
            // read the file through the content URI.
            upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider turns the file into a content URI under the authority package name +
            // ".fileprovider", which has to match a provider the app declares; the MIME type marks
            // the file as an APK.
            upgradeIntent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(filePath)), "application/vnd.android.package-archive");
            startActivity(upgradeIntent);
            // finishAffinity closes this activity and those below it in the task, leaving the
            // installer in front.
            finishAffinity();
        }
    }

    /**
     * Nothing is done with these kinds of result here.
     */
    @Override
    public void processFinish(LinkedList result) {
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }
}
