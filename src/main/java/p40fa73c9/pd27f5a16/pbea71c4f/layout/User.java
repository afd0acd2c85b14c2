/*
 * Holds thirteen account and server strings and carries them between screens as a Parcelable. The
 * Parcel constructor and writeToParcel walk the fields in one fixed order, so the two must always
 * change together. Two methods derive values from the stored strings. getURLAndPort joins
 * protocol, url and the matching port into a stream base. getExpiryDateFormatted turns exp_date
 * from seconds into a display date through UiHelper.getDate. active_cons, allowed_output_formats
 * and rtmp_port have only setters here, but their values still travel through the parcel.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * The logged-on account: the panel's user_info and server_info answers (VodInfoLoader). It is
 * handed from screen to screen as the "user" extra.
 */
public class User implements Parcelable {
    private String username;
    private String password;
    private String auth;
    private String max_connections;
    private String exp_date;
    private String status;
    private String active_cons;
    private String allowed_output_formats;
    private String url;
    private String port;
    private String https_port;
    private String protocol;
    private String rtmp_port;

    /**
     * Android rebuilds parcelled objects through a public static field that must be named CREATOR.
     * createFromParcel hands the Parcel to the protected constructor, and newArray only sizes an
     * empty array.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. If a field is added,
     * removed or moved on one side only, every later value lands in the wrong field. A null
     * written by writeString comes back as null.
     */
    protected User(Parcel in) {
        username = in.readString();
        password = in.readString();
        auth = in.readString();
        max_connections = in.readString();
        exp_date = in.readString();
        status = in.readString();
        active_cons = in.readString();
        allowed_output_formats = in.readString();
        url = in.readString();
        port = in.readString();
        https_port = in.readString();
        protocol = in.readString();
        rtmp_port = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor: username first and
        // rtmp_port last.
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(auth);
        dest.writeString(max_connections);
        dest.writeString(exp_date);
        dest.writeString(status);
        dest.writeString(active_cons);
        dest.writeString(allowed_output_formats);
        dest.writeString(url);
        dest.writeString(port);
        dest.writeString(https_port);
        dest.writeString(protocol);
        dest.writeString(rtmp_port);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The root of the stream addresses, without a trailing slash: protocol, server and, when set,
     * the port of that protocol. For example "http://host:8080" or "https://host".
     */
    public String getURLAndPort() {
        if (protocol != null && protocol.equalsIgnoreCase("https")) {
            return https_port != null && https_port.trim().length() > 0
                    ? String.format("https://%s:%s", url, https_port) : String.format("https://%s", url);
        }
        return port != null && port.trim().length() > 0
                ? String.format("http://%s:%s", url, port) : String.format("http://%s", url);
    }

    /** The expiry (exp_date, Unix seconds) as UiHelper.getDate writes dates; "Unlimited" when none. */
    public String getExpiryDateFormatted() {
        // Null, blank and the literal text "null" in any case all mean no expiry. Anything else
        // must parse as a whole number, or Long.parseLong throws NumberFormatException.
        if (exp_date == null || exp_date.trim().length() == 0 || exp_date.trim().equalsIgnoreCase("null")) {
            return "Unlimited";
        }
        Calendar expiry = Calendar.getInstance();
        // exp_date holds seconds and Calendar takes milliseconds, so the value is multiplied by
        // 1000: "60" becomes 60000 ms. Calendar.getInstance starts from the device's default time
        // zone.
        expiry.setTimeInMillis(Long.parseLong(exp_date.trim()) * 1000L);
        return UiHelper.getDate(expiry);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getMax_connections() {
        return max_connections;
    }

    public void setMax_connections(String max_connections) {
        this.max_connections = max_connections;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setActive_cons(String active_cons) {
        this.active_cons = active_cons;
    }

    public void setAllowed_output_formats(String allowed_output_formats) {
        this.allowed_output_formats = allowed_output_formats;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHttps_port() {
        return https_port;
    }

    public void setHttps_port(String https_port) {
        this.https_port = https_port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRtmp_port(String rtmp_port) {
        this.rtmp_port = rtmp_port;
    }
}
