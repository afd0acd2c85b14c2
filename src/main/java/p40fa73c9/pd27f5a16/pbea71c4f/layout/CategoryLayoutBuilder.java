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
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import app.iptv.client.tv.adapter.CategoryFlowAdapter;

/**
 * Builds the category screen from the current domain's custom layout JSON. The static fields hold
 * the background settings of the most recent build.
 */
public class CategoryLayoutBuilder extends LayoutBuilder {

    public static CategoryBackground cb = null;
    public static String catbg = null;
    public static String cathighlightbg = null;
    public static int cornerRadius = 0;

    private static User user;

    public static int gridRecyclerHeight = -1;
    public static int gridRecyclerTextSize = -1;

    public static void buildCatsLayout(ConstraintLayout constraintLayout,
                                             final Context context,
                                             AppCompatActivity activity,
                                             User listener,
                                             RecyclerView rv,
                                             CategoryFlowAdapter categoryModel,
                                             String arrayName, int contentRVid) {
        try {
            Hashtable<String, Object> namedElements = new Hashtable<>();
            layoutBits = new Hashtable<>();
            final JSONObject cl = Constants.CURRENT_DOMAIN.getCustomLayout();

            // These statics are reset on every build, so a layout without categorybackgrounds does
            // not keep the previous layout's images.
            cb = new CategoryBackground();
            catbg = null;
            cathighlightbg =  null;

            String rootUrl = null;
            if (cl.has("urlroot")){
                rootUrl = cl.getString("urlroot");
            }

            if (cl.has("categorybackgrounds")) {
                cb = new CategoryBackground();
                // bgnormal, bghighlight, width, height, mt, mr, mb and ml must all be present.
                // getString throws on a missing key, and the outer catch then abandons the rest of
                // the build.
                catbg = cl.getJSONObject("categorybackgrounds").getString("bgnormal");
                cathighlightbg = cl.getJSONObject("categorybackgrounds").getString("bghighlight");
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



            JSONArray ja = cl.getJSONArray(arrayName);
            boolean isPercentage = true;

            // Only "px" switches to pixel positions. A missing or any other value means
            // percentages.
            if (cl.has("measure")){
                String m = cl.getString("measure");
                if (m.equals("px")){
                    isPercentage = false;
                }
            }

            Hashtable<String, Guideline> usedVerticalGuides = new Hashtable<>();
            Hashtable<String, Guideline> usedHorizontalGuides = new Hashtable<>();
            String type;
            for (int j = 0; j < ja.length(); j++) {
                JSONObject cp = ja.getJSONObject(j);
                // "go" entries point to a named element definition in the layout root
                if (cp.has("go")){
                    // cp is replaced by the root object named by "type", so every field read below
                    // comes from that definition.
                    cp = cl.getJSONObject(cp.getString("type"));
                }

               // Top and bottom guides go into usedVerticalGuides, and left and right guides go
               // into usedHorizontalGuides. The lookups below, handleBasics and the scroll
               // constraints all read these maps, so this must run first.
               addGuide("tloc",cp,usedVerticalGuides,isPercentage, constraintLayout, context);
               addGuide("lloc",cp,usedHorizontalGuides,isPercentage, constraintLayout, context);
               addGuide("rloc",cp,usedHorizontalGuides,isPercentage, constraintLayout, context);
               addGuide("bloc",cp,usedVerticalGuides,isPercentage, constraintLayout, context);

                String width = "0";
                String height = "0";
                String url = null;

                type = cp.getString("type");
                if (cp.has("width")) width = cp.getString("width");
                if (cp.has("height")) height = cp.getString("height");
                if (cp.has("url")) {
                    url = cp.getString("url");
                    if ((rootUrl != null) && (!url.equals(""))){
                        // Only relative paths get the root prepended. The "http" prefix also
                        // matches "https", and an empty url is left empty.
                        if (!url.startsWith("http")){
                            url = rootUrl+url;
                        }
                    }
                }

                Guideline lloc = null;
                Guideline tloc = null;
                Guideline rloc = null;
                Guideline bloc = null;

                if (cp.has("lloc")) lloc = usedHorizontalGuides.get(cp.getString("lloc"));
                if (cp.has("tloc")) tloc = usedVerticalGuides.get(cp.getString("tloc"));
                if (cp.has("bloc")) bloc = usedVerticalGuides.get(cp.getString("bloc"));
                if (cp.has("rloc")) rloc = usedHorizontalGuides.get(cp.getString("rloc"));

                String bg = null;
                // The background colour is read from the original array entry, not from cp. A "go"
                // entry can therefore carry its own colour while reusing a shared definition.
                if (ja.getJSONObject(j).has("backgroundcolor")){
                    bg = ja.getJSONObject(j).getString("backgroundcolor");
                }

                handleBasics(usedVerticalGuides, usedHorizontalGuides, rootUrl, namedElements, cp, constraintLayout, context, activity, listener, bg);

                if (type.equals("adapter")){

                    // useicons must be exactly "true", while remoteimages is compared ignoring
                    // case.
                    if ((cp.has("useicons")) && (cp.getString("useicons").equals("true"))){
                        categoryModel.useIcons = true;
                    } else {
                        categoryModel.useIcons = false;
                    }

                    if ((cp.has("remoteimages")) && (cp.getString("remoteimages").equalsIgnoreCase("true"))){
                        categoryModel.remoteImages = true;
                        // The layout-wide urlroot takes precedence over the adapter's own urlRoot.
                        // If neither exists, remoteImagesRootURL is left unchanged.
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

                    if (cp.has("r")){
                        categoryModel.cornerRadius = cp.getInt("r");
                    }
                    if (cp.has("tcolor")) {
                        try {
                            // An unparseable colour is ignored, and the model keeps its previous
                            // colour.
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

                    addText(cp,width,height,context, constraintLayout,  lloc, tloc, listener, namedElements, null,null,null,null);

                } else if (type.equals("image")){

                    // width and height must be integer strings. They default to "0" when absent,
                    // and a non-numeric value throws.
                    ImageView iv = addImageView(Integer.parseInt(width), Integer.parseInt(height), context, constraintLayout, lloc,tloc,url,cp, namedElements, bloc, rloc);
                    iv.setImageResource(R.drawable.vodblank);
                    categoryModel.categoryImage1 = iv;
                    // The image is registered by name so handleNavigation can find it.
                    namedElements.put(cp.getString("name"),iv);

                } else if (type.equals("scroll")){

                    if (cp.has("ttp")) categoryModel.textPaddingTop = cp.getInt("ttp");
                    if (cp.has("trp")) categoryModel.textPaddingRight = cp.getInt("trp");
                    if (cp.has("tbp")) categoryModel.textPaddingBottom = cp.getInt("tbp");
                    if (cp.has("tlp")) categoryModel.textPaddingLeft = cp.getInt("tlp");

                    // FLATTEN_MENU selects a multi-column grid. Otherwise the categories are shown
                    // as a single horizontal scrolling row.
                    if (Constants.FLATTEN_MENU) {

                        int recyclerWidth =  0;
                        int gridColumn = cp.getInt("gec");

                        if (isPercentage){

                            int startPercent = Integer.parseInt(cp.getString("lloc"));
                            int endPercent = Integer.parseInt(cp.getString("rloc"));

                            // rloc is a position from the left, so 100-rloc is the right margin.
                            // For example, lloc 10 and rloc 90 give endPercent 10 and finalPercent
                            // 80. On a 1080 px screen, percentage is 10 and recyclerWidth is 800.
                            endPercent = 100-endPercent;

                            int finalPercent = 100-startPercent-endPercent;

                            Log.d("ScrollWidth ",finalPercent+"");
                            int screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

                            int percentage = screenWidth/100;
                            Log.d("ScrollWidth ",String.format("[%s] [%s] ",screenWidth,percentage));
                            recyclerWidth = finalPercent*(percentage);
                            Log.d("ScrollWidth ",recyclerWidth+"");
                        } else {
                            // In px mode, lloc and rloc are absolute positions, so their
                            // difference is the width in pixels.
                            recyclerWidth = (cp.getInt("rloc") - cp.getInt("lloc"));
                        }

                        // Integer division by 100 happens before the multiply, so the width first
                        // drops to whole hundreds. For example, 1050 px across 3 columns gives
                        // 1050/100=10, 10*90=900, 900/3=300 px per column. Widths under 100 give
                        // 0.
                        int columnWidth = (recyclerWidth/100*90)/gridColumn;
                        categoryModel.setPixelWidth(columnWidth);

                        GridLayoutManager lm = new GridLayoutManager(context,gridColumn);
                        rv.setLayoutManager(lm);
                        // lp, tp, rp and bp are required here; getInt throws if any is absent.
                        rv.setPadding(cp.getInt("lp"),cp.getInt("tp"),cp.getInt("rp"),cp.getInt("bp"));
                        ConstraintSet set = new ConstraintSet();
                        set.clone(constraintLayout);
                        // Each guide key used here must have been registered by addGuide. A
                        // missing one throws NullPointerException into the outer catch.
                        set.connect(contentRVid, ConstraintSet.RIGHT, usedHorizontalGuides.get(cp.getString("rloc")).getId(), ConstraintSet.RIGHT);
                        set.connect(contentRVid, ConstraintSet.END, usedHorizontalGuides.get(cp.getString("rloc")).getId(), ConstraintSet.END);
                        set.connect(contentRVid, ConstraintSet.LEFT, usedHorizontalGuides.get(cp.getString("lloc")).getId(), ConstraintSet.LEFT);
                        set.connect(contentRVid, ConstraintSet.START, usedHorizontalGuides.get(cp.getString("lloc")).getId(), ConstraintSet.START);
                        set.connect(contentRVid, ConstraintSet.TOP, usedVerticalGuides.get(cp.getString("tloc")).getId(), ConstraintSet.TOP);
                        set.connect(contentRVid, ConstraintSet.BOTTOM, usedVerticalGuides.get(cp.getString("bloc")).getId(), ConstraintSet.BOTTOM);
                        set.applyTo(constraintLayout);


                    } else {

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
                                if (rv.getChildAt(0) != null) {
                                    int offset = (rv.getWidth() - rv.getChildAt(0).getWidth()) / 2;
                                    rv.scrollBy(-offset, 0);
                                    SnapHelper helper = new LinearSnapHelper();
                                    helper.attachToRecyclerView(rv);
                                }
                            }
                        });
                    }
                }

            }

            // This runs after the loop so that namedElements holds every element before navigation
            // is wired between them.
            handleNavigation(ja, namedElements);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void buildCatsLayout(ConstraintLayout constraintLayout,
                                             Context context,
                                             AppCompatActivity activity,
                                             User listener,
                                             RecyclerView rv,
                                             CategoryFlowAdapter categoryModel,
                                             String arrayName, int contentRVid,
                                             char key, int count, byte mode, boolean flag) {
        double d = 42 * 210 + 210;
    }

    public static void buildCatsLayout(ConstraintLayout constraintLayout,
                                             Context context,
                                             AppCompatActivity activity,
                                             User listener,
                                             RecyclerView rv,
                                             CategoryFlowAdapter categoryModel,
                                             String arrayName, int contentRVid,
                                             int count, byte mode, boolean flag, char key) {
        double d = 42 * 210 + 210;
    }

    public static void buildCatsLayout(ConstraintLayout constraintLayout,
                                             Context context,
                                             AppCompatActivity activity,
                                             User listener,
                                             RecyclerView rv,
                                             CategoryFlowAdapter categoryModel,
                                             String arrayName, int contentRVid,
                                             boolean flag, int count, char key, byte mode) {
        double d = 42 * 210 + 210;
    }

}
