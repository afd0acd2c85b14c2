/*
 * Converts the JSON text of the panel's player API answers and of the branding server into model
 * objects. Every field is read through value(), so a missing or null field never raises. Parsing
 * throws only on malformed JSON, a wrong top-level type, a list element that is not an object, or
 * a required array (epg_listings, domains, a season's episodes), and the declared Exception goes
 * to the caller. Lists keep the input order, except that parseCategories puts "All" first and
 * parseSeriesInfo sorts seasons by number. parseRemoteLAFSettings and parseRemoteMessages return
 * nothing and instead write static fields of Constants.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.iptv.data.model.stream.LiveStream;
import app.iptv.data.model.stream.Programme;
import com.streamplayer.app.series.model.DetailData;
import com.streamplayer.app.series.model.SeriesEpisode;
import tv.player.app.series.model.SeriesHeader;
import tv.player.app.vod.model.Category;
import tv.player.app.vod.model.VodInfo;
import tv.player.app.vod.model.VodMovie;

/**
 * Turns the panel's player_api.php answers into the models. Field names read:
 * <ul>
 * <li>get_live_categories, get_vod_categories, get_series_categories: [{category_id, category_name, parent_id}]</li>
 * <li>get_live_streams: [{name, stream_type, stream_id, stream_icon, epg_channel_id, added, category_id,
 * direct_source, tv_archive, tv_archive_duration}]</li>
 * <li>get_vod_streams: [{name, stream_id, stream_icon, rating, added (epoch seconds), category_id,
 * container_extension}]</li>
 * <li>get_series: [{name, series_id, cover, plot, cast, director, genre, releaseDate, rating,
 * backdrop_path (text or array), youtube_trailer, category_id}]</li>
 * <li>get_vod_info: {info: {movie_image, plot, actors, director, genre, releasedate, mpaa_rating, age, duration,
 * youtube_trailer, backdrop_path}, movie_data: {stream_id, name, container_extension}}</li>
 * <li>get_series_info: {seasons: [{season_number, id, name}], episodes: {"1": [{id, title,
 * container_extension}]}}</li>
 * <li>get_simple_data_table: {epg_listings: [{channel_id, start, end, start_timestamp, stop_timestamp, title
 * and description in Base64, has_archive}]}</li>
 * </ul>
 * Missing or null values are read as empty text.
 */
public class StreamParser {

    /**
     * Reads any field as text without throwing. A null object, a missing key or a JSON null give
     * "". Numbers and booleans give their toString form, so stream_id 1234 becomes "1234" and
     * rating 7.5 becomes "7.5", and a nested object gives its JSON text.
     */
    private static String value(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return "";
        }
        Object found = object.opt(key);
        // An array such as backdrop_path gives its first entry
        if (found instanceof JSONArray) {
            // An empty array gives "", so an absent backdrop and an empty backdrop list read the
            // same.
            return ((JSONArray) found).length() > 0 ? ((JSONArray) found).optString(0) : "";
        }
        return found == null ? "" : found.toString();
    }

    /**
     * Decodes Base64 text as UTF-8. Base64.decode throws IllegalArgumentException on bad input,
     * and that ends parseCatchupEPG for the whole listing, not just the one entry.
     */
    private static String fromBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Puts "All" (id -1) first and keeps the hidden mark (visible) of the categories already stored.
     */
    public static LinkedList<Category> parseCategories(String data, String tableName, LinkedList<Category> storedCategories) throws Exception {
        // JSONArray throws JSONException when data is not a JSON array, and the exception
        // propagates to the caller.
        JSONArray array = new JSONArray(data);
        LinkedList<Category> categories = new LinkedList<Category>();

        // The added "All" entry makes the result one longer than the panel's array: 12 categories
        // in gives 13 out, and an empty array still gives the single "All".
        Category all = new Category();
        all.setCategoryId("-1");
        all.setCategoryName("All");
        all.setParentID(-1);
        categories.add(all);

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Category category = new Category();
            category.setCategoryId(value(object, "category_id"));
            category.setCategoryName(value(object, "category_name"));
            // optInt coerces numeric text, so "5" and 5 both give 5. A missing, null or
            // non-numeric parent_id gives 0, unlike "All", which uses -1.
            category.setParentID(object.optInt("parent_id", 0));
            categories.add(category);
        }

        // Each category is compared by id text with every stored one, and the first match wins.
        // "All" can take a stored "-1" entry's mark, and categories absent from the stored list
        // keep the Category default.
        if (storedCategories != null) {
            for (Category category : categories) {
                for (Category stored : storedCategories) {
                    // An empty table is read back as one null entry
                    if (stored != null && category.getCategoryID().equals(stored.getCategoryID())) {
                        category.setVisible(stored.isVisible());
                        break;
                    }
                }
            }
        }
        return categories;
    }

    /**
     * Every field stays text, numeric ones such as stream_id and tv_archive included, so a missing
     * field is "" rather than 0.
     */
    public static LinkedList<LiveStream> parseTVLiveStreams(String data) throws Exception {
        JSONArray array = new JSONArray(data);
        LinkedList<LiveStream> streams = new LinkedList<LiveStream>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            LiveStream stream = new LiveStream();
            stream.setName(value(object, "name"));
            stream.setStreamType(value(object, "stream_type"));
            stream.setStreamId(value(object, "stream_id"));
            stream.setStreamIcon(value(object, "stream_icon"));
            stream.setEpgChannelId(value(object, "epg_channel_id"));
            stream.setCategoryId(value(object, "category_id"));
            stream.setDirectSource(value(object, "direct_source"));
            stream.setAdded(value(object, "added"));
            stream.setTv_archive(value(object, "tv_archive"));
            stream.setTv_archive_duration(value(object, "tv_archive_duration"));
            streams.add(stream);
        }
        return streams;
    }

    /**
     * added is kept in milliseconds, as the recently added query compares it with a time in milliseconds.
     */
    public static LinkedList<VodMovie> parseVodStreams(String data) throws Exception {
        JSONArray array = new JSONArray(data);
        LinkedList<VodMovie> movies = new LinkedList<VodMovie>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            VodMovie movie = new VodMovie();
            movie.setName(value(object, "name"));
            movie.setStream_id(value(object, "stream_id"));
            movie.setIcon(value(object, "stream_icon"));
            movie.setRating(value(object, "rating"));
            movie.setExtension(value(object, "container_extension"));
            movie.setCategoryId(value(object, "category_id"));
            // Seconds times 1000, so added 1700000000 is stored as "1700000000000". A missing or
            // non-numeric added gives "0", and optLong also accepts numeric text.
            movie.setAdded("" + (object.optLong("added", 0) * 1000));
            movies.add(movie);
        }
        return movies;
    }

    public static LinkedList<VodMovie> parseVodStreams2(String data) throws Exception {
        // Gives the same result as parseVodStreams for the same get_vod_streams text.
        return parseVodStreams(data);
    }

    public static LinkedList<SeriesHeader> parseSeriesHeaders(String data) throws Exception {
        JSONArray array = new JSONArray(data);
        LinkedList<SeriesHeader> headers = new LinkedList<SeriesHeader>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            SeriesHeader header = new SeriesHeader();
            header.setName(value(object, "name"));
            header.setSeries_id(value(object, "series_id"));
            header.setCover(value(object, "cover"));
            header.setPlots(value(object, "plot"));
            header.setCast(value(object, "cast"));
            header.setDirector(value(object, "director"));
            header.setGenre(value(object, "genre"));
            header.setReseasDate(value(object, "releaseDate"));
            header.setRating(value(object, "rating"));
            // backdrop_path goes through value(), so when the panel sends it as an array only its
            // first URL is kept.
            header.setBackdrop_path(value(object, "backdrop_path"));
            header.setSetYouTubeTrailer(value(object, "youtube_trailer"));
            header.setCategoy_id(value(object, "category_id"));
            headers.add(header);
        }
        return headers;
    }

    public static VodInfo parseVodInfo(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        // optJSONObject gives null for a missing or non-object info or movie_data, and value()
        // then yields "" for each of its fields. A partial answer therefore still returns a
        // VodInfo; only text that is not a JSON object throws.
        JSONObject info = root.optJSONObject("info");
        JSONObject movieData = root.optJSONObject("movie_data");

        VodInfo vodInfo = new VodInfo();
        vodInfo.setStream_id(value(movieData, "stream_id"));
        vodInfo.setName(value(movieData, "name"));
        vodInfo.setContainer_extension(value(movieData, "container_extension"));
        vodInfo.setMovie_image(value(info, "movie_image"));
        vodInfo.setPlot(value(info, "plot"));
        vodInfo.setActors(value(info, "actors"));
        vodInfo.setDirector(value(info, "director"));
        vodInfo.setGenre(value(info, "genre"));
        vodInfo.setReleasedate(value(info, "releasedate"));
        vodInfo.setMpaa_rating(value(info, "mpaa_rating"));
        vodInfo.setAge(value(info, "age"));
        vodInfo.setDuration(value(info, "duration"));
        vodInfo.setYoutubetrailer(value(info, "youtube_trailer"));
        vodInfo.setBackdrop_path(value(info, "backdrop_path"));
        return vodInfo;
    }

    /**
     * One DetailData a season, in season order. Its stream_id is the season's id from seasons,
     * else the season number.
     */
    public static LinkedList<DetailData> parseSeriesInfo(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        JSONObject episodes = root.optJSONObject("episodes");
        JSONArray seasons = root.optJSONArray("seasons");

        // Keyed by the season number as an int so that seasons sort numerically: keys "10", "2"
        // and "1" come out as 1, 2, 10, not in text order.
        TreeMap<Integer, DetailData> sorted = new TreeMap<Integer, DetailData>();
        if (episodes != null) {
            Iterator<String> keys = episodes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                DetailData season = new DetailData();
                season.setStream_id(key);
                season.setName(String.format("Season %s", key));

                // Finds the seasons entry whose season_number text equals the key; season_number 3
                // becomes "3" through value() and matches key "3". Only a non-empty id or name
                // replaces the default set above.
                for (int i = 0; seasons != null && i < seasons.length(); i++) {
                    JSONObject seasonInfo = seasons.optJSONObject(i);
                    if (seasonInfo != null && key.equals(value(seasonInfo, "season_number"))) {
                        if (value(seasonInfo, "id").length() > 0) {
                            season.setStream_id(value(seasonInfo, "id"));
                        }
                        if (value(seasonInfo, "name").length() > 0) {
                            season.setName(value(seasonInfo, "name"));
                        }
                        break;
                    }
                }

                // getJSONArray throws if a season's value is not an array, which fails the whole
                // call rather than skipping that season.
                JSONArray list = episodes.getJSONArray(key);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.getJSONObject(i);
                    SeriesEpisode episode = new SeriesEpisode();
                    episode.setId(value(object, "id"));
                    episode.setTitle(value(object, "title"));
                    episode.setContainer_extension(value(object, "container_extension"));
                    season.addEpisode(episode);
                }

                // Non-numeric keys sort after every numeric one. With 4 seasons already stored,
                // the next such key gets Integer.MAX_VALUE - 4, so later non-numeric keys sort
                // before earlier ones. "01" and "1" both parse to 1, and the later one replaces
                // the earlier season.
                int order;
                try {
                    order = Integer.parseInt(key);
                } catch (NumberFormatException e) {
                    order = Integer.MAX_VALUE - sorted.size();
                }
                sorted.put(order, season);
            }
        }
        // TreeMap.values() iterates in ascending key order, which fixes the season order of the
        // returned list.
        return new LinkedList<DetailData>(sorted.values());
    }

    /**
     * The programmes of get_simple_data_table that can be played back (has_archive 1). start and
     * stop keep the panel's "yyyy-MM-dd HH:mm:ss" text; the instants come from the timestamps.
     */
    public LinkedList<Programme> parseCatchupEPG(String data) throws Exception {
        // Unlike most parsers here, this is an instance method. A missing epg_listings array
        // throws JSONException.
        JSONArray listings = new JSONObject(data).getJSONArray("epg_listings");
        LinkedList<Programme> programmes = new LinkedList<Programme>();

        for (int i = 0; i < listings.length(); i++) {
            JSONObject object = listings.getJSONObject(i);
            // optInt accepts 1 or "1". A missing has_archive counts as 0, and the entry is
            // dropped.
            if (object.optInt("has_archive", 0) != 1) {
                continue;
            }
            // Timestamps are seconds turned into milliseconds, so 1700000000 becomes
            // 1700000000000, and a missing timestamp gives 0.
            programmes.add(new Programme(value(object, "channel_id"), value(object, "start"), value(object, "end"),
                    fromBase64(value(object, "title")), fromBase64(value(object, "description")),
                    object.optLong("start_timestamp", 0) * 1000, object.optLong("stop_timestamp", 0) * 1000));
        }
        return programmes;
    }

    /** The programmes as a JSON array, for the EPG column of TV_CHANNELS_NEW. */
    public String makeEPGJSON(LinkedList<Programme> entries) {
        JSONArray array = new JSONArray();
        try {
            // A null list is treated as empty and gives "[]".
            for (int i = 0; entries != null && i < entries.size(); i++) {
                Programme programme = entries.get(i);
                JSONObject object = new JSONObject();
                // JSONObject.put with a null value removes the key, so a programme with no
                // description yields an object without "description".
                object.put("channel", programme.getChannel());
                object.put("start", programme.getStart());
                object.put("stop", programme.getStop());
                object.put("title", programme.getTitle());
                object.put("description", programme.getDescription());
                array.put(object);
            }
        } catch (Exception e) {
            // A failure is only logged, and the JSON of the entries added before it is still
            // returned.
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * The branding server's domain list: {domains: [{domain, name, showtv, showvod, showseries,
     * showcatchup, showmultiscreen, showconfig, m3u8, showsportschedule, sportscheduleurl, logo, backgroundcolor, adverts: [], backgrounds: []}],
     * advert, advert2, backgroundcolour, backgroundimage, logo}.
     */
    public static void parseRemoteLAFSettings(String data, Context context) throws Exception {
        JSONObject root = new JSONObject(data);
        // getJSONArray throws when domains is missing, before anything is written to Constants.
        JSONArray domains = root.getJSONArray("domains");
        LinkedList<DomainConfig> configs = new LinkedList<DomainConfig>();

        for (int i = 0; i < domains.length(); i++) {
            JSONObject object = domains.getJSONObject(i);
            DomainConfig config = new DomainConfig();
            config.setDomain(value(object, "domain"));
            config.setDomainName(value(object, "name"));
            config.setShowtv(object.optBoolean("showtv"));
            config.setShowvod(object.optBoolean("showvod"));
            config.setShowseries(object.optBoolean("showseries"));
            config.setShowcatchup(object.optBoolean("showcatchup"));
            config.setShowmultiscreen(object.optBoolean("showmultiscreen"));
            config.setShowconfig(object.optBoolean("showconfig"));
            config.setM3u8(object.optBoolean("m3u8"));
            config.setShowsportschedule(object.optBoolean("showsportschedule"));
            config.setSPORTSCHEDULEURL(value(object, "sportscheduleurl"));
            config.setLogo(value(object, "logo"));
            config.setBackgroundcolor(value(object, "backgroundcolor"));

            // optJSONArray gives null when adverts or backgrounds is missing or not an array; the
            // loop condition then skips it and the list stays empty.
            JSONArray adverts = object.optJSONArray("adverts");
            for (int j = 0; adverts != null && j < adverts.length(); j++) {
                config.addAdvert(adverts.getString(j));
            }
            JSONArray backgrounds = object.optJSONArray("backgrounds");
            for (int j = 0; backgrounds != null && j < backgrounds.length(); j++) {
                config.addBackgroundImage(backgrounds.getString(j));
            }
            configs.add(config);
        }

        // The Constants fields are written only after every domain has parsed, so an exception
        // part way through leaves their previous values in place. LAF_DOMAINS is replaced as a
        // whole, not merged.
        Constants.LAF_DOMAINS = configs;
        // Top-level keys missing from the answer become "" rather than null.
        Constants.LAF_ADVERT = value(root, "advert");
        Constants.LAF_ADVERT2 = value(root, "advert2");
        Constants.LAF_BACKGROUND_COLOUR = value(root, "backgroundcolour");
        Constants.LAF_BACKGROUND_IMAGE = value(root, "backgroundimage");
        Constants.LAF_LOGO = value(root, "logo");
    }

    /** The message of the day, as plain text. */
    public static void parseRemoteMessages(String data) {
        // trim() drops surrounding spaces and newlines. data must not be null, since calling
        // trim() on null throws NullPointerException.
        Constants.LAF_MOTD = data.trim();
    }

    /** The VPN list: [{url}], url being the address of a server's config file. */
    public static LinkedList<VpnServer> parseVPNServers(String data, Context context) throws Exception {
        JSONArray array = new JSONArray(data);
        LinkedList<VpnServer> servers = new LinkedList<VpnServer>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            VpnServer server = new VpnServer();
            // Only url is read from each entry; a missing url gives a server whose config file
            // address is "".
            server.setUrlForConfigFile(value(object, "url"));
            servers.add(server);
        }
        return servers;
    }
}
