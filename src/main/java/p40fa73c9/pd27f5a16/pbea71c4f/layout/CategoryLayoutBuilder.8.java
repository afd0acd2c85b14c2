package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import app.media.player.ui.tv.SeriesOverviewActivity;
import tv.player.app.series.model.SeriesHeader;
import com.streamplayer.app.series.model.DetailData;
import app.media.player.vod.adapter.ContentAdapter;
import app.media.player.vod.adapter.DetailInfo;
import app.media.player.vod.adapters.CategoryAdapter;
import app.media.player.vod.adapters.MovieListAdapter;

/**
 * Builds screen layouts from the current domain's custom layout JSON.
 */
public class CategoryLayoutBuilder extends LayoutBuilder {
    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    /**
     * Builds the VOD categories from the "vodcats" entry into R.id.vodCategories.
     */
    public static void buildVODCatsLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, CategoryAdapter ca) {
        buildCatsLayout(cl, ctx, act, user, rv, ca, "vodcats", R.id.vodCategories);
    }

    public static void buildVODCatsLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, CategoryAdapter ca, byte b, int i, float f, String s) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODCatsLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, CategoryAdapter ca, byte b, String s, float f, int i) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODCatsLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, CategoryAdapter ca, int i, String s, float f, byte b) {
        double d = 42 * 210 + 210;
    }

    /**
     * Builds the VOD content list from the "vodcontent" entry into R.id.vodMoviesList.
     */
    public static Hashtable<String, Object> buildVODContentListLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, MovieListAdapter mAdapter) {
        return buildGenericContentListLayout(cl, ctx, act, user, rv, "vodcontent", R.id.vodMoviesList, mAdapter);
    }

    public static void buildVODContentListLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, MovieListAdapter mAdapter, float f, byte b, int i, boolean z) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODContentListLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, MovieListAdapter mAdapter, boolean z, byte b, float f, int i) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODContentListLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, RecyclerView rv, MovieListAdapter mAdapter, boolean z, int i, byte b, float f) {
        double d = 42 * 210 + 210;
    }

    /**
     * Builds the series overview from the "seriesoverviewlist" custom layout. It returns views
     * under "plot", "title", "poster", "trailer", "usebackdrop" and each recycler's name.
     */
    public static Hashtable<String, Object> buildSeriesOverviewLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, SeriesHeader sHead, ContentAdapter adapter) {
        Hashtable<String, Object> result = new Hashtable<>();
        // layoutBits is reset on every build.
        layoutBits = new Hashtable<>();
        try {
            Hashtable<String, Object> items = new Hashtable<>();
            Hashtable<String, Integer> guideX, guideY;
            guideX = new Hashtable<>();
            guideY = new Hashtable<>();

            JSONObject obj = Constants.CURRENT_DOMAIN.getCustomLayout();
            String url = obj.has("urlroot") ? obj.getString("urlroot") : null;
            JSONArray array = obj.getJSONArray("seriesoverviewlist");
            // Values are treated as dp unless "measure" is exactly "px"; a missing "measure" also
            // means dp.
            boolean isDPCalc = !obj.has("measure") || !obj.getString("measure").equals("px");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                // An entry with "go" is replaced by the top-level object named by its "type", and
                // every later read uses that object's fields.
                if (jo.has("go")) jo = obj.getJSONObject(jo.getString("type"));

                addGuides(jo, guideX, guideY, isDPCalc, cl, ctx);

                String type = jo.getString("type");
                String width = jo.has("width") ? jo.getString("width") : "0";
                String height = jo.has("height") ? jo.getString("height") : "0";

                String path = null;
                if (jo.has("url")) {
                    path = jo.getString("url");
                    // The "urlroot" prefix is added only to non-empty paths that don't already
                    // start with "http".
                    if (url != null && !path.equals("") && !path.startsWith("http")) {
                        path = url + path;
                    }
                }

                Guideline[] gl = grabGuides(guideY, guideX, jo);
                Guideline g = gl[0];
                Guideline g2 = gl[1];
                Guideline g3 = gl[2];
                Guideline g4 = gl[3];

                // This is read from the original array entry, not the "go" target, so a redirected
                // entry keeps its own background color.
                String backgroundcolor = array.getJSONObject(i).has("backgroundcolor") ? array.getJSONObject(i).getString("backgroundcolor") : null;
                handleBasics(guideX, guideY, url, items, jo, cl, ctx, act, user, backgroundcolor);

                if (type.equals("text")) {
                    View tg;
                    ConstraintLayout focusTo = cl;
                    // A container must be named by an item created earlier in the array, because
                    // lookups follow array order.
                    if (jo.has("container")) focusTo = (ConstraintLayout) items.get(jo.getString("container"));
                    String nn = jo.getString("name");
                    if (nn.equals("plot")) {
                        tg = addText(jo, width, height, ctx, focusTo, g, g2, user, items, g3, g4, null, sHead);
                        result.put("plot", tg);
                        // The plot is display-only, so d-pad focus skips it.
                        tg.setFocusable(false);
                        tg.setClickable(false);
                    } else {
                        tg = addText(jo, width, height, ctx, focusTo, g, g2, user, items, g3, g4, null, sHead);
                    }
                } else if (type.equals("image")) {
                    // width and height must be integer strings. A non-numeric value throws, which
                    // stops the whole build through the outer catch.
                    items.put(jo.getString("name"), addImageView(Integer.parseInt(width), Integer.parseInt(height), ctx, cl, g, g2, path, jo, items));
                } else if (type.equals("title")) {
                    result.put("title", addText(jo, width, height, ctx, cl, g, g2, user, items, g3, g4, null, null));
                } else if (type.equals("poster")) {
                    items.put("poster", addImageView(Integer.parseInt(width), Integer.parseInt(height), ctx, cl, g, g2, sHead.getCover(), jo, items));
                    result.put("poster", items.get("poster"));
                    Log.d("IMG:", sHead.getCover());
                } else if (type.equals("trailer")) {
                    View tg = addText(jo, width, height, ctx, cl, g, g2, user, items, g3, g4, null, null);
                    // The trailer must take focus and clicks so it can be selected with the
                    // remote.
                    tg.setClickable(true);
                    tg.setFocusable(true);
                    items.put("trailer", tg);
                    result.put("trailer", tg);

                    // The trailer style is written to global Constants and stays in effect after
                    // this screen.
                    if (jo.has("background")) Constants.T_VOD_TRAILER_BG = jo.getString("background");
                    if (jo.has("highlight")) Constants.T_VOD_TRAILER_HG = jo.getString("highlight");
                    if (jo.has("rad")) Constants.T_VOD_TRAILER_RADIUS = jo.getInt("rad");
                } else if (type.equals("usebackdrop")) {
                    // This is only a marker: an empty View under "usebackdrop" tells the caller
                    // that the backdrop is wanted.
                    result.put("usebackdrop", new View(ctx));
                } else if (type.equals("recycler")) {
                    RecyclerView rv = addRecyclerView(ctx, jo, cl, items, g, g2, g3, g4);
                    rv.getParent().requestLayout();
                    
                    // height1 holds the span count, and it defaults to 5.
                    int height1 = 5;
                    if (jo.has("cellh")) {
                        // These statics keep their value across builds, so a later layout that
                        // omits "cellh" or "textsize" inherits the earlier value.
                        gridRecyclerHeight = jo.getInt("cellh");
                    }

                    if (jo.has("textsize")) {
                        gridRecyclerTextSize = jo.getInt("textsize");
                    }

                    // A missing or unreadable "gec" keeps the default span count
                    try {
                        height1 = jo.getInt("gec");
                    } catch (Exception ignored) {}

                    if (jo.has("imwidth")) {
                        try {
                            int width1 = jo.getInt("imwidth");
                            if (!jo.has("gec")) {
                                // The width is read at build time, not after a layout pass as in
                                // the scroll branch. "gec" wins over this value. For example, 1000
                                // / 180 gives 5 through integer division. An "imwidth" of 0 throws
                                // inside the try and keeps the default.
                                height1 = rv.getWidth() / width1;
                                Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                            }
                        } catch (Exception ignored) {}
                    }

                    ColumnGridLayoutManager columnGridLayoutManager = new ColumnGridLayoutManager(ctx, height1);
                    if (jo.has("imheight")) {
                        try {
                            columnGridLayoutManager.setImHeight(jo.getInt("imheight"));
                        } catch (Exception ignored) {}
                    }
                    rv.setLayoutManager(columnGridLayoutManager);
                    result.put(jo.getString("name"), rv);
                } else if (type.equals("scroll")) {
                    if (jo.has("txtsize")) {
                        try {
                            adapter.setTxtHeight(jo.getInt("txtsize"));
                        } catch(Exception ignored) {}
                    }
                    // The scroll list is the existing seriesHeaderList view from the layout; no
                    // new view is created.
                    RecyclerView rv = (RecyclerView) cl.findViewById(R.id.seriesHeaderList);
                    addMargins(jo, rv);
                    handleConstraints(cl.findViewById(R.id.seriesHeaderList), null, cl, g, g2, null, null, jo, items);

                    // Grid
                    int gc = jo.has("gec") ? jo.getInt("gec") : -1;
                    // A value of -1 marks a key that is absent.
                    int w = jo.has("imwidth") ? jo.getInt("imwidth") : -1;
                    int h = jo.has("imheight") ? jo.getInt("imheight") : -1;
                    int finalGc = gc;
                    int finalW = w;
                    int finalH = h;

                    // A provisional manager with "gec" columns (or 5) is set now; the span count
                    // is corrected once the real width is known.
                    adapter.setGridLayoutManager(finalGc == -1 ? new GridLayoutManager(ctx, 5) : new GridLayoutManager(ctx, finalGc));

                    rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the span count is set only once,
                            // after the first layout pass.
                            rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int gec = finalGc;
                            if (gec <= -1) gec = 5;

                            if (finalW > -1) {
                                try {
                                    // A column count is derived only when "gec" is absent. For
                                    // example, a width of 1200 and "imwidth" 200 give 6 columns.
                                    if (gc == -1) {
                                        gec = rv.getWidth() / finalW;
                                        Log.d("RV Width", String.format("[%s]", rv.getWidth()));
                                    }
                                    adapter.setWidth(finalW);
                                } catch (Exception ignored) {}
                            }

                            if (finalH > -1) {
                                try {
                                    adapter.setHeight(finalH);
                                } catch (Exception ignored) {}
                            }

                            GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                            if (lm == null) {
                                lm = new GridLayoutManager(ctx, gec);
                                rv.setLayoutManager(lm);
                            } else {
                                lm.setSpanCount(gec);
                            }

                            // ctx must be a SeriesOverviewActivity. This runs after the method has
                            // returned, so a failed cast here is not caught by the outer catch.
                            SeriesOverviewActivity ca = (SeriesOverviewActivity) ctx;
                            ca.delayedRecyclerViewSetup();
                        }
                    });
                }
            }

            // Navigation runs after every item exists, because it links items by name.
            handleNavigation(array, items);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void buildSeriesOverviewLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, SeriesHeader sHead, ContentAdapter adapter, byte b, boolean z, int i, String s) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesOverviewLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, SeriesHeader sHead, ContentAdapter adapter, int i, String s, boolean z, byte b) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesOverviewLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, SeriesHeader sHead, ContentAdapter adapter, boolean z, int i, byte b, String s) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesDetailLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, DetailData ddData, DetailInfo adapter, float f, char c, short s, String s1) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesDetailLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, DetailData ddData, DetailInfo adapter, String s, float f, char c, short s1) {
        double d = 42 * 210 + 210;
    }

    public static void buildSeriesDetailLayout(ConstraintLayout cl, Context ctx, AppCompatActivity act, User user, DetailData ddData, DetailInfo adapter, short s, String s1, float f, char c) {
        double d = 42 * 210 + 210;
    }
}
