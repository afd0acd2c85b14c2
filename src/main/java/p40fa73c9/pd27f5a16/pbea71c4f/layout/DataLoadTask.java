/*
 * Runs one background job per task instance, chosen by dataTypeToRetrieve, for an Android player:
 * reading categories, movies, series, live channels, favourites and playback positions from
 * VodDatabase, or downloading panel data through player_api.php and xmltv.php, parsing it with
 * StreamParser and storing it. The caller sets inputs through a constructor, public fields and
 * setters, then executes the task. doInBackground fills result fields such as categoriesList,
 * vodList, seriesHeaders or tvLiveStreamList, and onPostExecute picks the field matching the same
 * data type and hands it to the TaskCallback delegate on the UI thread. Progress text from
 * publishProgress becomes a toast, so context must be an activity. Full reloads also store a
 * last-load date, a processing flag and look-and-feel settings in the database's config items.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.mivitia.smv.utility.Constants;
import net.mivitia.smv.utility.DataAccess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

import app.media.player.R;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction.DataType;
import app.iptv.player.layout.activities.NetworkUtils;
import tv.player.app.series.model.SeriesHeader;
import com.streamplayer.app.series.model.SeriesEpisode;
import com.streamplayer.app.series.model.DetailData;
import app.iptv.data.model.stream.Programme;
import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.LiveStream;
import tv.player.app.vod.model.VodInfo;
import tv.player.app.vod.model.Category;
import tv.player.app.vod.model.VodMovie;

import util.text.StringDecoder;

/**
 * Each instance serves one DataType; AsyncTask instances run once, so a new task is built for
 * every request and its results are read from the fields after the callback fires.
 */
public class DataLoadTask
        extends AsyncTask<String, String, String> {
    /**
     * Set only by the LOAD_IMAGE and MAIN_MENU_GRAB_VOD branches and stays null when the download
     * fails; LOAD_IMAGE delivers no data through the callback, so the caller reads this field
     * directly.
     */
    public Drawable loadedImage = null;

    /**
     * Built in doInBackground for the favourites and all-categories requests, and in onPostExecute
     * for the two main-menu single-item requests.
     */
    private TaskResult interfaceReturnedData = null; // Used to pass data back via interface, can be any type of object.

    /**
     * Starts true in checkYouTubeLink and is turned to "true"/"false" text for the
     * CHECK_YOUTUBE_LINK callback.
     */
    private boolean youTubeLinkLooksOk; // resuables, feel free to use
    /**
     * Content type passed to the database by SET_STREAM_POSITION and GET_STREAM_POSITION; set
     * through setPositionInformation.
     */
    private String streamType;          // resuables, feel free to use

    // Control code passed back with the main menu results
    public int theControlCode = 0;

    // Number of random movies to add to the main menu list
    private String genericBucket;

    /**
     * -1 means no id was given; the URL builder then omits the category filter, and database
     * lookups receive the text "-1" because the id is concatenated with an empty string.
     */
    private int id = -1;
    /**
     * Holds the raw text when the String constructor receives an id that does not parse as an
     * integer.
     */
    private String idStr = null;

    /**
     * Read as a bare video id by checkYouTubeLink but as a complete URL by the CHECK_URL branch.
     */
    private String youtubeLink;
    /**
     * Used as the genre filter for the genre requests and as the search text for SEARCH_ALL.
     */
    private String genre;

    /**
     * Result of the category requests; checkAll also reuses it as scratch space to hand the
     * currently stored categories to the parser.
     */
    private LinkedList<Category> categoriesList;
    /**
     * Result for the movie list requests, searches, movie favourites and the main menu movie row.
     */
    private LinkedList<VodMovie> vodList = null;
    /**
     * Result for series list, series genre, single series and series favourites requests.
     */
    private LinkedList<SeriesHeader> seriesHeaders = null;
    /**
     * Set by TV_FROM_DB_EPG and delivered for both TV_EPG and TV_FROM_DB_EPG.
     */
    private LinkedList<EpgChannel> channelList = null;
    /**
     * Result for every live channel request, including catch-up channels and single channels.
     */
    private LinkedList<LiveStream> tvLiveStreamList = null;
    /**
     * Catch-up programme list parsed from the server for CATCHUP_DATA_TABLE.
     */
    private LinkedList<Programme> epgList = null;

    /**
     * SERIES_INFO result: season entries whose episodes are flagged as watched from the database.
     */
    private LinkedList<DetailData> seriesHeaderList;
    /**
     * Filled by GET_VPN_DATA, or supplied through setVPNServers before PROPAGATE_VPN_DETAILS.
     */
    private LinkedList<VpnServer> servers = null;
    private LinkedList<MenuItem> menuitemList = null;

    /**
     * Filter passed to the favourites lookup
     */
    public String filterTypes;

    // Number of random movies to load for the main menu, -1 for none
    public int realRandomShitRecords = -1;

    /**
     * Stays null while realRandomShitRecords is -1, becomes an empty list for 0, and holds
     * database rows for a positive count.
     */
    public LinkedList<VodMovie> realRandomShitVod = null;

    /**
     * Source of the server host, ports, protocol and panel credentials used to build every panel
     * URL; LOAD_USER writes account details back into it.
     */
    private User user;
    /**
     * Separate from the panel login: these two values are only written against the VPN servers by
     * PROPAGATE_VPN_DETAILS.
     */
    private String username;
    private String password;

    private String urlPath; // used to access VPN config data
    /**
     * Input for SET_STREAM_POSITION and output of GET_STREAM_POSITION.
     */
    private Long positionAsLong;

    /**
     * When true cleanAndRebuild reloads from the server even if the last load is recent.
     */
    private boolean forceDataReload;

    /**
     * Holds the movie for VOD_INFO results and is the target whose position is read or stored by
     * the position requests.
     */
    private VodInfo vodInfo = null;

    /**
     * Must hold the same value when doInBackground and onPostExecute run, because both switch on
     * it to pair the work done with the field delivered.
     */
    public DataType dataTypeToRetrieve;

    // Used by onProgressUpdate to display messages to screen
    private Context context;

    // used to store data and run database routines
    private VodDatabase dbRoutines;

    /**
     * onPostExecute calls this for every data type except PROPAGATE_VPN_DETAILS, so it must be set
     * for all other requests.
     */
    public TaskCallback delegate = null;
    /**
     * Chooses between the recently added movies and the movies of category id for VOD_STREAMS.
     */
    private boolean retrieveRecentData;
    /**
     * Passed to VodDatabase and also used as the folder that holds the downloaded basics.tsv genre
     * file.
     */
    private String thePath;

    /**
     * Only read by the LOAD_IMAGE branch; nothing is fetched while it is null.
     */
    public String imageURL = null;

    /**
     * Leaves context, user and dbRoutines null, so the matching setters must run before execution
     * for any branch that touches them.
     */
    public DataLoadTask() {
    }

    /**
     * Builds a VodDatabase bound to the same path and user as this task, so database work in the
     * background thread uses this task's own instance.
     */
    public DataLoadTask(TaskCallback taskCallback, String path, User user, Context context, DataType dataType,
                        int id) {
        thePath = path;
        this.user = user;
        delegate = taskCallback;
        this.context = context;
        dataTypeToRetrieve = dataType;
        this.id = id;
        dbRoutines = new VodDatabase();
        dbRoutines.setThePath(path);
        dbRoutines.setUser(user);

    }

    /**
     * A numeric id such as "42" becomes 42; text such as "abc" leaves id at -1 and keeps "abc" in
     * idStr.
     */
    public DataLoadTask(TaskCallback taskCallback, String path, User user, Context context, DataType dataType,
                        String id) {
        thePath = path;
        this.user = user;
        delegate = taskCallback;
        this.context = context;
        dataTypeToRetrieve = dataType;
        try {
            this.id = Integer.parseInt(id);
        } catch (NumberFormatException nfe) {
            // We don't have an ID
            this.id = -1;
            idStr = id;
        }
        dbRoutines = new VodDatabase();
        dbRoutines.setThePath(path);
        dbRoutines.setUser(user);
    }

    /**
     * Downloads the XMLTV guide into epg.txt and stores it through ParseEPGData2. Returns the text
     * getData produced, which for the guide is an empty string because the body goes to the file,
     * or null when the provider disabled the guide or any step threw.
     */
    private String LoadTVEPG() {
        // A provider-level switch clears the stored guide so stale programmes are not shown, and
        // skips the download entirely.
        if (Constants.CURRENT_DOMAIN.isDisableepg()) {
            publishProgress("EPG Disabled by provider");
            VodDatabase vodDatabase = new VodDatabase();
            vodDatabase.cleanEPG();
            return null;
        }

        String xmlData = null;

        try {
            publishProgress("Loading EPG data.");
            // Order matters: getData writes epg.txt in app private storage and ParseEPGData2 then
            // reads that same file, so parsing before downloading would read an older file or
            // fail.
            xmlData = getData(DataType.TV_EPG); // Gets EPG data and saves to epg.txt
            ParseEPGData2();

            long start = System.currentTimeMillis();
            long end = System.currentTimeMillis();
            long elapsed = (((end - start)) / 1000);
            long elapsedMins = elapsed / 60;
            long elapsedSecs = elapsed % 60;
            String elapsedTime = String.format("min [%s] secs [%s] ", elapsedMins, elapsedSecs);
            Log.d("DBStore Took", elapsedTime);

            publishProgress("EPG stored.");
            VodDatabase vodDatabase = new VodDatabase();
            vodDatabase.setUser(user);
            // The date is only stored when the download and parse finished without an exception
            // escaping; sortDate chooses its stored format.
            vodDatabase.storeConfigItem("last_epg_load_date", vodDatabase.sortDate(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress("Error occured, please reload data.");
        }

        return xmlData;
    }

    /**
     * Works out the guide time offset in hours, then streams epg.txt through an EpgSaxHandler that
     * writes programmes through one database connection and transaction, closing that connection
     * whatever the parse outcome.
     */
    private void ParseEPGData2() {
        Hashtable<String, String> epgHashtable = new Hashtable<>();
        Long currTimeMS = (new GregorianCalendar()).getTimeInMillis();
        String epgOffset = dbRoutines.retrieveConfigItem("epg_offset");
        String epgToForce = dbRoutines.retrieveConfigItem("ignore_panel_epg_offset_on_off");
        int epgOffsetInt = 0;
        // The panel's offset is used unless the user switched the ignore_panel_epg_offset_on_off
        // setting to "on", in which case the user's own epg_offset applies; any parse failure
        // leaves the offset at 0.
        if (epgToForce == null || !epgToForce.equalsIgnoreCase("on")) {
            // Load from panel
            if (Constants.CURRENT_DOMAIN.getEPGOffset() != null) {
                try {
                    epgOffsetInt = Integer.parseInt(Constants.CURRENT_DOMAIN.getEPGOffset());
                    Log.d("EPG OFFSET", String.format("EPG offset pulled from panel [%s]", epgOffsetInt));
                } catch (Exception e) {
                }
            }

        } else {
            // Load my epg offset
            if (epgOffset != null) {
                try {
                    // Check to see if we have a + epgOffset, in other words TZ EPG guides
                    if (epgOffset.contains("+")) {
                        // Have +
                        epgOffsetInt = Integer.parseInt(epgOffset.substring(epgOffset.indexOf("+") + 1));
                    } else {
                        epgOffsetInt = Integer.parseInt(epgOffset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        long start = System.currentTimeMillis();

        VodDatabase database = new VodDatabase();
        // The transaction is opened before parsing so the handler can write each programme into
        // it; the finally block below closes it even when parsing throws.
        database.createConnectionAndTransaction();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        try {
            sp = spf.newSAXParser();
            try {
                // The guide is downloaded, so external entities are not resolved
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            EpgSaxHandler epgHandler = new EpgSaxHandler();
            // The offset is a static field, shared by every EpgSaxHandler, so it must be set
            // before parse starts and applies to any handler running at the same time.
            EpgSaxHandler.epgOffsetInt = epgOffsetInt; // static field
            epgHandler.setDBRoutines(database);
            // Throws if epg.txt was never written; the catch below only logs, so the stored guide
            // then stays as it was.
            sp.parse(context.openFileInput("epg.txt"), epgHandler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.disconnectEPGConnection();
        }

        long end = System.currentTimeMillis();
        long elapsed = (((end - start)) / 1000);
        long elapsedMins = elapsed / 60;
        long elapsedSecs = elapsed % 60;
        String elapsedTime = String.format("min [%s] secs [%s] ", elapsedMins, elapsedSecs);
        Log.d("SAX Took", elapsedTime);
        end = System.currentTimeMillis();
    }

    /*
    Reloads the categories and streams of movies, series and live TV from the server into the database.
     */
    private boolean checkAll() {
        // Runs three sections in order, movies, series and live TV, each downloading categories
        // and streams through getData and storing them. An exception anywhere stops the remaining
        // sections and returns false, so the last-update date is written only when all of them
        // succeeded.
        boolean returnedGood = true;

        try {

            // Reloading entire DB but not rebuilding.
            publishProgress("Re-loading data");

            // Movies
            categoriesList = dbRoutines.loadCategoriesFromDB("VOD_CATEGORIES");
            // The categories already in the database are handed to the parser together with the
            // downloaded JSON before the result replaces the stored set.
            dbRoutines.dbStoreCategories(StreamParser.parseCategories(getData(DataType.VOD_CATEGORIES), "VOD_CATEGORIES", categoriesList), "VOD_CATEGORIES");
            LinkedList<VodMovie> streams = StreamParser.parseVodStreams(getData(DataType.VOD_STREAMS));
            dbRoutines.dbStoreVODMovies(streams);

            // Series
            publishProgress("Movies re-loaded");
            categoriesList = dbRoutines.loadCategoriesFromDB("SERIES_CATEGORIES");
            dbRoutines.dbStoreCategories(StreamParser.parseCategories(getData(DataType.SERIES_CATEGORIES), "SERIES_CATEGORIES", categoriesList), "SERIES_CATEGORIES");
            LinkedList<SeriesHeader> headers = StreamParser.parseSeriesHeaders(getData(DataType.SERIES));
            dbRoutines.dbStoreSeriesHeaders(headers);
            // Genres are stored from the same header list just saved, so both tables come from one
            // download.
            dbRoutines.dbStoreSeriesGenres(headers);

            // Live
            publishProgress("Series re-loaded");

            // Categories
            categoriesList = dbRoutines.loadCategoriesFromDB("TV_CATEGORIES");
            dbRoutines.dbStoreCategories(StreamParser.parseCategories(getData(DataType.TV_CATEGORIES), "TV_CATEGORIES", categoriesList), "TV_CATEGORIES");

            // Streams
            dbRoutines.storeLiveStreams(StreamParser.parseTVLiveStreams(getData(DataType.TV_LIVE_STREAMS)));

            publishProgress("Live TV re-loaded");

            publishProgress("Data load complete");
            // Only reached when every download and store above completed.
            dbRoutines.updateLastUpdate(dbRoutines.sortDate(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            returnedGood = false;
        }

        return returnedGood;
    }

    /**
     * Writes the default only when the item is absent, so a value the user already chose, even
     * "off", is never overwritten.
     */
    private void checkAndCreateConfigItem(String confName, String value) {
        if (dbRoutines.retrieveConfigItem(confName) == null) {
            dbRoutines.storeConfigItem(confName, value);
        }
    }

    /**
     * Asks the public oEmbed endpoint about the video id in youtubeLink. The flag starts true and
     * becomes false on any status other than 200, on a body of "Not Found", or on any exception
     * such as a timeout after 15 seconds.
     */
    private void checkYouTubeLink() {
        youTubeLinkLooksOk = true;
        try {
            String url = String.format("https://www.youtube.com/oembed?format=json&url=https://www.youtube.com/watch?v=%s", youtubeLink);
            StringBuffer response = new StringBuffer();

            URL obj = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");

            if (con.getResponseCode() ==
                    HttpsURLConnection.HTTP_OK) { //success
                BufferedReader input = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String inputLine;

                while ((inputLine = input.readLine()) != null) {
                    response.append(inputLine);
                }

            } else {
                youTubeLinkLooksOk = false;
            }
            if (response.toString().trim().equalsIgnoreCase("Not Found")) {
                youTubeLinkLooksOk = false;
            }
        } catch (Exception e) {
            youTubeLinkLooksOk = false;
        }
    }

    /**
     * Reloads all data when the last load is older than Constants.LAF_RELOAD_DAYS days, when none
     * has happened, or when forced. The PROCESSING config item acts as a guard: the work runs only
     * when it is "no" or absent, sets it to "yes" during the run and back to "no" at the end, so a
     * second task started meanwhile does nothing.
     */
    private void cleanAndRebuild() {
        String proc = dbRoutines.retrieveConfigItem("PROCESSING");

        if (proc == null || proc.equals("no")) {
            dbRoutines.storeConfigItem("PROCESSING", "yes");

            String dateLP = dbRoutines.retrieveConfigItem("LPDATE");
            SimpleDateFormat formatter3 = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            // LPDATE is written as "dd/MM/yyyy HH:mm" (16 characters); a date-only value of 10
            // characters gets " 00:00" appended so the same formatter can parse it.
            if (dateLP != null && dateLP.length() < 11) {
                dateLP = dateLP + " 00:00";
            }

            Date currentDateHM = null;

            long diff = 0;
            long diffMinutes = 0;

            try {
                // Formatting then parsing the current time drops seconds, matching the minute
                // precision of the stored value. currentDateHM is set before the stored date is
                // parsed, so it is available later even when LPDATE is missing and that parse
                // throws.
                currentDateHM = formatter3.parse(formatter3.format(new Date()));
                Date lastDateHM = formatter3.parse(dateLP);
                diff = currentDateHM.getTime() - lastDateHM.getTime();

                diffMinutes = diff / 1000 / 60;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // diffMinutes stays 0 when the stored date is missing or unparseable, so the null
            // check is needed for the first run. With LAF_RELOAD_DAYS of 1 the limit is 1440
            // minutes, so a gap of 1500 minutes reloads.
            if (dateLP == null || diffMinutes > (Constants.LAF_RELOAD_DAYS * 24 * 60) || forceDataReload) {
                publishProgress("Checking database");
                dbRoutines.recreateAllTables(true);
                // Base64.DEFAULT inserts line breaks in long output, so besides trimming, the
                // inner newlines are removed here before storing the check value.
                String configCheck = new String(Base64.encode((PlayerUtils.MashString(StringDecoder.decryptString(context.getResources().getString(R.string.domain)))).getBytes(), Base64.DEFAULT)).trim().replaceAll("\n", "");
                dbRoutines.storeConfigItem("config_check", configCheck);
                publishProgress("Database check complete");

                // LPDATE is updated only after checkAll succeeds, so a failed load is retried on
                // the next run; the guide load catches its own errors and does not block this.
                if (checkAll()) {
                    publishProgress("Grabbing EPG");
                    LoadTVEPG();
                    dbRoutines.storeConfigItem("LPDATE", formatter3.format(currentDateHM));
                } else {
                    publishProgress("An error occured. Please reload data.");
                }
            }

            // A missing LPDATE marks the first ever run, which seeds default settings without
            // replacing any existing ones.
            if (dateLP == null) {
                // First time we have created this, so we must set one or two values up
                checkAndCreateConfigItem("bubbleuk", "off");
                checkAndCreateConfigItem("parental_control_on_off", "off");
                checkAndCreateConfigItem("config_series_genre", "off");
            }

            dbRoutines.storeConfigItem("PROCESSING", "no");
        }
    }

    /**
     * Fills categoriesList for the category request types. Genre mode for movies needs
     * config_genre exactly "on" ignoring case, while for series any non-null value other than
     * "off" enables it, so "yes" turns on series genres but not movie genres. The static genre
     * flags are only ever set to true here.
     */
    private void getCategoriesFromDB() {

        switch (dataTypeToRetrieve) {
            case VOD_CATEGORIES:
                String config_genre = dbRoutines.retrieveConfigItem("config_genre");

                if (config_genre != null && config_genre.equalsIgnoreCase("on")) {
                    // Pull as genres

                    categoriesList = dbRoutines.getUniqueGenres();
                    Constants.MOVIES_AS_GENRE = true;

                } else {
                    categoriesList = dbRoutines.loadCategoriesFromDB("VOD_CATEGORIES");
                }
                break;
            case SERIES_CATEGORIES:
                String config_series_genre = dbRoutines.retrieveConfigItem("config_series_genre");

                if (config_series_genre != null && !config_series_genre.equalsIgnoreCase("off")) {
                    // Pull as genres
                    categoriesList = dbRoutines.getUniqueSeriesGenres();
                    Constants.SERIES_AS_GENRE = true;

                } else {
                    categoriesList = dbRoutines.loadCategoriesFromDB("SERIES_CATEGORIES");
                }
                break;
            case TV_CATEGORIES:
                categoriesList = dbRoutines.loadCategoriesFromDB("TV_CATEGORIES");
                break;
            case CATCHUP_TV_CATEGORIES:
                categoriesList = dbRoutines.getCatchupTVCategories();
                break;
            case MAIN_MENU_GRAB_ALL_FAVOURITES:
                // The favourites returned here are not kept; doInBackground builds the favourites
                // result itself for this type.
                dbRoutines.returnFavourites(filterTypes);
                break;
        }
    }

    /**
     * Uses the data type the task was created for.
     */
    private String getData() throws Exception {
        return getData(dataTypeToRetrieve);
    }

    /**
     * Builds the panel action for the data type, then makes up to four attempts, each trying the
     * user's configured protocol and then the other one. Returns the body joined into one string
     * with line breaks removed; for TV_EPG the body goes to epg.txt and the returned string is
     * empty. Throws when every attempt ended in an exception.
     */
    private String getData(DataType dataType) throws Exception {
        StringBuilder x = new StringBuilder();
        String url = "";
        URL obj = null;
        HttpsURLConnection con = null;
        HttpURLConnection con2 = null;

        // TV_EPG and LOAD_USER have no action here; they get their own script URLs below, so the
        // empty action is never sent.
        switch (dataType) {
            case VOD_CATEGORIES:
                url = "get_vod_categories";
                break;
            case SERIES_CATEGORIES:
                url = "get_series_categories";
                break;
            case TV_CATEGORIES:
                url = "get_live_categories";
                break;
            case VOD_STREAMS:
                url = "get_vod_streams";
                // URL can be configured so we only pull back one category.
                if (id != -1) {
                    url = String.format("%1$s&category_id=%2$s", url, id);
                }
                break;
            case VOD_INFO:
                url = String.format("get_vod_info&vod_id=%1$s", id);
                break;
            case SERIES:
                url = "get_series";
                break;
            case SERIES_INFO:
                url = String.format("get_series_info&series_id=%1$s", id);
                break;
            case TV_LIVE_STREAMS:
                url = "get_live_streams";
                // URL can be configured so we only pull back one category.
                if (id != -1) {
                    url = String.format("%1$s&category_id=%2$s", url, id);
                }
                break;
            case CATCHUP_DATA_TABLE:
                // Grab EPG data on stream (catchup enabled streams)
                url = String.format("get_simple_data_table&stream_id=%1$s", id);
                break;
        }

        boolean success = false;
        int maxTries = 5;
        int tries = 1;

        // tries starts at 1 and must stay below 5, so at most four attempts run; only an exception
        // escaping the body increments it, and a non-200 status alone does not.
        while (!success && tries < maxTries) {
            int responseCode = 0;

            try {
                // Toggle http and https
                for (int x2 = 0; x2 < 2; x2++) {
                    Log.d("Load Routine", String.format("Attempt [%1$s]", tries));

                    String rotURL = "";
                    if (x2 == 0) {
                        rotURL = retrieveRootURL();
                    } else {
                        rotURL = retrieveRootURLSwap();
                        if (rotURL != null && rotURL.startsWith("http:")) {
                            // Credentials are not resent over plain http when https is configured
                            break;
                        }
                    }

                    // The root always ends with "/" from getHttp or getHttps, so the script name
                    // is appended directly; the credentials travel as query parameters.
                    if (dataType == DataType.TV_EPG) {
                        obj = new URL(String.format("%sxmltv.php?username=%s&password=%s", rotURL, user.getUsername(), user.getPassword()));
                    } else if (dataType == DataType.LOAD_USER) {
                        obj = new URL(String.format("%splayer_api.php?username=%s&password=%s", rotURL, user.getUsername(), user.getPassword()));
                    } else {
                        obj = new URL(String.format("%splayer_api.php?username=%s&password=%s&action=%s", rotURL, user.getUsername(), user.getPassword(), url));
                    }

                    // The full URL carries the credentials, so only the root is logged
                    Log.d("Connecting", rotURL);

                    try {
                        // The connection type follows the root's scheme; when both passes run both
                        // con and con2 can be set, and the reading code below prefers con.
                        if (rotURL.startsWith("https")) {
                            con = (HttpsURLConnection) obj.openConnection();
                            con.setReadTimeout(60 * 1000);
                            con.setConnectTimeout(60 * 1000);
                            con.setRequestMethod("GET");
                            responseCode = con.getResponseCode();
                        } else {
                            con2 = (HttpURLConnection) obj.openConnection();
                            con2.setReadTimeout(60 * 1000);
                            con2.setConnectTimeout(60 * 1000);
                            con2.setRequestMethod("GET");
                            responseCode = con2.getResponseCode();
                        }

                        // A failed connection or non-200 status leaves obj pointing at the last
                        // URL tried; connection exceptions are swallowed so the other protocol
                        // still gets a pass.
                        if (responseCode == 200) {
                            // Have a 200 so break
                            x2 = 99;
                        }
                    } catch (Exception exe) {
                    }
                }

                Log.d("RESPONSECODE", responseCode + "");

                // Above API level 23 the body is fetched again through obj.openStream and copied
                // to a temp file without checking responseCode; openStream throws on an error
                // status, which the outer catch counts as a failed attempt.
                if (Build.VERSION.SDK_INT > 23 && dataType != DataType.TV_EPG) {
                    long start = System.currentTimeMillis();

                    ReadableByteChannel rbc = Channels.newChannel(obj.openStream());
                    FileOutputStream fileOutputStream = context.openFileOutput("tmpdata.txt", Context.MODE_PRIVATE);
                    FileChannel fileChannel = fileOutputStream.getChannel();
                    long bytesWritten = fileChannel.transferFrom(rbc, 0, Long.MAX_VALUE);
                    while (bytesWritten > 0) {
                        bytesWritten = fileChannel.transferFrom(rbc, 0, Long.MAX_VALUE);
                    }
                    fileChannel.close();

                    long end = System.currentTimeMillis();
                    long elapsed = (((end - start)) / 1000);
                    long elapsedMins = elapsed / 60;
                    long elapsedSecs = elapsed % 60;
                    String elapsedTime = String.format("min [%s] secs [%s] ", elapsedMins, elapsedSecs);
                    Log.d("TMPData", elapsedTime);

                    // Lines are appended without separators, which keeps JSON intact but drops
                    // every newline character from the result.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(context.openFileInput("tmpdata.txt")));
                    String line = reader.readLine();

                    if (line != null) {
                        x.append(line);
                        line = reader.readLine();
                        while (line != null) {
                            x.append(line);
                            line = reader.readLine();
                        }
                    }
                } else if (dataType == DataType.TV_EPG && Build.VERSION.SDK_INT > 23) {
                    long start = System.currentTimeMillis();

                    ReadableByteChannel rbc = Channels.newChannel(obj.openStream());
                    FileOutputStream fileOutputStream = context.openFileOutput("epg.txt", Context.MODE_PRIVATE);
                    FileChannel fileChannel = fileOutputStream.getChannel();
                    long bytesWritten = fileChannel.transferFrom(rbc, 0, Long.MAX_VALUE);
                    while (bytesWritten > 0) {
                        bytesWritten = fileChannel.transferFrom(rbc, 0, Long.MAX_VALUE);
                    }
                    fileChannel.close();

                    long end = System.currentTimeMillis();
                    long elapsed = (((end - start)) / 1000);
                    long elapsedMins = elapsed / 60;
                    long elapsedSecs = elapsed % 60;
                    String elapsedTime = String.format("min [%s] secs [%s] ", elapsedMins, elapsedSecs);
                    Log.d("EPG", elapsedTime);

                } else {
                    // Older API levels read from the connection already opened, copying the guide
                    // in 4096-byte chunks into epg.txt.
                    if (dataType == DataType.TV_EPG) {
                        // We want to store this in a text file
                        FileOutputStream outs = context.openFileOutput("epg.txt", Context.MODE_PRIVATE);
                        byte[] data = new byte[4096];
                        InputStream is;
                        if (con == null) {
                            is = con2.getInputStream();
                        } else {
                            is = con.getInputStream();
                        }
                        int count;

                        while ((count = is.read(data)) != -1) {
                            outs.write(data, 0, count);
                        }

                        outs.close();
                        is.close();
                    } else {
                        // Any other status leaves the returned text empty while the attempt still
                        // counts as a success.
                        if (responseCode == HttpsURLConnection.HTTP_OK) { //success
                            long start = System.currentTimeMillis();
                            BufferedReader inputStream;
                            if (con == null) {
                                inputStream = new BufferedReader(new InputStreamReader(con2.getInputStream()));
                            } else {
                                inputStream = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            }
                            String inputLine;

                            while ((inputLine = inputStream.readLine()) != null) {
                                x.append(inputLine);
                            }

                            long end = System.currentTimeMillis();
                            long elapsed = (((end - start)) / 1000);
                            long elapsedMins = elapsed / 60;
                            long elapsedSecs = elapsed % 60;
                            String elapsedTime = String.format("min [%s] secs [%s] ", elapsedMins, elapsedSecs);
                            Log.d("DATA RETRIEVE", elapsedTime);
                        }
                    }
                }
                // Only reached when nothing above threw, which ends the retry loop.
                success = true;
            } catch (Exception e) {
                tries++;
                e.printStackTrace();
            }
        }

        // After four failed attempts the caller gets an exception instead of empty text; checkAll
        // and doInBackground catch it.
        if (!success) {
            throw new Exception("Failed to retrieve data.");
        }
        return x.toString();
    }

    private String getHttp() {
        String port = null;

        if (user != null) {
            if (user.getPort() != null) {
                port = String.format("http://%1$s:%2$s/", user.getUrl(), user.getPort());
            } else {
                port = String.format("http://%1$s/", user.getUrl());
            }
        }

        return port;
    }

    /**
     * Same shape as getHttp but with the https scheme and the user's https port.
     */
    private String getHttps() {
        String port = null;

        if (user != null) {
            if (user.getHttps_port() != null) {
                port = String.format("https://%1$s:%2$s/", user.getUrl(), user.getHttps_port());
            } else {
                port = String.format("https://%1$s/", user.getUrl());
            }
        }

        return port;
    }

    /**
     * Recreates the tables, stores defaults and menu flags into Constants, then downloads the
     * look-and-feel configuration. On success each domain is saved under numbered LAF_DOMAIN keys;
     * when the download yields no domains, those keys are read back to rebuild
     * Constants.LAF_DOMAINS. The last used domain's settings are then applied to Constants, and
     * remote messages are fetched last.
     */
    public void getRemoteConfig() {
        StringBuffer x = new StringBuffer();

        dbRoutines.recreateAllTables(true);
        // Unlike cleanAndRebuild, the Base64 text is only trimmed here, so any inner line breaks
        // stay in the stored value.
        String configCheck = new String(Base64.encode((PlayerUtils.MashString(StringDecoder.decryptString(context.getResources().getString(R.string.domain)))).getBytes(), Base64.DEFAULT)).trim();
        dbRoutines.storeConfigItem("config_check", configCheck);

        // Defaults are written only when the item is missing, keeping the user's choices.
        String configPreview = dbRoutines.retrieveConfigItem("config_tvpreview");
        if (configPreview == null) {
            dbRoutines.storeConfigItem("config_tvpreview", "on");
        }
        if (dbRoutines.retrieveConfigItem(Constants.VLC_HW) == null) {
            dbRoutines.storeConfigItem(Constants.VLC_HW, "any");
        }
        String flattenMenuOnOff = dbRoutines.retrieveConfigItem("flatten_menu_on_off");

        // flatten_menu_on_off and remove_mirror_on_off need exactly "on";
        // flatten_menu_type2_on_off is on for any value except "off", while a missing value counts
        // as off.
        if (flattenMenuOnOff != null && flattenMenuOnOff.equals("on")) {
            Constants.FLATTEN_MENU = true;
        } else {
            Constants.FLATTEN_MENU = false;
        }

        String removeMirrorOnOff = dbRoutines.retrieveConfigItem("remove_mirror_on_off");

        if (removeMirrorOnOff != null && removeMirrorOnOff.equals("on")) {
            Constants.REMOVE_MIRROR = true;
        } else {
            Constants.REMOVE_MIRROR = false;
        }

        String flattenMenuType2OnOff = dbRoutines.retrieveConfigItem("flatten_menu_type2_on_off");

        if (flattenMenuType2OnOff != null && !flattenMenuType2OnOff.equals("off")) {
            Constants.FLAT_MENU_STYLE2 = true;
        } else {
            Constants.FLAT_MENU_STYLE2 = false;
        }

        boolean lafDomainsExists = false;
        try {
            DataAccess dAccess = new DataAccess();
            // A null or blank result skips the storing block and leads to the database fallback
            // below.
            String remoteConfig = dAccess.grabDomain();

            if (remoteConfig != null && remoteConfig.trim().length() > 0) {
                // The loop below stores whatever Constants.LAF_DOMAINS holds after this parse.
                StreamParser.parseRemoteLAFSettings(remoteConfig, context);
                int counter = 1;

                // Keys are numbered from 1 in list order: the second domain's TV flag is stored as
                // "LAF_DOMAIN2showtv", with "1" for true and "0" for false.
                for (DomainConfig c : Constants.LAF_DOMAINS) {
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%s", counter), c.getDomain());
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sNAME", counter), c.getDomainName());
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowtv", counter), c.isShowtv() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowvod", counter), c.isShowvod() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowseries", counter), c.isShowseries() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowcatchup", counter), c.isShowcatchup() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowmultiscreen", counter), c.isShowmultiscreen() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowconfig", counter), c.isShowconfig() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sm3u8", counter), c.isM3u8() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sshowsportschedule", counter), c.isShowsportschedule() ? "1" : "0");
                    dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%ssportscheduleurl", counter), c.getSPORTSCHEDULEURL());

                    // Logo and background colour are stored only when non-empty, so the fallback
                    // reader gets null for them otherwise.
                    if (c.getLogo() != null && c.getLogo().length() > 0) {
                        dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%slogo", counter), c.getLogo());
                    }

                    if (c.getBackgroundcolor() != null && c.getBackgroundcolor().length() > 0) {
                        dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sbgcolor", counter), c.getBackgroundcolor());
                    }

                    // Adverts are numbered from 1 within the domain, e.g. "LAF_DOMAIN2ad1",
                    // "LAF_DOMAIN2ad2"; the fallback reader stops at the first missing number.
                    if (c.getAdverts() != null && c.getAdverts().size() > 0) {
                        LinkedList<String> list = c.getAdverts();

                        for (int i = 1; i <= list.size(); i++) {
                            dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sad%s", counter, i), list.get(i - 1));
                        }
                    }

                    if (c.getBackgroundImages() != null && c.getBackgroundImages().size() > 0) {
                        LinkedList<String> list = c.getBackgroundImages();

                        for (int i = 1; i <= list.size(); i++) {
                            dbRoutines.storeConfigItem(String.format("LAF_DOMAIN%sbackgrounds%s", counter, i), list.get(i - 1));
                        }
                    }

                    counter++;
                }

                // Store global values;
                dbRoutines.storeConfigItem("LAF_ADVERT", Constants.LAF_ADVERT);
                dbRoutines.storeConfigItem("LAF_ADVERT2", Constants.LAF_ADVERT2);
                dbRoutines.storeConfigItem("LAF_BACKGROUND_COLOUR", Constants.LAF_BACKGROUND_COLOUR);
                dbRoutines.storeConfigItem("LAF_BACKGROUND_IMAGE", Constants.LAF_BACKGROUND_IMAGE);
                dbRoutines.storeConfigItem("LAF_LOGO", Constants.LAF_LOGO);

                // Only a parse that produced at least one domain counts; otherwise the stored copy
                // below replaces the list.
                if (Constants.LAF_DOMAINS != null && Constants.LAF_DOMAINS.size() > 0) {
                    lafDomainsExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Walks LAF_DOMAIN1, LAF_DOMAIN2 and so on until a number has no stored domain, so with
        // two stored domains the loop stops when LAF_DOMAIN3 is missing.
        if (!lafDomainsExists) {
            Constants.LAF_DOMAINS = new LinkedList<DomainConfig>();
            // Fall back to the domains stored in the database
            int counter = 1;
            String tempDomain = dbRoutines.retrieveConfigItem("LAF_DOMAIN1");

            while (tempDomain != null) {
                DomainConfig c = new DomainConfig();
                c.setDomain(tempDomain);
                c.setDomainName(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sNAME", counter)));

                // These flags call equals on the stored value, which the storing loop always
                // writes as "1" or "0"; the sport schedule flag compares the other way round, so a
                // missing value reads as false.
                c.setShowtv(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowtv", counter)).equals("1"));
                c.setShowvod(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowvod", counter)).equals("1"));
                c.setShowseries(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowseries", counter)).equals("1"));
                c.setShowcatchup(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowcatchup", counter)).equals("1"));
                c.setShowmultiscreen(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowmultiscreen", counter)).equals("1"));
                c.setShowconfig(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowconfig", counter)).equals("1"));
                c.setM3u8(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sm3u8", counter)).equals("1"));
                c.setShowsportschedule("1".equals(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sshowsportschedule", counter))));
                c.setSPORTSCHEDULEURL(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%ssportscheduleurl", counter)));

                c.setLogo(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%slogo", counter)));
                c.setBackgroundcolor(dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sbgcolor", counter)));

                String temp;
                int counter2 = 1;

                // Reads adverts from number 1 upward until one is missing, so a gap ends the list.
                while ((temp = dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sad%s", counter, counter2))) != null) {
                    c.addAdvert(temp);
                    counter2++;
                }

                counter2 = 1;
                while ((temp = dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%sbackgrounds%s", counter, counter2))) != null) {
                    c.addBackgroundImage(temp);
                    counter2++;
                }

                Constants.LAF_DOMAINS.addLast(c);

                counter++;
                tempDomain = dbRoutines.retrieveConfigItem(String.format("LAF_DOMAIN%1$s", counter));
            }

            // Load global values;
            Constants.LAF_ADVERT = dbRoutines.retrieveConfigItem("LAF_ADVERT");
            Constants.LAF_BACKGROUND_COLOUR = dbRoutines.retrieveConfigItem("LAF_BACKGROUND_COLOUR");
            Constants.LAF_BACKGROUND_IMAGE = dbRoutines.retrieveConfigItem("LAF_BACKGROUND_IMAGE");
            Constants.LAF_LOGO = dbRoutines.retrieveConfigItem("LAF_LOGO");
        }

        // The look-and-feel of the domain whose name matches this saved value, ignoring case, is
        // applied to Constants below.
        Constants.LAF_USERS_LAST_USED_DOMAIN = dbRoutines.retrieveConfigItem("LAF_USERS_LAST_USED_DOMAIN", "lastused");

        // Only the first matching domain is applied; when none matches, the Constants keep the
        // values set earlier in this method.
        for (DomainConfig c : Constants.LAF_DOMAINS) {
            if (c.getDomainName().equalsIgnoreCase(Constants.LAF_USERS_LAST_USED_DOMAIN)) {
                // This is where we are going to populate some static values with saved stuff.
                Constants.LAF_SHOW_TV = c.isShowtv();
                Constants.LAF_SHOW_VOD = c.isShowvod();
                Constants.LAF_SHOW_SPORTS = c.isShowsportschedule();
                Constants.LAF_SHOW_SERIES = c.isShowseries();
                Constants.LAF_SHOW_CATCH_UP = c.isShowcatchup();
                Constants.LAF_SHOW_MULTISCREEN = c.isShowmultiscreen();
                Constants.LAF_SHOW_CONFIG = c.isShowconfig();
                Constants.M3U8 = c.isM3u8();
                Constants.TS = c.isTS();

                // A domain's own first advert, colour, image and logo override the global values
                // loaded above.
                if (c.getAdverts() != null && c.getAdverts().size() > 0) {
                    Constants.LAF_ADVERT = c.getAdverts().getFirst();
                }

                if (c.getBackgroundcolor() != null && c.getBackgroundcolor().length() > 0) {
                    Constants.LAF_BACKGROUND_COLOUR = c.getBackgroundcolor();
                }

                if (c.getBackgroundImages() != null && c.getBackgroundImages().size() > 0) {
                    LinkedList<String> list = c.getBackgroundImages();

                    // With several background images the choice rotates on each call: the stored
                    // index for the domain advances by one and wraps, so with three images a
                    // stored "3" gives index 1 and stores "1". Without a stored value the first
                    // image is used and "1" stored; a non-numeric value throws and leaves the
                    // image unchanged.
                    if (list.size() == 1) {
                        Constants.LAF_BACKGROUND_IMAGE = list.getFirst();
                    } else {
                        String lastUsed = dbRoutines.retrieveConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s", c.getDomainName()));
                        int next = 1;

                        if (lastUsed != null) {
                            try {
                                next = Integer.parseInt(lastUsed);
                                next++;

                                if (next > list.size()) {
                                    next = 1;
                                }

                                Constants.LAF_BACKGROUND_IMAGE = list.get(next - 1);
                                dbRoutines.storeConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s", c.getDomainName()), next + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Constants.LAF_BACKGROUND_IMAGE = list.getFirst();
                            dbRoutines.storeConfigItem(String.format("LAF_LAST_USED_BGDOMAIN%1$s", c.getDomainName()), "1");
                        }
                    }
                }

                if (c.getLogo() != null && c.getLogo().length() > 0) {
                    Constants.LAF_LOGO = c.getLogo();
                }

                break;
            }
        }

        try {
            // The message URL comes from a string resource; a 200 body is joined without newlines
            // and handed to the parser, any other status is only logged, and exceptions are
            // swallowed.
            URL url = new URL(StringDecoder.decryptString(context.getResources().getString(R.string.motd)));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);

            int code = conn.getResponseCode();

            if (code == 200) {
                StringBuffer x2 = new StringBuffer();

                BufferedReader input = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String inputLine;

                while ((inputLine = input.readLine()) != null) {
                    x2.append(inputLine);
                }

                StreamParser.parseRemoteMessages(x2.toString());
            } else {
                Log.d("HTTPMOTDCODE", String.format("[%1$s]", code));
            }

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns null; the caller only uses the vodList it fills, which depends on
     * retrieveRecentData.
     */
    private String getVodListFromDB() {
        if (retrieveRecentData) {
            vodList = dbRoutines.dbRetrieveVODMoviesRecent();
        } else {
            vodList = dbRoutines.loadVODStreamsFromDB(id + "");
        }

        return null;
    }

    /**
     * Downloads the text at urlPath, keeping a newline after every line so line-based config text
     * survives. Uses 20-second timeouts for http and 10 seconds for https. Returns an empty string
     * for a non-200 status and null on any exception; doInBackground returns it directly as the
     * task result.
     */
    public String getVPNConfig() {
        StringBuffer x = new StringBuffer();

        try {
            URL obj = new URL(urlPath);

            boolean http = true;

            if (urlPath.startsWith("https")) {
                http = false;
            }

            HttpsURLConnection con = null;
            HttpURLConnection con2 = null;

            int responseCode;

            if (http) {
                con2 = (HttpURLConnection) obj.openConnection();
                con2.setReadTimeout(20 * 1000);
                con2.setConnectTimeout(20 * 1000);
                con2.setRequestMethod("GET");
                responseCode = con2.getResponseCode();
            } else {
                con = (HttpsURLConnection) obj.openConnection();
                con.setReadTimeout(10 * 1000);
                con.setConnectTimeout(10 * 1000);
                con.setRequestMethod("GET");
                responseCode = con.getResponseCode();
            }

            if (responseCode == HttpsURLConnection.HTTP_OK) { //success
                BufferedReader inputStream;
                if (http) {
                    inputStream = new BufferedReader(new InputStreamReader(con2.getInputStream()));
                } else {
                    inputStream = new BufferedReader(new InputStreamReader(con.getInputStream()));
                }
                String inputLine;

                while ((inputLine = inputStream.readLine()) != null) {
                    x.append(inputLine);
                    x.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return x.toString();
    }

    /**
     * Despite reading positions from the database, the movie details come from the server through
     * the VOD_INFO action for id. getStreamPosition is given vodInfo, and the watched flag becomes
     * "true" or null depending on the database record. Exceptions are only logged, so vodInfo can
     * stay as it was.
     */
    private void getVodInfoFromDB() {
        try {
            vodInfo = StreamParser.parseVodInfo(getData());
            dbRoutines.getStreamPosition("movie", vodInfo);

            if (dbRoutines.isWatchedStored(1, vodInfo.getStream_id(), null)) {
                vodInfo.setWatched("true");
            } else {
                vodInfo.setWatched(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server list with 5-second timeouts, joins the body without newlines and parses
     * it into servers; a non-200 status parses an empty string, and exceptions are only logged,
     * leaving servers unchanged.
     */
    public void getVPNServers() {
        StringBuffer x = new StringBuffer();

        float apiVersion;
        try {
            // The literal parses to 8.1, so the version check below passes and the URL swap
            // depends only on the vpn.json suffix.
            apiVersion = Float.parseFloat("8.10");
        } catch (Exception e) {
            apiVersion = 0.0f;
            e.printStackTrace();
        }

        try {
            String vpnURL = StringDecoder.decryptString(context.getResources().getString(R.string.vpn));

            if (vpnURL.endsWith("vpn.json") && apiVersion >= 2.0) {
                String vodlUrl = StringDecoder.decryptString(context.getResources().getString(R.string.domain));
                // Replaces "payload.json" in the domain resource with "vpn.php"; a domain value
                // without that text is used unchanged.
                vpnURL = vodlUrl.replace("payload.json", "vpn.php");
            }

            URL obj = new URL(vpnURL);
            boolean http = true;

            if (vpnURL.startsWith("https")) {
                http = false;
            }

            HttpsURLConnection con = null;
            HttpURLConnection con2 = null;

            int responseCode;

            if (http) {
                con2 = (HttpURLConnection) obj.openConnection();
                con2.setReadTimeout(5000);
                con2.setConnectTimeout(5000);
                con2.setRequestMethod("GET");
                responseCode = con2.getResponseCode();
            } else {
                con = (HttpsURLConnection) obj.openConnection();
                con.setReadTimeout(5000);
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                responseCode = con.getResponseCode();
            }

            if (responseCode == HttpsURLConnection.HTTP_OK) { //success
                BufferedReader inputStream;
                if (http) {
                    inputStream = new BufferedReader(new InputStreamReader(con2.getInputStream()));
                } else {
                    inputStream = new BufferedReader(new InputStreamReader(con.getInputStream()));
                }
                String inputLine;

                while ((inputLine = inputStream.readLine()) != null) {
                    x.append(inputLine);
                }
            }

            String configData = x.toString();

            servers = StreamParser.parseVPNServers(configData, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by cleanAndRebuild to bypass the age check; rebuildDatabase also sets it.
     */
    public void forceDataReload(boolean forceDataReload) {
        this.forceDataReload = forceDataReload;
    }

    public LinkedList<Category> getCategories() {
        return categoriesList;
    }

    public Context getContext() {
        return context;
    }

    public DataType getDataTypeToRetrieve() {
        return dataTypeToRetrieve;
    }

    public VodDatabase getDbRoutines() {
        return dbRoutines;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public LinkedList<SeriesHeader> getSeriesHeaders() {
        return seriesHeaders;
    }

    public User getUser() {
        return user;
    }

    public String getUsername() {
        return username;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }

    public LinkedList<VodMovie> getVodList() {
        return vodList;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = "";

        try {
            switch (dataTypeToRetrieve) {
                case VOD_CATEGORIES:
                    getCategoriesFromDB();
                    break;
                case MAIN_MENU_GRAB_ALL_FAVOURITES:
                    interfaceReturnedData = new TaskResult();
                    // The favourites request reuses id as its control code, while the
                    // all-categories request uses the fixed code -10.
                    interfaceReturnedData.theControlCode = id;
                    interfaceReturnedData.theData = dbRoutines.returnFavourites(filterTypes);
                    break;
                case SERIES_CATEGORIES:
                    getCategoriesFromDB();
                    break;
                case TV_CATEGORIES:
                    getCategoriesFromDB();
                    break;
                case CATCHUP_TV_CATEGORIES:
                    getCategoriesFromDB();
                    break;
                case MAIN_MENU_GRAB_ALL_CATEGORIES:
                    interfaceReturnedData = new TaskResult();
                    interfaceReturnedData.theControlCode = -10;
                    interfaceReturnedData.theData = dbRoutines.loadAllCategories();
                    break;
                case VOD_STREAMS:
                    getVodListFromDB();
                    break;
                case VOD_STREAMS_GENRES:
                    vodList = dbRoutines.loadVODStreamsOnGenreFromDB(genre);
                    break;
                case VOD_INFO:
                    getVodInfoFromDB();
                    break;
                case SERIES:
                    seriesHeaders = dbRoutines.loadSeriesHeadersFromDB(id + "");
                    break;
                case SERIES_GENRES:
                    seriesHeaders = dbRoutines.loadSeriesHeadersByGenreFromDB(genre);
                    break;
                case SERIES_INFO:
                    // Return with the Stream
                    seriesHeaderList = StreamParser.parseSeriesInfo(getData());
                    StringBuffer ids = new StringBuffer();

                    ids.append("(");
                    int counter = 0;

                    for (DetailData dd : seriesHeaderList) {
                        if (counter > 0) {
                            ids.append(String.format(",'%1$s'", dd.getStream_id()));
                        } else {
                            ids.append(String.format("'%1$s'", dd.getStream_id()));
                            counter++;
                        }
                    }

                    ids.append(")");

                    // Only the watched entries of this series are requested; the table is keyed by
                    // episode id.
                    Hashtable<String, String> watchedTable = dbRoutines.retrieveWatched(2, ids.toString());

                    if (watchedTable != null && watchedTable.size() > 0) {
                        int counter2 = 0;

                        for (DetailData dd : seriesHeaderList) {
                            for (SeriesEpisode se : dd.getSeriesDetailList()) {
                                if (watchedTable.containsKey(se.getId())) {
                                    se.setWatched(true);
                                    counter2++;

                                    // Once as many episodes have been marked as the table has
                                    // entries, both loops stop, since no further match can exist.
                                    if (counter2 == watchedTable.size()) {
                                        // Finished updating episodes
                                        break;
                                    }
                                }
                            }

                            if (counter2 == watchedTable.size()) {
                                // Finished updating episodes
                                break;
                            }
                        }
                    }
                    break;
                case CHECK_ALL_DATA:
                    cleanAndRebuild();
                    break;
                case TV_EPG:
                    return LoadTVEPG();
                case RETRIEVE_SINGLE_CHANNEL:
                    // Same lookup as the main-menu variant below; the two differ only in how
                    // onPostExecute wraps the result.
                    tvLiveStreamList = dbRoutines.getSingleTVLiveStream(id + "");
                    break;
                case MAINMENU_RETRIEVE_SINGLE_CHANNEL:
                    tvLiveStreamList = dbRoutines.getSingleTVLiveStream(id + "");
                    break;
                case TV_LIVE_STREAMS:
                    tvLiveStreamList = dbRoutines.getTVLiveStreamFromDB(id + "");
                    break;
                case CATCHUP_TV_STREAMS:
                    tvLiveStreamList = dbRoutines.getCatchupTVLiveStreamFromDB(id + "");
                    break;
                case TV_FROM_DB_EPG:
                    channelList = dbRoutines.loadEPGFromDB(id + "");
                    break;
                case CATCHUP_DATA_TABLE:
                    epgList = new StreamParser().parseCatchupEPG(getData());
                    break;
                case WIPE_REBUILD_DB:
                    rebuildDatabase();
                    break;
                case LOAD_USER:
                    // Calls player_api.php without an action, which returns the account block; a
                    // missing key throws a JSON exception, leaving the user partly updated.
                    JSONObject userInfo = new JSONObject(getData()).getJSONObject("user_info");
                    user.setAuth(userInfo.getString("auth"));
                    user.setMax_connections(userInfo.getString("max_connections"));
                    user.setExp_date(userInfo.getString("exp_date"));
                    user.setStatus(userInfo.getString("status"));
                    user.setActive_cons(userInfo.getString("active_cons"));
                    user.setAllowed_output_formats(userInfo.getString("allowed_output_formats"));
                    break;
                case LOAD_GENRES:
                    retrieveAndStoreGenres();
                    break;
                case REMOTE_CONFIG:
                    getRemoteConfig();
                    break;
                case CHECK_YOUTUBE_LINK:
                    checkYouTubeLink();
                    break;
                case REPLACE_APP:
                    response = replaceApp();
                    break;
                case FAVOURITES_VOD:
                    // Passes the int id to the database overload, whereas VOD_STREAMS passes its
                    // text form.
                    vodList = dbRoutines.loadVODStreamsFromDB(id);
                    break;
                case FAVOURITES_TV:
                    tvLiveStreamList = dbRoutines.getTVLiveStreamFromDB(id);
                    break;
                case RETRIEVE_SINGLE_SERIES:
                    LinkedList<SeriesHeader> singleSeries = new LinkedList<>();
                    // Wraps the one stored header in a list so the callback receives the same type
                    // as the series list requests.
                    singleSeries.add(dbRoutines.loadSeriesHeader(String.format("%s", id)));
                    seriesHeaders = singleSeries;
                    break;
                case MAINMENU_RETRIEVE_SINGLE_SERIES:
                    LinkedList<SeriesHeader> menuSeries = new LinkedList<>();
                    menuSeries.add(dbRoutines.loadSeriesHeader(String.format("%s", id)));
                    seriesHeaders = menuSeries;
                    break;
                case FAVOURITES_SERIES:
                    seriesHeaders = dbRoutines.loadSeriesHeadersFromDB(id);
                    break;
                case SET_STREAM_POSITION:
                    // store the position
                    dbRoutines.setStreamPosition(positionAsLong, streamType, vodInfo);
                    break;
                case GET_STREAM_POSITION:
                    positionAsLong = dbRoutines.getStreamPosition(streamType, vodInfo);
                    break;
                case CHECK_URL:
                    // CHECK_URL treats youtubeLink as a full URL and reports the outcome as "true"
                    // or "false" text for onPostExecute.
                    boolean returnVal = validLink(youtubeLink);
                    if (returnVal) {
                        response = "true";
                    } else {
                        response = "false";
                    }
                    break;
                case GET_VPN_DATA:
                    getVPNServers();
                    break;
                case GET_VPN_CONFIG:
                    return getVPNConfig();
                case PROPAGATE_VPN_DETAILS:
                    // Writes the username and password given through the setters against each
                    // server in servers.
                    dbRoutines.storeUsernamePasswordAgainstAllVPNs(servers, username, password);
                    break;
                case SEARCH_ALL:
                    vodList = dbRoutines.searchAll(genre);
                    break;
                case LOAD_IMAGE:
                    if (imageURL != null) {
                        try {
                            // URL.getContent is cast to an InputStream for
                            // Drawable.createFromStream; any failure leaves loadedImage null.
                            loadedImage = Drawable.createFromStream((InputStream) new URL(imageURL).getContent(), "holderimage");
                        } catch (Exception e) {
                            loadedImage = null;
                        }
                    }
                    break;
                case MAIN_MENU_GRAB_VOD:
                    // genericBucket must hold an integer as text; a value such as "5" appends the
                    // rows returned for five random movies, while non-numeric text throws and ends
                    // this branch through the outer catch.
                    vodList = dbRoutines.loadVODStreamsFromDBForMenu(id);

                    if (genericBucket != null) {
                        int andLastly = Integer.parseInt(genericBucket);
                        if (andLastly > 0) {
                            LinkedList<VodMovie> fillinglist = dbRoutines.loadRandomVODStreamsFromDB(andLastly);
                            vodList.addAll(fillinglist);
                        }
                    }

                    // -1 leaves realRandomShitVod null, 0 gives an empty list, and a positive
                    // count loads that many random movies from the database.
                    if (realRandomShitRecords > -1) {
                        realRandomShitVod = new LinkedList<>(); // sometimes results set is empty
                        if (realRandomShitRecords > 0) {
                            realRandomShitVod = dbRoutines.loadRandomVODStreamsFromDB(realRandomShitRecords);
                        }
                    }

                    // Loads the holder image only when the current domain has a custom layout with
                    // its URL and JSON and the layout builder reported a movie content list.
                    if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null &&
                            Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasVodContentList) {
                        // Load the holder image of the custom layout
                        JSONObject root = Constants.CURRENT_DOMAIN.getCustomLayout();
                        String urlROOT = null;


                        try {
                            if (root.has("urlroot"))
                                urlROOT = root.getString("urlroot");

                            JSONArray content = root.getJSONArray("vodcontent");
                            String imageUrl = null;

                            // Only the first vodcontent entry is checked; a relative url is
                            // prefixed with urlroot, and JSON errors are ignored so the movie list
                            // is still delivered.
                            if (content.getJSONObject(0).has("type") && content.getJSONObject(0).getString("type").equals("holderimage")) {
                                imageUrl = content.getJSONObject(0).getString("url");
                                if (!imageUrl.startsWith("http")) {
                                    imageUrl = urlROOT + imageUrl;
                                }
                            }

                            if (imageUrl != null) {
                                try {
                                    loadedImage = Drawable.createFromStream((InputStream) new URL(imageUrl).getContent(), "holderimage");
                                } catch (Exception e) {
                                    loadedImage = null;
                                }
                            }

                        } catch (Exception e) { }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public void onPostExecute(String result) {
        switch (dataTypeToRetrieve) {
            case VOD_CATEGORIES:
                delegate.processFinish(categoriesList);
                break;
            case MAIN_MENU_GRAB_ALL_FAVOURITES:
                delegate.processFinish(interfaceReturnedData, false);
                break;
            case SERIES_CATEGORIES:
                delegate.processFinish(categoriesList);
                break;
            case TV_CATEGORIES:
                delegate.processFinish(categoriesList);
                break;
            case CATCHUP_TV_CATEGORIES:
                delegate.processFinish(categoriesList);
                break;
            case VOD_STREAMS:
                delegate.processFinish(vodList);
                break;
            case VOD_STREAMS_GENRES:
                delegate.processFinish(vodList);
                break;
            case VOD_INFO:
                // The callback receives a two-element list: the movie details followed by the
                // stored playback position.
                LinkedList<Object> info = new LinkedList<Object>();
                info.add(vodInfo);
                info.addLast(vodInfo.getPositionAsLong());
                delegate.processFinish(info);
                break;
            case SERIES:
                delegate.processFinish(seriesHeaders);
                break;
            case SERIES_GENRES:
                delegate.processFinish(seriesHeaders);
                break;
            case SERIES_INFO:
                delegate.processFinish(seriesHeaderList);
                break;
            case CHECK_ALL_DATA:
                // No data is delivered; the callback only signals that the reload finished.
                delegate.processFinish(null, null);
                break;
            case TV_EPG:
                delegate.processFinish(channelList);
                break;
            case TV_FROM_DB_EPG:
                delegate.processFinish(channelList);
                break;
            case RETRIEVE_SINGLE_CHANNEL:
                delegate.processFinish(tvLiveStreamList);
                break;
            case MAINMENU_RETRIEVE_SINGLE_CHANNEL:
                // Unlike the favourites request, these wrappers take their control code from the
                // public theControlCode field set by the caller.
                interfaceReturnedData = new TaskResult();
                interfaceReturnedData.theControlCode = theControlCode;
                interfaceReturnedData.theData = tvLiveStreamList;
                delegate.processFinish(interfaceReturnedData, false);
                break;
            case TV_LIVE_STREAMS:
                delegate.processFinish(tvLiveStreamList);
                break;
            case LOAD_USER:
                LinkedList<Object> userList = new LinkedList<Object>();
                userList.add(user);
                delegate.processFinish(userList);
                break;
            case CATCHUP_TV_STREAMS:
                delegate.processFinish(tvLiveStreamList);
                break;
            case CATCHUP_DATA_TABLE:
                delegate.processFinish(epgList);
                break;
            case REMOTE_CONFIG:
                delegate.processFinish(null);
                break;
            case CHECK_YOUTUBE_LINK:
                String returnData = "true";
                // The flag set by checkYouTubeLink is converted to "true"/"false" text.
                if (!youTubeLinkLooksOk) {
                    returnData = "false";
                }
                delegate.processFinish(returnData, null);
                break;
            case REPLACE_APP:
                // result is the saved APK path; a failed download returns null and no callback is
                // made.
                if (result != null) {
                    delegate.processFinish(null, result);
                }
                break;
            case FAVOURITES_VOD:
                delegate.processFinish(vodList);
                break;
            case FAVOURITES_TV:
                delegate.processFinish(tvLiveStreamList);
                break;
            case RETRIEVE_SINGLE_SERIES:
                delegate.processFinish(seriesHeaders);
                break;
            case MAINMENU_RETRIEVE_SINGLE_SERIES:
                interfaceReturnedData = new TaskResult();
                interfaceReturnedData.theControlCode = theControlCode;
                interfaceReturnedData.theData = seriesHeaders;
                delegate.processFinish(interfaceReturnedData, false);
                break;
            case FAVOURITES_SERIES:
                delegate.processFinish(seriesHeaders);
                break;
            case CHECK_URL:
                LinkedList<Object> resultString = new LinkedList<Object>();
                // response starts as an empty string, so an exception before it was set ends up as
                // false here.
                if (result.equals("true")) {
                    // We have a good URL
                    resultString.add(true);
                } else {
                    resultString.add(false);
                }
                delegate.processFinish(resultString);
                break;
            case GET_VPN_DATA:
                delegate.processFinish(servers);
                break;
            case GET_VPN_CONFIG:
                // Delivers the config text, or null when the download threw.
                delegate.processFinish(result, null);
                break;
            case PROPAGATE_VPN_DETAILS:
                // Shows a toast instead of calling the delegate; context must be a NetworkUtils
                // activity for this cast.
                UiHelper.cToast("Details stored", (NetworkUtils) context, context, 0);
                break;
            case SEARCH_ALL:
                delegate.processFinish(vodList);
                break;
            case LOAD_IMAGE:
                // No data is passed; the caller reads loadedImage from the task.
                delegate.processFinish(null, null);
                break;
            case MAIN_MENU_GRAB_VOD:
                delegate.processFinish(vodList);
                break;
            case MAIN_MENU_GRAB_ALL_CATEGORIES:
                delegate.processFinish(interfaceReturnedData, false);
                break;
            // Types not listed, such as SET_STREAM_POSITION or LOAD_GENRES, still notify the
            // delegate with null.
            default:
                delegate.processFinish(null);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        String progressMessage = values[0];
        UiHelper.cToast(progressMessage, (AppCompatActivity) context, context, Toast.LENGTH_SHORT);
    }

    /**
     * Downloads the app package from the location in a string resource into the app's external
     * files directory and returns the saved path, or null after any failure. A location containing
     * "action=update" is named from the text after its last "=", so "...&name=abc" gives
     * "abc.apk"; otherwise the last path segment is used unchanged.
     */
    public String replaceApp() {
        String apkLocation = StringDecoder.decryptString(context.getString(R.string.apkloc));
        String appName = apkLocation.substring(apkLocation.lastIndexOf("/") + 1);
        File mediaStorageDir = context.getExternalFilesDir(null);
        String pathSafeExternalStorage = mediaStorageDir.getAbsolutePath();
        String fileName = "";

        if (apkLocation.contains("action=update")) {
            fileName = apkLocation.substring(apkLocation.lastIndexOf("=") + 1);
            fileName = String.format("%1$s.apk", fileName);
        } else {
            fileName = apkLocation.substring(apkLocation.lastIndexOf("/") + 1);
        }

        // Makes sure exactly one separator sits between the directory and the file name.
        if (!pathSafeExternalStorage.endsWith("/")) {
            pathSafeExternalStorage = pathSafeExternalStorage + "/";
        }

        appName = pathSafeExternalStorage + fileName;

        try {
            URL url = new URL(apkLocation);

            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            int lenghtOfFile = urlConnection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(appName);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YourApp", "Well that didn't work out so well...");
            Log.e("YourApp", e.getMessage());
            publishProgress("Unable to complete upgrade.");
            appName = null;
        }

        return appName;
    }

    /**
     * Downloads a gzip tab-separated title file once into thePath/basics.tsv, decompressing it
     * while saving, and deletes a partial file on failure so the next run downloads again. Movies
     * are then grouped by a normalised title with any year split off, each file row with genres is
     * matched against those groups, and every matching movie gets one GenreEntry per genre, stored
     * in one call.
     */
    private void retrieveAndStoreGenres() {
        publishProgress("Retrieving genre data from server.");
        String filePathBasics = String.format("%s/basics.tsv", thePath);

        // Download the file first
        File f = new File(filePathBasics);
        if (!f.exists()) {
            // File does not exist lets get it
            String fileDownloadLocation = Constants.GENRE_DATA_URL;

            try {
                URL url = new URL(fileDownloadLocation);
                URLConnection urlConnection = url.openConnection();

                // download the file
                InputStream inputStream = urlConnection.getInputStream();
                GZIPInputStream stream = new GZIPInputStream(inputStream);

                InputSource source = new InputSource(stream);
                InputStream input = new BufferedInputStream(source.getByteStream());
                OutputStream output = new FileOutputStream(filePathBasics);

                byte data[] = new byte[2048 * 1024];
                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                f.delete();
            }
        }

        publishProgress("Parsing genre information.");

        // Now we have the file lets load the genre list
        VodDatabase vdb = new VodDatabase();
        vdb.setUser(user);
        // Passes "-1", the same text id produces when no category was given.
        LinkedList<VodMovie> tempList = vdb.loadVODStreamsFromDB("-1");
        Hashtable<String, LinkedList<VodMovie>> myhashTable = new Hashtable<>();

        for (VodMovie v : tempList) {
            String name = v.getName();
            String year = null;

            // Four year layouts are recognised: "Film (1999)" (any four characters in closing
            // parentheses), "1999 - Film", "Film - 1999" and a name ending in four digits such as
            // "Film 1999". Names matching none keep a null year.
            if (name.matches(".*\\(....\\)$")) {
                int index = name.lastIndexOf("(");
                year = name.substring(index + 1).replace(")", "");
                name = name.substring(0, index);
            } else if (name.matches("\\d\\d\\d\\d\\s-\\s.*")) {
                int index = name.indexOf(" -");
                year = name.substring(0, index);
                name = name.substring(index + 3);
            } else if (name.matches(".*\\s-\\s\\d\\d\\d\\d")) {
                int index = name.lastIndexOf(" - ");
                year = name.substring(index + 3);
                name = name.substring(0, index);
            } else if (name.matches(".*\\d\\d\\d\\d$")) {
                int index = name.length() - 4;
                year = name.substring(index);
                name = name.substring(0, index);
            }

            // Remove ' and "
            String ha = name.trim().replaceAll("'", "");
            ha = ha.replaceAll("\"", "");
            ha = ha.toUpperCase();

            if (myhashTable.containsKey(ha)) {
                LinkedList<VodMovie> hashList = myhashTable.get(ha);
                v.setYear(year);
                hashList.add(v);
            } else {
                LinkedList<VodMovie> hashList = new LinkedList<>();
                v.setYear(year);
                hashList.add(v);
                myhashTable.put(ha, hashList);
            }
        }

        publishProgress("Matching data to database.");

        LinkedList<GenreEntry> genreEntries = new LinkedList<>();

        try {
            BufferedReader myInputStream = new BufferedReader(new FileReader(filePathBasics));

            String aDataRow = "";

            while ((aDataRow = myInputStream.readLine()) != null) {
                String[] myData = aDataRow.split("\t");

                // Column 8 holds comma-separated genres and "\N" marks a row without any, which is
                // skipped; the title in column 2 is normalised the same way as the movie names.
                if (!myData[8].equalsIgnoreCase("\\N")) {
                    String ha = myData[2].toUpperCase();

                    ha = ha.replaceAll("'", "");
                    ha = ha.replaceAll("\"", "");
                    ha = ha.toUpperCase();
                    ha = ha.trim();

                    if (myhashTable.containsKey(ha)) {
                        // Process this info.
                        String[] genres = myData[8].split(",");
                        LinkedList<VodMovie> myList = myhashTable.get(ha);

                        for (VodMovie v : myList) {
                            // A movie without a parsed year matches every row with the same title,
                            // otherwise the year must equal column 5. A row with genres
                            // "Drama,Comedy" adds two entries per matching movie.
                            if (v.getYear() == null || v.getYear().equals(myData[5])) {
                                for (String genre : genres) {
                                    GenreEntry entry = new GenreEntry();
                                    entry.setGenre(genre);
                                    entry.setStreamId(v.getStream_id());
                                    genreEntries.add(entry);
                                }
                            }
                        }
                    }
                }
            }

            // A row with fewer than nine columns throws inside the loop, ending the scan; the
            // entries collected so far are still stored below.
            myInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        publishProgress("Storing genre data.");
        vdb.storeGenres(genreEntries);
        publishProgress("Genre data loaded.");
    }

    /**
     * Recreates the tables, stores the check value, reloads all data and the guide, then resets
     * four settings to "off" unconditionally, unlike the first-run defaults in cleanAndRebuild
     * that keep existing values. LPDATE is not written here.
     */
    private void rebuildDatabase() {
        publishProgress("Regenerating database");
        dbRoutines.recreateAllTables();

        String configCheck = new String(Base64.encode((PlayerUtils.MashString(StringDecoder.decryptString(context.getResources().getString(R.string.domain)))).getBytes(), Base64.DEFAULT)).trim();
        dbRoutines.storeConfigItem("config_check", configCheck);
        publishProgress("Database rebuilt");
        forceDataReload = true;

        if (checkAll()) {
            publishProgress("Grabbing EPG");
            LoadTVEPG();
        } else {
            publishProgress("Error occured. Please regenerate database again.");
        }

        dbRoutines.storeConfigItem("bubbleuk", "off");
        dbRoutines.storeConfigItem("bubbleus", "off");
        dbRoutines.storeConfigItem("parental_control_on_off", "off");
        dbRoutines.storeConfigItem("config_series_genre", "off");
    }

    /**
     * A protocol of "http" in any case selects the plain root; every other value selects https.
     */
    private String retrieveRootURL() {
        String url = null;

        if (user != null) {
            if (user.getProtocol().equalsIgnoreCase("http")) {
                url = getHttp();
            } else {
                url = getHttps();
            }
        }

        return url;
    }

    /**
     * Returns the opposite root of retrieveRootURL, used for the second connection pass in
     * getData.
     */
    private String retrieveRootURLSwap() {
        String url = null;

        if (user != null) {
            if (user.getProtocol().equalsIgnoreCase("http")) {
                url = getHttps();
            } else {
                url = getHttp();
            }
        }

        return url;
    }

    public void setCategoriesList(LinkedList<Category> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDataTypeToRetrieve(DataType dataTypeToRetrieve) {
        this.dataTypeToRetrieve = dataTypeToRetrieve;
    }

    public void setDbRoutines(VodDatabase dbRoutines) {
        this.dbRoutines = dbRoutines;
    }

    public void setGenericBucket(String genericBucket) {
        this.genericBucket = genericBucket;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Supplies the position, content type and movie consumed by SET_STREAM_POSITION and
     * GET_STREAM_POSITION.
     */
    public void setPositionInformation(Long positionLong, String contentType, VodInfo vodInfo) {
        this.positionAsLong = positionLong;
        this.streamType = contentType;
        this.vodInfo = vodInfo;
    }

    public void setRetrieveRecentData(boolean retrieveRecentData) {
        this.retrieveRecentData = retrieveRecentData;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVPNServers(LinkedList<VpnServer> servers) {
        this.servers = servers;
    }

    public void setVodInfo(VodInfo vodInfo) {
        this.vodInfo = vodInfo;
    }

    /**
     * The stored value serves as a bare video id for CHECK_YOUTUBE_LINK and as a full URL for
     * CHECK_URL.
     */
    public void setYoutubeLink(String videoId) {
        youtubeLink = videoId;
    }

    /**
     * Sends a GET with 15-second timeouts and returns true only when the status is 200; any
     * exception, such as a malformed URL or a timeout, gives false.
     */
    public boolean validLink(String URL) {
        boolean returnResult = false;

        try {
            StringBuffer response = new StringBuffer();

            URL obj = new URL(URL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");

            if (con.getResponseCode() ==
                    HttpsURLConnection.HTTP_OK) { //success
                returnResult = true;
            } else {
                returnResult = false;
            }

            if (response.toString().trim().equalsIgnoreCase("Not Found")) {
                returnResult = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnResult;
    }


}
