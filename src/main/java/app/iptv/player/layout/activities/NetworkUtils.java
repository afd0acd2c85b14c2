/*
 * Lets the user pick a VPN server, enter account details, and connect or disconnect. onCreate
 * wires the form and asks DataLoadTask for the server list, which fills the spinner in
 * processFinish(LinkedList). connect asks for the chosen server's config. That config arrives in
 * processFinish(String, String) and is kept in the static activeConfig. Because activeConfig alone
 * decides isConnected, the state outlives this screen and is shared by every instance. saveDetails
 * sends the typed details along with the whole server list.
 */
package app.iptv.player.layout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.media.player.LogonActivity;
import app.media.player.R;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VpnServer;

/**
 * VPN screen. STAND-IN: the VPN tunnel itself is a device service that is not rebuilt here; a
 * "connection" is only the fetched server config held by this class, which isConnected() reports
 * and stopVPNOnLogOut() drops. The server list, the server config and the stored account details
 * go through DataLoadTask (GET_VPN_DATA, GET_VPN_CONFIG, PROPAGATE_VPN_DETAILS). Opened with
 * "fromlogon", it offers to continue to the logon screen.
 */
public class NetworkUtils extends AppCompatActivity implements TaskCallback {

    /**
     * Config of the server the stand-in tunnel is "connected" to, or null.
     */
    private static String activeConfig = null;

    /**
     * Starts empty rather than null, so connect's isEmpty check works before the server list
     * arrives.
     */
    private LinkedList<VpnServer> servers = new LinkedList<VpnServer>();
    /**
     * The config store holds both the on-logon switch setting and the per-server account details.
     */
    private VodDatabase dbRoutines;
    private Spinner serverSpinner;
    private EditText username;
    private EditText password;
    private TextView status;

    public static boolean isConnected() {
        // Static, so callers need no instance; true once any non-blank config has been received.
        return activeConfig != null;
    }

    public static void stopVPNOnLogOut() {
        // disconnect calls this too, so logging out and pressing disconnect end in the same state.
        activeConfig = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_utils);

        dbRoutines = new VodDatabase();
        dbRoutines.setThePath(getFilesDir().getAbsolutePath());

        serverSpinner = findViewById(R.id.vpn_server_spinner);
        username = findViewById(R.id.vpn_username);
        password = findViewById(R.id.vpn_password);
        status = findViewById(R.id.vpn_status);
        // Shows any state left by an earlier connect, since activeConfig is static and survives
        // this activity.
        showStatus();

        // The stored details of the chosen server fill the account fields.
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keys are built from the server's config URL: a URL u gives the items "u_un" and
                // "u_pw".
                String key = servers.get(position).getUrlForConfigFile();
                username.setText(dbRoutines.retrieveConfigItem(String.format("%s_un", key)));
                password.setText(dbRoutines.retrieveConfigItem(String.format("%s_pw", key)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Switch onLogon = findViewById(R.id.vpn_on_logon_switch);
        String vpnOnLogon = dbRoutines.retrieveConfigItem("config_vpn_on_logon");
        // Only a stored "on", in any case, checks the switch; null or any other value leaves it
        // off.
        onLogon.setChecked(vpnOnLogon != null && vpnOnLogon.equalsIgnoreCase("on"));
        onLogon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                dbRoutines.storeConfigItem("config_vpn_on_logon", checked ? "on" : "off");
            }
        });

        Button continueButton = findViewById(R.id.vpn_continue_button);
        // Only the "fromlogon" extra gives a way on to the logon screen; otherwise the button is
        // removed from the layout.
        if (getIntent().hasExtra("fromlogon")) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NetworkUtils.this, LogonActivity.class));
                    // finish takes this screen off the back stack, so Back from the logon screen
                    // does not return here.
                    finish();
                }
            });
        } else {
            continueButton.setVisibility(View.GONE);
        }

        // The server list arrives later in processFinish(LinkedList); until then the spinner has
        // no items.
        startTask(ApiAction.DataType.GET_VPN_DATA).execute();
    }

    private DataLoadTask startTask(ApiAction.DataType type) {
        // All three VPN requests share this setup and differ only by type; no user is passed.
        return new DataLoadTask(this, getFilesDir().getAbsolutePath(), null, this, type, -1);
    }

    private void showStatus() {
        status.setText(isConnected() ? "VPN connected" : "VPN not connected");
    }

    /**
     * Fetches the chosen server's config; the stand-in connects once it arrives.
     */
    public void connect(View view) {
        // Stops before servers.get, which would throw on an empty list or on no selection.
        if (serverSpinner.getSelectedItemPosition() < 0 || servers.isEmpty()) {
            UiHelper.cToast("No VPN server selected", this, this, 0);
            return;
        }
        DataLoadTask task = startTask(ApiAction.DataType.GET_VPN_CONFIG);
        // The chosen server's config URL, the same text shown in the spinner, tells the task what
        // to fetch.
        task.setUrlPath(servers.get(serverSpinner.getSelectedItemPosition()).getUrlForConfigFile());
        task.execute();
    }

    public void disconnect(View view) {
        // Drops the held config and updates the label at once, with no task.
        stopVPNOnLogOut();
        showStatus();
    }

    /**
     * Stores the account details against every server.
     */
    public void saveDetails(View view) {
        DataLoadTask task = startTask(ApiAction.DataType.PROPAGATE_VPN_DETAILS);
        task.setVPNServers(servers);
        // The fields are read at click time, so whatever is typed now is what gets sent.
        task.setUsername(username.getText().toString());
        task.setPassword(password.getText().toString());
        task.execute();
    }

    /**
     * Result of GET_VPN_CONFIG.
     */
    @Override
    public void processFinish(String config, String unused) {
        // A null or whitespace-only config counts as failure: any earlier config is kept and a
        // toast appears.
        if (config != null && config.trim().length() > 0) {
            activeConfig = config;
        } else {
            UiHelper.cToast("Unable to load the VPN config", this, this, 0);
        }
        // The label is refreshed whether or not the config arrived.
        showStatus();
    }

    /**
     * Result of GET_VPN_DATA.
     */
    @Override
    public void processFinish(LinkedList result) {
        // A null result becomes an empty list, so later connect calls see isEmpty rather than
        // null.
        servers = result != null ? result : new LinkedList<VpnServer>();
        List<String> names = new ArrayList<String>();
        for (VpnServer server : servers) {
            // Each server appears in the spinner under its config URL, in list order, so spinner
            // positions match indexes in servers, as onItemSelected and connect rely on.
            names.add(server.getUrlForConfigFile());
        }
        if (names.isEmpty()) {
            UiHelper.cToast("No VPN servers available", this, this, 0);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(adapter);
    }

    /**
     * Nothing is done with this kind of result here.
     */
    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }
}
