/*
 * Holds per-domain look-and-feel settings as mutable fields behind getters and setters, with no
 * logic beyond field defaults and one JSON parse. StreamParser.parseRemoteLAFSettings creates one
 * instance per entry of the branding server's domains array and fills only the domain, name, show
 * flags, m3u8, sport schedule URL, logo, background colour, adverts and backgrounds; every other
 * value stays at its field default unless set elsewhere. The custom layout is kept as its URL and
 * as the JSONObject parsed by setCustomLayout, and every EPG look value is read straight from one
 * EpgSettings instance that the config owns.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import com.tv.player.layout.epg.EpgSettings;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One domain (panel) of the app and its look and feel: the features it shows, its logo, adverts,
 * backgrounds, icons, flat menu colours, EPG look and its custom layout (a JSON document that the
 * layout builders draw the screens from). A value a domain does not supply keeps its default
 * here; -1 marks an icon highlight colour, size or radius that is not supplied.
 */
public class DomainConfig {
    /**
     * Filled from the entry's "domain" and "name" keys; when a key is missing or JSON null,
     * StreamParser.value makes it the empty string, not null.
     */
    private String domain;
    private String domainName;
    /**
     * The show flags and m3u8 come from optBoolean, so a missing key, or any value other than true
     * or the text "true", leaves the flag false.
     */
    private boolean showtv;
    private boolean showvod;
    private boolean showseries;
    private boolean showcatchup;
    private boolean showmultiscreen;
    private boolean showconfig;
    private boolean showsportschedule;
    private boolean m3u8;
    private boolean TS;
    private String logo;
    private String backgroundcolor;
    /**
     * Both lists start empty and grow only by appending, so their order follows the server's
     * arrays and duplicates are kept. The getters hand out these same list objects, so a caller
     * that edits a returned list edits this config.
     */
    private LinkedList<String> adverts = new LinkedList<String>();
    private LinkedList<String> backgroundImages = new LinkedList<String>();
    private boolean fadeBackgrounds;
    private int fadeBackgroundTime = 10000;
    /**
     * Adverts show on the logon page by default. dnsLogonTimeout starts at 10000, which is ten
     * seconds in its getter's unit.
     */
    private boolean showAdvertsOnLogonPage = true;
    private int fadeLogonPageAdvertTime = 5000;
    private int logonPageAnimIn = 6;
    private int logonPageAnimOut = 6;
    private int dnsLogonTimeout = 10000;

    /**
     * The flag, URL and parsed layout are set independently. The flag can be true while
     * customLayout is null, because nothing was parsed yet or the text was not a JSON object, so a
     * true flag does not guarantee a layout object.
     */
    private boolean useCustomLayout;
    private String customLayoutURL;
    private JSONObject customLayout;

    /**
     * setMESSAGE leaves messageParsed untouched; the flag changes only through its own setter.
     * MESSAGESIZE starts at 0.
     */
    private String MESSAGE;
    private boolean messageParsed;
    private int MESSAGESIZE;
    /**
     * Holds the entry's sportscheduleurl, or the empty string when the server leaves it out.
     */
    private String SPORTSCHEDULEURL;

    private boolean useIcons;
    private int ICONHIGHLIGHTCOLOR = -1;
    private int ICONHIGHLIGHTSIZE = -1;
    private int ICONCORNERRADIUS = -1;
    private String TVICON;
    private String SPORTICON;
    private String VODICON;
    private String SERIESICON;
    private String FAVOURITESICON;
    private String CATCHUPICON;
    private String MULTIICON;
    private String RELOADICON;
    private String SETTINGSICON;
    private String LOGOUTICON;

    /**
     * The flat menu colours are "#AARRGGBB" strings whose alpha byte FF makes them opaque. The
     * text size defaults to 18, and no unit is attached here.
     */
    private String flatMenuColor = "#FF37474F";
    private String flatMenuHighlightColor = "#FF1565C0";
    private String flatMenuTextColor = "#FFFFFFFF";
    private int flatMenuTextSize = 18;

    /**
     * liveOrdering defaults to the empty string while liveOrderSeparator defaults to null, so a
     * caller can compare the first with "" but must null-check the second.
     */
    private String liveOrdering = "";
    private String liveOrderSeparator;

    /**
     * epg is final and created with the config, so each DomainConfig owns its own EpgSettings and
     * the EPG getters below never dereference null.
     */
    private boolean disableepg;
    private String EPGOffset;
    private final EpgSettings epg = new EpgSettings();

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public boolean isShowtv() {
        return showtv;
    }

    public void setShowtv(boolean showtv) {
        this.showtv = showtv;
    }

    public boolean isShowvod() {
        return showvod;
    }

    public void setShowvod(boolean showvod) {
        this.showvod = showvod;
    }

    public boolean isShowseries() {
        return showseries;
    }

    public void setShowseries(boolean showseries) {
        this.showseries = showseries;
    }

    public boolean isShowcatchup() {
        return showcatchup;
    }

    public void setShowcatchup(boolean showcatchup) {
        this.showcatchup = showcatchup;
    }

    public boolean isShowmultiscreen() {
        return showmultiscreen;
    }

    public void setShowmultiscreen(boolean showmultiscreen) {
        this.showmultiscreen = showmultiscreen;
    }

    public boolean isShowconfig() {
        return showconfig;
    }

    public void setShowconfig(boolean showconfig) {
        this.showconfig = showconfig;
    }

    public boolean isShowsportschedule() {
        return showsportschedule;
    }

    public void setShowsportschedule(boolean showsportschedule) {
        this.showsportschedule = showsportschedule;
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public void setM3u8(boolean m3u8) {
        this.m3u8 = m3u8;
    }

    public boolean isTS() {
        return TS;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public LinkedList<String> getAdverts() {
        return adverts;
    }

    /**
     * Appends at the end with no check for null or repeats, so adding the same advert twice puts
     * it in the list twice.
     */
    public void addAdvert(String advert) {
        adverts.addLast(advert);
    }

    public LinkedList<String> getBackgroundImages() {
        return backgroundImages;
    }

    /**
     * Appends like addAdvert, keeping the server's order.
     */
    public void addBackgroundImage(String image) {
        backgroundImages.addLast(image);
    }

    public boolean isFadeBackgrounds() {
        return fadeBackgrounds;
    }

    public int getFadeBackgroundTime() {
        return fadeBackgroundTime;
    }

    public boolean isShowAdvertsOnLogonPage() {
        return showAdvertsOnLogonPage;
    }

    public int getFadeLogonPageAdvertTime() {
        return fadeLogonPageAdvertTime;
    }

    public int getLogonPageAnimIn() {
        return logonPageAnimIn;
    }

    public int getLogonPageAnimOut() {
        return logonPageAnimOut;
    }

    /** Read and connect timeout of the logon request, in milliseconds. */
    public int getDnsLogonTimeout() {
        return dnsLogonTimeout;
    }

    public boolean isUseCustomLayout() {
        return useCustomLayout;
    }

    public void setUseCustomLayout(boolean useCustomLayout) {
        this.useCustomLayout = useCustomLayout;
    }

    public String getCustomLayoutURL() {
        return customLayoutURL;
    }

    public void setCustomLayoutURL(String customLayoutURL) {
        this.customLayoutURL = customLayoutURL;
    }

    public JSONObject getCustomLayout() {
        return customLayout;
    }

    /** Takes the layout as JSON text. Null, or text that is not a JSON object, leaves no layout. */
    public void setCustomLayout(String content) {
        // Cleared first so that null or unparsable text drops any earlier layout instead of
        // leaving the previous one in place.
        customLayout = null;
        if (content != null) {
            try {
                // org.json throws JSONException when the text is not a JSON object, for example a
                // JSON array such as "[]" or plain words.
                customLayout = new JSONObject(content);
            } catch (Exception e) {
                // The failure is only logged; callers learn of it only through getCustomLayout
                // returning null.
                e.printStackTrace();
            }
        }
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public boolean isMessageParsed() {
        return messageParsed;
    }

    public void setMessageParsed(boolean messageParsed) {
        this.messageParsed = messageParsed;
    }

    public int getMESSAGESIZE() {
        return MESSAGESIZE;
    }

    public String getSPORTSCHEDULEURL() {
        return SPORTSCHEDULEURL;
    }

    public void setSPORTSCHEDULEURL(String SPORTSCHEDULEURL) {
        this.SPORTSCHEDULEURL = SPORTSCHEDULEURL;
    }

    public boolean isUseIcons() {
        return useIcons;
    }

    public int getICONHIGHLIGHTCOLOR() {
        return ICONHIGHLIGHTCOLOR;
    }

    public int getICONHIGHLIGHTSIZE() {
        return ICONHIGHLIGHTSIZE;
    }

    public int getICONCORNERRADIUS() {
        return ICONCORNERRADIUS;
    }

    public String getTVICON() {
        return TVICON;
    }

    public String getSPORTICON() {
        return SPORTICON;
    }

    public String getVODICON() {
        return VODICON;
    }

    public String getSERIESICON() {
        return SERIESICON;
    }

    public String getFAVOURITESICON() {
        return FAVOURITESICON;
    }

    public String getCATCHUPICON() {
        return CATCHUPICON;
    }

    public String getMULTIICON() {
        return MULTIICON;
    }

    public String getRELOADICON() {
        return RELOADICON;
    }

    public String getSETTINGSICON() {
        return SETTINGSICON;
    }

    public String getLOGOUTICON() {
        return LOGOUTICON;
    }

    public String getFlatMenuColor() {
        return flatMenuColor;
    }

    public String getFlatMenuHighlightColor() {
        return flatMenuHighlightColor;
    }

    public String getFlatMenuTextColor() {
        return flatMenuTextColor;
    }

    public int getFlatMenuTextSize() {
        return flatMenuTextSize;
    }

    public String getLiveOrdering() {
        return liveOrdering;
    }

    public String getLiveOrderSeparator() {
        return liveOrderSeparator;
    }

    public boolean isDisableepg() {
        return disableepg;
    }

    /** Hours added to the guide's times, as text such as "+1" or "-2"; null for none. */
    public String getEPGOffset() {
        return EPGOffset;
    }

    /**
     * These getters return the EpgSettings fields as they are at the time of the call, so a change
     * made to epg shows on the next read; nothing is copied or range-checked here.
     */
    public boolean isSHOWEPGTIME() {
        return epg.SHOWEPGTIME;
    }

    public int getEpgCLOCK_DAY_FORMAT() {
        return epg.epgCLOCK_DAY_FORMAT;
    }

    public int getEpgCLOCK_SHOW_SECONDS() {
        return epg.epgCLOCK_SHOW_SECONDS;
    }

    public int getEpgTIME_BAR_STYLE() {
        return epg.epgTIME_BAR_STYLE;
    }

    public int getEpgTIME_BAR_END_SIZE() {
        return epg.epgTIME_BAR_END_SIZE;
    }

    public int getEpgEPG_REFRESH_RATE_MILLIS() {
        return epg.epgEPG_REFRESH_RATE_MILLIS;
    }

    public int getEpgCLOCK_FONT_SIZE() {
        return epg.epgCLOCK_FONT_SIZE;
    }

    public String getEpgCLOCK_FONT_COLOR() {
        return epg.epgCLOCK_FONT_COLOR;
    }

    public int getEPGBACKGROUND_COLOR() {
        return epg.EPGBACKGROUND_COLOR;
    }

    public int getEPGTIME_FONT_COLOR() {
        return epg.EPGTIME_FONT_COLOUR;
    }

    public int getEPGCURRENT_TIME_COLOR() {
        return epg.EPGCURRENT_TIME_COLOR;
    }

    public int getEPGCHANNEL_TEXT_COLOUR() {
        return epg.EPGCHANNEL_TEXT_COLOUR;
    }

    public int getEPGPROGRAM_TEXT_COLOUR() {
        return epg.EPGPROGRAM_TEXT_COLOUR;
    }

    public int getEPGPROGRAM_COLOR() {
        return epg.EPGPROGRAM_COLOR;
    }

    public int getEPGCURRENTPROGRAM_COLOR() {
        return epg.EPGCURRENTPROGRAM_COLOR;
    }

    public int getEPGCURRENTPROGRAM_TEXT_COLOUR() {
        return epg.EPGCURRENTPROGRAM_TEXT_COLOUR;
    }

    public int getEPGHIGHLIGHTED_PROGRAM_COLOR() {
        return epg.EPGHIGHLIGHTED_PROGRAM_COLOR;
    }

    public int getEPGHIGHLIGHTED_PROGRAM_TEXT_COLOR() {
        return epg.EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR;
    }

    public int getEPGPROGRAM_FONT_SIZE() {
        return epg.EPGPROGRAM_FONT_SIZE;
    }

    public int getEPGCHANNEL_FONT_SIZE() {
        return epg.EPGCHANNEL_FONT_SIZE;
    }

    public int getEPGTIME_FONT_SIZE() {
        return epg.EPGTIME_FONT_SIZE;
    }

    public int getEPGLINE_COLOR() {
        return epg.EPGLINE_COLOR;
    }

    public int getEPGCHANNEL_HEIGHT() {
        return epg.EPGCHANNEL_HEIGHT;
    }

    public int getEPGPROGRAM_MARGIN() {
        return epg.EPGPROGRAM_MARGIN;
    }

    public int getEPGTIMEBAR_HEIGHT() {
        return epg.EPGTIMEBAR_HEIGHT;
    }

    /**
     * This is the only float among the EPG values. The others are ints, apart from SHOWEPGTIME, a
     * boolean, and the clock font colour, a String.
     */
    public float getEPGDEFAULT_TIME_SCALE() {
        return epg.EPGDEFAULT_TIME_SCALE;
    }

    public int getEPGTIMEBAR_WIDTH() {
        return epg.EPGTIMEBAR_WIDTH;
    }

    public int getEPGPADDINGLEFT() {
        return epg.EPGPADDINGLEFT;
    }

    public int getEPGPADDINGTOP() {
        return epg.EPGPADDINGTOP;
    }

    public int getEPGPADDINGRIGHT() {
        return epg.EPGPADDINGRIGHT;
    }

    public int getEPGPADDINGBOTTOM() {
        return epg.EPGPADDINGBOTTOM;
    }

    public int getEPGMINISCREENBACKGROUND_COLOR() {
        return epg.EPGMINISCREENBACKGROUND_COLOR;
    }

    public int getEPGPROGDESCBACKGROUND_COLOR() {
        return epg.EPGPROGDESCBACKGROUND_COLOR;
    }

    public int getEPGPROGDESC_TITLE_COLOR() {
        return epg.EPGPROGDESC_TITLE_COLOR;
    }

    public int getEPGPROGDESC_TIME_COLOR() {
        return epg.EPGPROGDESC_TIME_COLOR;
    }

    public int getEPGPROGDESC_TEXT_COLOR() {
        return epg.EPGPROGDESC_TEXT_COLOR;
    }

    public int getEPGPROGDESC_TITLE_SIZE() {
        return epg.EPGPROGDESC_TITLE_SIZE;
    }

    public int getEPGPROGDESC_TIME_SIZE() {
        return epg.EPGPROGDESC_TIME_SIZE;
    }

    public int getEPGPROGDESC_TEXT_SIZE() {
        return epg.EPGPROGDESC_TEXT_SIZE;
    }
}
