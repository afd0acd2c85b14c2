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
import app.iptv.client.tv.adapter.CategoryFlowAdapter;

// Builds the generic content list layouts and the live category layouts.
public class CategoryLayoutBuilder extends LayoutBuilder {
	/**
	 * A recycler entry's "cellh" and "textsize" set these statics. -1 means no layout has set
	 * them, and values persist across builds.
	 */
	public static int gridRecyclerHeight=-1;
	public static int gridRecyclerTextSize=-1;

	public static Hashtable<String, Object> buildGenericContentListLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment,String catsOrGroups,int dpMarign,RecyclerView.Adapter adapter) {
		Hashtable<String, Object> htResult=new Hashtable<String, Object>();
		Hashtable<String, Object> htOld;
		layoutBits=new Hashtable<String, Object>();
		String urlroot=null,url=null;
		boolean percent = true;
		Guideline tloc=null,lloc=null,rloc=null,bloc=null;
		try {
			htOld = new Hashtable<String, Object>();
			JSONObject jo = Constants.CURRENT_DOMAIN.getCustomLayout();
			if (jo.has("urlroot")) urlroot = jo.getString("urlroot");
			JSONArray jsArray = jo.getJSONArray(catsOrGroups);
			if (jo.has("measure")) {
				if (jo.getString("measure").equals("px")) {
					percent=false;
				}
			}
			Hashtable<String,Guideline> htHorizontalGuides=new Hashtable<>();
			Hashtable<String,Guideline> htVerticalGuides=new Hashtable<>();
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject js = jsArray.getJSONObject(i);
				// An entry with "go" is swapped for the top-level object named by its type, so
				// every later read uses that object's fields.
				if (js.has("go")) {
					js=jo.getJSONObject(js.getString("type"));
				}
				// Guides are added before the lookups below, so an entry can anchor to guides it
				// declares itself.
				addGuides(js,htHorizontalGuides,htVerticalGuides,percent,layout,context);
				String type = js.getString("type");
				// Width and height default to "0". Image and sort-order entries parse them as
				// integers, so a non-integer value throws and ends the whole build.
				String width=(js.has("width")?js.getString("width"):"0");
				String height=(js.has("height")?js.getString("height"):"0");
				if (js.has("url")) {
					url=js.getString("url");
					if (urlroot != null) {
						if (url!=null && !url.equals("")) {
							// Only relative URLs get urlroot; ones starting with "http" stay as
							// they are.
							if (!url.startsWith("http")) url=urlroot+url;
						}
					}
				} else {
					// Resetting here keeps one entry's URL from carrying over to the next entry
					// that has none.
					url=null;
				}
				// A guide name that was never declared yields null here.
				if (js.has("lloc"))	lloc = htVerticalGuides.get(js.getString("lloc")); else lloc=null;
				if (js.has("tloc")) tloc = htHorizontalGuides.get(js.getString("tloc")); else tloc=null;
				if (js.has("rloc")) rloc = htVerticalGuides.get(js.getString("rloc")); else rloc=null;
				if (js.has("bloc")) bloc = htHorizontalGuides.get(js.getString("bloc")); else bloc=null;
				String backgroundColor=null;
				// Background colour is read from the original array entry, not the "go" target, so
				// a redirecting entry can set its own colour.
				if (jsArray.getJSONObject(i).has("backgroundcolor")) backgroundColor=jsArray.getJSONObject(i).getString("backgroundcolor");
				handleBasics(htHorizontalGuides,htVerticalGuides,urlroot,htOld,js,layout,context,act,user,backgroundColor);
				if (type.equals("text")) {
					 // Views are stored by name so later entries and handleNavigation can find
					 // them; a repeated name replaces the earlier view.
					 htOld.put(js.getString("name"),addText(js,width, height, context, layout, lloc,tloc, user, htOld, null, null,null, null));
				} else if (type.equals("image")){
					ImageView imageView=addImageView(Integer.parseInt(width), Integer.parseInt(height), context, layout, lloc,tloc, url, js, htOld);
					htOld.put(js.getString("name"),imageView);
				} else if (type.equals("recycler")) {
					RecyclerView rvTheList = addRecyclerView(context, js, layout, htOld, lloc,tloc,rloc,bloc);
					rvTheList.getParent().requestLayout();
					// Column count: "gec" wins, else recycler width / imwidth, else 5. For
					// example, a width of 1000 and an imwidth of 200 give 5 columns. An imwidth of
					// 0 throws inside the try, so the count stays at 5.
					int gridElementCount=5;
					if (js.has("cellh")) gridRecyclerHeight=js.getInt("cellh");
					if (js.has("textsize")) gridRecyclerTextSize=js.getInt("textsize");
					try {
						gridElementCount=js.getInt("gec");
					} catch (Exception ex){
					}
					if (js.has("imwidth")) {
						try {
							int imwidth = js.getInt("imwidth");
							if (!js.has("gec")) {
								gridElementCount = rvTheList.getWidth() / imwidth;
								Log.d("RV Width", String.format("[%s]", rvTheList.getWidth()));
							}
						} catch (Exception ex){
						}
					}
					rvTheList.setLayoutManager(new ColumnGridLayoutManager(context, gridElementCount));
					htResult.put(js.getString("name"),rvTheList);
				} else if (type.equals("search")){
					int widthOfFrag=context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
					int ll=Integer.parseInt(js.getString("lloc"));
					int rr=Integer.parseInt(js.getString("rloc"));
					// Percent of screen width between the two guides. With lloc 10, rloc 60 and a
					// width of 1080: (100-10-40) * (1080/100) = 50 * 10 = 500. The integer
					// division drops the remainder.
					int searchWidth=(100-ll-(100-rr))*(widthOfFrag/100);
					SearchView svSearch=new SearchView(context);
					svSearch.setId(View.generateViewId());
					svSearch.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_searchbox));
					svSearch.setFocusable(true);
					svSearch.setIconifiedByDefault(false);
					svSearch.setMaxWidth(searchWidth);
					layout.addView(svSearch);
					ConstraintSet set = new ConstraintSet();
					set.clone(layout);
					set.connect(svSearch.getId(), ConstraintSet.TOP, htHorizontalGuides.get(js.getString("tloc")).getId(), ConstraintSet.TOP);
					set.connect(svSearch.getId(), ConstraintSet.START, htVerticalGuides.get(js.getString("lloc")).getId(), ConstraintSet.START);
					set.applyTo(layout);
					// The search view goes in both maps: htOld for navigation and htResult for the
					// caller.
					htOld.put("search",svSearch);
					htResult.put("search",svSearch);
				} else if (type.equals("sortorder")){
					ImageView ivSortOrder=addImageView(Integer.parseInt(width), Integer.parseInt(height), context, layout, lloc,tloc,null, js, htOld,null,null);
					ivSortOrder.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_searchbox));
					ivSortOrder.setFocusable(true);
					ivSortOrder.setClickable(true);
					ivSortOrder.setImageResource(R.drawable.atoz);
					htResult.put("sortorder",ivSortOrder);
				}
			}
			// Navigation runs after the loop so that every named view already exists.
			handleNavigation(jsArray,htOld);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return htResult;
	}

	// Overloads below have no effect.
	public static void buildGenericContentListLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment,String catsOrGroups,int dpMarign,RecyclerView.Adapter adapter, short shortValue, float floatValue, boolean flag, int intValue) {
		double d = 42 * 210 + 210;
	}

	public static void buildGenericContentListLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment,String catsOrGroups,int dpMarign,RecyclerView.Adapter adapter, short shortValue, int intValue, float floatValue, boolean flag) {
		double d = 42 * 210 + 210;
	}

	public static void buildGenericContentListLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment,String catsOrGroups,int dpMarign,RecyclerView.Adapter adapter, short shortValue, int intValue, boolean flag, float floatValue) {
		double d = 42 * 210 + 210;
	}

	public static void buildLiveCatsLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment, CategoryFlowAdapter adapter) {
		CategoryLayoutBuilder.buildCatsLayout(layout, context, act, user, listInFragment, adapter, "livecats",R.id.tvCategories);
	}

	public static void buildLiveCatsLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment, CategoryFlowAdapter adapter, char charValue, int intValue, short shortValue, String text) {
		double d = 42 * 210 + 210;
	}

	public static void buildLiveCatsLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment, CategoryFlowAdapter adapter, int intValue, char charValue, short shortValue, String text) {
		double d = 42 * 210 + 210;
	}

	public static void buildLiveCatsLayout(ConstraintLayout layout, Context context, AppCompatActivity act, User user, RecyclerView listInFragment, CategoryFlowAdapter adapter, short shortValue, String text, int intValue, char charValue) {
		double d = 42 * 210 + 210;
	}

}
