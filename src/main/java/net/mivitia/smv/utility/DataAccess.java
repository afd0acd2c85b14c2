package net.mivitia.smv.utility;

/**
 * The branding server's client: its domain list (grabDomain) and a domain's custom layout
 * (grabLayout). The server's address is the hidden domain string, which is not decoded here, so
 * it fetches nothing: every grab returns null and the callers fall back to the domains stored in
 * CONFIGURATION and to no custom layout.
 */
public class DataAccess {

    public String grabDomain() {
        return null;
    }

    public String grabLayout(String fileName) {
        return null;
    }
}
