/*
 * Serves only as the outer name for the nested DataType enum, since the class declares nothing
 * else of its own.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

public class ApiAction {

    /** What a DataLoadTask or DataReloader fetches, stores or hands back. */
    public enum DataType {
        /**
         * Constants are kept in alphabetical order, and inserting one shifts the ordinal() of
         * every later constant, so any stored or compared ordinal, as opposed to the name, would
         * change meaning.
         */
        CATCHUP_DATA_TABLE,
        CATCHUP_TV_CATEGORIES,
        CATCHUP_TV_STREAMS,
        CHECK_ALL_DATA,
        CHECK_URL,
        CHECK_YOUTUBE_LINK,
        FAVOURITES_SERIES,
        FAVOURITES_TV,
        FAVOURITES_VOD,
        GET_STREAM_POSITION,
        GET_VPN_CONFIG,
        GET_VPN_DATA,
        LOAD_GENRES,
        LOAD_IMAGE,
        LOAD_USER,
        MAINMENU_RETRIEVE_SINGLE_CHANNEL,
        MAINMENU_RETRIEVE_SINGLE_SERIES,
        MAIN_MENU_GRAB_ALL_CATEGORIES,
        MAIN_MENU_GRAB_ALL_FAVOURITES,
        MAIN_MENU_GRAB_VOD,
        PROPAGATE_VPN_DETAILS,
        REMOTE_CONFIG,
        REPLACE_APP,
        RETRIEVE_SINGLE_CHANNEL,
        RETRIEVE_SINGLE_SERIES,
        SEARCH_ALL,
        SERIES,
        SERIES_CATEGORIES,
        SERIES_GENRES,
        SERIES_INFO,
        SET_STREAM_POSITION,
        TV_CATEGORIES,
        TV_EPG,
        TV_FROM_DB_EPG,
        TV_LIVE_STREAMS,
        VOD_CATEGORIES,
        VOD_INFO,
        VOD_STREAMS,
        VOD_STREAMS_GENRES,
        WIPE_REBUILD_DB
    }
}
