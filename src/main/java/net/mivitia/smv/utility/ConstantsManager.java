/*
 * Fills the shared static settings in Constants from two sources: config items stored in
 * VodDatabase and a DomainConfig holding per-domain look-and-feel and feature switches.
 * preloadAppSpecificVariables writes defaults for missing config keys and derives a few constants
 * from the stored values. setConstantsFromDomain copies the domain's values and falls back to the
 * ORIGINAL or DEFAULT constants when a value is absent. Neither method returns anything; callers
 * see the results only through the Constants fields, plus a per-domain background rotation counter
 * kept in VodDatabase between calls.
 */
package net.mivitia.smv.utility;

import java.util.LinkedList;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DomainConfig;

//Helper class to set Constants from DomainConfig and preload App specific Constants.
public class ConstantsManager {

    /**
     * Each key follows the same pattern: read it, and if it is null, write a default so later runs
     * find it; some keys also set a constant from the stored or default value. All steps share one
     * try block, so an exception at any step skips every step after it and leaves those constants
     * as they were.
     */
    public static void preloadAppSpecificVariables(String pathWithFile) {
        try {
            VodDatabase vodDatabase =new VodDatabase();
            // Every later read and write in this method goes through this path.
            vodDatabase.setThePath(pathWithFile);
            String an=vodDatabase.retrieveConfigItem("config_12_hr");
            if (an==null){
                vodDatabase.storeConfigItem("config_12_hr","on");
                // The stored value means 12-hour mode. "on" (the default) gives showTimeAs24Hour
                // false, and any other value, compared case-sensitively, gives true; for example,
                // "off" gives 24-hour time.
                Constants.showTimeAs24Hour=false;
            }else{
                Constants.showTimeAs24Hour=!an.equals("on");
            }

            String flattenMenuOnOff = vodDatabase.retrieveConfigItem("flatten_menu_on_off");
            if (flattenMenuOnOff == null) {
                // One stored switch drives both FLATTEN_MENU and REMOVE_MIRROR.
                // remove_mirror_on_off is written only on the first run and is not read here.
                vodDatabase.storeConfigItem("flatten_menu_on_off", "on");
                vodDatabase.storeConfigItem("remove_mirror_on_off", "on");
                Constants.FLATTEN_MENU = true;

                Constants.REMOVE_MIRROR = true;
            }else{
                // This comparison ignores case, so "ON" counts as on, unlike the exact comparisons
                // used for the other keys here.
                if (flattenMenuOnOff.equalsIgnoreCase("on")){
                    Constants.FLATTEN_MENU = true;
                    Constants.REMOVE_MIRROR = true;
                }else{
                    Constants.FLATTEN_MENU = false;
                    Constants.REMOVE_MIRROR = false;
                }
            }
            String FLAT_MENU_STYLE = vodDatabase.retrieveConfigItem("flatten_menu_type2_on_off");
            // A stored "true" is treated like a missing value and rewritten as "on". After that,
            // only an exact "on" enables style 2, so "ON" or "off" disables it.
            if (FLAT_MENU_STYLE == null || FLAT_MENU_STYLE.equals("true")) {
                vodDatabase.storeConfigItem("flatten_menu_type2_on_off", "on");
                Constants.FLAT_MENU_STYLE2=true;
            }else{
                Constants.FLAT_MENU_STYLE2=FLAT_MENU_STYLE.equals("on");
            }
            // These keys are only given defaults here; no constant is set from them.
            if (vodDatabase.retrieveConfigItem("config_tvnewepg")==null){
                vodDatabase.storeConfigItem("config_tvnewepg","on");
            }
            if (vodDatabase.retrieveConfigItem("bubbleus")==null){
                vodDatabase.storeConfigItem("bubbleus","on");
            }
            if (vodDatabase.retrieveConfigItem("bubbleuk")==null){
                vodDatabase.storeConfigItem("bubbleuk","on");
            }
            //Player
            String defaultPlayer = vodDatabase.retrieveConfigItem("config_default_player");
            // Null, blank, or the literal text "null" all count as unset and select player 1.
            if (defaultPlayer == null || defaultPlayer.trim().length() == 0 || defaultPlayer.trim().equalsIgnoreCase("null")) {
                Constants.DEFAULT_PLAYER = 1;
                vodDatabase.storeConfigItem("config_default_player", "1");
            }else{
                // Names map vlc to 1, exo to 2 and mx to 3, ignoring case. Any other text,
                // including the "1" written above on the first run, matches none of them and
                // leaves DEFAULT_PLAYER at whatever value it already held.
                if (defaultPlayer.equalsIgnoreCase("vlc")) {
                    Constants.DEFAULT_PLAYER = 1;
                }else if (defaultPlayer.equalsIgnoreCase("exo")) {
                    Constants.DEFAULT_PLAYER = 2;
                }else if (defaultPlayer.equalsIgnoreCase("mx")){
                    Constants.DEFAULT_PLAYER=3;
                }
            }
            if (vodDatabase.retrieveConfigItem("tvexo")==null){
                vodDatabase.storeConfigItem("tvexo","off");
            }
            if (vodDatabase.retrieveConfigItem("config_tvpreview")==null){
                vodDatabase.storeConfigItem("config_tvpreview","on");
            }
            // Counts on menus default to shown; after that, only an exact "on" keeps them shown.
            String cshowsubitemcounts=vodDatabase.retrieveConfigItem("config_system_showcountsonmenus");
            if (cshowsubitemcounts==null){
                vodDatabase.storeConfigItem("config_system_showcountsonmenus","on");
                Constants.CONFIG_SHOW_SUBITEM_COUNTS=true;
            }else{
                Constants.CONFIG_SHOW_SUBITEM_COUNTS=cshowsubitemcounts.equals("on");
            }
            if (vodDatabase.retrieveConfigItem("config_order_user_order_tv")==null){
                vodDatabase.storeConfigItem("config_order_user_order_tv","no");
            }
            if (vodDatabase.retrieveConfigItem("config_order_user_catchup_tv_epg")==null){
                vodDatabase.storeConfigItem("config_order_user_catchup_tv_epg","yes");
            }
            // Numeric settings are stored as strings ("0", "18", "7"), and nothing in this method
            // parses them.
            if (vodDatabase.retrieveConfigItem("epg_offset")==null){
                vodDatabase.storeConfigItem("epg_offset","0");
            }
            if (vodDatabase.retrieveConfigItem("config_tvpreview_use_vlc")==null){
                vodDatabase.storeConfigItem("config_tvpreview_use_vlc","on");
            }
            if (vodDatabase.retrieveConfigItem("epg_text_size")==null){
                vodDatabase.storeConfigItem("epg_text_size","18");
            }
            if (vodDatabase.retrieveConfigItem("recentlyaddedtime")==null){
                vodDatabase.storeConfigItem("recentlyaddedtime","7");
            }
            // The key comes from Constants.VLC_HW rather than a literal, and is given the default
            // "any".
            if (vodDatabase.retrieveConfigItem(Constants.VLC_HW)==null){
                vodDatabase.storeConfigItem(Constants.VLC_HW,"any");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Copies the domain's feature switches straight into Constants. For each look-and-feel value
     * it uses the domain's value when supplied, and otherwise the ORIGINAL or DEFAULT constant, so
     * a new domain does not inherit the previous domain's value. There are two exceptions: the
     * icon fields keep their earlier values when the domain does not use icons, and the background
     * image is unchanged when the stored rotation index cannot be parsed.
     */
    public static void setConstantsFromDomain(DomainConfig domain) {

        // This instance gets no setThePath call and is used only for the background rotation
        // counter further down.
        VodDatabase vodDatabase =new VodDatabase();
        Constants.CURRENT_DOMAIN = domain;
        Constants.LAF_SHOW_TV = domain.isShowtv();
        Constants.LAF_SHOW_VOD = domain.isShowvod();
        Constants.LAF_SHOW_SPORTS = domain.isShowsportschedule();
        Constants.LAF_SHOW_SERIES = domain.isShowseries();
        Constants.LAF_SHOW_CATCH_UP = domain.isShowcatchup();
        Constants.LAF_SHOW_MULTISCREEN=domain.isShowmultiscreen();
        Constants.LAF_SHOW_CONFIG=domain.isShowconfig();
        Constants.M3U8 = domain.isM3u8();
        Constants.TS = domain.isTS();
        Constants.LAF_BACKGROUND_IMAGES=domain.getBackgroundImages();
        Constants.LAF_SHOW_SPORTS=domain.isShowsportschedule();
        Constants.LAF_SPORT_SCHEDULE_URL=domain.getSPORTSCHEDULEURL();
        //Set Highlight colour to default if not supplied by the Domain.
        if (domain.getICONHIGHLIGHTCOLOR()!=-1) {
            Constants.LAF_ICON_HIGHLIGHT_COLOR = domain.getICONHIGHLIGHTCOLOR();
        }else{
            Constants.LAF_ICON_HIGHLIGHT_COLOR =Constants.LAF_ORIGINAL_ICON_HIGHLIGHT_COLOR;
        }
        //Set Highlight size to default if not supplied by the Domain.
        if (domain.getICONHIGHLIGHTSIZE()!=-1) {
            Constants.LAF_ICON_HIGHLIGHT_SIZE = domain.getICONHIGHLIGHTSIZE();
        }else{
            Constants.LAF_ICON_HIGHLIGHT_SIZE =Constants.LAF_ORIGINAL_ICON_HIGHLIGHT_SIZE;
        }

        if (domain.getICONCORNERRADIUS()!=-1){
            Constants.LAF_ICON_CORNER_RADIUS=domain.getICONCORNERRADIUS();
        }else{
            Constants.LAF_ICON_CORNER_RADIUS=Constants.LAF_ORIGINAL_ICON_CORNER_RADIUS;
        }
        // Icons are reassigned only when the domain uses them; otherwise the LAF_GENERAL*ICON
        // fields keep their previous values.
        if (domain.isUseIcons()) {
            Constants.LAF_USE_ICONS=true;

            //Set Icons - or to default - no need to set icons if no check to use icon.
            if (domain.getTVICON()!=null && domain.getTVICON().length()>0){
                Constants.LAF_GENERALTVICON=domain.getTVICON();
            }else{
                Constants.LAF_GENERALTVICON=Constants.LAF_ORIGINAL_GENERALTVICON;
            }
            if (domain.getSPORTICON()!=null && domain.getSPORTICON().length()>0){
                Constants.LAF_GENERALSPORTSICON=domain.getSPORTICON();
            }else{
                Constants.LAF_GENERALSPORTSICON=Constants.LAF_ORIGINAL_GENERALSPORTSICON;
            }
            if (domain.getVODICON()!=null && domain.getVODICON().trim().length()>0){
                Constants.LAF_GENERALVODICON=domain.getVODICON();
            }else{
                Constants.LAF_GENERALVODICON=Constants.LAF_ORIGINAL_GENERALVODICON;
            }
            if (domain.getSERIESICON()!=null && domain.getSERIESICON().trim().length()>0){
                Constants.LAF_GENERALSERIESICON=domain.getSERIESICON();
            }else{
                Constants.LAF_GENERALSERIESICON=Constants.LAF_ORIGINAL_GENERALSERIESICON;
            }

            if (domain.getFAVOURITESICON()!=null && domain.getFAVOURITESICON().trim().length()>0){
                Constants.LAF_GENERALFAVOURITESICON=domain.getFAVOURITESICON();
            }else{
                Constants.LAF_GENERALFAVOURITESICON=Constants.LAF_ORIGINAL_GENERALFAVOURITESICON;
            }

            if (domain.getCATCHUPICON()!=null && domain.getCATCHUPICON().trim().length()>0){
                Constants.LAF_GENERALCATCHUPICON =domain.getCATCHUPICON();
            }else{
                Constants.LAF_GENERALCATCHUPICON =Constants.LAF_ORIGINAL_GENERALCATCHUPICON;
            }
            if (domain.getMULTIICON()!=null && domain.getMULTIICON().trim().length()>0){
                Constants.LAF_GENERALMULTIICON =domain.getMULTIICON();
            }else{
                Constants.LAF_GENERALMULTIICON =Constants.LAF_ORIGINAL_GENERALMULTIICON;
            }

            if (domain.getRELOADICON()!=null && domain.getRELOADICON().trim().length()>0){
                Constants.LAF_GENERALRELOADICON =domain.getRELOADICON();
            }else{
                Constants.LAF_GENERALRELOADICON =Constants.LAF_ORIGINAL_GENERALRELOADICON;
            }

            if (domain.getSETTINGSICON()!=null && domain.getSETTINGSICON().trim().length()>0){
                Constants.LAF_GENERALSETTINGSICON =domain.getSETTINGSICON();
            }else{
                Constants.LAF_GENERALSETTINGSICON =Constants.LAF_ORIGINAL_GENERALSETTINGSICON;
            }

            if (domain.getLOGOUTICON()!=null && domain.getLOGOUTICON().trim().length()>0){
                Constants.LAF_GENERALLOGOUTICON =domain.getLOGOUTICON();
            }else{
                Constants.LAF_GENERALLOGOUTICON =Constants.LAF_ORIGINAL_GENERALLOGOUTICON;
            }
        }else{
            // Without domain icons, LAF_USE_ICONS stays true only when LAF_PREMIUM is false and it
            // was already true. For example, LAF_PREMIUM true forces it false, and an earlier
            // false stays false.
            if (Constants.LAF_PREMIUM==false && Constants.LAF_USE_ICONS){
                Constants.LAF_USE_ICONS=true;
            }else {
                Constants.LAF_USE_ICONS = false;
            }
        }
        // Only sizes 6 through 29 are accepted; a size of 5 or 30 falls back to the default.
        if (domain.getMESSAGESIZE()>5 && domain.getMESSAGESIZE()<30){
            Constants.LAF_MESSAGE_SIZE=domain.getMESSAGESIZE();
        }else{
            Constants.LAF_MESSAGE_SIZE=Constants.LAF_DEFAULTMESSAGE_SIZE;
        }

        //Add Adverts if provided - else use default!
        if (domain.getAdverts()!=null){
            if (domain.getAdverts().size()>0){
                Constants.LAF_ADVERT=domain.getAdverts().getFirst();
            }else{
                Constants.LAF_ADVERT=Constants.LAF_DEFAULT_ADVERT;
            }
            if (domain.getAdverts().size()>1){
                Constants.LAF_ADVERT2=domain.getAdverts().get(1);
            }else{
                Constants.LAF_ADVERT2=Constants.LAF_DEFAULT_ADVERT2;
            }
        }else{
            Constants.LAF_ADVERT=Constants.LAF_DEFAULT_ADVERT;
            Constants.LAF_ADVERT2=Constants.LAF_DEFAULT_ADVERT2;
        }
        if (domain.getBackgroundcolor()!=null && domain.getBackgroundcolor().length()>0){
            Constants.LAF_BACKGROUND_COLOUR=domain.getBackgroundcolor();
        }else{
            Constants.LAF_BACKGROUND_COLOUR=Constants.LAF_DEFAULT_BACKGROUND_COLOUR;
        }
        // With several background images, the image advances once per call, using a 1-based index
        // stored under a key that ends with the domain name.
        if (domain.getBackgroundImages()!=null && domain.getBackgroundImages().size() > 0){
            LinkedList<String> bgarray = domain.getBackgroundImages();
            int nbr=1;
            if (bgarray.size()==1)  {
                Constants.LAF_BACKGROUND_IMAGE=bgarray.getFirst();
            }else {
                String tbg = vodDatabase.retrieveConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s", domain.getDomainName()));
                if (tbg == null) {
                    // On the first call for this domain, the first image is shown and index 1 is
                    // recorded, so the next call moves on to the second image.
                    Constants.LAF_BACKGROUND_IMAGE = bgarray.getFirst();
                    vodDatabase.storeConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s", domain.getDomainName()), "1");
                } else {
                    try {
                        // Advances the stored index and wraps past the end. With 3 images, a
                        // stored "1" becomes 2 and shows the second image; a stored "3" becomes 4,
                        // wraps to 1 and shows the first. A stored value that is not a number
                        // makes parseInt throw, and the catch leaves LAF_BACKGROUND_IMAGE as it
                        // was.
                        nbr=Integer.parseInt(tbg)+1;
                        if (nbr>bgarray.size()) {
                            nbr=1;
                        }
                        Constants.LAF_BACKGROUND_IMAGE=bgarray.get(nbr-1);
                        vodDatabase.storeConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s",domain.getDomainName()), ""+nbr);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else{
            Constants.LAF_BACKGROUND_IMAGE=Constants.LAF_DEFAULT_BACKGROUND_IMAGE;
        }
        // A missing or empty logo falls back to the default. The value is not trimmed, so a logo
        // made only of spaces is used as given.
        if (domain.getLogo()!=null && domain.getLogo().length()>0){
            Constants.LAF_LOGO=domain.getLogo();
        }else{
            Constants.LAF_LOGO=Constants.LAF_DEFAULT_LOGO;
        }
    }
}
