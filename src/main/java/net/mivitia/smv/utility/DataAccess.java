package net.mivitia.smv.utility;

import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the branding server's files: its domain list (grabDomain) and a domain's custom layout
 * (grabLayout), through DataHandler. The server's address is the hidden domain string, which is
 * not decoded here, so there is no address: every grab returns null and the callers fall back to
 * the domains stored in CONFIGURATION and to no custom layout.
 */
public class DataAccess {

    private String serverAddress = null;

    public String grabDomain() {
        return grab(serverAddress);
    }

    public String grabLayout(String fileName) {
        return serverAddress == null ? null : grab(serverAddress.substring(0, serverAddress.lastIndexOf("/") + 1) + fileName);
    }

    private String grab(String address) {
        if (address == null) {
            return null;
        }
        try {
            URLConnection connection = new URL(address).openConnection();
            DataHandler.httpsURLConnection = address.startsWith("https") ? DataHandler.urlToHttps(connection) : null;
            DataHandler.httpURLConnection = address.startsWith("https") ? null : DataHandler.urlToHttp(connection);
            return DataHandler.retrieveURLData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
