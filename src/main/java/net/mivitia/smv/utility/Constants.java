package net.mivitia.smv.utility;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DomainConfig;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;

/**
 * App-wide settings. The LAF_ values are the look and feel of the current domain, set by
 * ConstantsManager, LogonActivity and DataLoadTask (REMOTE_CONFIG); the LAF_DEFAULT_ and
 * LAF_ORIGINAL_ values are what they fall back to when a domain does not supply one.
 */
public class Constants {
    public static String DEBUGTAG = "SMV";
    /** Folder of the app's databases (the app's files dir). */
    public static String thePath = null;
    public static String DB_VOD_INFO = null;
    /** Config item that holds the VLC hardware decoding choice. */
    public static String VLC_HW = "vlc_hw";
    /** Where LOAD_GENRES downloads the gzipped title list (TSV) that films are matched against. */
    public static String GENRE_DATA_URL = "http://www.downloads.example/es/title.basics.movies.tsv.gz";
    public static Picasso picasso = null;

    public static LinkedList<DomainConfig> LAF_DOMAINS = new LinkedList<DomainConfig>();
    public static DomainConfig CURRENT_DOMAIN = new DomainConfig();
    public static String LAF_USERS_LAST_USED_DOMAIN = null;
    public static boolean LAF_PREMIUM = true;
    public static boolean SHOWVPNONLOGON = true;
    public static int LAF_RELOAD_DAYS = 1;

    /** 1 VLC, 2 ExoPlayer, 3 MX Player. */
    public static int DEFAULT_PLAYER = 1;
    public static int DEFAULT_VOD_PLAYER = 0;
    public static boolean showTimeAs24Hour = false;
    public static boolean FLATTEN_MENU = true;
    public static boolean FLAT_MENU_STYLE2 = true;
    public static boolean REMOVE_MIRROR = true;
    public static boolean CONFIG_SHOW_SUBITEM_COUNTS = true;
    public static boolean MOVIES_AS_GENRE = false;
    public static boolean SERIES_AS_GENRE = false;
    public static Boolean M3U8 = false;
    public static boolean TS = true;

    public static boolean LAF_SHOW_TV = true;
    public static boolean LAF_SHOW_VOD = true;
    public static boolean LAF_SHOW_SERIES = true;
    public static boolean LAF_SHOW_SPORTS = false;
    public static boolean LAF_SHOW_CATCH_UP = true;
    public static boolean LAF_SHOW_MULTISCREEN = true;
    public static boolean LAF_SHOW_CONFIG = true;
    public static String LAF_SPORT_SCHEDULE_URL = null;

    public static String LAF_INTRO = "";
    public static String LAF_WELCOME = null;
    public static String LAF_MOTD = null;
    public static String LAF_GENERIC_MESSAGE = null;
    public static int LAF_DEFAULTMESSAGE_SIZE = 14;
    public static int LAF_MESSAGE_SIZE = LAF_DEFAULTMESSAGE_SIZE;

    public static String LAF_DEFAULT_ADVERT = "";
    public static String LAF_DEFAULT_ADVERT2 = "";
    public static String LAF_ADVERT = LAF_DEFAULT_ADVERT;
    public static String LAF_ADVERT2 = LAF_DEFAULT_ADVERT2;
    public static String LAF_DEFAULT_BACKGROUND_COLOUR = "#FF202830";
    public static String LAF_BACKGROUND_COLOUR = LAF_DEFAULT_BACKGROUND_COLOUR;
    public static String LAF_DEFAULT_BACKGROUND_IMAGE = "";
    public static String LAF_BACKGROUND_IMAGE = LAF_DEFAULT_BACKGROUND_IMAGE;
    public static LinkedList<String> LAF_BACKGROUND_IMAGES = new LinkedList<String>();
    public static String LAF_DEFAULT_LOGO = "";
    public static String LAF_LOGO = LAF_DEFAULT_LOGO;

    public static int LAF_ORIGINAL_ICON_HIGHLIGHT_COLOR = 0xFFFFB300;
    public static int LAF_ICON_HIGHLIGHT_COLOR = LAF_ORIGINAL_ICON_HIGHLIGHT_COLOR;
    public static int LAF_ORIGINAL_ICON_HIGHLIGHT_SIZE = 4;
    public static int LAF_ICON_HIGHLIGHT_SIZE = LAF_ORIGINAL_ICON_HIGHLIGHT_SIZE;
    public static int LAF_ORIGINAL_ICON_CORNER_RADIUS = 6;
    public static int LAF_ICON_CORNER_RADIUS = LAF_ORIGINAL_ICON_CORNER_RADIUS;

    /** Menu icons (image addresses); the ORIGINAL ones stand when a domain gives none. */
    public static boolean LAF_USE_ICONS = false;
    public static String LAF_ORIGINAL_GENERALTVICON = null;
    public static String LAF_ORIGINAL_GENERALSPORTSICON = null;
    public static String LAF_ORIGINAL_GENERALVODICON = null;
    public static String LAF_ORIGINAL_GENERALSERIESICON = null;
    public static String LAF_ORIGINAL_GENERALFAVOURITESICON = null;
    public static String LAF_ORIGINAL_GENERALCATCHUPICON = null;
    public static String LAF_ORIGINAL_GENERALMULTIICON = null;
    public static String LAF_ORIGINAL_GENERALRELOADICON = null;
    public static String LAF_ORIGINAL_GENERALSETTINGSICON = null;
    public static String LAF_ORIGINAL_GENERALLOGOUTICON = null;
    public static String LAF_GENERALTVICON = LAF_ORIGINAL_GENERALTVICON;
    public static String LAF_GENERALSPORTSICON = LAF_ORIGINAL_GENERALSPORTSICON;
    public static String LAF_GENERALVODICON = LAF_ORIGINAL_GENERALVODICON;
    public static String LAF_GENERALSERIESICON = LAF_ORIGINAL_GENERALSERIESICON;
    public static String LAF_GENERALFAVOURITESICON = LAF_ORIGINAL_GENERALFAVOURITESICON;
    public static String LAF_GENERALCATCHUPICON = LAF_ORIGINAL_GENERALCATCHUPICON;
    public static String LAF_GENERALMULTIICON = LAF_ORIGINAL_GENERALMULTIICON;
    public static String LAF_GENERALRELOADICON = LAF_ORIGINAL_GENERALRELOADICON;
    public static String LAF_GENERALSETTINGSICON = LAF_ORIGINAL_GENERALSETTINGSICON;
    public static String LAF_GENERALLOGOUTICON = LAF_ORIGINAL_GENERALLOGOUTICON;

    /** Trailer link style from a custom detail layout; -99 radius means none given. */
    public static String T_VOD_TRAILER_BG = null;
    public static String T_VOD_TRAILER_HG = null;
    public static int T_VOD_TRAILER_RADIUS = -99;

    /**
     * Applies the look and feel to a screen's root view: background colour, background image
     * (into its fullscreenbackground view) and logo (into its logo view).
     */
    public static void handleLAFOverLoad(View root) {
        if (root == null) {
            return;
        }
        if (picasso == null) {
            picasso = new Picasso.Builder(root.getContext().getApplicationContext()).build();
        }
        if (LAF_BACKGROUND_COLOUR != null && LAF_BACKGROUND_COLOUR.trim().length() > 0) {
            root.setBackgroundColor(Color.parseColor(LAF_BACKGROUND_COLOUR.trim()));
        }
        showBackground(root, LAF_BACKGROUND_IMAGE);
        ImageView logo = root.findViewById(R.id.logo);
        if (logo != null && LAF_LOGO != null && LAF_LOGO.trim().length() > 0) {
            picasso.load(LAF_LOGO).into(logo);
        }
    }

    /** As handleLAFOverLoad(View), and fills the screen's user details text with the user's message. */
    public static void handleLAFOverLoad(View root, User user) {
        handleLAFOverLoad(root);
        if (root != null && user != null) {
            TextView details = root.findViewById(R.id.mainmenu_userdetails);
            if (details != null) {
                details.setText(UiHelper.createMessage(user));
            }
        }
    }

    /** As handleLAFOverLoad(View), with the given picture (a film's or series' backdrop) as background. */
    public static void handleLAFOverLoad(View root, String backdrop) {
        handleLAFOverLoad(root);
        showBackground(root, backdrop);
    }

    private static void showBackground(View root, String image) {
        if (root == null || image == null || image.trim().length() == 0) {
            return;
        }
        ImageView background = root.findViewById(R.id.fullscreenbackground);
        if (background != null) {
            picasso.load(image).fit().centerCrop().into(background);
            background.setVisibility(View.VISIBLE);
        }
    }
}
