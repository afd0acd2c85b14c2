/*
 * Turns the custom layout JSON of Constants.CURRENT_DOMAIN into views for the app's screens:
 * category lists, content grids, the main and favourites menus, two EPG forms, search-all, and VOD
 * and series detail pages. Most builders read one named array, replace "go" entries with the
 * root-level block named by their type, create guidelines from lloc/tloc/rloc/bloc, build each
 * element kind, and store views in hashtables by type or name. handleBasics adds shared kinds for
 * the builders that call it, and handleNavigation runs last over the same array to link focus.
 * State lives in statics that outlast a build: layoutBits is replaced per build in most builders,
 * category background fields per category build, and the grid cell values keep their last setting.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import app.iptv.client.tv.adapter.CategoryFlowAdapter;
import app.media.player.vod.adapters.CategoryAdapter;
import com.brivetor.player.vod.ui.SearchAllActivity;
import com.brivetor.player.adapters.MainMenuActivity;
import com.brivetor.player.common.SmoothLinearLayoutManager;
import app.iptv.player.layout.epg.EpgActivity;
import app.iptv.player.layout.activities.NetworkUtils;
import app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity;
import app.media.player.ui.multiscreen.MultiScreen;
import app.media.player.ui.tv.SeriesHeadersActivity;
import app.media.player.ui.tv.SeriesCategoriesActivity;
import app.media.player.ui.tv.SeriesOverviewActivity;
import app.iptv.client.ui.channels.TvCategoriesActivity;
import app.iptv.client.ui.channels.TvChannelListActivity;
import app.media.client.vod.detail.MovieListActivity;
import app.media.client.vod.detail.MovieCategoriesActivity;
import app.media.player.vod.CarouselAdapter;
import app.media.player.vod.adapters.MovieAdapter;
import app.media.player.vod.adapters.MovieListAdapter;
import app.media.player.vod.adapter.SeriesHeaderAdapter;
import app.media.player.vod.adapter.ContentAdapter;
import app.media.player.vod.adapter.DetailInfo;
import com.tv.player.layout.epg.EpgSettings;
import com.streamplayer.app.series.model.DetailData;
import tv.player.app.series.model.SeriesHeader;
import tv.player.app.vod.model.VodInfo;

/**
 * Builds screen layouts from the current domain's custom layout JSON.
 * Builds the category screen from the current domain's custom layout JSON. The static fields hold
 * the background settings of the most recent build.
 * Builds screen pieces from the custom layout JSON of Constants.CURRENT_DOMAIN. All state is
 * static, so values set by one build remain visible to later builds.
 */
public class CategoryLayoutBuilder extends LayoutBuilder {

    /**
     * Replaced with a new CategoryBackground at the start of every buildCatsLayout call and filled
     * only when the layout has categorybackgrounds, so after a build without that key it holds an
     * empty background rather than null or the previous build's values.
     */
    public static CategoryBackground cb = null;
    /**
     * Normal category background path from categorybackgrounds.bgnormal, with urlroot put in front
     * when the layout defines one; it is set back to null at the start of each category build
     * before being read again.
     */
    public static String catbg = null;
    /**
     * Highlight counterpart of catbg, read from bghighlight and given the same urlroot prefix; it
     * is also set back to null at the start of each category build.
     */
    public static String cathighlightbg = null;
    public static int cornerRadius = 0;

    // The category background that CategoryFlowAdapter reads; it is the cb of the latest build.
    public static CategoryBackground categoryBackground = null;
    /**
     * Only written by setUser in the code shown; the build methods use the User passed to them as
     * an argument.
     */
    private static User user;

    /**
     * A recycler entry's "cellh" and "textsize" set these statics. -1 means no layout has set
     * them, and values persist across builds.
     * -1 means no layout has set the value yet. buildOldEPG overwrites it only when a recycler
     * entry has "cellh" or "textsize". A later layout without those keys keeps the earlier value.
     * Both stay -1 until a recycler row supplies "cellh" or "textsize". They are never reset here,
     * so a later layout without these keys keeps the earlier values.
     */
    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    /**
     * Builds a category screen for a CategoryFlowAdapter from the array named arrayName, pushes
     * the layout's settings into categoryModel fields, and anchors the existing content
     * RecyclerView with id contentRVid to the guides of the scroll entry. Nothing is returned. Any
     * JSON or number error, such as a required key being absent, is caught at the end and printed;
     * views added before that point stay, and later entries are skipped. buildLiveCatsLayout calls
     * it with "livecats" and R.id.tvCategories.
     */
    public static void buildCatsLayout(ConstraintLayout constraintLayout,
                                             final Context context,
                                             AppCompatActivity activity,
                                             User listener,
                                             RecyclerView rv,
                                             CategoryFlowAdapter categoryModel,
                                             String arrayName, int contentRVid) {
        try {
            // Views built in this call, keyed by name; later text entries, handleBasics and
            // handleNavigation read from it. It lives only for this build and is not returned.
            Hashtable<String, Object> namedElements = new Hashtable<>();
            // Replaces the static layoutBits inherited from LayoutBuilder with an empty table, so
            // entries from an earlier screen build are not visible during this one.
            layoutBits = new Hashtable<>();
            final JSONObject cl = Constants.CURRENT_DOMAIN.getCustomLayout();

            // Reset before the layout is read, so a domain layout without categorybackgrounds ends
            // with an empty background and null paths instead of the values of the last build.
            cb = new CategoryBackground();
            catbg = null;
            cathighlightbg =  null;

            String rootUrl = null;
            // When present, this root is put in front of relative paths: the category backgrounds
            // below and every entry url that is non-empty and does not start with http.
            if (cl.has("urlroot")){
                rootUrl = cl.getString("urlroot");
            }

            // In this overload the block's bgnormal, bghighlight, width, height, mt, mr, mb and ml
            // are all read with getString, which throws JSONException when a key is absent, so the
            // block needs all eight; the CategoryAdapter overload checks has() before the size and
            // margin keys.
            if (cl.has("categorybackgrounds")) {
                cb = new CategoryBackground();
                catbg = cl.getJSONObject("categorybackgrounds").getString("bgnormal");
                cathighlightbg = cl.getJSONObject("categorybackgrounds").getString("bghighlight");
                // The background paths are joined to the root without checking for http, unlike
                // entry urls. Example: urlroot "R/" and bgnormal "cat.png" give "R/cat.png".
                if (rootUrl != null) {
                    catbg = rootUrl + catbg;
                    cathighlightbg = rootUrl + cathighlightbg;
                }

                cb.setBgNormal(catbg);
                cb.setBjHighlight(cathighlightbg);
                if (cl.getJSONObject("categorybackgrounds").getString("width") != null)
                    cb.setWidth(cl.getJSONObject("categorybackgrounds").getString("width"));
                if (cl.getJSONObject("categorybackgrounds").getString("height") != null)
                    cb.setHeight(cl.getJSONObject("categorybackgrounds").getString("height"));

                if (cl.getJSONObject("categorybackgrounds").getString("mt") != null)
                    cb.setMarginTop(cl.getJSONObject("categorybackgrounds").getString("mt"));
                if (cl.getJSONObject("categorybackgrounds").getString("mr") != null)
                    cb.setMarginRight(cl.getJSONObject("categorybackgrounds").getString("mr"));
                if (cl.getJSONObject("categorybackgrounds").getString("mb") != null)
                    cb.setMarginBottom(cl.getJSONObject("categorybackgrounds").getString("mb"));
                if (cl.getJSONObject("categorybackgrounds").getString("ml") != null)
                    cb.setMarginLeft(cl.getJSONObject("categorybackgrounds").getString("ml"));

            }



            // Assigned after cb is filled, and cb was recreated above, so after this line
            // categoryBackground is never null; without categorybackgrounds it is an empty
            // CategoryBackground.
            categoryBackground = cb;

            // The array named by arrayName has to exist at the layout root; getJSONArray throws
            // otherwise and the catch below ends the build before any view is made.
            JSONArray ja = cl.getJSONArray(arrayName);
            // Guide positions count as percentages unless the root's measure is exactly "px"; any
            // other measure value also keeps percentages.
            boolean isPercentage = true;

            if (cl.has("measure")){
                String m = cl.getString("measure");
                if (m.equals("px")){
                    isPercentage = false;
                }
            }

            // Guide tables keyed by the position value string: tloc and bloc guides go into
            // usedVerticalGuides and lloc and rloc guides into usedHorizontalGuides. Every lookup
            // below reads a key from the same table its addGuide call was given, and the scroll
            // entry's constraint code relies on that split.
            Hashtable<String, Guideline> usedVerticalGuides = new Hashtable<>();
            Hashtable<String, Guideline> usedHorizontalGuides = new Hashtable<>();
            String type;
            for (int j = 0; j < ja.length(); j++) {
                // When the raw entry has go, cp becomes the root-level block named by the entry's
                // type, so one block definition can be placed from several arrays; the raw entry
                // is still read below for its backgroundcolor.
                JSONObject cp = ja.getJSONObject(j);
                // "go" entries point to a named element definition in the layout root
                if (cp.has("go")){
                    cp = cl.getJSONObject(cp.getString("type"));
                }

               // Guides are created before any lookup reads them, so this entry's own
               // lloc/tloc/rloc/bloc values are already in the tables when the Guideline variables
               // are filled further down.
               addGuide("tloc",cp,usedVerticalGuides,isPercentage, constraintLayout, context);
               addGuide("lloc",cp,usedHorizontalGuides,isPercentage, constraintLayout, context);
               addGuide("rloc",cp,usedHorizontalGuides,isPercentage, constraintLayout, context);
               addGuide("bloc",cp,usedVerticalGuides,isPercentage, constraintLayout, context);

                // Width and height default to "0". Text entries get them as strings, but image
                // entries parse them with Integer.parseInt, so a non-numeric value there throws
                // and stops the build.
                String width = "0";
                String height = "0";
                String url = null;

                type = cp.getString("type");
                if (cp.has("width")) width = cp.getString("width");
                if (cp.has("height")) height = cp.getString("height");
                if (cp.has("url")) {
                    url = cp.getString("url");
                    // A root is added only to non-empty urls not starting with http. Example: root
                    // "R/" with url "a.png" gives "R/a.png", while an http url or an empty string
                    // is kept as it is.
                    if ((rootUrl != null) && (!url.equals(""))){
                        if (!url.startsWith("http")){
                            url = rootUrl+url;
                        }
                    }
                }

                Guideline lloc = null;
                Guideline tloc = null;
                Guideline rloc = null;
                Guideline bloc = null;

                // A key whose value has no guide in the table yields null, which is handed as-is
                // to the add helpers; keys not present leave the guide null.
                if (cp.has("lloc")) lloc = usedHorizontalGuides.get(cp.getString("lloc"));
                if (cp.has("tloc")) tloc = usedVerticalGuides.get(cp.getString("tloc"));
                if (cp.has("bloc")) bloc = usedVerticalGuides.get(cp.getString("bloc"));
                if (cp.has("rloc")) rloc = usedHorizontalGuides.get(cp.getString("rloc"));

                // Read from the raw array entry rather than from a go block, so two references to
                // one shared block can each give their own background colour.
                String bg = null;
                if (ja.getJSONObject(j).has("backgroundcolor")){
                    bg = ja.getJSONObject(j).getString("backgroundcolor");
                }

                // Every entry first passes through handleBasics, which builds container, motd,
                // logout, logo, clock, ad1 and ad2 entries; the branches below then handle this
                // builder's own types, and a type that matches neither builds nothing.
                handleBasics(usedVerticalGuides, usedHorizontalGuides, rootUrl, namedElements, cp, constraintLayout, context, activity, listener, bg);

                // The adapter entry creates no view; it only writes settings into categoryModel,
                // which the adapter then applies to the category rows it builds.
                if (type.equals("adapter")){

                    // useicons must be exactly the string "true"; any other value, or no key,
                    // turns icons off, so a value left from a previous build never survives here.
                    if ((cp.has("useicons")) && (cp.getString("useicons").equals("true"))){
                        categoryModel.useIcons = true;
                    } else {
                        categoryModel.useIcons = false;
                    }

                    // remoteimages is compared without case. For the image root, the layout's
                    // urlroot wins over the entry's own urlRoot; if neither exists,
                    // remoteImagesRootURL keeps whatever value it already had.
                    if ((cp.has("remoteimages")) && (cp.getString("remoteimages").equalsIgnoreCase("true"))){
                        categoryModel.remoteImages = true;
                        if (rootUrl != null){
                            categoryModel.remoteImagesRootURL = rootUrl;
                        } else {
                            if (cp.has("urlRoot")){
                                categoryModel.remoteImagesRootURL =  cp.getString("urlRoot");
                            }
                        }
                    } else {
                        categoryModel.remoteImages = false;
                        categoryModel.remoteImagesRootURL = null;
                    }

                    // Corner radius, both text colours and the animation duration change only when
                    // their keys are present, so values from an earlier build stay when a layout
                    // leaves them out.
                    if (cp.has("r")){
                        categoryModel.cornerRadius = cp.getInt("r");
                    }
                    if (cp.has("tcolor")) {
                        // An unparseable colour string is dropped silently and textColor keeps its
                        // previous value; the same holds for thcolor and animationduration below.
                        try {
                            categoryModel.textColor = Color.parseColor(cp.getString("tcolor"));
                        }  catch (Exception e){
                        }
                    }
                    if (cp.has("thcolor")) {
                        try {
                            categoryModel.textHighlightColor = Color.parseColor(cp.getString("thcolor"));
                        } catch (Exception e){
                        }
                    }
                    if (cp.has("animationduration")) {
                        try {
                            categoryModel.animationduration = cp.getInt("animationduration");
                        } catch (Exception e){
                        }
                    }
                } else if (type.equals("text")){

                    // The trailing nulls fill the right anchor, bottom anchor, VOD data and series
                    // data slots that the detail builders use; category screens pass none of them.
                    addText(cp,width,height,context, constraintLayout,  lloc, tloc, listener, namedElements, null,null,null,null);

                } else if (type.equals("image")){

                    // Starts with the vodblank placeholder and is handed to categoryModel as
                    // categoryImage1; with several image entries, the last one processed is the
                    // one the adapter keeps.
                    ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, constraintLayout, lloc,tloc,url,cp, namedElements, bloc, rloc);
                    iv.setImageResource(R.drawable.vodblank);
                    categoryModel.categoryImage1 = iv;
                    // Stored under its name so handleNavigation and later entries can refer to it.
                    namedElements.put(cp.getString("name"),iv);

                } else if (type.equals("scroll")){

                    // Each text padding key overrides only its own side of the adapter's text
                    // padding; absent keys keep the adapter's current values.
                    if (cp.has("ttp")) categoryModel.textPaddingTop = cp.getInt("ttp");
                    if (cp.has("trp")) categoryModel.textPaddingRight = cp.getInt("trp");
                    if (cp.has("tbp")) categoryModel.textPaddingBottom = cp.getInt("tbp");
                    if (cp.has("tlp")) categoryModel.textPaddingLeft = cp.getInt("tlp");

                    // With FLATTEN_MENU the categories form a grid whose column width is computed
                    // from the scroll entry's guide span; otherwise they form one horizontal row
                    // centred on its first item.
                    if (Constants.FLATTEN_MENU) {

                        int recyclerWidth =  0;
                        // gec is the number of grid columns and is required here, since getInt
                        // throws when the key is absent.
                        int gridColumn = cp.getInt("gec");

                        if (isPercentage){

                            // In percent mode lloc and rloc are edge positions in percent of the
                            // screen width. Example: lloc 10 and rloc 90 give endPercent 10 and
                            // finalPercent 80.
                            int startPercent = Integer.parseInt(cp.getString("lloc"));
                            int endPercent = Integer.parseInt(cp.getString("rloc"));

                            endPercent = 100-endPercent;

                            int finalPercent = 100-startPercent-endPercent;

                            Log.d("ScrollWidth ",finalPercent+"");
                            int screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

                            // Integer division truncates: a 1920 px screen gives 19 px per
                            // percent, so 80 percent becomes 80 × 19 = 1520 px rather than 1536.
                            int percentage = screenWidth/100;
                            Log.d("ScrollWidth ",String.format("[%s] [%s] ",screenWidth,percentage));
                            recyclerWidth = finalPercent*(percentage);
                            Log.d("ScrollWidth ",recyclerWidth+"");
                        } else {
                            // In px mode the span is rloc minus lloc, read as integers. Example:
                            // lloc 100 and rloc 1300 give 1200 px.
                            recyclerWidth = (cp.getInt("rloc") - cp.getInt("lloc"));
                        }

                        // Columns share 90 percent of the span, but the division by 100 runs
                        // first. Example: 1520 px with 4 columns gives 1520/100 = 15, 15 × 90 =
                        // 1350, and 1350/4 = 337 px per column.
                        int columnWidth = (recyclerWidth/100*90)/gridColumn;
                        categoryModel.setPixelWidth(columnWidth);

                        // The span count equals gec, the same number used to divide the width
                        // above, so each column is laid out at the pixel width passed to the
                        // adapter.
                        GridLayoutManager lm = new GridLayoutManager(context,gridColumn);
                        rv.setLayoutManager(lm);
                        // In flattened mode lp, tp, rp and bp are all required; a missing one
                        // throws before the constraints below are applied.
                        rv.setPadding(cp.getInt("lp"),cp.getInt("tp"),cp.getInt("rp"),cp.getInt("bp"));
                        // The set is cloned from the layout's current constraints so other views
                        // keep theirs; only the content RecyclerView is rewired, and applyTo
                        // writes the whole set back.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(constraintLayout);
                        // Each of lloc, rloc, tloc and bloc must name a guide made above; an
                        // unknown value returns null from the table and getId then throws.
                        // RIGHT/LEFT and END/START are both connected so the edges hold in either
                        // layout direction.
                        set.connect(contentRVid, ConstraintSet.RIGHT, usedHorizontalGuides.get(cp.getString("rloc")).getId(), ConstraintSet.RIGHT);
                        set.connect(contentRVid, ConstraintSet.END, usedHorizontalGuides.get(cp.getString("rloc")).getId(), ConstraintSet.END);
                        set.connect(contentRVid, ConstraintSet.LEFT, usedHorizontalGuides.get(cp.getString("lloc")).getId(), ConstraintSet.LEFT);
                        set.connect(contentRVid, ConstraintSet.START, usedHorizontalGuides.get(cp.getString("lloc")).getId(), ConstraintSet.START);
                        set.connect(contentRVid, ConstraintSet.TOP, usedVerticalGuides.get(cp.getString("tloc")).getId(), ConstraintSet.TOP);
                        set.connect(contentRVid, ConstraintSet.BOTTOM, usedVerticalGuides.get(cp.getString("bloc")).getId(), ConstraintSet.BOTTOM);
                        set.applyTo(constraintLayout);


                    } else {

                        // The row is started at position 0 so the centring step below measures the
                        // first item.
                        HorizontalLayoutManager hlm = new HorizontalLayoutManager(context, RecyclerView.HORIZONTAL, false);
                        rv.setLayoutManager(hlm);
                        hlm.scrollToPosition(0);
                        ConstraintSet set = new ConstraintSet();
                        set.clone(constraintLayout);
                        set.connect(contentRVid, ConstraintSet.RIGHT, usedHorizontalGuides.get(cp.getString("rloc")).getId(), ConstraintSet.RIGHT);
                        set.connect(contentRVid, ConstraintSet.LEFT, usedHorizontalGuides.get(cp.getString("lloc")).getId(), ConstraintSet.LEFT);
                        set.connect(contentRVid, ConstraintSet.TOP, usedVerticalGuides.get(cp.getString("tloc")).getId(), ConstraintSet.TOP);
                        set.connect(contentRVid, ConstraintSet.BOTTOM, usedVerticalGuides.get(cp.getString("bloc")).getId(), ConstraintSet.BOTTOM);
                        set.applyTo(constraintLayout);

                        // Centre the first item once laid out, then snap to items
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after the pending layout pass, when children exist; if the
                                // list is still empty at that point the row is neither shifted nor
                                // given a snap helper.
                                if (rv.getChildAt(0) != null) {
                                    // Shifts the row so the first child sits in the middle: a 1000
                                    // px list with a 300 px child gives an offset of 350 and a
                                    // scroll of -350.
                                    int offset = (rv.getWidth() - rv.getChildAt(0).getWidth()) / 2;
                                    rv.scrollBy(-offset, 0);
                                    // The snap helper is attached only after the manual shift, so
                                    // it does not pull the first item back before it is centred;
                                    // from then on it snaps the nearest item to the centre.
                                    SnapHelper helper = new LinearSnapHelper();
                                    helper.attachToRecyclerView(rv);
                                }
                            }
                        });
                    }
                }

            }

            // Runs after every entry is built so focus links can point at views defined later in
            // the array.
            handleNavigation(ja, namedElements);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the CategoryFlowAdapter overload, but fills a CategoryAdapter;
     * buildVODCatsLayout and buildSeriesCatsLayout call it with "vodcats" and "seriescats". The
     * int named metrics is the id of the content RecyclerView that the scroll entry anchors. Here
     * the size and margin keys of categorybackgrounds are optional, and categoryBackground is not
     * assigned, so it keeps the value from the last CategoryFlowAdapter build.
     */
    public static void buildCatsLayout(
            ConstraintLayout cons,
            Context cx,
            AppCompatActivity homeAct,
            User user,
            RecyclerView rv,
            CategoryAdapter catAdapter,
            String layoutType,
            int metrics

    ) {
        try {
            // Views built in this call, keyed by name; handleBasics adds containers to it and
            // handleNavigation reads it at the end.
            Hashtable<String, Object> viewHashtable = new Hashtable<>();
            layoutBits = new Hashtable<>();
            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            // cb is recreated and both paths cleared before reading, so a layout without
            // categorybackgrounds leaves empty values rather than those of the last build.
            cb = new CategoryBackground();
            catbg = null;
            cathighlightbg = null;
            String urlRoot = null;
            if (customLayout.has("urlroot")) {
                urlRoot = customLayout.getString("urlroot");
            }
            // Only bgnormal and bghighlight are required inside the block; each size and margin
            // key is checked with has() before it is read.
            if (customLayout.has("categorybackgrounds")) {
                catbg = customLayout.getJSONObject("categorybackgrounds").getString("bgnormal");
                cathighlightbg = customLayout.getJSONObject("categorybackgrounds").getString("bghighlight");
                if (urlRoot != null) {
                    catbg = urlRoot + catbg;
                    cathighlightbg = urlRoot + cathighlightbg;
                }
                cb.setBgNormal(catbg);
                cb.setBjHighlight(cathighlightbg);
                if (customLayout.getJSONObject("categorybackgrounds").has("width")) {
                    cb.setWidth(customLayout.getJSONObject("categorybackgrounds").getString("width"));
                }
                if (customLayout.getJSONObject("categorybackgrounds").has("height")) {
                    cb.setHeight(customLayout.getJSONObject("categorybackgrounds").getString("height"));
                }
                if (customLayout.getJSONObject("categorybackgrounds").has("mt")) {
                    cb.setMarginTop(customLayout.getJSONObject("categorybackgrounds").getString("mt"));
                }
                if (customLayout.getJSONObject("categorybackgrounds").has("mr")) {
                    cb.setMarginRight(customLayout.getJSONObject("categorybackgrounds").getString("mr"));
                }
                if (customLayout.getJSONObject("categorybackgrounds").has("mb")) {
                    cb.setMarginBottom(customLayout.getJSONObject("categorybackgrounds").getString("mb"));
                }
                if (customLayout.getJSONObject("categorybackgrounds").has("ml")) {
                    cb.setMarginLeft(customLayout.getJSONObject("categorybackgrounds").getString("ml"));
                }

            }
            JSONArray ja;
            // Throws when the layout has no array under layoutType; the catch at the end then ends
            // the build before any view exists.
            ja = customLayout.getJSONArray(layoutType);
            // Percent mode unless the root's measure is exactly "px".
            boolean usePercent = true;
            if (customLayout.has("measure")) {
                if (customLayout.getString("measure").equals("px")) {
                    usePercent = false;
                }
            }
            // hashHorizontal receives tloc and bloc guides and hashVertical lloc and rloc; every
            // lookup below, including the scroll constraints, uses the same split.
            Hashtable<String, Guideline> hashHorizontal = new Hashtable<>();
            Hashtable<String, Guideline> hashVertical = new Hashtable<>();
            for (int i = 0; i < ja.length(); i++) {
                // The raw entry is kept in the array, so backgroundcolor and the navigation keys
                // are still read from it even when configData is replaced by a go block.
                JSONObject configData = ja.getJSONObject(i);
                if (configData.has("go")) {
                    configData = customLayout.getJSONObject(configData.getString("type"));
                }
                // Guides are created first so the lookups for left, top, bottom and right find
                // this entry's own values.
                addGuide("tloc", configData, hashHorizontal, usePercent, cons, cx);
                addGuide("lloc", configData, hashVertical, usePercent, cons, cx);
                addGuide("rloc", configData, hashVertical, usePercent, cons, cx);
                addGuide("bloc", configData, hashHorizontal, usePercent, cons, cx);
                String backGroundColor = null;

                // Width and height default to "0" and are parsed only for images, where a
                // non-numeric string throws.
                String pixelWidthS = "0";
                String type = configData.getString("type");

                if (configData.has("width")) {
                    pixelWidthS = configData.getString("width");
                }
                String pixelHeightS;
                if (configData.has("height")) {
                    pixelHeightS = configData.getString("height");
                } else {
                    pixelHeightS = "0";
                }
                // Relative urls get urlRoot in front; empty strings and urls starting with http
                // are kept unchanged.
                String url = null;
                if (configData.has("url")) {
                    url = configData.getString("url");
                    if (urlRoot != null && !url.equals("")) {
                        if (!url.startsWith("http")) {
                            url = urlRoot + url;
                        }
                    }
                }
                // A key whose value has no guide yields null, which the add helpers receive as-is.
                Guideline left = null;
                Guideline top = null;
                Guideline bottom = null;
                Guideline right = null;
                if (configData.has("lloc")) {
                    left = hashVertical.get(configData.getString("lloc"));

                }
                if (configData.has("tloc")) {
                    top = hashHorizontal.get(configData.getString("tloc"));

                }
                if (configData.has("bloc")) {
                    bottom = hashHorizontal.get(configData.getString("bloc"));

                }
                if (configData.has("rloc")) {
                    right = hashVertical.get(configData.getString("rloc"));

                }
                // Taken from the raw entry rather than the go block, so each use of a shared block
                // can carry its own background colour.
                if (ja.getJSONObject(i).has("backgroundcolor")) {
                    backGroundColor = ja.getJSONObject(i).getString("backgroundcolor");
                }
                // Builds the shared kinds (container, motd, logout, logo, clock, ad1, ad2) before
                // this method's own type checks.
                handleBasics(hashHorizontal, hashVertical, urlRoot, viewHashtable, configData, cons, cx, homeAct, user, backGroundColor);
                if (type.equals("text")) {
                    addText(configData, pixelWidthS, pixelHeightS, cx, cons, left, top, user, viewHashtable, null, null, null, null);
                } else if (type.equalsIgnoreCase("image")) {
                    int pixelWidth = Integer.parseInt(pixelWidthS);
                    int pixelHeight = Integer.parseInt(pixelHeightS);
                    ImageView imDeleteMe = addImageView(pixelWidth, pixelHeight, cx, cons, left, top, url, configData, viewHashtable, bottom, right);
                    imDeleteMe.setImageResource(R.drawable.vodblank);
                    // The adapter keeps one category image, so with several image entries the last
                    // one processed wins; it starts as the vodblank placeholder.
                    catAdapter.categoryImage1 = imDeleteMe;
                    viewHashtable.put(configData.getString("name"), imDeleteMe);
                } else if (type.equals("adapter")) {
                    // Only the exact string "true" turns icons on; anything else turns them off
                    // for this build.
                    if (configData.has("useicons") && configData.getString("useicons").equals("true")) {
                        catAdapter.useIcons = true;
                    } else {
                        catAdapter.useIcons = false;
                    }
                    // remoteimages is compared without case. The layout's urlroot takes precedence
                    // over the entry's urlRoot; with neither, the adapter's root URL keeps its
                    // earlier value.
                    if (configData.has("remoteimages") && configData.getString("remoteimages").equalsIgnoreCase("true")) {
                        catAdapter.remoteImages = true;
                        if (urlRoot != null) {
                            catAdapter.remoteImagesRootURL = urlRoot;
                        } else {
                            if (configData.has("urlRoot")) {
                                catAdapter.remoteImagesRootURL = configData.getString("urlRoot");

                            }
                        }
                    } else {
                        catAdapter.remoteImages = false;
                        catAdapter.remoteImagesRootURL = null;
                    }
                    // Radius, colours and duration change only when their keys exist; a colour
                    // that fails to parse or a non-integer duration is ignored and the earlier
                    // value stays.
                    if (configData.has("r")) {
                        catAdapter.cornerRadius = configData.getInt("r");
                    }
                    if (configData.has("tcolor")) {
                        try {
                            catAdapter.textColor = Color.parseColor(configData.getString("tcolor"));
                        } catch (Exception e) {
                        }
                    }
                    if (configData.has("thcolor")) {
                        try {
                            catAdapter.textHighlightColor = Color.parseColor(configData.getString("thcolor"));
                        } catch (Exception e) {
                        }
                    }
                    if (configData.has("animationduration")) {
                        try {
                            catAdapter.animationduration = configData.getInt("animationduration");
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equals("text")) {
                    addText(configData, pixelWidthS, pixelHeightS, cx, cons, left, top, user, viewHashtable, null, null, null, null);

                } else if (type.equals("scroll")) {
                    // Each text padding key sets only its own side; absent keys keep the adapter's
                    // values.
                    if (configData.has("ttp")) {
                        catAdapter.textPaddingTop = configData.getInt("ttp");
                    }
                    if (configData.has("trp")) {
                        catAdapter.textPaddingRight = configData.getInt("trp");
                    }
                    if (configData.has("tbp")) {
                        catAdapter.textPaddingBottom = configData.getInt("tbp");
                    }
                    if (configData.has("tlp")) {
                        catAdapter.textPaddingLeft = configData.getInt("tlp");
                    }
                    // FLATTEN_MENU selects a grid sized from the guide span; otherwise a centred
                    // horizontal row is built.
                    if (Constants.FLATTEN_MENU) {
                        // Required column count; getInt throws when gec is absent.
                        int gec = configData.getInt("gec");
                        int catListWidth = 0;
                        if (usePercent) {
                            // lloc and rloc are percentages of the screen width
                            int lPercent = Integer.parseInt(configData.getString("lloc"));
                            // rPercent is the right margin in percent. Example: lloc 5 and rloc 95
                            // give rPercent 5 and w = 100 - 5 - 5 = 90.
                            int rPercent = 100 - Integer.parseInt(configData.getString("rloc"));
                            int w = 100 - lPercent - rPercent;
                            Log.d("ScrollWidth ", "" + (w));
                            int screenWidth = cx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                            // Truncating division: a 1280 px screen gives 12 px per percent, so w
                            // 90 becomes 1080 px.
                            int onePercent = screenWidth / 100;
                            Log.d("ScrollWidth ", String.format("[%s] [%s] ", screenWidth, onePercent));

                            int catWidth = w * onePercent;
                            catListWidth = catWidth;
                            Log.d("ScrollWidth ", "" + catWidth);

                        } else {
                            int rPixels = configData.getInt("rloc");
                            int lPixels = configData.getInt("lloc");
                            int catWidth = rPixels - lPixels;
                            catListWidth = catWidth;

                        }
                        // The division by 100 runs before the multiplication by 90. Continuing the
                        // example, 1080/100 = 10, times 90 = 900, and 900/3 columns = 300 px per
                        // column; in px mode lloc 100 and rloc 1300 give 1200, then 1080, then 270
                        // px with 4 columns.
                        int catWidth = (catListWidth / 100) * 90;
                        catWidth = catWidth / gec;
                        catAdapter.setPixelWidth(catWidth);
                        // The span count matches the gec used to compute the column width above.
                        GridLayoutManager glm = new GridLayoutManager(cx, gec);
                        rv.setLayoutManager(glm);
                        // lp, tp, rp and bp are required here, because getInt throws when one is
                        // absent.
                        rv.setPadding(configData.getInt("lp"), configData.getInt("tp"), configData.getInt("rp"), configData.getInt("bp"));

                        // Cloned so the other views keep their constraints; only the view with the
                        // id passed as metrics is rewired, and applyTo writes the set back.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(cons);

                        // Each of rloc, lloc, tloc and bloc must name an existing guide; an
                        // unknown value gives null and getId throws. RIGHT/LEFT and END/START are
                        // both connected so either direction resolves.
                        set.connect(metrics, ConstraintSet.RIGHT, hashVertical.get(configData.getString("rloc")).getId(), ConstraintSet.RIGHT);
                        set.connect(metrics, ConstraintSet.END, hashVertical.get(configData.getString("rloc")).getId(), ConstraintSet.END);
                        set.connect(metrics, ConstraintSet.LEFT, hashVertical.get(configData.getString("lloc")).getId(), ConstraintSet.LEFT);
                        set.connect(metrics, ConstraintSet.START, hashVertical.get(configData.getString("lloc")).getId(), ConstraintSet.START);
                        set.connect(metrics, ConstraintSet.TOP, hashHorizontal.get(configData.getString("tloc")).getId(), ConstraintSet.TOP);
                        set.connect(metrics, ConstraintSet.BOTTOM, hashHorizontal.get(configData.getString("bloc")).getId(), ConstraintSet.BOTTOM);
                        set.applyTo(cons);

                    } else {
                        // Starts at position 0 so the post below centres the first item.
                        HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(cx, LinearLayoutManager.HORIZONTAL, false);
                        rv.setLayoutManager(layoutManager);
                        layoutManager.scrollToPosition(0);

                        ConstraintSet set = new ConstraintSet();
                        set.clone(cons);

                        set.connect(metrics, ConstraintSet.RIGHT, hashVertical.get(configData.getString("rloc")).getId(), ConstraintSet.RIGHT);
                        set.connect(metrics, ConstraintSet.LEFT, hashVertical.get(configData.getString("lloc")).getId(), ConstraintSet.LEFT);
                        set.connect(metrics, ConstraintSet.TOP, hashHorizontal.get(configData.getString("tloc")).getId(), ConstraintSet.TOP);
                        set.connect(metrics, ConstraintSet.BOTTOM, hashHorizontal.get(configData.getString("bloc")).getId(), ConstraintSet.BOTTOM);
                        set.applyTo(cons);
                        // Center the first item, then snap items into place
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after the next layout pass; when the row has no child yet
                                // it returns without shifting or snapping.
                                if (rv.getChildAt(0) != null) {
                                    // Free width beside the first child; an 800 px list with a 200
                                    // px child gives 600, and the row scrolls by -300 to centre
                                    // it.
                                    int extraSpace = rv.getWidth() - rv.getChildAt(0).getWidth();

                                    rv.scrollBy(-extraSpace / 2, 0);
                                    // Attached after the manual shift so the helper starts from
                                    // the centred position and then snaps the nearest item to the
                                    // middle.
                                    LinearSnapHelper snapHelper = new LinearSnapHelper();
                                    snapHelper.attachToRecyclerView(rv);
                                }
                            }
                        });
                    }

                }

            }
            // Runs after all entries exist so focus links can point forward in the array.
            handleNavigation(ja, viewHashtable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the favourites menu from "favs", or from "favss" on screens under 750 dp wide when
     * that array exists. Most types become icons through addMainIconImage and are stored under
     * their type; tv, vod and series then get their click handler replaced so they open the
     * favourites lists instead of the category screens. handleBasics is not called here, so
     * entries of type container build nothing.
     */
    public static void buildFavouritesMenu(final ConstraintLayout constraintLayout, final Context context,
                                           final AppCompatActivity appCompatActivity, final User user) {
        try {
            // Keyed by type for icons and the clock, by name for text and image entries, and read
            // by handleNavigation at the end.
            final Hashtable<String, Object> hashtable = new Hashtable<>();
            layoutBits = new Hashtable<>();
            // Uses the context's own resources, while other builders read widthPixels from the
            // application context.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width in dp picks the variant: 1920 px at density 2.0 is 960 dp and uses favs, while
            // 1080 px at density 3.0 is 360 dp and uses favss when it is defined.
            float displayWidth = displayMetrics.widthPixels / displayMetrics.density;
            // Inherited static set to half the pixel width, e.g. 960.0 on a 1920 px screen; it is
            // set before the array is read, so it changes even if the build fails.
            verticalCenter = displayMetrics.widthPixels / 2.0F;
            Log.d("DISPLAYWIDTH", String.format("%s", displayWidth));
            // The "favs" array must exist when favss is not chosen, or getJSONArray throws and
            // nothing is built.
            JSONObject jsonObject = Constants.CURRENT_DOMAIN.getCustomLayout();
            String str = null;
            if (jsonObject.has("urlroot")) {
                str = jsonObject.getString("urlroot");
            }
            // Narrow screens use the "favss" layout when one is defined
            JSONArray jsonArray = null;
            if (displayWidth < 750 && jsonObject.has("favss")) {
                jsonArray = jsonObject.getJSONArray("favss");
            } else {
                jsonArray = jsonObject.getJSONArray("favs");
            }
            // Positions are treated as dp-style percentages unless measure is exactly "px".
            boolean asDp = true;
            if (jsonObject.has("measure") && jsonObject.getString("measure").equals("px")) {
                asDp = false;
            }
            // topGuides receives tloc and bloc guides and leftGuides lloc and rloc, matching the
            // lookups below and the scrollmenu branch.
            Hashtable<String, Guideline> topGuides = new Hashtable<>();
            Hashtable<String, Guideline> leftGuides = new Hashtable<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // When the raw entry has go, menuItem becomes the root block named by its type,
                // but the vpn and motd branches still read some keys from the raw entry.
                JSONObject menuItem = jsonArray.getJSONObject(i);
                // Entries marked "go" refer to a block of the layout named by their type
                if (menuItem.has("go")) {
                    menuItem = jsonObject.getJSONObject(menuItem.getString("type"));
                }
                // Guides are created first so the lookups below find this entry's positions.
                addGuides(menuItem, topGuides, leftGuides, asDp, constraintLayout, context);
                String type = menuItem.getString("type");
                // Optional htype handed to addMainIconImage and addLogo; null when absent.
                String htype = null;
                if (menuItem.has("htype")) {
                    htype = menuItem.getString("htype");
                }
                // Width and height stay null when absent, and most types below parse them with
                // Integer.parseInt, which throws NumberFormatException on null, so icon entries
                // need both keys.
                String imageWidth = null;
                if (menuItem.has("width")) {
                    imageWidth = menuItem.getString("width");
                }
                String imageHeight = null;
                if (menuItem.has("height")) {
                    imageHeight = menuItem.getString("height");
                }
                // Relative urls gain the urlroot prefix; empty urls and those starting with http
                // are kept unchanged.
                String imageUrl = null;
                if (menuItem.has("url")) {
                    imageUrl = menuItem.getString("url");
                    if (str != null && !imageUrl.equals("")) {
                        if (!imageUrl.startsWith("http")) {
                            imageUrl = str + imageUrl;
                        }
                    }
                }
                // Null when the entry has no lloc or when its value has no guide; top is looked up
                // the same way.
                Guideline leftGuide = null;
                if (menuItem.has("lloc")) {
                    leftGuide = leftGuides.get(menuItem.getString("lloc"));
                }
                Guideline topGuide = null;
                if (menuItem.has("tloc")) {
                    topGuide = topGuides.get(menuItem.getString("tloc"));
                }
                // LAF_SHOW_* flags hide a type globally: a disabled type falls through to the
                // later checks, matches none of them and builds nothing.
                if (Constants.LAF_SHOW_TV && type.equals("tv")) {
                    // Built like the main menu icon for tv, then read back from the table so its
                    // click listener can be swapped.
                    hashtable.put("tv", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, TvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    final ImageView imageView = (ImageView) hashtable.get("tv");
                    // A View keeps a single click listener, so this one replaces any that
                    // addMainIconImage set.
                    imageView.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                                // Reads the config_tvnewepg setting at click time, so a change
                                // takes effect without rebuilding the menu; "on" opens
                                // EpgActivity, any other value or none opens
                                // TvChannelListActivity.
                                String tv_output_mode = new VodDatabase().retrieveConfigItem("config_tvnewepg");
                                Intent intent = null;
                                if(tv_output_mode != null && tv_output_mode.equals("on")) {
                                    intent = new Intent(context, EpgActivity.class);
                                } else {
                                    intent = new Intent(context, TvChannelListActivity.class);
                                }

                                // The screen receives the user and a favourites extra whose value
                                // is the string "true", not a boolean.
                                intent.putExtra("user", user);
                                intent.putExtra("favourites", "true");
                                context.startActivity(intent);
                        }
                    });
                } else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {
                    // vod is built with MovieCategoriesActivity as its target, but the listener
                    // set right after opens MovieListActivity with the favourites extra instead.
                    hashtable.put("vod", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MovieCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    ((ImageView) hashtable.get("vod")).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MovieListActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                        }
                    });
                } else if (Constants.LAF_SHOW_SERIES && type.equals("series")) {
                    // series is built with SeriesCategoriesActivity as its target; the listener
                    // below opens SeriesHeadersActivity with the favourites extra instead.
                    hashtable.put("series", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, SeriesCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    ((ImageView) hashtable.get("series")).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SeriesHeadersActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // A non-blank image URL makes motd an icon with the motd flag set; otherwise
                    // it becomes a message box.
                    if (type.equals("motd")) {
                        if (imageUrl != null && imageUrl.trim().length() > 0) {
                            hashtable.put("motd", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, (Class<?>) null, constraintLayout, leftGuide, topGuide, false, false, true, context, appCompatActivity, user, htype, menuItem, hashtable));
                        } else {
                            // The message box takes backgroundcolor from the raw array entry, and
                            // getString requires that key to be there; no right or bottom guide is
                            // given.
                            hashtable.put("motd", addMainMessageBox(constraintLayout, leftGuide, topGuide, jsonArray.getJSONObject(i).getString("backgroundcolor"), context, user, hashtable, menuItem, null, null));
                        }
                    } else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                        // sports, searchall, favs and catchup are plain icons whose only
                        // difference is the activity class passed in.
                        hashtable.put("sports", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, SportsActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("searchall")) {
                        hashtable.put("searchall", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, SearchAllActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("favs")) {
                        hashtable.put("favs", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MainMenuActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (Constants.LAF_SHOW_CATCH_UP && type.equals("catchup")) {
                        hashtable.put("catchup", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, CatchupTvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("reload")) {
                        // The three booleans after the guides are the reload, logout and motd
                        // flags, in the order the custom branch passes them; reload sets the
                        // first.
                        hashtable.put("reload", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, CatchupTvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, true, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {
                        hashtable.put("settings", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, app.iptv.player.layout.activities.MainMenuActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("logout")) {
                        // Same call as reload but with the logout flag set instead.
                        hashtable.put("logout", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, CatchupTvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, true, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1 && type.equals("multi")) {
                        hashtable.put("multi", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MultiScreen.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("logo")) {
                        // addLogo receives the table itself and the url root, rather than having
                        // its result stored here.
                        addLogo(menuItem, imageUrl, str, hashtable, imageWidth, imageHeight, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype);
                    } else if (type.equals("clock")) {
                        // getClockVars returns the four clock settings that addTextClock takes in
                        // positional order.
                        String[] var_clock = getClockVars(menuItem);
                        hashtable.put("clock", addTextClock(context, leftGuide, topGuide, constraintLayout, var_clock[0], var_clock[1], var_clock[2], var_clock[3], menuItem, hashtable));
                    } else if (type.equals("ad1")) {
                        hashtable.put("ad1", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, (Class<?>) null, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("ad2")) {
                        hashtable.put("ad2", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, (Class<?>) null, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("vpn")) {
                        // When the raw entry has vpnonurl and NetworkUtils.isConnected() returns
                        // true, that value replaces the icon url; it is used exactly as given,
                        // without the urlroot prefix.
                        String vpnurl = imageUrl;
                        if(jsonArray.getJSONObject(i).has("vpnonurl") && NetworkUtils.isConnected()) {
                            vpnurl = jsonArray.getJSONObject(i).getString("vpnonurl");
                        }
                        // Passes NetworkUtils.class as the icon's target class.
                        hashtable.put("vpn", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), vpnurl, NetworkUtils.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("text")) {
                        // Text and image entries are stored under their name key, which getString
                        // requires.
                        hashtable.put(menuItem.getString("name"), addText(menuItem, imageWidth, imageHeight, context, constraintLayout, leftGuide, topGuide, user, hashtable, null, null, null, null));
                    } else if (type.equals("image")) {
                        // This addImageView form takes no right or bottom guide, unlike the
                        // category builders.
                        hashtable.put(menuItem.getString("name"), addImageView(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), context, constraintLayout, leftGuide, topGuide, imageUrl, menuItem, hashtable));
                    }
                    else if (type.equals("custom")) {
                        // When classname is absent or the class cannot be loaded, current stays
                        // null and the icon is still built with a null target.
                        Class current = null;
                        try {
                            if (menuItem.has("classname")) {
                                String getClassName = menuItem.getString("classname");
                                current = context.getClassLoader().loadClass(getClassName);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the string "1" turns on each of triggerreload, triggerlogout and
                        // motd; any other value, or no key, leaves the flag false.
                        boolean triggerreload = false;
                        if(menuItem.has("triggerreload")) {
                            triggerreload = menuItem.getString("triggerreload").equals("1");
                        }
                        boolean triggerlogout = false;
                        if(menuItem.has("triggerlogout")) {
                            triggerlogout = menuItem.getString("triggerlogout").equals("1");
                        }
                        boolean motdupdate = false;
                        if(menuItem.has("motd")) {
                            motdupdate = menuItem.getString("motd").equals("1");
                        }
                        // The returned view is not put into the table here under any key.
                        addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, current, constraintLayout, leftGuide, topGuide, triggerreload, triggerlogout, motdupdate, context, appCompatActivity, user, htype, menuItem, hashtable);
                    } else if(type.equals("scrollmenu")) {
                        // scrollmenu needs bloc and rloc as well, since getString throws when
                        // either key is absent; the view is stored as "scrollmenu".
                        View linearLayout = addScrollingMenu(menuItem, context, constraintLayout,
                                leftGuide, topGuide, topGuides.get(menuItem.getString("bloc")), leftGuides.get(menuItem.getString("rloc")), user);
                        hashtable.put("scrollmenu", linearLayout);
                    }
                }
            }
            // Links focus after all entries exist so targets later in the array resolve.
            handleNavigation(jsonArray, hashtable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the generic content list layouts and the live category layouts.
	public static Hashtable<String, Object> buildGenericContentListLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment,String catsOrGroups,int dpMarign,RecyclerView.Adapter adapter) {
		// Builds a content list screen from the array named catsOrGroups and returns only the
		// views the caller gets back: each recycler by name plus "search" and "sortorder". htOld
		// collects every built view for containers and navigation, while htResult is the return
		// value. A failure is printed and whatever htResult holds by then is returned.
		Hashtable<String, Object> htResult=new Hashtable<String, Object>();
		Hashtable<String, Object> htOld;
		layoutBits=new Hashtable<String, Object>();
		// url is declared once for the whole loop; the else branch below sets it back to null so
		// an entry without url never inherits the previous entry's value.
		String urlroot=null,url=null;
		boolean percent = true;
		// The four guides are likewise reassigned for every entry, null when the key is absent.
		Guideline tloc=null,lloc=null,rloc=null,bloc=null;
		try {
			htOld = new Hashtable<String, Object>();
			JSONObject jo = Constants.CURRENT_DOMAIN.getCustomLayout();
			// Optional root put in front of relative entry urls.
			if (jo.has("urlroot")) urlroot = jo.getString("urlroot");
			// Throws when the layout has no such array, leaving htResult empty.
			JSONArray jsArray = jo.getJSONArray(catsOrGroups);
			if (jo.has("measure")) {
				if (jo.getString("measure").equals("px")) {
					percent=false;
				}
			}
			Hashtable<String,Guideline> htHorizontalGuides=new Hashtable<>();
			Hashtable<String,Guideline> htVerticalGuides=new Hashtable<>();
			// Entries with go are replaced by the root block named by their type; backgroundcolor
			// is still read from the raw entry.
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject js = jsArray.getJSONObject(i);
				if (js.has("go")) {
					js=jo.getJSONObject(js.getString("type"));
				}
				// The lookups below read tloc and bloc from htHorizontalGuides and lloc and rloc
				// from htVerticalGuides, so that is the order the guide tables are handed in.
				addGuides(js,htHorizontalGuides,htVerticalGuides,percent,layout,context);
				String type = js.getString("type");
				// Default "0" when absent; images parse these with Integer.parseInt.
				String width=(js.has("width")?js.getString("width"):"0");
				String height=(js.has("height")?js.getString("height"):"0");
				// A non-empty url not starting with http is joined to urlroot, e.g. "R/" and
				// "p.png" give "R/p.png".
				if (js.has("url")) {
					url=js.getString("url");
					if (urlroot != null) {
						if (url!=null && !url.equals("")) {
							if (!url.startsWith("http")) url=urlroot+url;
						}
					}
				} else {
					url=null;
				}
				if (js.has("lloc"))	lloc = htVerticalGuides.get(js.getString("lloc")); else lloc=null;
				if (js.has("tloc")) tloc = htHorizontalGuides.get(js.getString("tloc")); else tloc=null;
				if (js.has("rloc")) rloc = htVerticalGuides.get(js.getString("rloc")); else rloc=null;
				if (js.has("bloc")) bloc = htHorizontalGuides.get(js.getString("bloc")); else bloc=null;
				String backgroundColor=null;
				if (jsArray.getJSONObject(i).has("backgroundcolor")) backgroundColor=jsArray.getJSONObject(i).getString("backgroundcolor");
				// Builds shared kinds such as containers before this method's own type checks.
				handleBasics(htHorizontalGuides,htVerticalGuides,urlroot,htOld,js,layout,context,act,user,backgroundColor);
				if (type.equals("text")) {
					 // Stored in htOld only, so text views are not returned to the caller.
					 htOld.put(js.getString("name"),addText(js,width, height, context, layout, lloc,tloc, user, htOld, null, null,null, null));
				} else if (type.equals("image")){
					ImageView imageView=addImageView(Integer.parseInt(width), Integer.parseInt(height), context, layout, lloc,tloc, url, js, htOld);
					htOld.put(js.getString("name"),imageView);
				} else if (type.equals("recycler")) {
					// The recycler gets all four guides, so its size comes from the guide box.
					RecyclerView rvTheList = addRecyclerView(context, js, layout, htOld, lloc,tloc,rloc,bloc);
					// Requests a new layout so the added recycler is measured on the next pass;
					// within this call its width is still 0.
					rvTheList.getParent().requestLayout();
					// Five columns by default when gec is absent or not an integer.
					int gridElementCount=5;
					// These write the class statics, which keep their value into later builds when
					// a later layout leaves the keys out.
					if (js.has("cellh")) gridRecyclerHeight=js.getInt("cellh");
					if (js.has("textsize")) gridRecyclerTextSize=js.getInt("textsize");
					// A non-integer or absent gec throws inside the try and keeps the default.
					try {
						gridElementCount=js.getInt("gec");
					} catch (Exception ex){
					}
					// imwidth sets the column count only when gec is absent: a 1000 px list with
					// imwidth 200 gives 5. Since the recycler was just added and not laid out,
					// getWidth is normally 0 here, count is 0 and the default stays.
					if (js.has("imwidth")) {
						try {
							int imwidth = js.getInt("imwidth");
							if (!js.has("gec")) {
								int count = rvTheList.getWidth() / imwidth;
								if (count > 0) gridElementCount = count;
								Log.d("RV Width", String.format("[%s]", rvTheList.getWidth()));
							}
						} catch (Exception ex){
						}
					}
					// The returned recycler carries its layout manager; setting an adapter is left
					// to the caller.
					rvTheList.setLayoutManager(new ColumnGridLayoutManager(context, gridElementCount));
					htResult.put(js.getString("name"),rvTheList);
				} else if (type.equals("search")){
					// lloc and rloc are read as whole percentages of the screen width here,
					// whatever the measure setting.
					int widthOfFrag=context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
					int ll=Integer.parseInt(js.getString("lloc"));
					int rr=Integer.parseInt(js.getString("rloc"));
					// Example: lloc 10, rloc 90 on a 1080 px screen give (100 - 10 - 10) ×
					// (1080/100) = 80 × 10 = 800 px.
					int searchWidth=(100-ll-(100-rr))*(widthOfFrag/100);
					SearchView svSearch=new SearchView(context);
					// A generated id lets the ConstraintSet below refer to the new view.
					svSearch.setId(View.generateViewId());
					svSearch.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_searchbox));
					svSearch.setFocusable(true);
					svSearch.setIconifiedByDefault(false);
					// The max width caps the box at the computed span; its layout size is left to
					// wrap its content.
					svSearch.setMaxWidth(searchWidth);
					layout.addView(svSearch);
					// Only top and start are constrained, so tloc and lloc must name existing
					// guides or getId throws.
					ConstraintSet set = new ConstraintSet();
					set.clone(layout);
					set.connect(svSearch.getId(), ConstraintSet.TOP, htHorizontalGuides.get(js.getString("tloc")).getId(), ConstraintSet.TOP);
					set.connect(svSearch.getId(), ConstraintSet.START, htVerticalGuides.get(js.getString("lloc")).getId(), ConstraintSet.START);
					set.applyTo(layout);
					// Stored in both tables: htOld for navigation, htResult for the caller.
					htOld.put("search",svSearch);
					htResult.put("search",svSearch);
				} else if (type.equals("sortorder")){
					// The sort control shows the atoz image on the rounded search-box background
					// and is made focusable and clickable; no click listener is set in this
					// method.
					ImageView ivSortOrder=addImageView(Integer.parseInt(width), Integer.parseInt(height), context, layout, lloc,tloc,null, js, htOld,null,null);
					ivSortOrder.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_searchbox));
					ivSortOrder.setFocusable(true);
					ivSortOrder.setClickable(true);
					ivSortOrder.setImageResource(R.drawable.atoz);
					// Returned to the caller only; it is not placed in htOld, so navigation keys
					// cannot target it by that key.
					htResult.put("sortorder",ivSortOrder);
				}
			}
			// Runs last so focus links can target views made later in the array.
			handleNavigation(jsArray,htOld);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returned even after a caught failure, holding whatever was added before it.
		return htResult;
	}

	/**
	 * Builds the live TV category screen from "livecats", anchoring the view with id tvCategories.
	 */
	public static void buildLiveCatsLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment, CategoryFlowAdapter adapter) {
		CategoryLayoutBuilder.buildCatsLayout(layout, context, act, user, listInFragment, adapter, "livecats",R.id.tvCategories);
	}

    /**
     * Builds the main menu from "custommenu", or from "custommenus" below 750 dp when that array
     * exists, returning views keyed by type (tv, vod, clock and so on) or by name for text and
     * image entries, plus adapters, layout managers and scroll targets for the recycler kinds. It
     * first records which screen layouts exist in inherited has* flags and clears defaultFocus.
     * Guides from custommenupositions are created before the items so entries marked p can be
     * moved onto those positions in order.
     */
    public static Hashtable<String, Object> buildMainMenu(ConstraintLayout layout, Context ctx, AppCompatActivity a, User user) {

        Hashtable<String, Object> returnHash = new Hashtable<>();
        try {
            // Cleared at every build; set below to the type of the last entry carrying df, so a
            // later df entry overrides an earlier one.
            defaultFocus = null;

            layoutBits = new Hashtable<>();

            // Screen width in dp decides the variant: 1920 px at density 2.0 is 960 dp and uses
            // custommenu.
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
            // Inherited static set to half the pixel width, e.g. 960.0 on a 1920 px screen.
            verticalCenter = displayMetrics.widthPixels / 2f;

            Log.d("DISPLAYWIDTH", String.format("%s", screenWidth));

            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();

            // Each flag only records whether that key exists at the root; the builders further
            // down in this class read arrays such as vodcats, vodcontent, voddetail, seriescats
            // and newepg.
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

            // Only the presence of ignorebackgrounds matters; its value is never read.
            ignoreBackgrounds = customLayout.has("ignorebackgrounds");

            // Optional root put in front of relative urls below.
            String urlRoot = customLayout.has("urlroot") ? customLayout.getString("urlroot") : null;

            JSONArray customMenu = null;

            // A narrow screen without custommenus falls back to custommenu, which must then exist.
            if (screenWidth < 750 && customLayout.has("custommenus")) {
                customMenu = customLayout.getJSONArray("custommenus");
            } else {
                customMenu = customLayout.getJSONArray("custommenu");
            }

            // Treated as percentages unless measure is exactly "px".
            boolean measureDp = customLayout.has("measure") ? (customLayout.getString("measure").equals("px")  ? false : true) : true;

            Hashtable<String, Guideline> haTopBottomGuides = new Hashtable<>();

            Hashtable<String, Guideline> haLeftRightGuides = new Hashtable<>();

            JSONArray customMenuPositions = null;

            // Without this key customMenuPositions stays null; the items marked p below depend on
            // it.
            if (customLayout.has("custommenupositions")) {

                customMenuPositions = customLayout.getJSONArray("custommenupositions");

                for (int k = 0; k < customMenuPositions.length(); k++) {

                    JSONObject aGuideline = customMenuPositions.getJSONObject(k);

                    // Creating these guides first means a moved item finds its new guides in the
                    // tables.
                    addGuides(aGuideline, haTopBottomGuides, haLeftRightGuides, measureDp, layout, ctx);

                }

            }

            // Index of the next unused entry in custommenupositions; each item with p takes one,
            // in array order, whatever its type.
            int defaultPos = 0;

            for (int i = 0; i < customMenu.length(); i++) {

                JSONObject aView = customMenu.getJSONObject(i);

                // "go" entries refer to a block of the custom layout named by their type
                if (aView.has("go")) {
                    // Replaced by the root block named by its type, while the raw entry is still
                    // used for backgroundcolor and vpnonurl.
                    aView = customLayout.getJSONObject(aView.getString("type"));
                }

                // The df flag records the entry's type as the default focus; the last one found
                // wins.
                if (aView.has("df")) {
                    defaultFocus = aView.getString("type");
                }

                // Guides are created for the entry's own lloc/tloc/rloc/bloc before any lookup.
                addGuides(aView, haTopBottomGuides, haLeftRightGuides, measureDp, layout, ctx);

                String type = aView.getString("type");
                String hType = aView.has("htype") ? aView.getString("htype") : null;

                // Null when absent, and most branches parse width and height with
                // Integer.parseInt, which then throws.
                String width = aView.has("width") ? aView.getString("width") : null;

                String height = aView.has("height") ? aView.getString("height") : null;

                String url = null;

                if (aView.has("url")) {
                    url = aView.getString("url");

                    // Only non-empty urls not starting with http get the root prefix.
                    if (urlRoot != null && !url.equals("") && !url.startsWith("http")) {
                        url = urlRoot +  url;
                    }
                }

                // Each guide is null when the key is absent or its value has no guide.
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

                // A type whose LAF_SHOW_* flag is off falls through the chain and builds nothing.
                if (Constants.LAF_SHOW_TV && type.equals("tv")) {

                    // "p" takes the next free position from custommenupositions
                    if (aView.has("p")) {
                        // Requires custommenupositions with at least as many entries as there are
                        // p items; otherwise the lookup throws and the outer catch ends the build.
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        // The chosen position's lloc and tloc are written into the entry object
                        // itself, replacing its own values; rloc and bloc are left unchanged.
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        // Guides are looked up again after the rewrite so the icon uses the
                        // position's guides.
                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    // Opens TvCategoriesActivity; the icon is stored under "tv" so navigation
                    // entries of type tv can link to it.
                    View tv = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, TvCategoriesActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("tv", tv);
                }
                else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {

                    // vod follows the same p rule as tv and targets MovieCategoriesActivity.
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

                    // series follows the same p rule and targets SeriesCategoriesActivity.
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
                    // motd ignores p; a non-blank url makes it an icon with the motd flag,
                    // otherwise a message box is built.
                    if (url != null && url.trim().length() > 0) {
                        View motd = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, null, layout, bLLoc, bTLoc, false, false, true, ctx, a, user, hType, aView, returnHash);
                        returnHash.put("motd", motd);
                    }
                    else {
                        // Here the message box also receives the right and bottom guides;
                        // backgroundcolor comes from the raw entry and must exist.
                        View messageBox = addMainMessageBox(layout, bLLoc, bTLoc, customMenu.getJSONObject(i).getString("backgroundcolor"), ctx, user, returnHash, aView, bRLoc, bBLoc);
                        returnHash.put("motd", messageBox);
                    }
                }
                else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                    // sports takes the p rule and targets SportsActivity.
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
                    // catchup takes the p rule and targets CatchupTvCategoriesActivity.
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

                    // reload also consumes a position when it carries p.
                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    // The first boolean after the guides is the reload flag; the target class is
                    // the same one the catchup icon uses.
                    View favs = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, CatchupTvCategoriesActivity.class, layout, bLLoc, bTLoc, true, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("reload", favs);
                }
                else if (type.equals("favs")) {

                    // favs takes the p rule and targets the MainMenuActivity imported from the
                    // adapters package.
                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    // Stored under "favs", the key navigation entries of that type look up.
                    View favs = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, MainMenuActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("favs", favs);
                }
                else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {

                    // settings targets a different MainMenuActivity, named by its full package.
                    if (aView.has("p")) {
                        JSONObject pSettings = customMenuPositions.getJSONObject(defaultPos++);
                        aView.remove("lloc");
                        aView.remove("tloc");
                        aView.put("lloc", pSettings.getString("lloc"));
                        aView.put("tloc", pSettings.getString("tloc"));

                        bLLoc = haLeftRightGuides.get(aView.getString("lloc"));
                        bTLoc = haTopBottomGuides.get(aView.getString("tloc"));
                    }

                    View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, app.iptv.player.layout.activities.MainMenuActivity.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("settings", settings);
                }
                else if (type.equals("logout")) {

                    // logout ignores p; the second boolean after the guides is the logout flag.
                    View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, CatchupTvCategoriesActivity.class, layout, bLLoc, bTLoc, false, true, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("logout", settings);
                }
                else if (type.equals("searchall")) {

                    // searchall requires a url key; a blank url builds an inline search field
                    // instead of an icon.
                    if (aView.getString("url").trim().length() == 0) {

                        // The inline field is stored under "searchalltxt", not "searchall", and
                        // takes all four guides.
                        View searchallView = addSearchView(Integer.parseInt(width), Integer.parseInt(height), ctx, layout, bLLoc, bTLoc, null, user, null, null, null, null, null, aView, returnHash, null, true, true, bRLoc, bBLoc);

                        returnHash.put("searchalltxt", searchallView);

                    }
                    else {
                        // With a url, searchall is an icon that opens SearchAllActivity.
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
                    // vpnonurl is read from the raw entry and used without the root prefix, only
                    // while NetworkUtils.isConnected() returns true.
                    if (customMenu.getJSONObject(i).has("vpnonurl")) {
                        url = NetworkUtils.isConnected() ? customMenu.getJSONObject(i).getString("vpnonurl") : url;
                    }

                    View settings = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, NetworkUtils.class, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType, aView, returnHash);

                    returnHash.put("vpn", settings);


                }
                else if (type.equals("clock")) {

                    // getClockVars supplies the four clock settings passed in order to
                    // addTextClock.
                    String[] clockVars = getClockVars(aView);

                    TextClock clock = addTextClock(ctx, bLLoc, bTLoc, layout, clockVars[0], clockVars[1], clockVars[2], clockVars[3], aView, returnHash);
                    returnHash.put("clock", clock);

                }

                else if (type.equals("logo")) {
                    // addLogo gets the table and the root, and no value is stored here.
                    addLogo(aView, url, urlRoot, returnHash, width, height, layout, bLLoc, bTLoc, false, false, false, ctx, a, user, hType);
                }
                else if (type.equals("ad1")) {

                    // ad1 and ad2 are icons with no target class and all flags off.
                    View ad1 = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, null, layout, bLLoc, bTLoc, false, false,  false,  ctx, a, user, hType, aView, returnHash);
                    returnHash.put("ad1", ad1);

                }

                else if (type.equals("ad2")) {

                    View ad2 = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, null, layout, bLLoc, bTLoc, false, false,  false,  ctx, a, user, hType, aView, returnHash);
                    returnHash.put("ad2", ad2);

                }

                else if (type.equals("text")) {

                    // Text and image entries are stored under their required name key.
                    returnHash.put(aView.getString("name"), addText(aView, width, height, ctx, layout, bLLoc, bTLoc, user, returnHash, null, null, null, null));

                }

                else if (type.equals("image")) {

                    View customView = addImageView(Integer.parseInt(width), Integer.parseInt(height), ctx, layout, bLLoc, bTLoc, url, aView, returnHash);

                    returnHash.put(aView.getString("name"), customView);

                }

                else if (type.equals("custom")) {

                    Class aClass = null;

                    // Without classname, or when loading fails, aClass stays null and the icon is
                    // still built.
                    if (aView.has("classname")) {

                        String className = aView.getString("classname");

                        try {
                            aClass = ctx.getClassLoader().loadClass(className);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Each flag is on only for the string "1".
                    boolean triggerReload = aView.has("triggerreload") && aView.getString("triggerreload").equals("1");
                    boolean triggerLogout = aView.has("triggerlogout") && aView.getString("triggerlogout").equals("1");
                    boolean isMessageOfTheDay = aView.has("motd") && aView.getString("motd").equals("1");

                    // The custom view is not stored in returnHash here.
                    View customView = addMainIconImage(Integer.parseInt(width), Integer.parseInt(height), url, aClass, layout, bLLoc, bTLoc, triggerReload, triggerLogout, isMessageOfTheDay,  ctx, a, user, hType, aView, returnHash);

                }

                else if (type.equals("scrollmenu")) {

                    // scrollmenu needs bloc and rloc keys since getString throws without them.
                    View scrollmenu = addScrollingMenu(aView, ctx, layout, bLLoc, bTLoc, haTopBottomGuides.get(aView.getString("bloc")), haLeftRightGuides.get(aView.getString("rloc")), user);
                    returnHash.put("scrollmenu", scrollmenu);

                }
                else if (type.equals("recentvod")) {

                    // A MovieAdapter created with null data; this branch gives it layout manager,
                    // context, sizes and user, but does not set it on the recycler, which is
                    // returned alongside under recentvodadapter.
                    MovieAdapter recentVodAdapter = new MovieAdapter(null);

                    if (aView.has("txtsize")) {
                        try {
                            recentVodAdapter.setTextHeight(aView.getInt("txtsize"));
                        }
                        catch (Exception e) {
                        }
                    }

                    // The false argument selects a different addRecyclerView form than the grid
                    // builders use.
                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);


                    // Keeps the row at least 400 px tall before its content arrives.
                    rc.setMinimumHeight(400);
                    rc.getParent().requestLayout();

                    // numberrecords is read as a string and parsed; a bad value is ignored and the
                    // adapter default stays.
                    if (aView.has("numberrecords")) {
                        try {
                            recentVodAdapter.numberRecords = Integer.parseInt(aView.getString("numberrecords"));
                        }
                        catch (Exception e) {

                        }
                    }

                    // Recycler and adapter are returned under separate keys.
                    returnHash.put("recentvod", rc);
                    returnHash.put("recentvodadapter", recentVodAdapter);

                    // Margins are applied before constraints are set.
                    addMargins(aView, rc);
                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    // A horizontal SmoothLinearLayoutManager, shared with the adapter below.
                    SmoothLinearLayoutManager horizontalLayoutManager = new SmoothLinearLayoutManager(ctx);
                    horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rc.setLayoutManager(horizontalLayoutManager);

                    // The adapter receives the same manager the recycler uses.
                    recentVodAdapter.setLinearLayoutManager(horizontalLayoutManager);
                    recentVodAdapter.setContext(ctx);

                    // imwidth goes to setHeight and imheight to setWidth.
                    if (aView.has("imwidth")) {
                        recentVodAdapter.setHeight(aView.getInt("imwidth"));
                    }

                    if (aView.has("imheight")) {
                        recentVodAdapter.setWidth(aView.getInt("imheight"));
                    }

                    // randomshit's string is passed to the adapter unchanged.
                    if (aView.has("randomshit")) {
                        recentVodAdapter.setRandomShit(aView.getString("randomshit"));
                    }

                    recentVodAdapter.setUser(user);
                }
                else if (type.equals("randomshit")) {

                    // Set up like recentvod but without the randomshit string.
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

                    // Returned under "randomShit" and "randomShitadapter", spelled with a capital
                    // S unlike the type.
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

                    // Uses the MovieListAdapter from the adapters package by full name, not the
                    // vod MovieListAdapter imported at the top.
                    com.brivetor.player.adapters.MovieListAdapter favsAdapter = new com.brivetor.player.adapters.MovieListAdapter(null);

                    // Stored before the recycler is created, so the adapter is returned even if a
                    // later step throws.
                    returnHash.put("favsAdapter", favsAdapter);

                    if (aView.has("txtsize")) {
                        try {
                            favsAdapter.setTextHeight(aView.getInt("txtsize"));
                        }
                        catch (Exception e) {

                        }
                    }

                    // filtertypes is handed to the adapter as a raw string.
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

                    // Builds a carousel of menu icons from numbered keys and returns scroll data
                    // for the caller.
                    LinkedList<MenuItem> listItems = new LinkedList<>();

                    LinkedList<String> validTypes = new LinkedList<>();
                    // Keys "1" to "19" list item types in order; reading stops at the first absent
                    // number, so keys 1, 2 and 4 give two items.
                    for (int k = 1; k < 20 && aView.has(String.format("%s", k)); k++) {
                        validTypes.addLast(aView.getString(String.format("%s", k)));
                    }

                    for (String type1 : validTypes) {

                        MenuItem newItem = new MenuItem();

                        // Each listed type needs a <type>url key, e.g. tv reads tvurl and the
                        // optional tvurl2; values starting with http are used as given, others get
                        // urlRoot in front.
                        if (aView.getString(type1 + "url").startsWith("http")) {
                            newItem.setImageURI(aView.getString(type1 + "url"));
                            if (aView.has(type1 + "url2")) {
                                newItem.setImageURI2(aView.getString(type1 + "url2"));
                            }
                        }
                        else {
                            // Relative item urls are joined to urlRoot as strings.
                            newItem.setImageURI(urlRoot + aView.getString(type1 + "url"));
                            if (aView.has(type1 + "url2")) {
                                newItem.setImageURI2(urlRoot + aView.getString(type1 + "url2"));
                            }
                        }

                        // Only the listed types get a title, equal to the type name; other types
                        // keep no title.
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

                    // -1 means no initial focus was requested or found.
                    int focus = -1;
                    if (aView.has("initialfocus")) {
                        String fType = aView.getString("initialfocus");
                        focus = 0;
                        // Finds the index of the first item whose title matches initialfocus.
                        while (focus < listItems.size() && !listItems.get(focus).getTitle().equals(fType)) {
                            focus++;
                        }
                        // A type not in the list resets focus to -1.
                        if (focus >= listItems.size()) {
                            focus = -1;
                        }
                    }

                    // The adapter holds the items built above, in key order.
                    CarouselAdapter carouselAdapter = new CarouselAdapter(listItems);

                    if (aView.has("initialfocus")) {

                    }

                    // Returned so the caller can reach the carousel recycler.
                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);
                    returnHash.put("simplescrollmenuRecycler", rc);

                    rc.setMinimumHeight(400);
                    rc.getParent().requestLayout();


                    addMargins(aView, rc);

                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    // Horizontal manager, shared with the carousel adapter.
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);

                    horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    rc.setLayoutManager(horizontalLayoutManager);

                    // The adapter receives the manager with its second argument set to true.
                    carouselAdapter.setLinearLayoutManager(horizontalLayoutManager, true);
                    carouselAdapter.setContext(ctx);

                    rc.setAdapter(carouselAdapter);
                    // The adapter is told its recycler after being attached to it.
                    carouselAdapter.setParentRecycler(rc);

                    if (aView.has("imwidth")) {
                    }

                    if (aView.has("imheight")) {
                    }

                    // Runs after the next layout pass, when the first child exists.
                    rc.post(new Runnable() {

                        @Override
                        public void run() {
                               // center the first item, then snap items to the middle
                               if (rc.getChildAt(0) == null) return;
                               // A 1000 px row with a 250 px child gives offset 375 and scrolls by
                               // -375 before the snap helper is attached.
                               int offset = (rc.getWidth() - rc.getChildAt(0).getWidth()) / 2;
                               rc.scrollBy(-offset,0);
                               LinearSnapHelper snapHelper = new LinearSnapHelper();
                               snapHelper.attachToRecyclerView(rc);

                        }
                    });

                    carouselAdapter.setUser(user);
                    // Requires the activity to be smv.client.app.MainMenuActivity; any other class
                    // throws ClassCastException and the outer catch ends the build.
                    carouselAdapter.setMainMenu((smv.client.app.MainMenuActivity) a);

                    // Manager and adapter are returned so the caller can scroll to the start
                    // position.
                    returnHash.put("scrolltollm", horizontalLayoutManager);
                    returnHash.put("scrolltoadapter", carouselAdapter);
                    if (focus > -1) {
                        // A multiple of the item count plus the focus index: 5 items with focus 2
                        // give 5002, whose remainder by 5 is 2.
                        returnHash.put("scrollto", (listItems.size() * 1000) + focus);
                    }
                    else {
                        // Without focus the start is Integer.MAX_VALUE divided by the item count,
                        // e.g. 429496729 for 5 items; an empty list divides by zero and the outer
                        // catch ends the build.
                        returnHash.put("scrollto", Integer.MAX_VALUE / listItems.size());
                    }

                }
                else if (type.equals("simplescrollmenutarget")) {

                    // The target carousel starts with no items.
                    LinkedList<MenuItem> listItems = null;

                    // The adapter is created with a null list.
                    CarouselAdapter carouselAdapter = new CarouselAdapter(listItems);

                    RecyclerView rc = addRecyclerView(ctx, aView, layout, returnHash, bLLoc, bTLoc, bRLoc, bBLoc, false);
                    returnHash.put("simplescrollmenuRecyclerTarget", rc);

                    rc.getParent().requestLayout();

                    addMargins(aView, rc);

                    handleConstraints(rc, null, layout, bLLoc, bTLoc, bRLoc, bBLoc, aView, returnHash);
                    // Vertical manager, handed to the adapter with the single-argument call.
                    LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);

                    verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                    rc.setLayoutManager(verticalLayoutManager);

                    carouselAdapter.setLinearLayoutManager(verticalLayoutManager);
                    carouselAdapter.setContext(ctx);

                    rc.setAdapter(carouselAdapter);
                    carouselAdapter.setParentRecycler(rc);

                    // Adapter and manager are returned so the caller can fill the target menu.
                    returnHash.put("simplescrollmenuRecyclerTargetMenuAdapter", carouselAdapter);
                    returnHash.put("simplescrollmenuRecyclerTargetLinearLayoutManager", verticalLayoutManager);

                }
            }

            // Runs last so focus links can target views anywhere in the menu array.
            handleNavigation(customMenu, returnHash);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even after a caught failure, holding what was built before it.
        return returnHash;

    }

    /**
     * Reads the first entry of the newepg array into a fresh EpgSettings, key by key. Only keys
     * that are present change a value; the rest keep the EpgSettings defaults. Any read or colour
     * parse failure ends reading at that key silently, and the settings are returned with the
     * values applied so far.
     */
    public static EpgSettings buildNewEPG()
    {
        // Created outside the try so it is returned even when reading fails.
        EpgSettings epgSettings = new EpgSettings();
        try
        {
            EpgSettings toBuild = epgSettings;
            // Only the first object of newepg is read; a missing array or empty array throws and
            // returns the defaults.
            JSONObject newepg = Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("newepg")
                    .getJSONObject(0);
            // showclock is read with getBoolean; the other clock keys are integers.
            if (newepg.has("showclock"))
            {
                toBuild.SHOWEPGTIME   = newepg.getBoolean("showclock");
            }
            if (newepg.has("clockdayformat"))
            {
                toBuild.epgCLOCK_DAY_FORMAT = newepg.getInt("clockdayformat");
            }
            if (newepg.has("clockshowseconds"))
            {
                toBuild.epgCLOCK_SHOW_SECONDS = newepg.getInt("clockshowseconds");
            }
            if (newepg.has("clocktimebarstyle"))
            {
                toBuild.epgTIME_BAR_STYLE = newepg.getInt("clocktimebarstyle");
            }
            if (newepg.has("clocktimebarendsize"))
            {
                toBuild.epgTIME_BAR_END_SIZE = newepg.getInt("clocktimebarendsize");
            }
            if (newepg.has("epgrefreshmillis"))
            {
                toBuild.epgEPG_REFRESH_RATE_MILLIS = newepg.getInt("epgrefreshmillis");
            }
            if (newepg.has("clockfontsize"))
            {
                toBuild.epgCLOCK_FONT_SIZE = newepg.getInt("clockfontsize");
            }
            if (newepg.has("clockfontcolor"))
            {
                // The clock font colour is kept as a string, while the colours below go through
                // Color.parseColor.
                toBuild.epgCLOCK_FONT_COLOR = newepg.getString("clockfontcolor");
            }
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException otherwise, which stops reading at this key.
            if (newepg.has("epgbackgroundcolor"))
            {
                toBuild.EPGBACKGROUND_COLOR = Color.parseColor(newepg.getString("epgbackgroundcolor"));
            }
            if (newepg.has("epgtimefontcolor"))
            {
                toBuild.EPGTIME_FONT_COLOUR = Color.parseColor(newepg.getString("epgtimefontcolor"));
            }
            if (newepg.has("epgcurrenttimecolor"))
            {
                toBuild.EPGCURRENT_TIME_COLOR = Color.parseColor(newepg.getString("epgcurrenttimecolor"));
            }
            if (newepg.has("epgchanneltextcolor"))
            {
                toBuild.EPGCHANNEL_TEXT_COLOUR = Color.parseColor(newepg.getString("epgchanneltextcolor"));
            }
            if (newepg.has("epgprogramtextcolor"))
            {
                toBuild.EPGPROGRAM_TEXT_COLOUR = Color.parseColor(newepg.getString("epgprogramtextcolor"));
            }
            if (newepg.has("epgprogramcolor"))
            {
                toBuild.EPGPROGRAM_COLOR = Color.parseColor(newepg.getString("epgprogramcolor"));
            }
            if (newepg.has("epgcurrentprogramcolor"))
            {
                toBuild.EPGCURRENTPROGRAM_COLOR = Color.parseColor(newepg.getString("epgcurrentprogramcolor"));
            }
            if (newepg.has("epgcurrentprogramtextcolor"))
            {
                toBuild.EPGCURRENTPROGRAM_TEXT_COLOUR = Color.parseColor(newepg.getString("epgcurrentprogramtextcolor"));
            }
            if (newepg.has("epghighlightedprogramcolor"))
            {
                toBuild.EPGHIGHLIGHTED_PROGRAM_COLOR = Color.parseColor(newepg.getString("epghighlightedprogramcolor"));
            }
            if (newepg.has("epghighlightedprogramtextcolor"))
            {
                toBuild.EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR = Color.parseColor(newepg.getString("epghighlightedprogramtextcolor"));
            }
            // Sizes, heights and margins are read as integers with getInt.
            if (newepg.has("epgprogramfontsize"))
            {
                toBuild.EPGPROGRAM_FONT_SIZE = newepg.getInt("epgprogramfontsize");
            }
            if (newepg.has("epgchannelfontsize"))
            {
                toBuild.EPGCHANNEL_FONT_SIZE = newepg.getInt("epgchannelfontsize");
            }
            // The channel font size key also sets EPGTIME_FONT_SIZE.
            if (newepg.has("epgchannelfontsize"))
            {
                toBuild.EPGTIME_FONT_SIZE = newepg.getInt("epgchannelfontsize");
            }
            if (newepg.has("epglinecolor"))
            {
                toBuild.EPGLINE_COLOR = Color.parseColor(newepg.getString("epglinecolor"));
            }
            if (newepg.has("epgchannelheight"))
            {
                toBuild.EPGCHANNEL_HEIGHT = newepg.getInt("epgchannelheight");
            }
            if (newepg.has("epgprogrammargin"))
            {
                toBuild.EPGPROGRAM_MARGIN = newepg.getInt("epgprogrammargin");
            }
            if (newepg.has("epgtimebarheight"))
            {
                toBuild.EPGTIMEBAR_HEIGHT = newepg.getInt("epgtimebarheight");
            }
            if (newepg.has("epgdefaulttimescale"))
            {
                // The time scale has its own try, so a bad value is skipped and reading goes on
                // with the next key.
                try
                {
                    // Parsed from the string form, so "1.5" gives 1.5f.
                    float f = Float.parseFloat(newepg.getString("epgdefaulttimescale"));
                    toBuild.EPGDEFAULT_TIME_SCALE = f;
                }
                catch (Exception ex)
                {

                }
            }
            if (newepg.has("epgtimebarwidth"))
            {
                toBuild.EPGTIMEBAR_WIDTH = newepg.getInt("epgtimebarwidth");
            }
            if (newepg.has("epgpaddingleft"))
            {
                toBuild.EPGPADDINGLEFT = newepg.getInt("epgpaddingleft");
            }
            if (newepg.has("epgpaddingtop"))
            {
                toBuild.EPGPADDINGTOP = newepg.getInt("epgpaddingtop");
            }
            if (newepg.has("epgparringright"))
            {
                toBuild.EPGPADDINGRIGHT = newepg.getInt("epgparringright");
            }
            if (newepg.has("epgpaddingbottom"))
            {
                toBuild.EPGPADDINGBOTTOM = newepg.getInt("epgpaddingbottom");
            }
            if (newepg.has("epgminiscreenbackgroundcolor"))
            {
                toBuild.EPGMINISCREENBACKGROUND_COLOR = Color.parseColor(newepg.getString("epgminiscreenbackgroundcolor"));
            }
            if (newepg.has("epgprogdesctitlecolor"))
            {
                toBuild.EPGPROGDESC_TITLE_COLOR = Color.parseColor(newepg.getString("epgprogdesctitlecolor"));
            }
            if (newepg.has("epgprogdesctimecolor"))
            {
                toBuild.EPGPROGDESC_TIME_COLOR = Color.parseColor(newepg.getString("epgprogdesctimecolor"));
            }
            if (newepg.has("epgminiscreenbackgroundcolor"))
            {
                toBuild.EPGMINISCREENBACKGROUND_COLOR = Color.parseColor(newepg.getString("epgminiscreenbackgroundcolor"));
            }
            if (newepg.has("epgtimebarcolor"))
            {
                toBuild.EPGTIME_BAR_COLOUR = Color.parseColor(newepg.getString("epgtimebarcolor"));
            }
            if (newepg.has("epgprogdesctitlesize"))
            {
                toBuild.EPGPROGDESC_TITLE_SIZE = newepg.getInt("epgprogdesctitlesize");
            }
            if (newepg.has("epgprogdesctimesize"))
            {
                toBuild.EPGPROGDESC_TIME_SIZE = newepg.getInt("epgprogdesctimesize");
            }
            if (newepg.has("epgprogdesctextsize"))
            {
                toBuild.EPGPROGDESC_TEXT_SIZE = newepg.getInt("epgprogdesctextsize");
            }
            if (newepg.has("epgprogdesctimecolor"))
            {
                toBuild.EPGPROGDESC_TEXT_COLOR = Color.parseColor(newepg.getString("epgprogdesctimecolor"));
            }
        }
        catch (Exception ex)
        {

        }
        // Returned whether or not reading finished.
        return epgSettings;
    }

    /**
     * Builds the older EPG screen from "oldepg" and returns its recyclers by name plus "search"
     * and "sortorder"; every other view is kept only in the local table used for containers and
     * navigation. Unlike most builders it does not replace layoutBits. Failures are printed and
     * the views collected so far are returned.
     */
    public static Hashtable<String, Object> buildOldEPG(ConstraintLayout layout,
                                                        Context context,
                                                        User user)
    {
        // The caller receives only the entries placed in retval.
        Hashtable<String, Object> retval = new Hashtable<>();
        try
        {
            // Holds every built view for containers and navigation; it is not returned.
            Hashtable<String, Object> views = new Hashtable<>();
            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            // Optional root put in front of relative urls.
            String urlroot = customLayout.has("urlroot") ? customLayout.getString("urlroot") : null;
            // Throws when the layout has no oldepg array, and an empty table is returned.
            JSONArray epglayout = customLayout.getJSONArray("oldepg");
            boolean usingDP = true;
            if (customLayout.has("measure"))
            {
                if (customLayout.getString("measure").equals("px"))
                {
                    usingDP = false;
                }
            }

            // guidesLeftRight holds lloc and rloc guides and guidesTopBottom tloc and bloc,
            // matching the lookups below.
            Hashtable<String, Guideline> guidesLeftRight = new Hashtable<>();
            Hashtable<String, Guideline> guidesTopBottom = new Hashtable<>();

            for (int l = 0; l < epglayout.length(); l++)
            {
                // Entries with go are replaced by the root block named by their type.
                JSONObject uiElement = epglayout.getJSONObject(l);
                // "go" entries refer to a named object elsewhere in the custom layout
                if (uiElement.has("go"))
                {
                    String nameOfObj = uiElement.getString("type");
                    uiElement = customLayout.getJSONObject(nameOfObj);
                }
                // Guides are created before any lookup.
                addGuides(uiElement, guidesTopBottom, guidesLeftRight, usingDP, layout, context);
                String type = uiElement.getString("type");
                String strWidth = uiElement.has("width") ? uiElement.getString("width") : "0";
                String strHeight = uiElement.has("height") ? uiElement.getString("height") : "0";
                String url = null;
                if (uiElement.has("url"))
                {
                    url = uiElement.getString("url");
                    // The root is added only when it exists and the url is non-empty and does not
                    // start with http.
                    if (!(urlroot == null || url.equals("") || url.startsWith("http")))
                    {
                        url = urlroot + url;
                    }
                }
                // Each guide is null when its key is absent or its value has no guide.
                Guideline lloc = uiElement.has("lloc") ? guidesLeftRight.get(uiElement.getString("lloc")) : null;
                Guideline tloc = uiElement.has("tloc") ? guidesTopBottom.get(uiElement.getString("tloc")) : null;
                Guideline rloc = uiElement.has("rloc") ? guidesLeftRight.get(uiElement.getString("rloc")) : null;
                Guideline bloc = uiElement.has("bloc") ? guidesTopBottom.get(uiElement.getString("bloc")) : null;
                // Taken from the raw entry, so each reference to a shared block can set its own
                // colour.
                String tint = epglayout.getJSONObject(l).has("backgroundcolor") ? epglayout.getJSONObject(l).getString("backgroundcolor") : null;
                // No activity is passed, so shared kinds such as motd, logout, logo and ads
                // receive a null activity.
                handleBasics(guidesTopBottom, guidesLeftRight, urlroot, views, uiElement, layout, context, null, user, tint);

                if (type.equals("text"))
                {
                    // Text and image entries are kept under their name for navigation only.
                    views.put(uiElement.getString("name"), addText(uiElement, strWidth, strHeight, context, layout, lloc, tloc, user, views, null, null, null, null));
                }
                else if (type.equals("image"))
                {
                    views.put(uiElement.getString("name"), addImageView(Integer.parseInt(strWidth), Integer.parseInt(strHeight), context, layout, lloc, tloc, url, uiElement, views));
                }
                else if (type.equals("recycler"))
                {
                    // The recycler receives all four guides.
                    RecyclerView target = addRecyclerView(context, uiElement, layout, views, lloc, tloc, rloc, bloc);
                    target.getParent().requestLayout();

                    // Five columns unless gec or imwidth says otherwise.
                    int cellCountX = 5;
                    // These set the class statics, which stay in place for later builds whose
                    // layout leaves the keys out.
                    if (uiElement.has("cellh"))
                    {
                        gridRecyclerHeight = uiElement.getInt("cellh");
                    }
                    if (uiElement.has("textsize"))
                    {
                        gridRecyclerTextSize = uiElement.getInt("textsize");
                    }
                    // gec is checked with has first, and a non-integer value is ignored.
                    if (uiElement.has("gec"))
                    {
                        try
                        {
                            cellCountX = uiElement.getInt("gec");
                        }
                        catch (Exception ex)
                        {

                        }
                    }

                    // imwidth sets the column count only without gec, e.g. 1000 px width and
                    // imwidth 250 give 4; the recycler is not laid out yet, so getWidth is
                    // normally 0 and the default stays.
                    if (uiElement.has("imwidth"))
                    {
                        try
                        {
                            int itemwidth = uiElement.getInt("imwidth");
                            if (!uiElement.has("gec"))
                            {
                                // A zero count leaves the default in place.
                                int count = target.getWidth() / itemwidth;
                                if (count > 0) cellCountX = count;
                                Log.d("RV Width", String.format("[%s]", target.getWidth()));
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                    }

                    // The column count chosen above becomes the span of the grid manager.
                    target.setLayoutManager(new ColumnGridLayoutManager(context, cellCountX));

                    // Returned under its name for the caller.
                    retval.put(uiElement.getString("name"), target);
                }
                else if (type.equals("search"))
                {
                    // Unlike the other builders, this search box gets padding and match-constraint
                    // width instead of a max width.
                    SearchView searchBox = new SearchView(context);
                    searchBox.setId(View.generateViewId());
                    searchBox.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    searchBox.setFocusable(true);
                    searchBox.setIconifiedByDefault(false);
                    // Each side defaults to 0 and is set only when its key exists.
                    int top = 0, r = 0, b = 0, l0 = 0;
                    if (uiElement.has("tp"))
                    {
                        top = uiElement.getInt("tp");
                    }
                    if (uiElement.has("rp"))
                    {
                        r = uiElement.getInt("rp");
                    }
                    if (uiElement.has("bp"))
                    {
                        b = uiElement.getInt("bp");
                    }
                    if (uiElement.has("lp"))
                    {
                        l0 = uiElement.getInt("lp");
                    }
                    // The same four values are used both as padding and as margins.
                    searchBox.setPadding(l0, top, r, b);
                    layout.addView(searchBox);
                    // A width of 0 means match constraints in ConstraintLayout, so the box spans
                    // the horizontal constraints applied next; its height wraps its content.
                    ConstraintLayout.LayoutParams vs = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    vs.setMargins(l0, top, r, b);
                    searchBox.setLayoutParams(vs);
                    // Applies the guide constraints to the search box.
                    handleConstraints(searchBox, null, layout, lloc, tloc, rloc, bloc, uiElement, views);
                    // Stored in both tables: retval for the caller, views for navigation.
                    retval.put("search", searchBox);
                    views.put("search", searchBox);
                }
                else if (type.equals("sortorder"))
                {
                    // The sort control carries no url and shows the atoz image on the search-box
                    // background.
                    ImageView sortOrder = addImageView(Integer.parseInt(strWidth), Integer.parseInt(strHeight), context, layout, lloc, tloc, null, uiElement, views);
                    sortOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    sortOrder.setFocusable(true);
                    sortOrder.setClickable(true);
                    sortOrder.setImageResource(R.drawable.atoz);
                    // Returned only, not placed in views.
                    retval.put("sortorder", sortOrder);
                }
            }
            // Last of all, configure navigation
            handleNavigation(epglayout, views);
        }
        catch (Exception ex)
        {
            // Any failure lands here and retval is returned as it stands.
            ex.printStackTrace();
        }
        return retval;
    }

    /**
     * Builds the search-all screen from "allsearch" and returns its recyclers by name plus
     * "search" and "sortorder"; text, images and shared kinds live only in the local elements
     * table used for containers and navigation.
     */
    public static Hashtable<String, Object> buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user) {
        // The caller receives only what goes into views.
        Hashtable<String, Object> views = new Hashtable<>();
        // Replaces the static layoutBits inherited from LayoutBuilder with an empty table at the
        // start of each build.
        layoutBits = new Hashtable<>();
        try {
            // Every built view, for container lookups and navigation; not returned.
            Hashtable<String, Object> elements = new Hashtable<>();
            final JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = customLayout.has("urlroot") ? customLayout.getString("urlroot") : null;
            // Throws when the layout has no allsearch array, returning an empty table.
            JSONArray selectedLayout = customLayout.getJSONArray("allsearch");
            boolean usePercent = true;
            if (customLayout.has("measure") && customLayout.getString("measure").equals("px"))
                usePercent = false;
            Hashtable<String, Guideline> horizontalGuides = new Hashtable<>();
            Hashtable<String, Guideline> verticalGuides = new Hashtable<>();
            for (int i = 0; i < selectedLayout.length(); i++) {
                JSONObject defRow = selectedLayout.getJSONObject(i);
                // A go instruction indicates that we are supposed to skip to another entry
                if (defRow.has("go"))
                    defRow = customLayout.getJSONObject(defRow.getString("type"));
                // Guides are created before any lookup; horizontalGuides holds tloc and bloc,
                // verticalGuides lloc and rloc.
                addGuides(defRow, horizontalGuides, verticalGuides, usePercent, rootLayout, context);
                String type = defRow.getString("type");
                String width = defRow.has("width") ? defRow.getString("width") : "0";
                String height = defRow.has("height") ? defRow.getString("height") : "0";
                // Null when absent; the next step adds the root only to non-empty relative urls.
                String url = defRow.has("url") ? defRow.getString("url") : null;
                // Example: root "R/" and url "s.png" give "R/s.png"; "" and http urls stay
                // unchanged.
                if (url != null && urlRoot != null && url.equals("") == false && url.startsWith("http") == false)
                    url = urlRoot + url;
                Guideline left_anchor = defRow.has("lloc") ? verticalGuides.get(defRow.getString("lloc")) : null;
                Guideline top_anchor = defRow.has("tloc") ? horizontalGuides.get(defRow.getString("tloc")) : null;
                Guideline right_anchor = defRow.has("rloc") ? verticalGuides.get(defRow.getString("rloc")) : null;
                Guideline bottom_anchor = defRow.has("bloc") ? horizontalGuides.get(defRow.getString("bloc")) : null;
                // Taken from the raw entry, not the go block.
                String backgroundColor = selectedLayout.getJSONObject(i).has("backgroundcolor") ? selectedLayout.getJSONObject(i).getString("backgroundcolor") : null;
                // Builds shared kinds such as containers, motd and clock before this method's own
                // types.
                handleBasics(horizontalGuides, verticalGuides, urlRoot, elements, defRow, rootLayout, context, parent, user, backgroundColor);
                if (type.equals("text")) {
                    elements.put(defRow.getString("name"), addText(defRow, width, height, context, rootLayout, left_anchor, top_anchor, user, elements, null, null, null, null));
                } else if (type.equals("image")) {
                    // Images need numeric width and height since Integer.parseInt throws
                    // otherwise.
                    elements.put(defRow.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootLayout, left_anchor, top_anchor, url, defRow, elements));
                } else if (type.equals("recycler")) {
                    RecyclerView resultList = addRecyclerView(context, defRow, rootLayout, elements, left_anchor, top_anchor, right_anchor, bottom_anchor);
                    resultList.getParent().requestLayout();
                    // Five columns by default.
                    int columns = 5;
                    // The statics keep their last value into later builds when a layout leaves
                    // these keys out.
                    if (defRow.has("cellh"))
                        gridRecyclerHeight = defRow.getInt("cellh");
                    if (defRow.has("textsize"))
                        gridRecyclerTextSize = defRow.getInt("textsize");
                    // A missing or non-integer gec keeps the default.
                    try {
                        columns = defRow.getInt("gec");
                    } catch (Exception ex) {
                    }
                    // Without an explicit column count, derive it from the image width
                    if (defRow.has("imwidth")) {
                        try {
                            int imageWidth = defRow.getInt("imwidth");
                            if (!defRow.has("gec")) {
                                // With imwidth and no gec the count is width divided by image
                                // width; before the first layout pass the width is normally 0 and
                                // the default stays.
                                int count = resultList.getWidth() / imageWidth;
                                if (count > 0) columns = count;
                                Log.d("RV Width", String.format("[%s]", resultList.getWidth()));
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // The grid manager gets the column count chosen above.
                    resultList.setLayoutManager(new ColumnGridLayoutManager(context, columns));
                    // Returned to the caller under the recycler's name.
                    views.put(defRow.getString("name"), resultList);
                } else if (type.equals("search")) {
                    // lloc and rloc are read as whole percentages; lloc 20 and rloc 80 give 100 -
                    // 20 - 20 = 60.
                    int measure = (100 - Integer.parseInt(defRow.getString("lloc")) - (100 - Integer.parseInt(defRow.getString("rloc"))));
                    // On a 1920 px screen, 1920/100 = 19 and 60 × 19 = 1140 px.
                    int maxWidth = measure * (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100);
                    SearchView vw = new SearchView(context);
                    vw.setId(View.generateViewId());
                    vw.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    vw.setFocusable(true);
                    vw.setIconifiedByDefault(false);
                    vw.setMaxWidth(maxWidth);
                    // Added with default layout params, so it wraps its content up to the max
                    // width.
                    rootLayout.addView(vw);
                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(rootLayout);
                    // Only top and start are constrained, so tloc and lloc must name existing
                    // guides.
                    constraints.connect(vw.getId(), ConstraintSet.TOP, horizontalGuides.get(defRow.getString("tloc")).getId(), ConstraintSet.TOP);
                    constraints.connect(vw.getId(), ConstraintSet.START, verticalGuides.get(defRow.getString("lloc")).getId(), ConstraintSet.START);
                    constraints.applyTo(rootLayout);
                    elements.put("search", vw);
                    views.put("search", vw);
                } else if (type.equals("sortorder")) {
                    // The sort control has no url and gets the atoz image on the rounded
                    // search-box background.
                    ImageView sortOrder = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootLayout, left_anchor, top_anchor, null, defRow, elements);
                    sortOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    sortOrder.setFocusable(true);
                    sortOrder.setClickable(true);
                    sortOrder.setImageResource(R.drawable.atoz);
                    // Returned only, not placed in elements.
                    views.put("sortorder", sortOrder);
                }
            }
            // Links focus last so forward references resolve.
            handleNavigation(selectedLayout, elements);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returned even after a caught failure.
        return views;
    }

    /**
     * Builds the series category screen from "seriescats", anchoring the view with id
     * seriescategories.
     */
    public static void buildSeriesCatsLayout(ConstraintLayout constraintLayout, Context context, AppCompatActivity parent, User user, final RecyclerView recyclerView, CategoryAdapter categoryAdapter)
    {
        buildCatsLayout(constraintLayout, context, parent, user, recyclerView, categoryAdapter, "seriescats", R.id.seriescategories);
    }

    /**
     * Builds the series list from "seriescontentlist" through the generic content list builder.
     */
    public static Hashtable<String, Object> buildSeriesContentListLayout(final ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, SeriesHeaderAdapter seriesHeaderAdapter)
    {
        return buildGenericContentListLayout(rootLayout, context, parent, user, recyclerView, "seriescontentlist", R.id.vw_seriesList, seriesHeaderAdapter);
    }

    /**
     * Builds the series detail screen from "seriesdetail", filling help with the episode display
     * settings and returning a table of the title, usebackdrop and recycler views. Containers and
     * text live only in the local elements table used by later entries and by navigation.
     */
    public static Hashtable<String, Object> buildSeriesDetailLayout(ConstraintLayout rootlayout, Context context, AppCompatActivity parent, User user, DetailData item, DetailInfo help){
        // This local table is the one returned by the method.
        Hashtable<String, Object> layoutBits = new Hashtable<>();
        // Within this method, layoutBits means the local table, which is the one returned. The
        // static field inherited from LayoutBuilder is only emptied here.
        CategoryLayoutBuilder.layoutBits=new Hashtable<>();
        try {
            // Every built view for container lookups and navigation; not returned.
            Hashtable<String, Object> elements = new Hashtable<>();
            final JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (customLayout.has("urlroot"))
                urlRoot = customLayout.getString("urlroot");
            // Throws when the layout has no seriesdetail array, and an empty table is returned.
            JSONArray selectedLayout = customLayout.getJSONArray("seriesdetail");
            boolean usePercent = true;
            if (customLayout.has("measure") && customLayout.getString("measure").equals("px"))
                usePercent = false;
            // Set before the loop, so help reports a custom layout even when reading fails later.
            help.customLayout = true;
            Hashtable<String, Guideline> horizontalGuides = new Hashtable<>();
            Hashtable<String, Guideline> verticalGuides = new Hashtable<>();
            for (int i = 0; i < selectedLayout.length(); i++) {
                JSONObject defRow = selectedLayout.getJSONObject(i);
                // A go instruction indicates that we are supposed to skip to another entry
                if (defRow.has("go"))
                    defRow = customLayout.getJSONObject(defRow.getString("type"));
                addGuides(defRow, horizontalGuides, verticalGuides, usePercent, rootlayout, context);
                String type = defRow.getString("type");
                String width = defRow.has("width") ? defRow.getString("width") : "0";
                String height = defRow.has("height") ? defRow.getString("height") : "0";
                String url = defRow.has("url") ? defRow.getString("url") : null;
                if (url != null && urlRoot != null && url.equals("") == false && url.startsWith("http") == false)
                    url = urlRoot + url;
                // grabGuides returns the guides in the order left, top, right, bottom, as used
                // below.
                Guideline[] anchors = grabGuides(verticalGuides, horizontalGuides, defRow);
                Guideline left_anchor = anchors[0];
                Guideline top_anchor = anchors[1];
                Guideline right_anchor = anchors[2];
                Guideline bottom_anchor = anchors[3];
                // Taken from the raw entry, not the go block.
                String backgroundColor = selectedLayout.getJSONObject(i).has("backgroundcolor") ? selectedLayout.getJSONObject(i).getString("backgroundcolor") : null;
                handleBasics(horizontalGuides, verticalGuides, urlRoot, elements, defRow, rootlayout, context, parent, user, backgroundColor);
                if (type.equals("text")) {
                    ConstraintLayout textContainer = rootlayout;
                    if (defRow.has("container"))
                        textContainer = (ConstraintLayout) elements.get(defRow.getString("container"));
                    // The text view is not put into elements by this code.
                    addText(defRow, width, height, context, textContainer, left_anchor, top_anchor, user, elements, null, null, null, null);
                } else if (type.equals("image")) {
                    // Stored by name for navigation.
                    ImageView imageIcon = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootlayout, left_anchor, top_anchor, url, defRow, elements);
                    elements.put(defRow.getString("name"), imageIcon);
                } else if (type.equals("title")) {
                    // The title gets right and bottom guides too, and goes into the returned table
                    // under "title".
                    View title = addText(defRow, width, height, context, rootlayout, left_anchor, top_anchor, user, elements, right_anchor, bottom_anchor, null, null);
                    // Goes into the returned table, not into elements.
                    layoutBits.put("title", title);
                } else if (type.equals("usebackdrop")) {
                    // The View is not added to the layout; it only appears in the returned table.
                    View bdInfo = new View(context);
                    layoutBits.put("usebackdrop", bdInfo);
                } else if (type.equals("recycler")) {
                    // The episode recycler receives all four guides; setting its manager and
                    // adapter is left to the caller.
                    RecyclerView episodeSelector = addRecyclerView(context, defRow, rootlayout, elements, left_anchor, top_anchor, right_anchor, bottom_anchor);
                    episodeSelector.getParent().requestLayout();
                    // Returned under its name.
                    layoutBits.put(defRow.getString("name"), episodeSelector);
                } else if (type.equals("episode")) {
                    // The episode entry sets only fields of help and builds no view.
                    try {
                        // image is read without a has check; when absent getInt throws and the
                        // catch keeps the earlier imagePosition.
                        int position = defRow.getInt("image");
                        help.imagePosition = position;
                    } catch (Exception ex) {
                    }
                    // Every key has its own try, so one bad value does not stop the ones after it.
                    try {
                        if (defRow.has("tts"))
                            help.titleSize = defRow.getInt("tts");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("bts"))
                            help.bodySize = defRow.getInt("bts");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("highlight"))
                            help.highlight = defRow.getInt("highlight");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("txtbgcr"))
                            help.txtAreaRadius = defRow.getInt("txtbgcr");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("ttc"))
                            help.titleColor = defRow.getString("ttc");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("btc"))
                            help.bodyColor = defRow.getString("btc");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("txtbg"))
                            help.txtAreaBackgroundColor = defRow.getString("txtbg");
                    } catch (Exception ex) {
                    }
                    try {
                        if (defRow.has("txthighlightbg"))
                            help.txtAreaHighlightBackgroundColor = defRow.getString("txthighlightbg");
                    } catch (Exception ex) {
                    }
                }
            }
            // Links focus last so targets later in the array resolve.
            handleNavigation(selectedLayout, elements);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Returns the local table, not the static one.
        return layoutBits;
    }

    /**
     * Builds the VOD category screen from "vodcats", anchoring the view with id vodCategories.
     */
    public static void buildVODCatsLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, CategoryAdapter ca) {
        buildCatsLayout(cl, ctx, act, user, rv, ca, "vodcats", R.id.vodCategories);
    }

    /**
     * Builds the movie list from "vodcontent" through the generic content list builder.
     */
    public static Hashtable<String, Object> buildVODContentListLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, MovieListAdapter mAdapter) {
        return buildGenericContentListLayout(cl, ctx, act, user, rv, "vodcontent", R.id.vodMoviesList, mAdapter);
    }

    /**
     * Builds the series overview from "seriesoverviewlist" using the series header for the poster
     * and text, and returns the plot, title, poster, trailer, backdrop marker, recyclers and the
     * series header list. The scroll entry sizes the header grid only after the first layout pass
     * and then asks the activity to finish its setup, so ctx must be a SeriesOverviewActivity.
     */
    public static Hashtable<String, Object> buildSeriesOverviewLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, SeriesHeader sHead, ContentAdapter adapter) {
        Hashtable<String, Object> result = new Hashtable<>();
        // Replaces the static layoutBits at the start of the build.
        layoutBits = new Hashtable<>();
        try {
            // Every built view for containers and navigation; not returned.
            Hashtable<String, Object> items = new Hashtable<>();
            // guideX holds tloc and bloc guides and guideY lloc and rloc, given in that order to
            // addGuides.
            Hashtable<String, Guideline> guideX, guideY;
            guideX = new Hashtable<>();
            guideY = new Hashtable<>();

            JSONObject obj = Constants.CURRENT_DOMAIN.getCustomLayout();
            // url holds the layout's root and is passed on as the root to handleBasics.
            String url = obj.has("urlroot") ? obj.getString("urlroot") : null;
            JSONArray array = obj.getJSONArray("seriesoverviewlist");
            // Percent mode unless measure is exactly "px".
            boolean isDPCalc = !obj.has("measure") || !obj.getString("measure").equals("px");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                // Entries with go are replaced by the root block named by their type.
                if (jo.has("go")) jo = obj.getJSONObject(jo.getString("type"));

                // Guides are created before grabGuides reads them.
                addGuides(jo, guideX, guideY, isDPCalc, cl, ctx);

                String type = jo.getString("type");
                String width = jo.has("width") ? jo.getString("width") : "0";
                String height = jo.has("height") ? jo.getString("height") : "0";

                String path = null;
                if (jo.has("url")) {
                    path = jo.getString("url");
                    if (url != null && !path.equals("") && !path.startsWith("http")) {
                        path = url + path;
                    }
                }

                // grabGuides receives the left/right table first; its result is used as left, top,
                // right and bottom.
                Guideline[] gl = grabGuides(guideY, guideX, jo);
                Guideline g = gl[0];
                Guideline g2 = gl[1];
                Guideline g3 = gl[2];
                Guideline g4 = gl[3];

                String backgroundcolor = array.getJSONObject(i).has("backgroundcolor") ? array.getJSONObject(i).getString("backgroundcolor") : null;
                // Builds shared kinds such as containers before the types below.
                handleBasics(guideX, guideY, url, items, jo, cl, ctx, act, user, backgroundcolor);

                if (type.equals("text")) {
                    View tg;
                    ConstraintLayout focusTo = cl;
                    // The container must come from an earlier entry, stored under its name by
                    // handleBasics.
                    if (jo.has("container")) focusTo = (ConstraintLayout) items.get(jo.getString("container"));
                    String nn = jo.getString("name");
                    // The plot gets all four guides and the series header, and is made neither
                    // focusable nor clickable.
                    if (nn.equals("plot")) {
                        // Both branches make the same call; only plot is returned and changed
                        // afterwards.
                        tg = addText(jo, width, height, ctx, focusTo, g, g2, user, items, g3, g4, null, sHead);
                        result.put("plot", tg);
                        tg.setFocusable(false);
                        tg.setClickable(false);
                    } else {
                        tg = addText(jo, width, height, ctx, focusTo, g, g2, user, items, g3, g4, null, sHead);
                    }
                } else if (type.equals("image")) {
                    // Images are stored by name only.
                    items.put(jo.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), ctx, cl, g, g2, path, jo, items));
                } else if (type.equals("title")) {
                    result.put("title", addText(jo, width, height, ctx, cl, g, g2, user, items, g3, g4, null, null));
                } else if (type.equals("poster")) {
                    // The poster image comes from the series header's cover, not from the entry
                    // url.
                    items.put("poster", addImageView(Integer.parseInt(width), Integer.parseInt(height), ctx, cl, g, g2, sHead.getCover(), jo, items));
                    result.put("poster", items.get("poster"));
                    // Log.d is given the cover string directly.
                    Log.d("IMG:", sHead.getCover());
                } else if (type.equals("trailer")) {
                    // The trailer label is made focusable and clickable and returned to the
                    // caller.
                    View tg = addText(jo, width, height, ctx, cl, g, g2, user, items, g3, g4, null, null);
                    tg.setClickable(true);
                    tg.setFocusable(true);
                    items.put("trailer", tg);
                    result.put("trailer", tg);

                    // These globals are not reset here, unlike in buildVODDetailLayout, so values
                    // from an earlier build stay when the keys are absent.
                    if (jo.has("background")) Constants.T_VOD_TRAILER_BG = jo.getString("background");
                    if (jo.has("highlight")) Constants.T_VOD_TRAILER_HG = jo.getString("highlight");
                    if (jo.has("rad")) Constants.T_VOD_TRAILER_RADIUS = jo.getInt("rad");
                } else if (type.equals("usebackdrop")) {
                    // A marker View that is never added to the layout.
                    result.put("usebackdrop", new View(ctx));
                } else if (type.equals("recycler")) {
                    // The recycler gets all four guides.
                    RecyclerView rv = addRecyclerView(ctx, jo, cl, items, g, g2, g3, g4);
                    rv.getParent().requestLayout();
                    
                    // height1 is the column count, five by default.
                    int height1 = 5;
                    // The statics keep their value into later builds whose layout leaves these
                    // keys out.
                    if (jo.has("cellh")) {
                        gridRecyclerHeight = jo.getInt("cellh");
                    }

                    if (jo.has("textsize")) {
                        gridRecyclerTextSize = jo.getInt("textsize");
                    }

                    // A missing or unreadable "gec" keeps the default span count
                    try {
                        height1 = jo.getInt("gec");
                    } catch (Exception ignored) {}

                    // imwidth sets the column count only without gec; before layout the width is
                    // normally 0 and the default stays.
                    if (jo.has("imwidth")) {
                        try {
                            int width1 = jo.getInt("imwidth");
                            if (!jo.has("gec")) {
                                // Example: 1200 px width and imwidth 240 give 5 columns.
                                int count = rv.getWidth() / width1;
                                if (count > 0) height1 = count;
                                Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                            }
                        } catch (Exception ignored) {}
                    }

                    // The grid manager takes the column count chosen above.
                    ColumnGridLayoutManager columnGridLayoutManager = new ColumnGridLayoutManager(ctx, height1);
                    // A non-integer imheight is ignored.
                    if (jo.has("imheight")) {
                        try {
                            columnGridLayoutManager.setImHeight(jo.getInt("imheight"));
                        } catch (Exception ignored) {}
                    }
                    // Returned to the caller under its name.
                    rv.setLayoutManager(columnGridLayoutManager);
                    result.put(jo.getString("name"), rv);
                } else if (type.equals("scroll")) {
                    // The scroll entry configures the header list already present in cl instead of
                    // creating one.
                    if (jo.has("txtsize")) {
                        try {
                            adapter.setTxtHeight(jo.getInt("txtsize"));
                        } catch(Exception ignored) {}
                    }
                    // Looked up by id; the layout must contain seriesHeaderList.
                    RecyclerView rv = (RecyclerView) cl.findViewById(R.id.seriesHeaderList);
                    result.put("seriesHeaderList", rv);
                    addMargins(jo, rv);
                    // Only the left and top guides are applied.
                    handleConstraints(cl.findViewById(R.id.seriesHeaderList), null, cl, g, g2, null, null, jo, items);

                    // Grid
                    int gc = jo.has("gec") ? jo.getInt("gec") : -1;
                    // -1 marks an absent image width or height.
                    int w = jo.has("imwidth") ? jo.getInt("imwidth") : -1;
                    int h = jo.has("imheight") ? jo.getInt("imheight") : -1;
                    // Copies for use in the listener below.
                    int finalGc = gc;
                    int finalW = w;
                    int finalH = h;

                    // The adapter gets a grid manager at once, with 5 columns when gec is absent.
                    adapter.setGridLayoutManager(finalGc == -1 ? new GridLayoutManager(ctx, 5) : new GridLayoutManager(ctx, finalGc));

                    // Waits for the first layout pass, when the recycler has a real width.
                    rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the setup runs once, even though later layout
                            // passes follow.
                            rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            // gec starts from the configured column count, or 5 when none was
                            // given.
                            int gec = finalGc;
                            if (gec <= -1) gec = 5;

                            // With imwidth and no gec the count is width over image width: 1200 px
                            // and 240 give 5.
                            if (finalW > -1) {
                                try {
                                    if (gc == -1) {
                                        gec = rv.getWidth() / finalW;
                                        Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                                    }
                                    // The image width is passed on whether or not it decided the
                                    // count.
                                    adapter.setWidth(finalW);
                                } catch (Exception ignored) {}
                            }

                            // The image height, when given, goes to the adapter.
                            if (finalH > -1) {
                                try {
                                    adapter.setHeight(finalH);
                                } catch (Exception ignored) {}
                            }

                            // Uses the recycler's current manager when it has one and only changes
                            // its span; otherwise a new ColumnGridLayoutManager is set.
                            GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                            if (lm == null) {
                                lm = new ColumnGridLayoutManager(ctx, gec);
                                rv.setLayoutManager(lm);
                            } else {
                                lm.setSpanCount(gec);
                            }

                            // Requires ctx to be a SeriesOverviewActivity; the activity finishes
                            // its recycler setup after the span is known.
                            SeriesOverviewActivity ca = (SeriesOverviewActivity) ctx;
                            ca.delayedRecyclerViewSetup();
                        }
                    });
                }
            }

            // Links focus last so forward references resolve.
            handleNavigation(array, items);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Returned even after a caught failure.
        return result;
    }

    /**
     * Builds the VOD detail screen from "voddetail" using vdata for poster and texts, and returns
     * the plot, tick, title, poster, trailer, backdrop marker and rating views in the table named
     * nefarious. All views are also kept in a local table for containers and navigation.
     */
    public static Hashtable<String, Object> buildVODDetailLayout(ConstraintLayout mainLayout,
                                                                 Context mainContext, AppCompatActivity mainActivity,
                                                                 User user, VodInfo vdata)
    {
        // The table handed back to the caller.
        Hashtable<String,Object> nefarious = new Hashtable<>();
        layoutBits = new Hashtable<>();
        try {
            // The trailer style globals are reset at every build, so a layout without a trailer
            // entry leaves them null and -99.
            Constants.T_VOD_TRAILER_BG = null;
            Constants.T_VOD_TRAILER_HG = null;
            Constants.T_VOD_TRAILER_RADIUS = -99;
            Hashtable<String, Object> views = new Hashtable<>();
            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlroot = null;
            if (customLayout.has("urlroot")) {
                urlroot = customLayout.getString("urlroot");
            }
            // Throws when the layout has no voddetail array, and an empty table is returned.
            JSONArray items = customLayout.getJSONArray("voddetail");
            boolean usePPI = true;
            if (customLayout.has("measure") && customLayout.getString("measure").equals("px")) {
                usePPI = false;
            }
            Hashtable<String, Guideline> hGuide = new Hashtable<>();
            Hashtable<String, Guideline> vGuide = new Hashtable<>();
            for (int i = 0; i < items.length(); i++) {
                // The raw entry is kept for backgroundcolor; item is the go block when the entry
                // has go.
                JSONObject orig = items.getJSONObject(i);
                JSONObject item;

                if (orig.has("go")) {
                    item = customLayout.getJSONObject(orig.getString("type"));
                } else {
                    item = orig;
                }
                // Guides are created before they are looked up.
                addGuides(item, hGuide, vGuide, usePPI, mainLayout, mainContext);
                String type = item.getString("type");
                String width = "0";
                String height = "0";
                String url;
                if (item.has("width")) {
                    width = item.getString("width");
                }
                if (item.has("height")) {
                    height = item.getString("height");
                }
                // The root is added only to non-empty urls not starting with http.
                if (item.has("url")) {
                    url = item.getString("url");
                    if (urlroot != null && !url.equals("") && !url.startsWith("http")) {
                        url = urlroot + url;
                    }
                } else {
                    url = null;
                }
                Guideline lleft = null;
                Guideline ttop = null;
                Guideline rright = null;
                Guideline bbottom = null;
                // Each guide is null when its key is absent.
                if (item.has("lloc")) {
                    lleft = vGuide.get(item.getString("lloc"));
                }
                if (item.has("tloc")) {
                    ttop = hGuide.get(item.getString("tloc"));
                }
                if (item.has("rloc")) {
                    rright = vGuide.get(item.getString("rloc"));
                }
                if (item.has("bloc")) {
                    bbottom = hGuide.get(item.getString("bloc"));
                }
                String bgColorStr = null;
                // Taken from the raw entry, not the go block.
                if (items.getJSONObject(i).has("backgroundcolor")) {
                    bgColorStr = items.getJSONObject(i).getString("backgroundcolor");
                }
                // Builds shared kinds such as containers before the types below.
                handleBasics(hGuide, vGuide, urlroot, views, item, mainLayout, mainContext,
                        mainActivity, user, bgColorStr);
                if (type.equals("text")) {
                    String name = item.getString("name");
                    TextView tv;
                    ConstraintLayout container = mainLayout;
                    if (item.has("container")) {
                        // The container must be built by an earlier entry.
                        container = (ConstraintLayout) views.get(item.getString("container"));
                    }
                    // Only the plot receives the right and bottom guides; both calls pass vdata.
                    if (name.equals("plot")) {
                        tv = addText(item, width, height, mainContext, container, lleft, ttop, user,
                                views, rright, bbottom, vdata, null);
                    } else {
                        tv = addText(item, width, height, mainContext, container, lleft, ttop, user,
                                views, null, null, vdata, null);
                    }
                    // The plot is made focusable and clickable and returned to the caller.
                    if (name.equals("plot")) {
                        nefarious.put("plot", tv);
                        tv.setFocusable(true);
                        tv.setClickable(true);
                    }
                } else if (type.equals("image")) {
                    String name = item.getString("name");
                    // Images need numeric width and height.
                    ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), mainContext,
                            mainLayout, lleft, ttop, url, item, views);
                    views.put(name, iv);
                    // The tick image is loaded with the greentick drawable and returned.
                    if (name.equals("tick")) {
                        Constants.picasso.load(R.drawable.greentick).fit().into(iv);
                        nefarious.put("tick", iv);
                    }
                } else if (type.equals("title")) {
                    // The title receives all four guides and no data object.
                    TextView tv = addText(item, width, height, mainContext, mainLayout, lleft, ttop, user,
                            views, rright, bbottom, null, null);
                    nefarious.put("title", tv);
                } else if (type.equals("poster")) {
                    // The poster comes from vdata's movie image, not from the entry url.
                    ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), mainContext,
                            mainLayout, lleft, ttop, vdata.getMovie_image(), item, views);
                    views.put("poster", iv);
                    nefarious.put("poster", iv);
                    // Logged only when the movie image is not null.
                    if (vdata.getMovie_image() != null) {
                        Log.d("IMG:", vdata.getMovie_image());
                    }
                } else if (type.equals("trailer")) {
                    // The trailer label is focusable and clickable, and its style keys set the
                    // trailer globals.
                    TextView tv = addText(item, width, height, mainContext, mainLayout, lleft, ttop, user,
                            views, rright, bbottom, null, null);
                    tv.setClickable(true);
                    tv.setFocusable(true);
                    views.put("trailer", tv);
                    nefarious.put("trailer", tv);
                    if (item.has("background")) {
                        Constants.T_VOD_TRAILER_BG = item.getString("background");
                    }
                    if (item.has("highlight")) {
                        Constants.T_VOD_TRAILER_HG = item.getString("highlight");
                    }
                    if (item.has("rad")) {
                        Constants.T_VOD_TRAILER_RADIUS = item.getInt("rad");
                    }
                } else if (type.equals("usebackdrop")) {
                    // A marker View that is never added to the layout.
                    nefarious.put("usebackdrop", new View(mainContext));
                } else if (type.equals("rating")) {
                    // Star scale defaults to 1.0; a bad value keeps it.
                    float scale = 1.0f;
                    if (item.has("scale")) {
                        try {
                            scale = Float.parseFloat(item.getString("scale"));
                        } catch (Exception e) {
                        }
                    }
                    // The rating bar takes the width and height strings and three guides.
                    RatingBar rb = addRatingBar(width, height, mainContext, mainLayout, lleft, ttop, rright, scale, item, views);
                    // The progress drawable is cast to LayerDrawable; its layers are background,
                    // secondary progress and progress.
                    LayerDrawable stars = (LayerDrawable) rb.getProgressDrawable();
                    if (item.has("fg")) {
                        try {
                            int colour = Color.parseColor(item.getString("fg"));
                            // Tints the filled stars; a bad colour is printed and skipped.
                            stars.getDrawable(2).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP); //HIGHLIGHTED STAR(S)
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (item.has("bg")) {
                        try {
                            int colour = Color.parseColor(item.getString("bg"));
                            // The same bg colour tints the empty and secondary layers.
                            stars.getDrawable(0).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP); // PROGRESS BACKGROUND COLOR
                            stars.getDrawable(1).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP); // SECONDARY PROGRESS COLOR
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stored in both tables.
                    views.put("rating", rb);
                    nefarious.put("rating", rb);
                }
            }
            // Links focus last so targets later in the array resolve.
            handleNavigation(items, views);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after a caught failure.
        return nefarious;
    }

    /**
     * Builds the element kinds several screens share: a styled container, motd, logout, logo,
     * clock, ad1 and ad2; any other type builds nothing here. It catches its own failures, so a
     * bad entry stops only itself and the calling builder goes on.
     */
    private static void handleBasics(Hashtable<String, Guideline> hGuide,
                                     Hashtable<String, Guideline> vGuide,
                                     String urlroot,
                                     Hashtable<String, Object> views,
                                     JSONObject item, ConstraintLayout mainLayout, Context mainContext,
                                     AppCompatActivity mainActivity, User user, String backgroundColor) {
        try {
            // LayoutItem supplies the type, image url, width, height and htype read from the entry
            // and the root.
            LayoutItem layoutItem = new LayoutItem(item, urlroot);
            // Guides are returned in the order left, top, right, bottom.
            Guideline[] g = grabGuides(vGuide, hGuide, item);
            Guideline lleft = g[0];
            Guideline ttop = g[1];
            Guideline rright = g[2];
            Guideline bbottom = g[3];
            // A container is a nested ConstraintLayout that later text entries can name as their
            // parent.
            if (layoutItem.type.equals("container")) {
                ConstraintLayout container = new ConstraintLayout(mainContext);
                container.setId(View.generateViewId());
                // Default background is a translucent grey; bg replaces it only when it parses.
                int bg = Color.parseColor("#99aaaaaa");
                if (item.has("bg")) {
                    try {
                        bg = Color.parseColor(item.getString("bg"));
                    } catch (Exception e) {
                    }
                }
                // Stroke width, radius and paddings default to 0, and each is read in its own try.
                int strokeWidth = 0;
                int radius = 0;
                int lp = 0;
                int tp = 0;
                int rp = 0;
                int bp = 0;
                if (item.has("sw")) {
                    try {
                        strokeWidth = item.getInt("sw");
                    } catch (Exception e) {
                    }
                }
                if (item.has("r")) {
                    try {
                        radius = item.getInt("r");
                    } catch (Exception e) {
                    }
                }
                if (item.has("lp")) {
                    try {
                        lp = item.getInt("lp");
                    } catch (Exception e) {
                    }
                }
                if (item.has("tp")) {
                    try {
                        tp = item.getInt("tp");
                    } catch (Exception e) {
                    }
                }
                if (item.has("rp")) {
                    try {
                        rp = item.getInt("rp");
                    } catch (Exception e) {
                    }
                }
                if (item.has("bp")) {
                    try {
                        bp = item.getInt("bp");
                    } catch (Exception e) {
                    }
                }
                // Padding is applied before the background is set.
                container.setPadding(lp, tp, rp, bp);
                // The background is a rounded rectangle with the radius, colour and stroke read
                // above.
                GradientDrawable shapeDrawable = new GradientDrawable();
                // The stroke colour comes from the domain's flat menu highlight colour when it is
                // non-blank, otherwise black.
                if (Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor() != null && Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor().trim().length() > 0)
                    shapeDrawable.setStroke(strokeWidth, Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                else
                    shapeDrawable.setStroke(strokeWidth, Color.parseColor("#000000"));
                shapeDrawable.setCornerRadius(radius);
                shapeDrawable.setColor(bg);
                container.setBackground(shapeDrawable);
                // Added before constraints are applied so handleConstraints can attach it.
                mainLayout.addView(container);
                handleConstraints(container, null, mainLayout, lleft, ttop, rright, bbottom, item, views);
                // Stored under its name so later entries and navigation can find it.
                views.put(item.getString("name"), container);
            } else if (layoutItem.type.equals("motd")) {
                // A non-blank image url makes motd an icon with the motd flag set; otherwise a
                // message box uses the raw entry's background colour.
                if (layoutItem.imageURL != null && layoutItem.imageURL.trim().length() > 0) {
                    views.put("motd", addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, null, mainLayout,lleft, ttop, false, false, true, mainContext,  mainActivity,  user, layoutItem.hType, item, views));
                } else {
                    views.put("motd", addMainMessageBox(mainLayout, lleft, ttop, backgroundColor, mainContext, user, views, item, null, null));
                }
            } else if (layoutItem.type.equals("logout")) {
                // Stored under the key "logoout".
                views.put("logoout", addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, CatchupTvCategoriesActivity.class, mainLayout, lleft, ttop, false, true, false, mainContext, mainActivity,  user, layoutItem.hType, item, views));
            } else if (layoutItem.type.equals("logo")) {
                // addLogo gets the table and root, and nothing is stored here.
                addLogo(item, layoutItem.imageURL, urlroot, views, layoutItem.width, layoutItem.height, mainLayout, lleft, ttop, false, false, false, mainContext, mainActivity, user, layoutItem.hType);
            } else if (layoutItem.type.equals("clock")) {
                // getClockVars supplies the four clock settings passed in order.
                String[] vars = getClockVars(item);
                views.put("clock", addTextClock(mainContext, lleft, ttop, mainLayout, vars[0], vars[1], vars[2], vars[3], item, views));
            } else if (layoutItem.type.equals("ad1")) {
                // Ad icons are not stored in the table.
                addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, null, mainLayout, lleft,  ttop, false, false, false, mainContext, mainActivity, user, layoutItem.hType, item, views);
            } else if (layoutItem.type.equals("ad2")) {
                addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, null, mainLayout, lleft, ttop, false, false, false, mainContext, mainActivity, user, layoutItem.hType, item, views);
            }

        }catch (Exception e){
            // A failure affects only this entry; the caller continues.
            e.printStackTrace();
        }
    }

    /**
     * Sets focus links between views built from one layout array. For each raw entry, the view
     * stored under the entry's type gets its up, down, left and right next-focus ids from the
     * views named by nu, nd, nl and nr. Entries whose type key holds no view are skipped, as are
     * targets not in the table.
     */
    private static void handleNavigation(JSONArray items, Hashtable<String, Object> views) throws Exception {
        // Walks the raw array, so navigation keys on a go entry are its own, not the shared
        // block's.
        for (int i = 0; i < items.length(); i++) {
            JSONObject adata = items.getJSONObject(i);
            // Keys read in this order, each tied to one focus direction.
            String[] keys = new String[]{"nu", "nd", "nl", "nr"
            };
            // The source is looked up by type, so only views stored under their type key, such as
            // tv or clock, get links; every key used must hold a View or the cast throws.
            View me = (View) views.get(adata.getString("type"));
            // An entry whose type has no view gets no links.
            if (me != null)
                for (String key : keys) {
                    if (adata.has(key)) {
                        String id = adata.getString(key);
                        // Targets may be any key in the table, including the names of text and
                        // image entries.
                        View v = (View) views.get(id);
                        // A target that was not built is skipped silently.
                        if (v != null) {
                            switch (key) {
                                case "nu":
                                    // The target's id is used, so the view needs an id for the
                                    // link to take effect.
                                    me.setNextFocusUpId(v.getId());
                                    break;
                                case "nd":
                                    me.setNextFocusDownId(v.getId());
                                    break;
                                case "nr":
                                    me.setNextFocusRightId(v.getId());
                                    break;
                                case "nl":
                                    me.setNextFocusLeftId(v.getId());
                                    break;
                            }
                        }
                    }
                }
        }
    }

    /**
     * Stores the user in the class's static field.
     */
    public static void setUser(User user) {
        CategoryLayoutBuilder.user = user;
    }
}
