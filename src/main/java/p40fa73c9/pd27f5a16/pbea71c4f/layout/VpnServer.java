package p40fa73c9.pd27f5a16.pbea71c4f.layout;

/**
 * One entry of the VPN server list: the address of its config file.
 */
public class VpnServer {
    private String urlForConfigFile;

    public String getUrlForConfigFile() {
        return urlForConfigFile;
    }

    public void setUrlForConfigFile(String urlForConfigFile) {
        this.urlForConfigFile = urlForConfigFile;
    }
}
