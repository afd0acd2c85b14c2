/*
 * Fetches an account's player_api.php response on a background thread, turns its user_info and
 * server_info parts into a User, and then probes which protocol and port answer for that server.
 * doInBackground expects username, password and host in param[0], param[1] and param[2]. It clears
 * every domain's custom layout, reads the response, and calls parseVodInfo, which runs the probe
 * in horribleHack. It then calls loadCustomLayout, so the User is filled in before the layout
 * step. The raw body is returned, and the User is read back through getUser.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.mivitia.smv.utility.Constants;
import net.mivitia.smv.utility.DataAccess;

import org.json.JSONObject;

public class VodInfoLoader extends AsyncTask<String, Void, String> {
    /**
     * Replaced by each parseVodInfo call before parsing, so after a failed parse it holds only the
     * fields set before the error.
     */
    private User user;

    @Override
    protected String doInBackground(String... param) {
        // Cleared first so a layout from an earlier run does not linger when loadCustomLayout sets
        // nothing, for example when the flag is off or the fetch fails.
        for (DomainConfig domainConfig : Constants.LAF_DOMAINS) {
            domainConfig.setCustomLayout(null);
        }
        StringBuffer sb = new StringBuffer();
        if (param[2].toLowerCase().startsWith("http://")) {
            sb.append(httpConnect(param[2], param[0], param[1]));
        } else if (param[2].toLowerCase().startsWith("https://")) {
            sb.append(httpsConnect(param[2], param[0], param[1]));
        } else {
            sb.append(httpConnect(param[2], param[0], param[1]));
            if (sb.length() == 0) {
                sb.append(httpsConnect(param[2], param[0], param[1]));
            }
        }

        parseVodInfo(sb.toString());
        loadCustomLayout();

        return sb.toString();
    }

    /**
     * Only a 200 reply counts as working; any other code, or an exception such as a timeout after
     * the fixed 5000 ms, gives false. The body is never read.
     */
    private boolean connectionWorked(URL url, boolean usingHttp) {
		boolean ok = false;

        try {
            HttpURLConnection conn;
			int responseCode;
			if (! usingHttp) {
				conn = (HttpsURLConnection)url.openConnection();
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				responseCode = conn.getResponseCode();
            } else {
				conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                responseCode = conn.getResponseCode();
            }
            if (responseCode != 200) {
            	return ok;
			}

			ok = true;

		} catch (Exception e) {
        	e.printStackTrace();
		}

		return ok;
	}

	/**
	 * Tries four forms of the server address in order and acts on the first that answers. Http
	 * without a port clears the port, and http with the port leaves the values as parsed. Https
	 * without a port switches to https and clears the https port, and https with the https port
	 * switches to https. If none answers, the User is left unchanged.
	 */
	private void horribleHack() {
		try {
			user.getURLAndPort();
			String urlBeingTested = user.getUrl();

			// try the url forms in turn and keep the first that answers.

			// this one needs to return successfully, to reset the port to nothing.
			URL url = new URL(String.format("http://%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
					urlBeingTested, user.getUsername(), user.getPassword()));
			String port = user.getPort();
			String https_port = user.getHttps_port();

			if (connectionWorked(url, true)) {
				user.setPort(null);
			} else {
				// this one needs to return successfully, to keep the port.
				url = new URL(String.format("http://%s:%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
						urlBeingTested, port, user.getUsername(), user.getPassword()));
				if (!connectionWorked(url, true)) {

					// this one also needs to return successfully, to switch to https and reset the https port to nothing.
					url = new URL(String.format("https://%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
							urlBeingTested, user.getUsername(), user.getPassword()));
					if (connectionWorked(url, false)) {
						user.setProtocol("https");
						user.setHttps_port(null);
					} else {
						// if all else fails, try https with the https port.
						url = new URL(String.format("https://%s:%s/player_api.php?username=%s&password=%s&action=get_vod_categories",
								urlBeingTested, https_port, user.getUsername(), user.getPassword()));
						if (connectionWorked(url, false)) {
							user.setProtocol("https");
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response lines joined without line breaks, or an empty string on a non-200 reply
	 * or any exception; doInBackground treats empty as failure.
	 */
	private String httpConnect(String urlBeingTested, String username, String password) {
        StringBuffer sb = new StringBuffer();

        try {
        	// clean up the url - just in case!
			urlBeingTested = urlBeingTested.replace("http://", "");

        	URL url = new URL(String.format("http://%s/player_api.php?username=%s&password=%s", urlBeingTested, username, password));

			// The logged form leaves out the password.
			Log.d("httpURL", String.format("http://%s/player_api.php?username=%s", urlBeingTested, username));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts come from the current domain's setting, not the fixed 5000 ms used by
            // connectionWorked.
            conn.setReadTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout());
            conn.setConnectTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout());
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            if (responseCode != 200) return sb.toString();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String readLine;

            while ((readLine = in.readLine()) != null) {
                sb.append(readLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String httpsConnect(String urlBeingTested, String username, String password) {
        StringBuffer sb = new StringBuffer();
        try {
			// clean up the url - just in case!
			urlBeingTested = urlBeingTested.replace("https://", "");

            URL url = new URL(String.format("https://%s/player_api.php?username=%s&password=%s", urlBeingTested, username, password));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout());
            conn.setConnectTimeout(Constants.CURRENT_DOMAIN.getDnsLogonTimeout());
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            if (responseCode != 200) return sb.toString();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String readLine;
            while ((readLine = in.readLine()) != null) {
                sb.append(readLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Does anything only when the current domain enables a custom layout and has a non-empty
     * layout URL; errors are printed and leave the layout cleared.
     */
    private void loadCustomLayout () {

        if (Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
            if (Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayoutURL().length() > 0) {
                try {
                    // Keeps the text after the last slash, so "dir/sub/a.json" gives "a.json";
                    // with no slash, lastIndexOf returns -1 and the whole string is kept.
                    String filePath = Constants.CURRENT_DOMAIN.getCustomLayoutURL().substring(Constants.CURRENT_DOMAIN.getCustomLayoutURL().lastIndexOf("/") + 1);
                    String content = new DataAccess().grabLayout(filePath);
                    Constants.CURRENT_DOMAIN.setCustomLayout(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getString throws when a key is missing, and so does the JSONObject constructor on an empty
     * or non-JSON body, so any such case skips the remaining steps, horribleHack included, and
     * only logs.
     */
    private void parseVodInfo(String input){
        try {
            user = new User();
            JSONObject jsonRespRootObject = new JSONObject(input);

            JSONObject user_info = jsonRespRootObject.getJSONObject("user_info");
            user.setUsername(user_info.getString("username"));
            user.setPassword(user_info.getString("password"));
            user.setAuth(user_info.getString("auth"));
            user.setMax_connections(user_info.getString("max_connections"));
            user.setExp_date(user_info.getString("exp_date"));
            user.setStatus(user_info.getString("status"));
            user.setActive_cons(user_info.getString("active_cons"));
            user.setAllowed_output_formats(user_info.getString("allowed_output_formats"));

            JSONObject server_info = jsonRespRootObject.getJSONObject("server_info");
            user.setUrl(server_info.getString("url"));
            user.setPort(server_info.getString("port"));
            user.setHttps_port(server_info.getString("https_port"));
            user.setProtocol(server_info.getString("server_protocol"));
            user.setRtmp_port(server_info.getString("rtmp_port"));

            // Runs only after server_info is fully read, since the probe builds its URLs from the
            // url, port and https_port just stored.
            horribleHack();
        } catch (Exception e) {
            Log.d("ExceptionJSON", "invalid vod info response");
            e.printStackTrace();
        }
    }

    /**
     * Null until doInBackground has run parseVodInfo, unless set through setUser.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
