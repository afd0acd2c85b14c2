package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity;
import tv.player.app.vod.model.VodInfo;

/**
 * Builds the VOD detail screen from the "voddetail" array of the current domain's custom layout
 * JSON. Items are handled in array order, so an item can only use containers created by earlier
 * items. Focus links are wired only after every item has been handled.
 */
public class CategoryLayoutBuilder extends LayoutBuilder {

    public static Hashtable<String, Object> buildVODDetailLayout(ConstraintLayout mainLayout,
                                                                 Context mainContext, AppCompatActivity mainActivity,
                                                                 User user, VodInfo vdata)
    {
        // Returned to the caller under fixed keys: plot, tick, title, poster, trailer, usebackdrop
        // and rating. The map is never null. If the build aborts, it holds whatever was added
        // before the failure.
        Hashtable<String,Object> nefarious = new Hashtable<>();
        layoutBits = new Hashtable<>();
        try {
            // The trailer styling statics are reset on every build, so values from an earlier
            // layout never carry over. -99 stays in place when the trailer item has no "rad".
            Constants.T_VOD_TRAILER_BG = null;
            Constants.T_VOD_TRAILER_HG = null;
            Constants.T_VOD_TRAILER_RADIUS = -99;
            Hashtable<String, Object> views = new Hashtable<>();
            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            String urlroot = null;
            if (customLayout.has("urlroot")) {
                urlroot = customLayout.getString("urlroot");
            }
            // getJSONArray throws when "voddetail" is absent; the outer catch then returns an
            // empty table.
            JSONArray items = customLayout.getJSONArray("voddetail");
            boolean usePPI = true;
            // Only a "measure" of exactly "px" turns PPI scaling off. A missing or any other value
            // keeps it on.
            if (customLayout.has("measure") && customLayout.getString("measure").equals("px")) {
                usePPI = false;
            }
            Hashtable<String, Guideline> hGuide = new Hashtable<>();
            Hashtable<String, Guideline> vGuide = new Hashtable<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject orig = items.getJSONObject(i);
                JSONObject item;

                // An entry with "go" is replaced by the top-level layout object whose key is its
                // "type". The resolved object's own "type" then decides the branch below.
                if (orig.has("go")) {
                    item = customLayout.getJSONObject(orig.getString("type"));
                } else {
                    item = orig;
                }
                // This runs before the lloc/tloc/rloc/bloc lookups, so any guide it registers is
                // already visible to this same item.
                addGuides(item, hGuide, vGuide, usePPI, mainLayout, mainContext);
                String type = item.getString("type");
                // Width and height default to "0". Image and poster items pass them to
                // Integer.parseInt, so a value such as "50%" throws. That aborts the whole loop
                // and skips handleNavigation.
                String width = "0";
                String height = "0";
                String url;
                if (item.has("width")) {
                    width = item.getString("width");
                }
                if (item.has("height")) {
                    height = item.getString("height");
                }
                if (item.has("url")) {
                    url = item.getString("url");
                    // The root is prepended only to non-empty URLs that do not start with "http"
                    // (which also covers "https"). For example, urlroot "media/" and url "a.png"
                    // give "media/a.png".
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
                // A location name with no matching guide leaves that side null.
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
                // The background colour is read from the raw array entry, not the "go"-resolved
                // item. A reference entry therefore supplies its own colour.
                if (items.getJSONObject(i).has("backgroundcolor")) {
                    bgColorStr = items.getJSONObject(i).getString("backgroundcolor");
                }
                // This runs for every item before the type branches. A "container" item is
                // therefore registered in views before later items look it up by name.
                handleBasics(hGuide, vGuide, urlroot, views, item, mainLayout, mainContext,
                        mainActivity, user, bgColorStr);
                if (type.equals("text")) {
                    String name = item.getString("name");
                    TextView tv;
                    ConstraintLayout container = mainLayout;
                    if (item.has("container")) {
                        // If no earlier item registered this name, container becomes null.
                        container = (ConstraintLayout) views.get(item.getString("container"));
                    }
                    // Only the plot text is constrained on the right and bottom guides. Other text
                    // items are anchored by left and top only.
                    if (name.equals("plot")) {
                        tv = addText(item, width, height, mainContext, container, lleft, ttop, user,
                                views, rright, bbottom, vdata, null);
                    } else {
                        tv = addText(item, width, height, mainContext, container, lleft, ttop, user,
                                views, null, null, vdata, null);
                    }
                    if (name.equals("plot")) {
                        nefarious.put("plot", tv);
                        // The plot text is made focusable and clickable so it can take focus and
                        // receive clicks.
                        tv.setFocusable(true);
                        tv.setClickable(true);
                    }
                } else if (type.equals("image")) {
                    String name = item.getString("name");
                    ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), mainContext,
                            mainLayout, lleft, ttop, url, item, views);
                    views.put(name, iv);
                    if (name.equals("tick")) {
                        // A "tick" image always shows the bundled green tick, whatever its "url"
                        // says. Picasso's fit() waits until the view has been measured.
                        Constants.picasso.load(R.drawable.greentick).fit().into(iv);
                        nefarious.put("tick", iv);
                    }
                } else if (type.equals("title")) {
                    TextView tv = addText(item, width, height, mainContext, mainLayout, lleft, ttop, user,
                            views, rright, bbottom, null, null);
                    nefarious.put("title", tv);
                } else if (type.equals("poster")) {
                    ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), mainContext,
                            mainLayout, lleft, ttop, vdata.getMovie_image(), item, views);
                    views.put("poster", iv);
                    nefarious.put("poster", iv);
                    // The guard keeps a null image URL out of Log.d, which rejects a null message.
                    if (vdata.getMovie_image() != null) {
                        Log.d("IMG:", vdata.getMovie_image());
                    }
                } else if (type.equals("trailer")) {
                    TextView tv = addText(item, width, height, mainContext, mainLayout, lleft, ttop, user,
                            views, rright, bbottom, null, null);
                    tv.setClickable(true);
                    tv.setFocusable(true);
                    views.put("trailer", tv);
                    nefarious.put("trailer", tv);
                    // These statics are how the trailer styling reaches code outside this builder.
                    // Keys that are absent keep the values reset above.
                    if (item.has("background")) {
                        Constants.T_VOD_TRAILER_BG = item.getString("background");
                    }
                    if (item.has("highlight")) {
                        Constants.T_VOD_TRAILER_HG = item.getString("highlight");
                    }
                    if (item.has("rad")) {
                        // A non-integer "rad" makes getInt throw, which aborts the whole build.
                        Constants.T_VOD_TRAILER_RADIUS = item.getInt("rad");
                    }
                } else if (type.equals("usebackdrop")) {
                    // This bare View is never added to the layout. Its presence in the map is the
                    // only signal.
                    nefarious.put("usebackdrop", new View(mainContext));
                } else if (type.equals("rating")) {
                    // The scale defaults to 1.0, and an unparsable "scale" is silently ignored.
                    float scale = 1.0f;
                    if (item.has("scale")) {
                        try {
                            scale = Float.parseFloat(item.getString("scale"));
                        } catch (Exception e) {
                        }
                    }
                    RatingBar rb = addRatingBar(width, height, mainContext, mainLayout, lleft, ttop, rright, scale, item, views);
                    // The cast relies on the RatingBar's layer list: 0 is the background, 1 the
                    // secondary progress, and 2 the filled stars. A bad colour string is logged,
                    // and that layer is left untinted.
                    LayerDrawable stars = (LayerDrawable) rb.getProgressDrawable();
                    if (item.has("fg")) {
                        try {
                            int colour = Color.parseColor(item.getString("fg"));
                            stars.getDrawable(2).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP); //HIGHLIGHTED STAR(S)
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (item.has("bg")) {
                        try {
                            int colour = Color.parseColor(item.getString("bg"));
                            stars.getDrawable(0).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP); // PROGRESS BACKGROUND COLOR
                            stars.getDrawable(1).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP); // SECONDARY PROGRESS COLOR
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    views.put("rating", rb);
                    nefarious.put("rating", rb);
                }
            }
            // Focus links are set only after all views exist, so an entry can point to a view
            // defined later in the array.
            handleNavigation(items, views);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return nefarious;
    }

    public static void buildVODDetailLayout(ConstraintLayout mainLayout, Context mainContext,
                                            AppCompatActivity mainActivity, User user, VodInfo vdata,
                                            float f, char c, int i, String s) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODDetailLayout(ConstraintLayout mainLayout, Context mainContext,
                                            AppCompatActivity mainActivity, User user, VodInfo vdata,
                                            int i, char c, float f, String s) {
        double d = 42 * 210 + 210;
    }

    public static void buildVODDetailLayout(ConstraintLayout mainLayout, Context mainContext,
                                            AppCompatActivity mainActivity, User user, VodInfo vdata,
                                            String s, char c, int i, float f) {
        double d = 42 * 210 + 210;
    }

    private static User user;

    /**
     * Creates the elements shared across screens: container, motd, logout, logo, clock and ads.
     * Failures are logged and swallowed, so the caller still runs its own type branch for the
     * item.
     */
    private static void handleBasics(Hashtable<String, Guideline> hGuide,
                                     Hashtable<String, Guideline> vGuide,
                                     String urlroot,
                                     Hashtable<String, Object> views,
                                     JSONObject item, ConstraintLayout mainLayout, Context mainContext,
                                     AppCompatActivity mainActivity, User user, String backgroundColor) {
        try {
            LayoutItem layoutItem = new LayoutItem(item, urlroot);
            Guideline[] g = grabGuides(vGuide, hGuide, item);
            Guideline lleft = g[0];
            Guideline ttop = g[1];
            Guideline rright = g[2];
            Guideline bbottom = g[3];
            if (layoutItem.type.equals("container")) {
                ConstraintLayout container = new ConstraintLayout(mainContext);
                container.setId(View.generateViewId());
                // The default fill is ARGB 0x99aaaaaa, a grey at 153/255 (about 60%) opacity.
                int bg = Color.parseColor("#99aaaaaa");
                if (item.has("bg")) {
                    try {
                        bg = Color.parseColor(item.getString("bg"));
                    } catch (Exception e) {
                    }
                }
                int strokeWidth = 0;
                int radius = 0;
                int lp = 0;
                int tp = 0;
                int rp = 0;
                int bp = 0;
                // Each numeric field falls back to 0 when it is missing or not an integer.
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
                container.setPadding(lp, tp, rp, bp);
                GradientDrawable shapeDrawable = new GradientDrawable();
                // The stroke uses the domain's highlight colour when it is non-blank, otherwise
                // black. An invalid colour string throws here, before addView, so the container is
                // never added.
                if (Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor() != null && Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor().trim().length() > 0)
                    shapeDrawable.setStroke(strokeWidth, Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                else
                    shapeDrawable.setStroke(strokeWidth, Color.parseColor("#000000"));
                shapeDrawable.setCornerRadius(radius);
                shapeDrawable.setColor(bg);
                container.setBackground(shapeDrawable);
                mainLayout.addView(container);
                handleConstraints(container, null, mainLayout, lleft, ttop, rright, bbottom, item, views);
                // The container is registered under its "name" so later items can place children
                // in it.
                views.put(item.getString("name"), container);
            } else if (layoutItem.type.equals("motd")) {
                if (layoutItem.imageURL != null && layoutItem.imageURL.trim().length() > 0) {
                    // The motd shows an image when its URL is non-blank. Otherwise it falls back
                    // to a message box.
                    views.put("motd", addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, null, mainLayout,lleft, ttop, false, false, true, mainContext,  mainActivity,  user, layoutItem.hType, item, views));
                } else {
                    views.put("motd", addMainMessageBox(mainLayout, lleft, ttop, backgroundColor, mainContext, user, views, item, null, null));
                }
            } else if (layoutItem.type.equals("logout")) {
                // Stored under the key "logoout"; any lookup must use that exact spelling.
                views.put("logoout", addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, CatchupTvCategoriesActivity.class, mainLayout, lleft, ttop, false, true, false, mainContext, mainActivity,  user, layoutItem.hType, item, views));
            } else if (layoutItem.type.equals("logo")) {
                addLogo(item, layoutItem.imageURL, urlroot, views, layoutItem.width, layoutItem.height, mainLayout, lleft, ttop, false, false, false, mainContext, mainActivity, user, layoutItem.hType);
            } else if (layoutItem.type.equals("clock")) {
                String[] vars = getClockVars(item);
                views.put("clock", addTextClock((Context) mainContext, lleft, ttop, mainLayout, vars[0], vars[1], vars[2], vars[3], item, (Hashtable<String, Object>) views));
            } else if (layoutItem.type.equals("ad1")) {
                // Ad images are not put into views, so navigation entries cannot target them.
                addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, null, mainLayout, lleft,  ttop, false, false, false, mainContext, mainActivity, user, layoutItem.hType, item, views);
            } else if (layoutItem.type.equals("ad2")) {
                addMainIconImage(Integer.parseInt(layoutItem.width), Integer.parseInt(layoutItem.height), layoutItem.imageURL, null, mainLayout, lleft, ttop, false, false, false, mainContext, mainActivity, user, layoutItem.hType, item, views);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void handleBasics(Hashtable hGuide, Hashtable vGuide, String urlroot, Hashtable views,
                                     JSONObject item, ConstraintLayout mainLayout, Context mainContext,
                                     AppCompatActivity mainActivity, User user, String backgroundColor,
                                     byte b, String s, boolean z, char c) {
        double d = 42 * 210 + 210;
    }

    private static void handleBasics(Hashtable hGuide, Hashtable vGuide, String urlroot, Hashtable views,
                                     JSONObject item, ConstraintLayout mainLayout, Context mainContext,
                                     AppCompatActivity mainActivity, User user, String backgroundColor,
                                     char c, String s, byte b, boolean z) {
        double d = 42 * 210 + 210;
    }

    private static void handleBasics(Hashtable hGuide, Hashtable vGuide, String urlroot, Hashtable views,
                                     JSONObject item, ConstraintLayout mainLayout, Context mainContext,
                                     AppCompatActivity mainActivity, User user, String backgroundColor,
                                     char c, boolean z, byte b, String s) {
        double d = 42 * 210 + 210;
    }

    /**
     * The source view is looked up by the raw entry's "type". The target is looked up by the value
     * of nu/nd/nl/nr as a views key. If either side is missing, that link is skipped. An entry
     * without "type" throws, which ends the build.
     */
    private static void handleNavigation(JSONArray items, Hashtable<String, Object> views) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            JSONObject adata = items.getJSONObject(i);
            String[] keys = new String[]{"nu", "nd", "nl", "nr"
            };
            View me = (View) views.get(adata.getString("type"));
            if (me != null)
                for (String key : keys) {
                    if (adata.has(key)) {
                        String id = adata.getString(key);
                        View v = (View) views.get(id);
                        if (v != null) {
                            switch (key) {
                                case "nu":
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

    private static void handleNavigation(JSONArray items, Hashtable views, byte b, float f, char c, short s) {
        double d = 42 * 210 + 210;
    }

    private static void handleNavigation(JSONArray items, Hashtable views, char c, byte b, float f, short s) {
        double d = 42 * 210 + 210;
    }

    private static void handleNavigation(JSONArray items, Hashtable views, char c, byte b, short s, float f) {
        double d = 42 * 210 + 210;
    }

    public static void setUser(User user) {
        CategoryLayoutBuilder.user = user;
    }

    public static void setUser(User user, float f, String s, byte b, short s1) {
        double d = 42 * 210 + 210;
    }

    public static void setUser(User user, String s, short s1, byte b, float f) {
        double d = 42 * 210 + 210;
    }

    public static void setUser(User user, short s, byte b, String s1, float f) {
        double d = 42 * 210 + 210;
    }
}
