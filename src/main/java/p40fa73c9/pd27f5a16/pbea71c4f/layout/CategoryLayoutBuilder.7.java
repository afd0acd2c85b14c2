package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import com.streamplayer.app.series.model.DetailData;
import app.media.player.vod.adapter.SeriesHeaderAdapter;
import app.media.player.vod.adapter.DetailInfo;
import app.media.player.vod.adapters.CategoryAdapter;

public class CategoryLayoutBuilder extends LayoutBuilder {
    /**
     * Both stay -1 until a recycler row supplies "cellh" or "textsize". They are never reset here,
     * so a later layout without these keys keeps the earlier values.
     */
    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    public static Hashtable<String, Object> buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user) {
        Hashtable<String, Object> views = new Hashtable<>();
        // Replaces the static layoutBits inherited from LayoutBuilder with an empty table at the
        // start of each build.
        layoutBits = new Hashtable<>();
        // Any exception ends the whole build: rows after the failing one are skipped,
        // handleNavigation is not run, and whatever views were already collected are returned.
        try {
            Hashtable<String, Object> elements = new Hashtable<>();
            final JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = customLayout.has("urlroot") ? customLayout.getString("urlroot") : null;
            JSONArray selectedLayout = customLayout.getJSONArray("allsearch");
            boolean usePercent = true;
            // Guides use pixels only when "measure" is exactly "px"; if the key is absent or has
            // any other value, they use percent.
            if (customLayout.has("measure") && customLayout.getString("measure").equals("px"))
                usePercent = false;
            Hashtable<String, Guideline> horizontalGuides = new Hashtable<>();
            Hashtable<String, Guideline> verticalGuides = new Hashtable<>();
            for (int i = 0; i < selectedLayout.length(); i++) {
                JSONObject defRow = selectedLayout.getJSONObject(i);
                // A go instruction indicates that we are supposed to skip to another entry
                if (defRow.has("go"))
                    defRow = customLayout.getJSONObject(defRow.getString("type"));
                // Guides are added before the anchor lookups below, so those lookups see whatever
                // addGuides put into the maps for this row.
                addGuides(defRow, horizontalGuides, verticalGuides, usePercent, rootLayout, context);
                String type = defRow.getString("type");
                // Width and height default to "0". Image and sortorder rows parse them with
                // Integer.parseInt, so a non-integer value aborts the build.
                String width = defRow.has("width") ? defRow.getString("width") : "0";
                String height = defRow.has("height") ? defRow.getString("height") : "0";
                String url = defRow.has("url") ? defRow.getString("url") : null;
                // Only non-empty URLs that do not start with "http" get the root prepended, and no
                // separator is inserted. For example, root "R" and url "a.png" give "Ra.png".
                if (url != null && urlRoot != null && url.equals("") == false && url.startsWith("http") == false)
                    url = urlRoot + url;
                // An anchor is null when its key is absent or when no guide has that name.
                Guideline left_anchor = defRow.has("lloc") ? verticalGuides.get(defRow.getString("lloc")) : null;
                Guideline top_anchor = defRow.has("tloc") ? horizontalGuides.get(defRow.getString("tloc")) : null;
                Guideline right_anchor = defRow.has("rloc") ? verticalGuides.get(defRow.getString("rloc")) : null;
                Guideline bottom_anchor = defRow.has("bloc") ? horizontalGuides.get(defRow.getString("bloc")) : null;
                // The background colour is read from the original array entry, not from defRow, so
                // a "go" row takes its colour from the referring entry rather than the entry it
                // jumps to.
                String backgroundColor = selectedLayout.getJSONObject(i).has("backgroundcolor") ? selectedLayout.getJSONObject(i).getString("backgroundcolor") : null;
                handleBasics(horizontalGuides, verticalGuides, urlRoot, elements, defRow, rootLayout, context, parent, user, backgroundColor);
                if (type.equals("text")) {
                    elements.put(defRow.getString("name"), addText(defRow, width, height, context, rootLayout, left_anchor, top_anchor, user, elements, null, null, null, null));
                } else if (type.equals("image")) {
                    elements.put(defRow.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootLayout, left_anchor, top_anchor, url, defRow, elements));
                } else if (type.equals("recycler")) {
                    RecyclerView resultList = addRecyclerView(context, defRow, rootLayout, elements, left_anchor, top_anchor, right_anchor, bottom_anchor);
                    resultList.getParent().requestLayout();
                    // Five columns are used unless "gec" or "imwidth" yields another count.
                    int columns = 5;
                    if (defRow.has("cellh"))
                        gridRecyclerHeight = defRow.getInt("cellh");
                    if (defRow.has("textsize"))
                        gridRecyclerTextSize = defRow.getInt("textsize");
                    try {
                        // If "gec" is present but not an int, this throws and columns stays 5.
                        // Because the key exists, the imwidth fallback below is skipped as well.
                        columns = defRow.getInt("gec");
                    } catch (Exception ex) {
                    }
                    // Without an explicit column count, derive it from the image width
                    if (defRow.has("imwidth")) {
                        try {
                            int imageWidth = defRow.getInt("imwidth");
                            if (!defRow.has("gec")) {
                                // Runs only when "gec" is absent. For example, a 1000 px wide list
                                // with imwidth 200 gives 5 columns. An imwidth of 0 throws
                                // ArithmeticException, which is swallowed, so the default of 5
                                // stays.
                                columns = resultList.getWidth() / imageWidth;
                                Log.d("RV Width", String.format("[%s]", resultList.getWidth()));
                            }
                        } catch (Exception ex) {
                        }
                    }
                    resultList.setLayoutManager(new ColumnGridLayoutManager(context, columns));
                    views.put(defRow.getString("name"), resultList);
                } else if (type.equals("search")) {
                    // This reduces to rloc minus lloc. For search rows, lloc and rloc must be
                    // numeric strings, since they are both parsed here and used as guide names
                    // below. A non-number throws NumberFormatException and aborts the build.
                    int measure = (100 - Integer.parseInt(defRow.getString("lloc")) - (100 - Integer.parseInt(defRow.getString("rloc"))));
                    // The screen width is divided by 100 first, using integer division. For
                    // example, lloc 10, rloc 70 and 1080 px give 60 * 10 = 600 px.
                    int maxWidth = measure * (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100);
                    SearchView vw = new SearchView(context);
                    vw.setId(View.generateViewId());
                    vw.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    vw.setFocusable(true);
                    vw.setIconifiedByDefault(false);
                    vw.setMaxWidth(maxWidth);
                    // The view is added before the ConstraintSet is cloned so that the clone
                    // contains it. Only top and start are constrained; the width is limited by
                    // setMaxWidth.
                    rootLayout.addView(vw);
                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(rootLayout);
                    // If no guide exists under tloc or lloc, get returns null and getId throws,
                    // which aborts the build.
                    constraints.connect(vw.getId(), ConstraintSet.TOP, horizontalGuides.get(defRow.getString("tloc")).getId(), ConstraintSet.TOP);
                    constraints.connect(vw.getId(), ConstraintSet.START, verticalGuides.get(defRow.getString("lloc")).getId(), ConstraintSet.START);
                    constraints.applyTo(rootLayout);
                    // Stored in elements for handleNavigation and in views so the caller gets it,
                    // both under the fixed key "search".
                    elements.put("search", vw);
                    views.put("search", vw);
                } else if (type.equals("sortorder")) {
                    ImageView sortOrder = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootLayout, left_anchor, top_anchor, null, defRow, elements);
                    sortOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    sortOrder.setFocusable(true);
                    sortOrder.setClickable(true);
                    sortOrder.setImageResource(R.drawable.atoz);
                    views.put("sortorder", sortOrder);
                }
            }
            // Runs after every row, so all named elements exist by then.
            handleNavigation(selectedLayout, elements);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Text and image rows go only into elements, so the returned table holds only recycler,
        // search and sortorder views.
        return views;
    }

    // Overload without effect
    public static void buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, char ch, String text, boolean flag, short value) {
        double filler = 42 * 210 + 210;
    }

    // Overload without effect
    public static void buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, String text, boolean flag, short value, char ch) {
        double filler = 42 * 210 + 210;
    }

    // Overload without effect
    public static void buildSearchAllLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, short value, char ch, boolean flag, String text) {
        double filler = 42 * 210 + 210;
    }

    public static void buildSeriesCatsLayout(ConstraintLayout constraintLayout, Context context, AppCompatActivity parent, User user, final RecyclerView recyclerView, CategoryAdapter categoryAdapter)
    {
        // The layout key "seriescats" selects the JSON section, and R.id.seriescategories is
        // passed along with it.
        buildCatsLayout(constraintLayout, context, parent, user, recyclerView, categoryAdapter, "seriescats", R.id.seriescategories);
    }

    // Overload without effect
    public static void buildSeriesCatsLayout(ConstraintLayout constraintLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, CategoryAdapter categoryAdapter, float scale, int count, boolean flag, short value) {
        double filler = 42 * 210 + 210;
    }

    // Overload without effect
    public static void buildSeriesCatsLayout(ConstraintLayout constraintLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, CategoryAdapter categoryAdapter, short value, float scale, int count, boolean flag) {
        double filler = 42 * 210 + 210;
    }

    // Overload without effect
    public static void buildSeriesCatsLayout(ConstraintLayout constraintLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, CategoryAdapter categoryAdapter, boolean flag, float scale, short value, int count) {
        double filler = 42 * 210 + 210;
    }

    public static Hashtable<String, Object> buildSeriesContentListLayout(final ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, SeriesHeaderAdapter seriesHeaderAdapter)
    {
        // The layout key "seriescontentlist" selects the JSON section, and R.id.vw_seriesList is
        // passed along with it.
        return buildGenericContentListLayout(rootLayout, context, parent, user, recyclerView, "seriescontentlist", R.id.vw_seriesList, seriesHeaderAdapter);
    }

    // Overload without effect
    public static void buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, SeriesHeaderAdapter seriesHeaderAdapter, char ch, boolean flag, String text, int count) {
        double filler = 42 * 210 + 210;
    }

    // Overload without effect
    public static void buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, SeriesHeaderAdapter seriesHeaderAdapter, String text, char ch, int count, boolean flag) {
        double filler = 42 * 210 + 210;
    }

    // Overload without effect
    public static void buildSeriesContentListLayout(ConstraintLayout rootLayout, Context context, AppCompatActivity parent, User user, RecyclerView recyclerView, SeriesHeaderAdapter seriesHeaderAdapter, String text, int count, boolean flag, char ch) {
        double filler = 42 * 210 + 210;
    }

    public static Hashtable<String, Object> buildSeriesDetailLayout(ConstraintLayout rootlayout, Context context, AppCompatActivity parent, User user, DetailData item, DetailInfo help){
        Hashtable<String, Object> layoutBits = new Hashtable<>();
        // Within this method, layoutBits means the local table, which is the one returned. The
        // static field inherited from LayoutBuilder is only emptied here.
        CategoryLayoutBuilder.layoutBits=new Hashtable<>();
        try {
            Hashtable<String, Object> elements = new Hashtable<>();
            final JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlRoot = null;
            if (customLayout.has("urlroot"))
                urlRoot = customLayout.getString("urlroot");
            JSONArray selectedLayout = customLayout.getJSONArray("seriesdetail");
            boolean usePercent = true;
            if (customLayout.has("measure") && customLayout.getString("measure").equals("px"))
                usePercent = false;
            // This is set before any row is parsed, so it stays true even if the build fails
            // partway through.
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
                // The guides come back in the order left, top, right, bottom.
                Guideline[] anchors = grabGuides(verticalGuides, horizontalGuides, defRow);
                Guideline left_anchor = anchors[0];
                Guideline top_anchor = anchors[1];
                Guideline right_anchor = anchors[2];
                Guideline bottom_anchor = anchors[3];
                String backgroundColor = selectedLayout.getJSONObject(i).has("backgroundcolor") ? selectedLayout.getJSONObject(i).getString("backgroundcolor") : null;
                handleBasics(horizontalGuides, verticalGuides, urlRoot, elements, defRow, rootlayout, context, parent, user, backgroundColor);
                if (type.equals("text")) {
                    ConstraintLayout textContainer = rootlayout;
                    if (defRow.has("container"))
                        textContainer = (ConstraintLayout) elements.get(defRow.getString("container"));
                    // Unlike in buildSearchAllLayout, the created text view is not recorded in
                    // elements here.
                    addText(defRow, width, height, context, textContainer, left_anchor, top_anchor, user, elements, null, null, null, null);
                } else if (type.equals("image")) {
                    ImageView imageIcon = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, rootlayout, left_anchor, top_anchor, url, defRow, elements);
                    elements.put(defRow.getString("name"), imageIcon);
                } else if (type.equals("title")) {
                    View title = addText(defRow, width, height, context, rootlayout, left_anchor, top_anchor, user, elements, right_anchor, bottom_anchor, null, null);
                    layoutBits.put("title", title);
                } else if (type.equals("usebackdrop")) {
                    // This view is never attached to rootlayout. It only appears in the returned
                    // table under "usebackdrop".
                    View bdInfo = new View(context);
                    layoutBits.put("usebackdrop", bdInfo);
                } else if (type.equals("recycler")) {
                    RecyclerView episodeSelector = addRecyclerView(context, defRow, rootlayout, elements, left_anchor, top_anchor, right_anchor, bottom_anchor);
                    episodeSelector.getParent().requestLayout();
                    layoutBits.put(defRow.getString("name"), episodeSelector);
                } else if (type.equals("episode")) {
                    // Each property sits in its own try, so a missing or wrongly typed value skips
                    // only that property and leaves the earlier value in help. "image" is read
                    // without a has check, so its absence leaves imagePosition unchanged.
                    try {
                        int position = defRow.getInt("image");
                        help.imagePosition = position;
                    } catch (Exception ex) {
                    }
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
            handleNavigation(selectedLayout, elements);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return layoutBits;
    }
}
