package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import com.tv.player.layout.epg.EpgSettings;

/**
 * Builds screen pieces from the custom layout JSON of Constants.CURRENT_DOMAIN. All state is
 * static, so values set by one build remain visible to later builds.
 */
public class CategoryLayoutBuilder extends LayoutBuilder {
    /**
     * -1 means no layout has set the value yet. buildOldEPG overwrites it only when a recycler
     * entry has "cellh" or "textsize". A later layout without those keys keeps the earlier value.
     */
    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    public static void buildMainMenu(ConstraintLayout layout, Context context, AppCompatActivity activity,
            User user, byte mode, boolean flag, int index, char marker) {
        double d = 42 * 210 + 210;
    }

    public static void buildMainMenu(ConstraintLayout layout, Context context, AppCompatActivity activity,
            User user, int index, char marker, boolean flag, byte mode) {
        double d = 42 * 210 + 210;
    }

    public static void buildMainMenu(ConstraintLayout layout, Context context, AppCompatActivity activity,
            User user, boolean flag, char marker, int index, byte mode) {
        double d = 42 * 210 + 210;
    }

    /**
     * Starts from a default EpgSettings and overrides only the keys present in the first "newepg"
     * object. The first exception ends all parsing without any report: fields read before it keep
     * their new values, and later fields stay at their defaults. The result is never null.
     */
    public static EpgSettings buildNewEPG()
    {
        EpgSettings epgSettings = new EpgSettings();
        try
        {
            EpgSettings toBuild = epgSettings;
            // A missing "newepg" key or an empty array throws here, so the caller gets plain
            // defaults.
            JSONObject newepg = Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("newepg")
                    .getJSONObject(0);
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
                // The clock color is stored as the raw string, unlike the other colors, which are
                // parsed to ints.
                toBuild.epgCLOCK_FONT_COLOR = newepg.getString("clockfontcolor");
            }
            if (newepg.has("epgbackgroundcolor"))
            {
                // Color.parseColor throws IllegalArgumentException on an unknown format, which
                // stops every key below. "#FF0000" becomes opaque red, 0xFFFF0000.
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
            if (newepg.has("epgprogramfontsize"))
            {
                toBuild.EPGPROGRAM_FONT_SIZE = newepg.getInt("epgprogramfontsize");
            }
            if (newepg.has("epgchannelfontsize"))
            {
                toBuild.EPGCHANNEL_FONT_SIZE = newepg.getInt("epgchannelfontsize");
            }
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
                // This has its own try block, so a value that is not a float skips only this key
                // and parsing continues.
                try
                {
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
        return epgSettings;
    }

    public static void buildNewEPG(String text, byte mode, char marker, short size) {
        double d = 42 * 210 + 210;
    }

    public static void buildNewEPG(String text, short size, byte mode, char marker) {
        double d = 42 * 210 + 210;
    }

    public static void buildNewEPG(short size, byte mode, char marker, String text) {
        double d = 42 * 210 + 210;
    }

    /**
     * Returns the views the caller needs: recyclers under their "name", plus "search" and
     * "sortorder". If an exception occurs, elements already added to the layout stay there and the
     * partial table is returned.
     */
    public static Hashtable<String, Object> buildOldEPG(ConstraintLayout layout,
                                                        Context context,
                                                        User user)
    {
        Hashtable<String, Object> retval = new Hashtable<>();
        try
        {
            Hashtable<String, Object> views = new Hashtable<>();
            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlroot = customLayout.has("urlroot") ? customLayout.getString("urlroot") : null;
            JSONArray epglayout = customLayout.getJSONArray("oldepg");
            // Sizes are treated as dp unless "measure" is exactly "px".
            boolean usingDP = true;
            if (customLayout.has("measure"))
            {
                if (customLayout.getString("measure").equals("px"))
                {
                    usingDP = false;
                }
            }

            Hashtable<String, Guideline> guidesLeftRight = new Hashtable<>();
            Hashtable<String, Guideline> guidesTopBottom = new Hashtable<>();

            for (int l = 0; l < epglayout.length(); l++)
            {
                JSONObject uiElement = epglayout.getJSONObject(l);
                // "go" entries refer to a named object elsewhere in the custom layout
                if (uiElement.has("go"))
                {
                    String nameOfObj = uiElement.getString("type");
                    // From here on the named object replaces the array entry. Only the tint below
                    // still reads the original entry.
                    uiElement = customLayout.getJSONObject(nameOfObj);
                }
                // This runs before the lloc/tloc/rloc/bloc lookups below, which read the same
                // guide tables.
                addGuides(uiElement, guidesTopBottom, guidesLeftRight, usingDP, layout, context);
                String type = uiElement.getString("type");
                // A missing size becomes "0". Image and sortorder entries pass it to
                // Integer.parseInt, so a non-integer string aborts the whole loop.
                String strWidth = uiElement.has("width") ? uiElement.getString("width") : "0";
                String strHeight = uiElement.has("height") ? uiElement.getString("height") : "0";
                String url = null;
                if (uiElement.has("url"))
                {
                    url = uiElement.getString("url");
                    // Only non-empty relative URLs get the root prepended, and this also covers
                    // "https". The join is plain concatenation, so urlroot must end with its own
                    // separator.
                    if (!(urlroot == null || url.equals("") || url.startsWith("http")))
                    {
                        url = urlroot + url;
                    }
                }
                // A guide name that is not registered gives null rather than an error.
                Guideline lloc = uiElement.has("lloc") ? guidesLeftRight.get(uiElement.getString("lloc")) : null;
                Guideline tloc = uiElement.has("tloc") ? guidesTopBottom.get(uiElement.getString("tloc")) : null;
                Guideline rloc = uiElement.has("rloc") ? guidesLeftRight.get(uiElement.getString("rloc")) : null;
                Guideline bloc = uiElement.has("bloc") ? guidesTopBottom.get(uiElement.getString("bloc")) : null;
                // The tint comes from the raw array entry, not from the object a "go" entry points
                // to.
                String tint = epglayout.getJSONObject(l).has("backgroundcolor") ? epglayout.getJSONObject(l).getString("backgroundcolor") : null;
                handleBasics(guidesTopBottom, guidesLeftRight, urlroot, views, uiElement, layout, context, null, user, tint);

                if (type.equals("text"))
                {
                    // Hashtable rejects null values, so a null view from addText throws here. A
                    // repeated name replaces the earlier view.
                    views.put(uiElement.getString("name"), addText(uiElement, strWidth, strHeight, context, layout, lloc, tloc, user, views, null, null, null, null));
                }
                else if (type.equals("image"))
                {
                    views.put(uiElement.getString("name"), addImageView(Integer.parseInt(strWidth), Integer.parseInt(strHeight), context, layout, lloc, tloc, url, uiElement, views));
                }
                else if (type.equals("recycler"))
                {
                    RecyclerView target = addRecyclerView(context, uiElement, layout, views, lloc, tloc, rloc, bloc);
                    target.getParent().requestLayout();

                    // Five columns are used unless "gec" or "imwidth" gives another count.
                    int cellCountX = 5;
                    if (uiElement.has("cellh"))
                    {
                        gridRecyclerHeight = uiElement.getInt("cellh");
                    }
                    if (uiElement.has("textsize"))
                    {
                        gridRecyclerTextSize = uiElement.getInt("textsize");
                    }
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

                    // "imwidth" decides the column count only when "gec" is absent.
                    if (uiElement.has("imwidth"))
                    {
                        try
                        {
                            int itemwidth = uiElement.getInt("imwidth");
                            if (!uiElement.has("gec"))
                            {
                                // This uses integer division: a 1000 px recycler with imwidth 180
                                // gives 5 columns. An imwidth of 0 throws ArithmeticException,
                                // which is caught, and the previous count is kept.
                                cellCountX = target.getWidth() / itemwidth;
                                Log.d("RV Width", String.format("[%s]", target.getWidth()));
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                    }

                    // The layout manager is set only after the column count is final.
                    target.setLayoutManager(new ColumnGridLayoutManager(context, cellCountX));

                    // Recyclers are returned to the caller; text and image views only go into
                    // views.
                    retval.put(uiElement.getString("name"), target);
                }
                else if (type.equals("search"))
                {
                    SearchView searchBox = new SearchView(context);
                    searchBox.setId(View.generateViewId());
                    searchBox.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    searchBox.setFocusable(true);
                    searchBox.setIconifiedByDefault(false);
                    // The same four values serve as both inner padding and outer margins.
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
                    searchBox.setPadding(l0, top, r, b);
                    layout.addView(searchBox);
                    // A width of 0 is match-constraint in ConstraintLayout, so the width comes
                    // from the constraints applied below.
                    ConstraintLayout.LayoutParams vs = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    vs.setMargins(l0, top, r, b);
                    searchBox.setLayoutParams(vs);
                    handleConstraints(searchBox, null, layout, lloc, tloc, rloc, bloc, uiElement, views);
                    // The key is fixed, so a second search entry replaces the first.
                    retval.put("search", searchBox);
                    views.put("search", searchBox);
                }
                else if (type.equals("sortorder"))
                {
                    // Unlike search, this view is returned but not put into views.
                    ImageView sortOrder = addImageView(Integer.parseInt(strWidth), Integer.parseInt(strHeight), context, layout, lloc, tloc, null, uiElement, views);
                    sortOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
                    sortOrder.setFocusable(true);
                    sortOrder.setClickable(true);
                    sortOrder.setImageResource(R.drawable.atoz);
                    retval.put("sortorder", sortOrder);
                }
            }
            // Last of all, configure navigation
            handleNavigation(epglayout, views);
        }
        catch (Exception ex)
        {
            // The stack trace is printed and the partly filled retval is still returned.
            ex.printStackTrace();
        }
        return retval;
    }

    public static void buildOldEPG(ConstraintLayout layout, Context context, User user, short size, int index,
            boolean flag, char marker) {
        double d = 42 * 210 + 210;
    }

    public static void buildOldEPG(ConstraintLayout layout, Context context, User user, short size, boolean flag,
            int index, char marker) {
        double d = 42 * 210 + 210;
    }

    public static void buildOldEPG(ConstraintLayout layout, Context context, User user, boolean flag, int index,
            char marker, short size) {
        double d = 42 * 210 + 210;
    }
}
