/*
 * Shows the live TV channel list for one category, or the user's favourites, with optional search,
 * EPG filter, sort toggle and a small preview screen. onCreate picks one of three layouts from a
 * static CategoryLayoutBuilder flag or a stored config item, wires the controls, then starts a
 * DataLoadTask. The channel list arrives later in processFinish(LinkedList), which builds the
 * TvChannelAdapter and attaches it to the RecyclerView. When customLayout is set, every view is
 * fetched from the returnedViews map by string key; otherwise it is fetched by resource id.
 * Control listeners are installed before the adapter exists, so each one checks adapter for null.
 */
package app.iptv.client.ui.channels;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.players.TVPlayFragment;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ChannelListener;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.media.player.TaskCallback;
import app.iptv.client.tv.adapter.TvChannelAdapter;

/**
 * Activity that holds the TV Channel List View/Table
 */
public class TvChannelListActivity extends AppCompatActivity implements TaskCallback,
        TVPlayFragment.OnFragmentInteractionListener , ChannelListener {

    boolean recyclerRunnerAdded = false;
    /**
     * Null until processFinish(LinkedList) builds it from the loaded list; onCreate's listeners
     * and onDestroy/onResume guard against that window.
     */
    TvChannelAdapter adapter;
    /**
     * Category id from the launching intent; parsed with Integer.parseInt when the live-streams
     * load starts, and not used for favourites.
     */
    String category_id;
    Context context = null;
    /**
     * Sort direction flipped on each sort-icon click and passed to adapter.order; starts false, so
     * the first click sends true.
     */
    Boolean toggleOrder = false;
    boolean favourites = false;
    /**
     * Set when the chosen layout contains a preview screen; it enables immersive full-screen,
     * keep-screen-on, fragment restart in onResume and the preview flag on the adapter.
     */
    boolean withTVPreview = false;
    boolean vlcForTVPreview = false;
    User user;
    /**
     * True only when the layout was built by CategoryLayoutBuilder.buildOldEPG; then views come
     * from returnedViews instead of findViewById.
     */
    private boolean customLayout = false;

    /**
     * Views returned by buildOldEPG, keyed by name; stays null unless customLayout is true.
     */
    private Hashtable<String,Object> returnedViews = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        category_id = intent.getStringExtra("category_id");
        user = intent.getParcelableExtra("user");

        // Check if we should use a Micro-TV display for this list
        VodDatabase db = new VodDatabase();
        // Read before any layout is set because it chooses between the two standard layouts; only
        // the exact, case-sensitive value "on" selects the preview layout.
        String TVPreview = db.retrieveConfigItem("config_tvpreview");


        // The static hasoldepg flag overrides the config item; in that branch the preview is on
        // only if the builder produced a view under "ms_fragment_container1".
        if(CategoryLayoutBuilder.hasoldepg){
            setContentView(R.layout.activity_tvchannel_list_preview_custom);
            ConstraintLayout rootLayout = this.findViewById(R.id.rootactivity);
            returnedViews = CategoryLayoutBuilder.buildOldEPG(rootLayout, this, user);
            customLayout = true;
            if(returnedViews.containsKey("ms_fragment_container1")){
                withTVPreview = true;
            }
        }else {

            if (TVPreview != null && TVPreview.equals("on")) {
                setContentView(R.layout.activity_tvchannel_list_preview);
                withTVPreview = true;
            } else {
                setContentView(R.layout.activity_tvchannel_list_withscreen);
                withTVPreview = false;
            }
        }


        String useVLC = db.retrieveConfigItem("config_tvpreview_use_vlc");

        // Unlike the preview item, this comparison ignores case, so "ON" also enables VLC.
        if(useVLC != null && useVLC.equalsIgnoreCase("on")){
            vlcForTVPreview = true;
        }else{
            vlcForTVPreview = false;
        }

        // FULLSCREEN, IMMERSIVE and HIDE_NAVIGATION hide the bars; the three LAYOUT_* flags lay
        // content out as if the bars were absent, so it does not shift when they reappear.
        // FLAG_KEEP_SCREEN_ON is cleared again in onDestroy.
        if (withTVPreview) {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);


            decorView.setBackgroundColor(Color.TRANSPARENT);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        context = this;

        // Focusing the list first lets D-pad navigation start on the channels rather than on the
        // search box.
        RecyclerView recyclerView = customLayout? (RecyclerView)returnedViews.get("tvChannelsRecyclerViewwp"):findViewById(R.id.tvChannelsRecyclerViewwp);

        if(recyclerView != null) {
            recyclerView.requestFocus();
        }

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));

        // Only the presence of the extra matters, not its value.
        if(intent.hasExtra("favourites")){
            favourites = true;
        }

        Switch epg_filter = customLayout? (Switch)returnedViews.get("epg_filter"):(Switch)findViewById(R.id.epg_filter);

        // A toggle made before the adapter exists is dropped by the null check below, but
        // processFinish copies the switch's current state into the new adapter, so it still takes
        // effect.
        if(epg_filter != null) {
            epg_filter.setOnFocusChangeListener(FocusHandlers.SwitchHandler2);
            epg_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (adapter == null) {
                        return;
                    }
                    if (epg_filter.isChecked()) {
                        adapter.setEPGFilter(true);
                    } else {
                        adapter.setEPGFilter(false);
                    }
                }
            });
        }


        SearchView search = customLayout? (SearchView)returnedViews.get("search"):(SearchView)findViewById(R.id.search);

        if(search != null) {

            // Searches the SearchView's children for its EditText, so the key, editor and focus
            // handlers below can be attached to the text field itself.
            EditText editText = getEditText(this, search);

            // Filtering happens only on submit; onQueryTextChange does nothing, so typing alone
            // leaves the list unchanged.
            SearchView.OnQueryTextListener tmplistener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (adapter != null) {
                        adapter.filter(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    return false;
                }
            };
            final SearchView.OnQueryTextListener listener = tmplistener;
            search.setOnQueryTextListener(listener);
            final SearchView searchViewRef = search;
            final EditText et = editText;

            if (et != null) {

                // An editor action, such as the keyboard's done key, submits the current query
                // through the same listener, hides the keyboard and keeps focus in the field.
                // Returning false lets default handling run as well.
                et.setOnEditorActionListener( (v, actionId, event) -> {
                    listener.onQueryTextSubmit(searchViewRef.getQuery().toString());
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                    et.requestFocus();
                    return false;
                });
                et.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        // 23 is KeyEvent.KEYCODE_DPAD_CENTER. On key-up it forces the soft
                        // keyboard open and clears the old query; the key-down is also consumed,
                        // so the centre press gets no default handling. All other keys pass
                        // through.
                        if(keyCode == 23 && event.getAction() == KeyEvent.ACTION_UP) {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                            et.setText("");
                            handled = true;
                        }else if(keyCode == 23){
                            handled = true;
                        }
                        return handled;
                    }
                });

                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // With the plain look the highlighted drawable is used as is; with
                            // icons or a custom domain layout its border is restroked at width 2
                            // in LAF_ICON_HIGHLIGHT_COLOR.
                            if(!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                searchViewRef.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                            }else{
                                GradientDrawable drawable = (GradientDrawable)view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                                drawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                searchViewRef.setBackground(drawable);
                            }
                        } else {
                            // lost focus
                            searchViewRef.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox,null));
                        }
                    }
                });
            }
        }

        ImageView sortorder = customLayout? (ImageView)returnedViews.get("sortorder"):(ImageView)findViewById(R.id.sortOrder);

        if(sortorder != null){

            // Only the standard layout without preview gets this: 20 is
            // KeyEvent.KEYCODE_DPAD_DOWN, and it moves focus from the sort icon to the channel
            // list by resource id.
            if(!withTVPreview) {
                sortorder.setOnKeyListener(new View.OnKeyListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;

                        if (keyCode == 20) {
                            findViewById(R.id.tvChannelsRecyclerViewwp).requestFocus();
                            handled = true;
                        }
                        return handled;
                    }
                });
            }

            final ImageView orderChannels = sortorder;
            sortorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter == null) {
                        return;
                    }
                    // Example: toggleOrder false becomes true, adapter.order(true) runs and the
                    // atoz icon shows; the next click sends false and shows ztoa.
                    toggleOrder = !toggleOrder;
                    adapter.order(toggleOrder);
                    if(toggleOrder){
                        orderChannels.setImageResource(R.drawable.atoz);
                    }else{
                        orderChannels.setImageResource(R.drawable.ztoa);
                    }
                }
            });

            // Same highlight rule as the search box, applied to the sort icon's own background.
            sortorder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if(!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                            v.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                        }else{
                            GradientDrawable drawable = (GradientDrawable)v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                            drawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                            v.setBackground(drawable);
                        }
                    } else {
                        v.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox,null));
                    }
                }
            });
        }

        // The user-details text exists only in the standard no-preview layout, so both preview and
        // custom layouts skip it.
        if(!withTVPreview && !customLayout) {
            TextView userDetails = (TextView) findViewById(R.id.mainmenu_userdetails);
            String userDetailsText = UiHelper.createMessage(user);
            userDetails.setText(userDetailsText);
        }

        // Favourites load as FAVOURITES_TV with 3 in place of a category id; otherwise category_id
        // must parse as an int. Any exception is only printed, leaving the screen without an
        // adapter. Of the processFinish callbacks here, only the LinkedList one acts on a result.
        try {

            DataLoadTask dataLoad;
            if(!favourites){
                dataLoad = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.TV_LIVE_STREAMS, Integer.parseInt(category_id));
            }else{
                dataLoad = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.FAVOURITES_TV, 3);
            }

            dataLoad.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none
     * or an exception occurs. The instanceof test on the recursive result also rejects null, so
     * the search continues with the next child.
     */
    private EditText getEditText(Context context, View view) {

        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    final EditText et = getEditText(context, vg.getChildAt(i));

                    if (et instanceof EditText) {
                        return et;
                    }
                }
            }else {
                if (view instanceof EditText) {
                    Log.d("TAG","found edit text");
                    return (EditText) view;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Replaces the content view with the custom preview layout and adds three coloured views
     * through ConstraintSets: a 250-pixel red square pinned top-right, a green view filling the
     * space left of it between its top and bottom, and a blue RecyclerView below it spanning from
     * the parent's left edge to the red view's left edge.
     */
    public void testHarness(){
        setContentView(R.layout.activity_tvchannel_list_preview_custom);
        ConstraintLayout rootLayout = this.findViewById(R.id.rootactivity);

        ImageView redBox = new ImageView(this);
        redBox.setId(View.generateViewId());
        redBox.setBackgroundColor(Color.parseColor("#FF0000"));
        redBox.setMinimumWidth(250);
        redBox.setMaxWidth(250);
        redBox.setMinimumHeight(250);
        redBox.setMaxHeight(250);
        rootLayout.addView(redBox);

        redBox.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));

        // Cloning happens after addView and setLayoutParams, so the set includes the new view and
        // its id; each later set clones again for the same reason.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);

        // Pin the red box to the parent's right, end and top:
        set.connect(redBox.getId(),ConstraintSet.RIGHT,rootLayout.getId(),ConstraintSet.RIGHT);
        set.connect(redBox.getId(),ConstraintSet.END,rootLayout.getId(),ConstraintSet.END);
        set.connect(redBox.getId(),ConstraintSet.TOP,rootLayout.getId(),ConstraintSet.TOP);

        // Commit the changes
        set.applyTo(rootLayout);

        ImageView greenBox = new ImageView(this);
        greenBox.setId(View.generateViewId());
        greenBox.setBackgroundColor(Color.parseColor("#00FF00"));
        // Zero sizes with MATCH_CONSTRAINT leave the green view's size entirely to its four
        // constraints.
        greenBox.setMinimumWidth(0);
        greenBox.setMaxWidth(0);
        greenBox.setMinimumHeight(0);
        greenBox.setMaxHeight(0);
        rootLayout.addView(greenBox);

        greenBox.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));


        ConstraintSet set2 = new ConstraintSet();
        set2.clone(rootLayout);

        // Now tie the two views together using the Constraints API:
        set2.connect(greenBox.getId(),ConstraintSet.RIGHT,redBox.getId(),ConstraintSet.LEFT);
        set2.connect(greenBox.getId(),ConstraintSet.TOP,redBox.getId(),ConstraintSet.TOP);
        set2.connect(greenBox.getId(),ConstraintSet.BOTTOM,redBox.getId(),ConstraintSet.BOTTOM);
        set2.connect(greenBox.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID,ConstraintSet.LEFT);
        // Commit the changes
        set2.applyTo(rootLayout);


        RecyclerView blueBox = new RecyclerView(this);
        blueBox.setId(View.generateViewId());
        blueBox.setBackgroundColor(Color.parseColor("#0000FF"));
        blueBox.setMinimumWidth(0);
        // Width comes from the left and right constraints; the 400 minimum height keeps the
        // WRAP_CONTENT list visible while it is empty.
        blueBox.setMinimumHeight(400);
        rootLayout.addView(blueBox);

        blueBox.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));


        ConstraintSet set3 = new ConstraintSet();
        set3.clone(rootLayout);

        // Now tie the two views together using the Constraints API:
        set3.connect(blueBox.getId(),ConstraintSet.RIGHT,redBox.getId(),ConstraintSet.LEFT);
        set3.connect(blueBox.getId(),ConstraintSet.TOP,redBox.getId(),ConstraintSet.BOTTOM);
        set3.connect(blueBox.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID,ConstraintSet.LEFT);
        // Commit the changes
        set3.applyTo(rootLayout);

    }

    /**
     * Lets the adapter release its screen through destroyScreen and drops the keep-screen-on flag
     * set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adapter != null) {
            adapter.destroyScreen();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Both fragment callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(String param) {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the bars again on each resume, because they can reappear while another activity is on
     * top. It then refocuses the list and, with a preview and a loaded adapter, restarts the
     * preview fragment.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {

        super.onResume();
        UiHelper.HideBars(this.getWindow(),false);

        RecyclerView recyclerView = customLayout? (RecyclerView)returnedViews.get("tvChannelsRecyclerViewwp"):findViewById(R.id.tvChannelsRecyclerViewwp);

        if (recyclerView != null && !recyclerView.hasFocus()) {
            recyclerView.requestFocus();
        }

        if(withTVPreview && adapter != null){
            adapter.restartFragment();

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Of the three TaskCallback variants, only the LinkedList one acts on a result; the other two
     * are empty.
     */
    @Override
    public void processFinish(TaskResult result, boolean success) {

    }

    @Override
    public void processFinish(String key, String data) {

    }

    /**
     * Builds the adapter from the loaded channels and configures it before attaching. customLayout
     * and frameId are set first so the preview targets the builder's frame, and the EPG filter is
     * copied from the switch so toggles made during loading apply. Any exception is printed,
     * leaving the list empty.
     */
    @Override
    public void processFinish(LinkedList list) {
        try {
            RecyclerView recyclerView = customLayout? (RecyclerView)returnedViews.get("tvChannelsRecyclerViewwp"):(RecyclerView) findViewById(R.id.tvChannelsRecyclerViewwp);
            adapter = new TvChannelAdapter(list);

            if(customLayout) {
                adapter.customLayout = true;
                if (returnedViews.containsKey("ms_fragment_container1")) {
                    adapter.frameId = ((FrameLayout) returnedViews.get("ms_fragment_container1")).getId();
                }
            }

            adapter.setUseVLCForMiniScreen(vlcForTVPreview);
            adapter.setWithTVPreview(withTVPreview);
            adapter.setUser(user);
            adapter.setContext(this);
            adapter.setTVChannelList(this);
            adapter.setTitle((TextView) findViewById(R.id.epgTitle));
            adapter.setFavourites(favourites);
            Switch epgFilter = customLayout? (Switch)returnedViews.get("epg_filter"):(Switch)findViewById(R.id.epg_filter);
            if (epgFilter != null) adapter.setEPGFilter(epgFilter.isChecked());

            // Fetched by resource id in both layouts, unlike the other views here.
            ImageView sortorder = (ImageView)findViewById(R.id.sortOrder);
            adapter.setsortImage(sortorder);

            recyclerView.setAdapter(adapter);
            // A span count of 1 makes the grid a single-column list.
            GridLayoutManager manager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(manager);

            adapter.setGridLayoutManager(manager);

            RecyclerView epg = customLayout? (RecyclerView)returnedViews.get("tvChannelsEPGRecyclerViewwp"):(RecyclerView)findViewById(R.id.tvChannelsEPGRecyclerViewwp);

            adapter.setEpgRecyclerView(epg);
            adapter.setParentRecyclerView(recyclerView);
            recyclerView.setHasFixedSize(true);
            // The posted runnable runs after the current layout pass, so the EPG list is
            // invalidated and laid out again once the channel list has attached.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if(adapter != null && adapter.epgRecyclerView != null){
                            adapter.epgRecyclerView.invalidate();
                            adapter.epgRecyclerView.requestLayout();
                    }

                }
            });

            adapter.triggerMiniScreen();
            recyclerView.requestFocus();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scrolls to the item before the given position, clamped at 0: position 5 scrolls to 4, and 0
     * stays 0. Focus is requested both before and after the smooth scroll starts.
     */
    public void reFocus(int position){

        RecyclerView recyclerView = customLayout? (RecyclerView)returnedViews.get("tvChannelsRecyclerViewwp"):(RecyclerView) findViewById(R.id.tvChannelsRecyclerViewwp);
        recyclerView.requestFocus();

        position -= 1;
        if(position < 0){
            position = 0;
        }
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
        recyclerView.requestFocus();
    }
}
