package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import com.brivetor.player.vod.ui.SearchAllActivity;
import com.brivetor.player.adapters.MovieListAdapter;
import com.brivetor.player.adapters.MainMenuActivity;
import com.brivetor.player.common.SmoothLinearLayoutManager;
import app.iptv.player.layout.activities.NetworkUtils;
import app.iptv.player.layout.activities.MainMenuActivity;
import app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity;
import app.media.player.ui.multiscreen.MultiScreen;
import app.media.player.ui.tv.SeriesCategoriesActivity;
import app.iptv.client.ui.channels.TvCategoriesActivity;
import app.media.player.vod.CarouselAdapter;
import app.media.client.vod.detail.MovieCategoriesActivity;
import app.media.player.vod.adapters.MovieAdapter;

public class CategoryLayoutBuilder extends LayoutBuilder {

    /**
     * Builds the main menu from the current domain's custom layout JSON and returns the created
     * views and adapters keyed by name. The map is partial when building fails.
     */
    public static Hashtable<String, Object> buildMainMenu(ConstraintLayout layout, Context ctx, AppCompatActivity a, User user) {

        Hashtable<String, Object> returnHash = new Hashtable<>();
        try {
            // These are shared static fields, so they are reset on every build. Among entries with
            // "df", the last one wins.
            defaultFocus = null;

            layoutBits = new Hashtable<>();

            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            // Width in dp. For example, 1080 px at density 2.0 gives 540 dp, which is below 750,
            // so "custommenus" is used when present.
            float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
            // Unlike screenWidth, this is in pixels. For example, a width of 1080 px gives 540.
            verticalCenter = displayMetrics.widthPixels / 2f;

            Log.d("DISPLAYWIDTH", String.format("%s", screenWidth));

            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();

            hasVodCats = customLayout.has("vodcats");

            hasVodContentList = customLayout.has("vodcontent");

            hasVodDetail = customLayout.has("voddetail");

            hasSeriesCats = customLayout.has("seriescats");

            hasSeriesContentList = customLayout.has("seriescontentlist");

            hasSeriesOverviewList = customLayout.has("seriesoverviewlist");

            hasSeriesDetail = customLayout.has("seriesdetail");

            hasLiveCats = customLayout.has("livecats");

            hasnewepg = customLayout.has("newepg");

            hasoldepg = customLayout.has("oldepg");

            hasSearchAll = customLayout.has("allsearch");

            hasFavourites = customLayout.has("favs");

            ignoreBackgrounds = customLayout.has("ignorebackgrounds");

            String urlRoot = customLayout.has("urlroot") ? customLayout.getString("urlroot") : null;

            JSONArray customMenu = null;

            // Narrow screens prefer "custommenus". Otherwise "custommenu" must exist, because
            // getJSONArray throws and the method returns an empty map.
            if (screenWidth < 750 && customLayout.has("custommenus")) {
                customMenu = customLayout.getJSONArray("custommenus");
            } else {
                customMenu = customLayout.getJSONArray("custommenu");
            }

            // Only "px" selects pixel units. Any other value, or no value, means dp.
            boolean measureDp = customLayout.has("measure") ? (customLayout.getString("measure").equals("px")  ? false : true) : true;

            Hashtable<String, Guideline> haTopBottomGuides = new Hashtable<>();

            Hashtable<String, Guideline> haLeftRightGuides = new Hashtable<>();

            JSONArray customMenuPositions = null;

            // Positions are registered before any menu entry so that "p" and the
            // lloc/tloc/rloc/bloc lookups can find them. Entries also register guides at 128, so a
            // guide is only found by entries after the one that defines it. An unknown name yields
            // null from the Hashtable.
            if (customLayout.has("custommenupositions")) {

                customMenuPositions = customLayout.getJSONArray("custommenupositions");

                for (int k = 0; k < customMenuPositions.length(); k++) {

                    JSONObject aGuideline = customMenuPositions.getJSONObject(k);

                    addGuides(aGuideline, haTopBottomGuides, haLeftRightGuides, measureDp, layout, ctx);

                }

            }

            // Index into customMenuPositions, shared by every "p" entry in menu order, so each one
            // takes the next position. If there are more "p" entries than positions, or no
            // custommenupositions at all, the lookup throws and the rest of the menu is abandoned.
            int defaultPos = 0;

            for (int i = 0; i < customMenu.length(); i++) {

                JSONObject aView = customMenu.getJSONObject(i);

                // "go" entries refer to a block of the custom layout named by their type
                if (aView.has("go")) {
                    // A "go" entry is swapped for the block of customLayout keyed by its type, and
                    // only that block is read from here on. The exceptions are "backgroundcolor"
                    // for motd and "vpnonurl" for vpn, which are still read from the original
                    // entry in customMenu.
                    aView = customLayout.getJSONObject(aView.getString("type"));
                }

                if (aView.has("df")) {
                    defaultFocus = aView.getString("type");
                }

                addGuides(aView, haTopBottomGuides, haLeftRightGuides, measureDp, layout, ctx);

                String type = aView.getString("type");
                String hType = aView.has("htype") ? aView.getString("htype") : null;

                String width = aView.has("width") ? aView.getString("width") : null;

                String height = aView.has("height") ? aView.getString("height") : null;

                String url = null;

                if (aView.has("url")) {
                    url = aView.getString("url");

                    // Relative urls get urlRoot prefixed with no separator added. For example,
                    // root "R" and url "tv.png" give "Rtv.png". Empty urls and urls starting with
                    // "http" are left unchanged.
                    if (urlRoot != null && !url.equals("") && !url.startsWith("http")) {
                        url = urlRoot +  url;
                    }
                }

                Guideline bLLoc = null;
                Guideline bTLoc = null;
                Guideline bRLoc = null;
                Guideline bBLoc = null;

                if (aView.has("lloc")) {
                    bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                }

                if (aView.has("tloc")) {
                    bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                }

                if (aView.has("rloc")) {
                    bRLoc = haLeftRightGuides.get(aView.getString("rloc"));
                }

                if (aView.has("bloc")) {
                    bBLoc = haTopBottomGuides.get(aView.getString("bloc"));
                }

                // When a LAF flag is off, the entry matches no later branch and is skipped without
                // a view.
                if (Constants.LAF_SHOW_TV && type.equals("tv")) {

                    // "p" takes the next free position from custommenupositions
                    if (aView.has("p")) {
                        // The entry's lloc and tloc are overwritten in the JSON object itself, so
                        // addMainIconImage and anything else reading aView later sees the assigned
                        // position, not the configured one.
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    // Icon entries need numeric "width" and "height". A missing or non-numeric
                    // value throws and ends the build.
                    View tv = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, TvCategoriesActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("tv", tv);
                }
                else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {

                    if (aView.has("p")) {

                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    View vod = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, MovieCategoriesActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("vod", vod);

                }
                else if (Constants.LAF_SHOW_SERIES && type.equals("series")) {

                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }
                    View series = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, SeriesCategoriesActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("series", series);

                }
                else if (type.equals("motd")) {
                    // A non-blank url shows an image. Otherwise a message box is drawn instead.
                    if (url != null && url.trim().length() > 0) {
                        View motd = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, null, layout, bLLoc, bTLoc, false, false, true, ctx, a, user, hType, aView, returnHash);
                        returnHash.put("motd", motd);
                    }
                    else {
                        View messageBox = addMainMessageBox(layout, bLLoc, bTLoc, customMenu.getJSONObject(i).getString("backgroundcolor"), ctx, user, returnHash, aView, bRLoc, bBLoc);
                        returnHash.put("motd", messageBox);
                    }
                }
                else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }
                    View sports = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, SportsActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("sports", sports);

                }
                else if (Constants.LAF_SHOW_CATCH_UP && type.equals("catchup")) {
                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }
                    View catchup = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, CatchupTvCategoriesActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("catchup", catchup);
                }
                else if (type.equals("reload")) {

                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    // The three booleans are, in order, triggerReload, triggerLogout and
                    // isMessageOfTheDay, matching the call at 433. Here reload is set.
                    View favs = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, CatchupTvCategoriesActivity.class, layout, bLLoc, bTLoc, true, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("reload", favs);
                }
                else if (type.equals("favs")) {

                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    View favs = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, MainMenuActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("favs", favs);
                }
                else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {

                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, MainMenuActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("settings", settings);
                }
                else if (type.equals("logout")) {

                    // Logout has no "p" handling, so it always uses its own lloc and tloc.
                    View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, CatchupTvCategoriesActivity.class, layout, bLLoc, bTLoc, false, true, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("logout", settings);
                }
                else if (type.equals("searchall")) {

                    // Searchall requires a "url" key. The raw value is tested, so a blank url
                    // gives an inline search field stored under "searchalltxt" instead of an icon.
                    if (aView.getString("url").trim().length() == 0) {

                        View searchallView = addSearchView(Integer.parseInt(width), Integer.parseInt(height), ctx, layout, bLLoc, bTLoc, null, user, null, null, null, null, null, aView, returnHash, null, true, true, bRLoc, bBLoc);

                        returnHash.put("searchalltxt", searchallView);

                    }
                    else {
                        View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, SearchAllActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);
                        returnHash.put("searchall", settings);
                    }

                }
                else if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1 && type.equals("multi")) {
                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }
                    View multi = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, MultiScreen.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("multi", multi);


                }
                else if (type.equals("vpn")) {

                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }
                    // When NetworkUtils.isConnected() is true, "vpnonurl" replaces the url as
                    // given, without the urlRoot prefix.
                    if (customMenu.getJSONObject(i).has("vpnonurl")) {
                        url = NetworkUtils.isConnected() ? customMenu.getJSONObject(i).getString("vpnonurl") : url;
                    }

                    View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, NetworkUtils.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("vpn", settings);


                }
                else if (type.equals("clock")) {

                    // Four values are used from the result: indexes 0 to 3.
                    String[] clockVars = getClockVars(aView);

                    TextClock clock = addTextClock(ctx, bLLoc, bTLoc, layout, clockVars[0], clockVars[1], clockVars[2], clockVars[3], aView, returnHash);
                    returnHash.put("clock", clock);

                }

                else if (type.equals("logo")) {
                    addLogo(aView, url, urlRoot, returnHash, width, height, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType);
                }
                else if (type.equals("ad1")) {

                    View ad1 = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, null, layout, bLLoc, bTLoc, false, false,  false,  ctx, a, user, hType, aView, returnHash);
                    returnHash.put("ad1", ad1);

                }

                else if (type.equals("ad2")) {

                    View ad2 = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, null, layout, bLLoc, bTLoc, false, false,  false,  ctx, a, user, hType, aView, returnHash);
                    returnHash.put("ad2", ad2);

                }

                else if (type.equals("text")) {

                    // Text and image views are keyed by their own "name". A name equal to another
                    // key, such as "tv", overwrites that entry.
                    returnHash.put(aView.getString("name"), addText(aView, width, height, ctx, layout, bLLoc, bTLoc, user, returnHash, null, null, null, null));

                }

                else if (type.equals("image")) {

                    View customView = addImageView(Integer.parseInt(width), Integer.parseInt(height), ctx, layout, bLLoc, bTLoc, url, aView, returnHash);

                    returnHash.put(aView.getString("name"), customView);

                }

                else if (type.equals("custom")) {

                    Class aClass = null;

                    // If the class can't be loaded, aClass stays null and the icon is still added.
                    // This view is not stored in returnHash.
                    if (aView.has("classname")) {

                        String className = aView.getString("classname");

                        try {
                            aClass = ClassLoader.getSystemClassLoader().loadClass(className);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Only the string "1" turns these on.
                    boolean triggerReload = aView.has("triggerreload") && aView.getString("triggerreload").equals("1");
                    boolean triggerLogout = aView.has("triggerlogout") && aView.getString("triggerlogout").equals("1");
                    boolean isMessageOfTheDay = aView.has("motd") && aView.getString("motd").equals("1");

                    View customView = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, aClass, layout, bLLoc, bTLoc, triggerReload, triggerLogout, isMessageOfTheDay,  ctx, a, user, hType, aView, returnHash);

                }

                else if (type.equals("scrollmenu")) {

                    // Requires "bloc" and "rloc" keys. A missing key makes getString throw.
                    View scrollmenu = addScrollingMenu(aView, ctx, layout, bLLoc, bTLoc, haTopBottomGuides.get(aView.getString("bloc")), haLeftRightGuides.get(aView.getString("rloc")), user);
                    returnHash.put("scrollmenu", scrollmenu);

                }
                else if (type.equals("recentvod")) {

                    // The adapter is not attached to rc here. It is only returned under
                    // "recentvodadapter".
                    MovieAdapter recentVodAdapter = new MovieAdapter(null);

                    if (aView.has("txtsize")) {
                        try {
                            recentVodAdapter.setTextHeight(aView.getInt("txtsize"));
                        }
                        catch (Exception e) {
                        }
                    }

                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);


                    // The minimum height is in pixels.
                    rc.setMinimumHeight(400);
                    rc.getParent().requestLayout();

                    // A non-numeric value is ignored and the adapter keeps its own count.
                    if (aView.has("numberrecords")) {
                        try {
                            recentVodAdapter.numberRecords = Integer.parseInt(aView.getString("numberrecords"));
                        }
                        catch (Exception e) {

                        }
                    }

                    returnHash.put("recentvod", rc);
                    returnHash.put("recentvodadapter", recentVodAdapter);

                    addMargins(aView, rc);
                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    SmoothLinearLayoutManager horizontalLayoutManager = new SmoothLinearLayoutManager(ctx);
                    horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rc.setLayoutManager(horizontalLayoutManager);

                    recentVodAdapter.setLinearLayoutManager(horizontalLayoutManager);
                    recentVodAdapter.setContext(ctx);

                    if (aView.has("imwidth")) {
                        recentVodAdapter.setHeight(aView.getInt("imwidth"));
                    }

                    if (aView.has("imheight")) {
                        recentVodAdapter.setWidth(aView.getInt("imheight"));
                    }

                    if (aView.has("randomshit")) {
                        recentVodAdapter.setRandomShit(aView.getString("randomshit"));
                    }

                    recentVodAdapter.setUser(user);
                }
                else if (type.equals("randomshit")) {

                    // Stored under "randomShit" and "randomShitadapter", which differ in case from
                    // the type name. As above, the adapter is not attached to rc here.
                    MovieAdapter randomShitAdapter = new MovieAdapter(null);

                    if (aView.has("txtsize")) {
                        try {
                            randomShitAdapter.setTextHeight(aView.getInt("txtsize"));
                        }
                        catch (Exception e) {

                        }
                    }

                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);

                    rc.setMinimumHeight(400);
                    rc.getParent().requestLayout();

                    if (aView.has("numberrecords")) {
                        try {
                            randomShitAdapter.numberRecords = Integer.parseInt(aView.getString("numberrecords"));
                        }
                        catch (Exception e) {
                        }
                    }

                    returnHash.put("randomShit", rc);
                    returnHash.put("randomShitadapter", randomShitAdapter);

                    addMargins(aView, rc);
                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    SmoothLinearLayoutManager horizontalLayoutManager = new SmoothLinearLayoutManager(ctx);

                    horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rc.setLayoutManager(horizontalLayoutManager);

                    randomShitAdapter.setLinearLayoutManager(horizontalLayoutManager);
                    randomShitAdapter.setContext(ctx);

                    if (aView.has("imwidth")) {
                        randomShitAdapter.setHeight(aView.getInt("imwidth"));
                    }

                    if (aView.has("imheight")) {
                        randomShitAdapter.setWidth(aView.getInt("imheight"));
                    }

                    randomShitAdapter.setUser(user);
                }
                else if (type.equals("favsadapter")) {

                    // The adapter goes into the map first, so it is returned even if the recycler
                    // setup below throws.
                    MovieListAdapter favsAdapter = new MovieListAdapter(null);

                    returnHash.put("favsAdapter", favsAdapter);

                    if (aView.has("txtsize")) {
                        try {
                            favsAdapter.setTextHeight(aView.getInt("txtsize"));
                        }
                        catch (Exception e) {

                        }
                    }

                    if (aView.has("filtertypes")) {
                        favsAdapter.setFilterTypes(aView.getString("filtertypes"));
                    }

                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);

                    rc.setMinimumHeight(400);
                    rc.getParent().requestLayout();

                    returnHash.put("favsRecycler", rc);

                    addMargins(aView, rc);
                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    SmoothLinearLayoutManager horizontalLayoutManager = new SmoothLinearLayoutManager(ctx);

                    horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rc.setLayoutManager(horizontalLayoutManager);

                    favsAdapter.setLinearLayoutManager(horizontalLayoutManager);
                    favsAdapter.setContext(ctx);

                    if (aView.has("imwidth")) {
                        favsAdapter.setHeight(aView.getInt("imwidth"));
                    }

                    if (aView.has("imheight")) {
                        favsAdapter.setWidth(aView.getInt("imheight"));
                    }

                    favsAdapter.setUser(user);
                }
                else if (type.equals("simplescrollmenu")) {

                    LinkedList<MenuItem> listItems = new LinkedList<>();

                    LinkedList<String> validTypes = new LinkedList<>();
                    // Reads keys "1" to "19" and stops at the first gap. For example, keys 1, 2
                    // and 4 give only the first two types.
                    for (int k = 1; k < 20 && aView.has(String.format("%s", k)); k++) {
                        validTypes.addLast(aView.getString(String.format("%s", k)));
                    }

                    for (String type1 : validTypes) {

                        MenuItem newItem = new MenuItem();

                        // Every listed type needs a "<type>url" key. Values not starting with
                        // "http" get urlRoot prefixed, and "<type>url2" is optional.
                        if (aView.getString(type1 + "url").startsWith("http")) {
                            newItem.setImageURI(aView.getString(type1 + "url"));
                            if (aView.has(type1 + "url2")) {
                                newItem.setImageURI2(aView.getString(type1 + "url2"));
                            }
                        }
                        else {
                            newItem.setImageURI(urlRoot + aView.getString(type1 + "url"));
                            if (aView.has(type1 + "url2")) {
                                newItem.setImageURI2(urlRoot + aView.getString(type1 + "url2"));
                            }
                        }

                        // Titles are set only for these types. initialfocus is matched against
                        // them at 659.
                        if (type1.equals("reload")) {
                            newItem.setTitle("reload");
                        }
                        else if (type1.equals("tv")) {
                            newItem.setTitle("tv");
                        }
                        else if (type1.equals("sports")) {
                            newItem.setTitle("sports");
                        }
                        else if (type1.equals("catchup")) {
                            newItem.setTitle("catchup");
                        }
                        else if (type1.equals("vod")) {
                            newItem.setTitle("vod");
                        }
                        else if (type1.equals("series")) {
                            newItem.setTitle("series");
                        }
                        else if (type1.equals("favs")) {
                            newItem.setTitle("favs");
                        }
                        else if (type1.equals("settings")) {
                            newItem.setTitle("settings");
                        }
                        else if (type1.equals("vpn")) {
                            newItem.setTitle("vpn");
                        }
                        else if (type1.equals("multi")) {
                            newItem.setTitle("multi");
                        }

                        listItems.addLast(newItem);

                    }

                    // focus becomes the index of the first item titled initialfocus, or stays -1
                    // if there is none.
                    int focus = -1;
                    if (aView.has("initialfocus")) {
                        String fType = aView.getString("initialfocus");
                        focus = 0;
                        while (focus < listItems.size() && !listItems.get(focus).getTitle().equals(fType)) {
                            focus++;
                        }
                        if (focus >= listItems.size()) {
                            focus = -1;
                        }
                    }

                    CarouselAdapter carouselAdapter = new CarouselAdapter(listItems);

                    if (aView.has("initialfocus")) {

                    }

                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);
                    returnHash.put("simplescrollmenuRecycler", rc);

                    rc.setMinimumHeight(400);
                    rc.getParent().requestLayout();


                    addMargins(aView, rc);

                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);

                    horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rc.setLayoutManager(horizontalLayoutManager);

                    carouselAdapter.setLinearLayoutManager(horizontalLayoutManager, true);
                    carouselAdapter.setContext(ctx);

                    rc.setAdapter(carouselAdapter);
                    carouselAdapter.setParentRecycler(rc);

                    if (aView.has("imwidth")) {
                    }

                    if (aView.has("imheight")) {
                    }

                    // Runs after layout so widths are known. For example, a 1000 px list with a
                    // 300 px first child scrolls back 350 px, which centres that child, before
                    // snapping starts.
                    rc.post(new Runnable() {

                        @Override
                        public void run() {
                               // center the first item, then snap items to the middle
                               int offset = (rc.getWidth() - rc.getChildAt(0).getWidth()) / 2;
                               rc.scrollBy(-offset,0);
                               LinearSnapHelper snapHelper = new LinearSnapHelper();
                               snapHelper.attachToRecyclerView(rc);

                        }
                    });

                    carouselAdapter.setUser(user);

                    returnHash.put("scrolltollm", horizontalLayoutManager);
                    returnHash.put("scrolltoadapter", carouselAdapter);
                    if (focus > -1) {
                        // Puts "scrollto" far from the start at a position whose index modulo the
                        // list size is the focused item. For example, 5 items with focus 2 gives
                        // 5002, and 5002 % 5 = 2.
                        returnHash.put("scrollto", (listItems.size() * 1000) + focus);
                    }
                    else {
                        // Without a match the position is Integer.MAX_VALUE / size. For example, 5
                        // items gives 429496729. An empty list makes this a division by zero,
                        // which ends the whole build.
                        returnHash.put("scrollto", Integer.MAX_VALUE / listItems.size());
                    }

                }
                else if (type.equals("simplescrollmenutarget")) {

                    // The target list starts with no items and scrolls vertically. Its adapter and
                    // manager are returned for the caller.
                    LinkedList<MenuItem> listItems = null;

                    CarouselAdapter carouselAdapter = new CarouselAdapter(listItems);

                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);
                    returnHash.put("simplescrollmenuRecyclerTarget", rc);

                    rc.getParent().requestLayout();

                    addMargins(aView, rc);

                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);

                    verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                    rc.setLayoutManager(verticalLayoutManager);

                    carouselAdapter.setLinearLayoutManager(verticalLayoutManager);
                    carouselAdapter.setContext(ctx);

                    rc.setAdapter(carouselAdapter);
                    carouselAdapter.setParentRecycler(rc);

                    returnHash.put("simplescrollmenuRecyclerTargetMenuAdapter", carouselAdapter);
                    returnHash.put("simplescrollmenuRecyclerTargetLinearLayoutManager", verticalLayoutManager);

                }
            }

            // Runs only after every entry is built, so navigation can link all created views.
            handleNavigation(customMenu, returnHash);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return returnHash;

    }

}
