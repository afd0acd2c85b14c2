package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import app.media.player.vod.adapters.CategoryAdapter;

public class CategoryLayoutBuilder extends LayoutBuilder {
    public static String catbg;
    public static String cathighlightbg;
    public static CategoryBackground cb;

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
        // Any missing key, bad number or absent layoutType array lands in the catch. That stops
        // the remaining entries and skips handleNavigation.
        try {
            // The static fields are reset on every call, so background settings from an earlier
            // layout are not carried over.
            Hashtable<String, Object> viewHashtable = new Hashtable<>();
            layoutBits = new Hashtable<>();
            JSONObject customLayout = Constants.CURRENT_DOMAIN.getCustomLayout();
            cb = new CategoryBackground();
            catbg = null;
            cathighlightbg = null;
            String urlRoot = null;
            if (customLayout.has("urlroot")) {
                urlRoot = customLayout.getString("urlroot");
            }
            if (customLayout.has("categorybackgrounds")) {
                catbg = customLayout.getJSONObject("categorybackgrounds").getString("bgnormal");
                cathighlightbg = customLayout.getJSONObject("categorybackgrounds").getString("bghighlight");
                // The backgrounds always get urlRoot prepended. Entry urls below get it only when
                // they are non-empty and do not already start with "http".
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
            ja = customLayout.getJSONArray(layoutType);
            // Values are treated as percentages unless "measure" is exactly "px".
            boolean usePercent = true;
            if (customLayout.has("measure")) {
                if (customLayout.getString("measure").equals("px")) {
                    usePercent = false;
                }
            }
            Hashtable<String, Guideline> hashHorizontal = new Hashtable<>();
            Hashtable<String, Guideline> hashVertical = new Hashtable<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject configData = ja.getJSONObject(i);
                // An entry with "go" is replaced entirely by the top-level object named by its
                // "type". All later keys, including "type" itself, come from that object.
                if (configData.has("go")) {
                    configData = customLayout.getJSONObject(configData.getString("type"));
                }
                // The guides must be registered here before the lloc/tloc/bloc/rloc lookups below
                // and before the scroll constraints. A lookup of an unregistered key returns null.
                // Horizontal guides hold top and bottom, vertical guides hold left and right.
                addGuide("tloc", configData, hashHorizontal, usePercent, cons, cx);
                addGuide("lloc", configData, hashVertical, usePercent, cons, cx);
                addGuide("rloc", configData, hashVertical, usePercent, cons, cx);
                addGuide("bloc", configData, hashHorizontal, usePercent, cons, cx);
                String backGroundColor = null;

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
                String url = null;
                if (configData.has("url")) {
                    url = configData.getString("url");
                    if (urlRoot != null && !url.equals("")) {
                        if (!url.startsWith("http")) {
                            url = urlRoot + url;
                        }
                    }
                }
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
                // The background colour is read from the raw array entry, not from the object that
                // "go" redirects to. It therefore stays per entry even when the rest of the config
                // is shared.
                if (ja.getJSONObject(i).has("backgroundcolor")) {
                    backGroundColor = ja.getJSONObject(i).getString("backgroundcolor");
                }
                handleBasics(hashHorizontal, hashVertical, urlRoot, viewHashtable, configData, cons, cx, homeAct, user, backGroundColor);
                if (type.equals("text")) {
                    addText(configData, pixelWidthS, pixelHeightS, cx, cons, left, top, user, viewHashtable, null, null, null, null);
                } else if (type.equalsIgnoreCase("image")) {
                    // Width and height default to "0" when absent. Non-numeric values throw here.
                    int pixelWidth = Integer.parseInt(pixelWidthS);
                    int pixelHeight = Integer.parseInt(pixelHeightS);
                    ImageView imDeleteMe = addImageView(pixelWidth, pixelHeight, cx, cons, left, top, url, configData, viewHashtable, bottom, right);
                    imDeleteMe.setImageResource(R.drawable.vodblank);
                    // Each image entry overwrites categoryImage1, so the adapter keeps only the
                    // last image in the array.
                    catAdapter.categoryImage1 = imDeleteMe;
                    viewHashtable.put(configData.getString("name"), imDeleteMe);
                } else if (type.equals("adapter")) {
                    // "useicons" must be exactly "true", whereas "remoteimages" below is compared
                    // ignoring case.
                    if (configData.has("useicons") && configData.getString("useicons").equals("true")) {
                        catAdapter.useIcons = true;
                    } else {
                        catAdapter.useIcons = false;
                    }
                    if (configData.has("remoteimages") && configData.getString("remoteimages").equalsIgnoreCase("true")) {
                        catAdapter.remoteImages = true;
                        // A page-level urlroot takes precedence over the entry's own "urlRoot"
                        // key. If neither is present, the root URL keeps its previous value.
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
                    if (configData.has("r")) {
                        catAdapter.cornerRadius = configData.getInt("r");
                    }
                    if (configData.has("tcolor")) {
                        // An unparsable colour is ignored, and the adapter keeps whatever colour
                        // it already had.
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
                    // A flattened menu uses a grid with gec columns. Otherwise the categories
                    // scroll in a single horizontal row.
                    if (Constants.FLATTEN_MENU) {
                        int gec = configData.getInt("gec");
                        int catListWidth = 0;
                        if (usePercent) {
                            // lloc and rloc are percentages of the screen width
                            int lPercent = Integer.parseInt(configData.getString("lloc"));
                            // rloc is measured from the left edge, so 100 - rloc is the right
                            // margin and w works out to rloc - lloc. For example, lloc 10 and rloc
                            // 90 give a right margin of 10 and w = 80.
                            int rPercent = 100 - Integer.parseInt(configData.getString("rloc"));
                            int w = 100 - lPercent - rPercent;
                            Log.d("ScrollWidth ", "" + (w));
                            int screenWidth = cx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                            // Integer division drops the remainder. For example, 1080 px gives
                            // onePercent = 10, so 80% becomes 800 px rather than 864.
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
                        // The width is divided by 100 before multiplying by 90, so the list width
                        // is truncated to whole hundreds before taking 90%. For example, 1050 px
                        // becomes 10 * 90 = 900, and with gec = 3 each cell is 300 px wide. If gec
                        // is 0, this throws and the outer catch ends the build.
                        int catWidth = (catListWidth / 100) * 90;
                        catWidth = catWidth / gec;
                        catAdapter.setPixelWidth(catWidth);
                        GridLayoutManager glm = new GridLayoutManager(cx, gec);
                        rv.setLayoutManager(glm);
                        rv.setPadding(configData.getInt("lp"), configData.getInt("tp"), configData.getInt("rp"), configData.getInt("bp"));

                        ConstraintSet set = new ConstraintSet();
                        // Cloning first keeps the layout's existing constraints, so only the edges
                        // connected below change for the view whose id is metrics.
                        set.clone(cons);

                        // If any of the four location keys is missing from the guide tables, this
                        // throws and ends the build.
                        set.connect(metrics, ConstraintSet.RIGHT, hashVertical.get(configData.getString("rloc")).getId(), ConstraintSet.RIGHT);
                        set.connect(metrics, ConstraintSet.END, hashVertical.get(configData.getString("rloc")).getId(), ConstraintSet.END);
                        set.connect(metrics, ConstraintSet.LEFT, hashVertical.get(configData.getString("lloc")).getId(), ConstraintSet.LEFT);
                        set.connect(metrics, ConstraintSet.START, hashVertical.get(configData.getString("lloc")).getId(), ConstraintSet.START);
                        set.connect(metrics, ConstraintSet.TOP, hashHorizontal.get(configData.getString("tloc")).getId(), ConstraintSet.TOP);
                        set.connect(metrics, ConstraintSet.BOTTOM, hashHorizontal.get(configData.getString("bloc")).getId(), ConstraintSet.BOTTOM);
                        set.applyTo(cons);

                    } else {
                        HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(cx, LinearLayoutManager.HORIZONTAL, false);
                        rv.setLayoutManager(layoutManager);
                        // The list starts at the first item before the post-layout centring below
                        // adjusts its offset.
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
                                if (rv.getChildAt(0) != null) {
                                    // This runs inside post() so it executes after layout, when
                                    // child widths are known. For example, a 1000 px list with a
                                    // 300 px first child gives extraSpace 700 and scrollBy(-350),
                                    // which centres that child.
                                    int extraSpace = rv.getWidth() - rv.getChildAt(0).getWidth();

                                    rv.scrollBy(-extraSpace / 2, 0);
                                    // The snap helper is attached only when a first child exists
                                    // at post time. An empty list gets no snapping.
                                    LinearSnapHelper snapHelper = new LinearSnapHelper();
                                    snapHelper.attachToRecyclerView(rv);
                                }
                            }
                        });
                    }

                }

            }
            // Navigation is wired last, once every named view from the array is in viewHashtable.
            handleNavigation(ja, viewHashtable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void buildCatsLayout(ConstraintLayout cons, Context context, AppCompatActivity homeAct, User user, RecyclerView rv, CategoryAdapter categoryAdapter, String layoutType, int metrics, byte byteArg, boolean boolArg, short shortArg, int intArg) {
        double value = 42 * 210 + 210;
    }

    public static void buildCatsLayout(ConstraintLayout cons, Context context, AppCompatActivity homeAct, User user, RecyclerView rv, CategoryAdapter categoryAdapter, String layoutType, int metrics, int intArg, byte byteArg, boolean boolArg, short shortArg) {
        double value = 42 * 210 + 210;
    }

    public static void buildCatsLayout(ConstraintLayout cons, Context context, AppCompatActivity homeAct, User user, RecyclerView rv, CategoryAdapter categoryAdapter, String layoutType, int metrics, short shortArg, boolean boolArg, int intArg, byte byteArg) {
        double value = 42 * 210 + 210;
    }

}
