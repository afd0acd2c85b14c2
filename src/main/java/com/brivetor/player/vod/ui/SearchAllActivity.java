/*
 * Runs a search screen that shows results in a grid and, from grid actions, opens a series
 * overview or plays a live channel. onCreate picks the standard or custom layout, reads the user
 * and query from the intent and wires up the search box, and onPostResume starts a search whenever
 * a query is set. Searches, series lookups and channel lookups all run through DataLoadTask and
 * come back through processFinish(LinkedList). That method uses loadtype and pendingSearches to
 * decide whether a list holds search results, a series header or a channel. retrieveSeries and
 * playChannel set loadtype before loading, and processFinish resets it to 0 once it has acted.
 */
package com.brivetor.player.vod.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.players.TVPlay;
import net.mivitia.smv.players.TVPlayExo;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import org.talroro.tv.search.adapter.MovieGridAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.media.player.ui.tv.SeriesOverviewActivity;
import tv.player.app.series.model.SeriesHeader;
import app.media.player.TaskCallback;
import app.iptv.data.model.stream.LiveStream;

public class SearchAllActivity extends AppCompatActivity implements TaskCallback{

    User user;
    MovieGridAdapter adapter;
    /**
     * Passed to each new grid adapter; nothing shown here changes it from false.
     */
    boolean favourites = false;
    String actionedQuery = null;
    private DataLoadTask dataLayer;
    /**
     * A nonzero value makes onPostResume and each new search result scroll the grid back to this
     * adapter position.
     */
    public int position = 0;
    Context context = null;
    private int loadtype = 0;
    /**
     * Number of search loads started and not yet returned.
     */
    private int pendingSearches = 0;
    private int layoutversion = 1;
    /**
     * Views built by CategoryLayoutBuilder for the custom layout, looked up by the keys
     * "contentlist", "search" and "sortorder"; stays null with the standard layout.
     */
    Hashtable<String, Object> returnedViews = null;
    public String holderImageURL = null;
    public Drawable loadedHolderImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();
        context = this;
        Intent intent = getIntent();
        this.user = (User) intent.getParcelableExtra("user");
        this.actionedQuery = intent.getStringExtra("search");

        // This is the same four-part custom-layout test as in setContentView(), so returnedViews
        // is filled exactly when the custom content view was set.
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll) {
            this.returnedViews = CategoryLayoutBuilder.buildSearchAllLayout((ConstraintLayout) this.findViewById(R.id.rootactivity), this, this, this.user);
        }

        View listview = null;

        // layoutversion is 2 only on the custom-layout path, so returnedViews is non-null here
        // whenever this branch is taken.
        if(layoutversion == 2){
            listview = (RecyclerView) this.returnedViews.get("contentlist");
        }else {
            listview = this.findViewById(R.id.vodMoviesList);
        }
        listview.requestFocus();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Called after the layout and the user are in place, since it receives the root view and
        // the user.
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);
        // Must follow the custom layout build, because the search view may come from
        // returnedViews.
        setupListeners();

    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        UiHelper.HideBars(this.getWindow(),false);

        View listview = null;

        if(this.layoutversion == 2){
            listview = (RecyclerView) this.returnedViews.get("contentlist");
        }else {
            listview = this.findViewById(R.id.vodMoviesList);
        }


        if(!listview.hasFocus()) {
            listview.requestFocus();
        }

        if(this.layoutversion != 2 && Constants.LAF_PREMIUM) {
            LinearLayoutCompat ll = findViewById(R.id.mainmenu_userinfolayout);
            if (NetworkUtils.isConnected()) {
                ll.setBackgroundResource(R.drawable.messageinfoboxgreen);
            } else {
                ll.setBackgroundResource(R.drawable.messageinfobox);
            }
        }

        // A search runs on every resume while a query is set, so returning to this screen reloads
        // the results. Without a query, focus goes to the search box so the user can type.
        if(this.actionedQuery != null) {
            performSearch();
        }else {

            if(this.returnedViews != null && this.returnedViews.size() > 0){
                if(this.returnedViews.containsKey("search")) {
                    View searchEdit = (View)this.returnedViews.get("search");
                    searchEdit.requestFocus();
                }
            }else {
                this.findViewById(R.id.vodMoviesListSearch).requestFocus();
            }
        }

        if(this.position != 0) {
            adapter.scrollToOriginalPosition(position);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the stream URL from the user's server, username, password and stream id. The suffix
     * is ".ts" when Constants.TS is set, ".m3u8" when only Constants.M3U8 is set, and nothing
     * otherwise, giving for example "<server>/live/<user>/<pass>/<id>.ts". It then tries to open
     * the URL in the first external player package and falls back to the second if the first does
     * not resolve or throws.
     */
    public void fireMXIntent(LiveStream ls) {

        Uri vuri = null;

        if(Constants.TS) {
            vuri = Uri.parse(String.format("%s/live/%s/%s/%s.ts", this.user.getURLAndPort(), this.user.getUsername(), this.user.getPassword(), ls.getStreamId()));
        }else if(Constants.M3U8) {
            vuri = Uri.parse(String.format("%s/live/%s/%s/%s.m3u8", this.user.getURLAndPort(), this.user.getUsername(), this.user.getPassword(), ls.getStreamId()));
        }else {
            vuri = Uri.parse(String.format("%s/%s/%s/%s", this.user.getURLAndPort(), this.user.getUsername(), this.user.getPassword(), ls.getStreamId()));
        }

        PackageManager pm = this.context.getPackageManager();
        boolean use_mx = true;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.mxtech.videoplayer.pro");
            ComponentName cn = intent.resolveActivity(pm);
            if (cn != null) {
                use_mx = false;
                intent.setData(vuri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.context.startActivity(intent);
            }
        } catch(Exception e) {
            e.printStackTrace();
            use_mx = true;
        }

        if (use_mx) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.mxtech.videoplayer.ad");
                ComponentName cn = intent.resolveActivity(pm);
                if (cn != null) {
                    use_mx = false;
                    intent.setData(vuri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.context.startActivity(intent);
                }
            } catch(Exception e) {
                e.printStackTrace();
                use_mx = true;
            }
        }
    }

    /**
     * Returns true when either of the two external player packages has an activity for
     * ACTION_VIEW. The channel branch of processFinish checks this before calling fireMXIntent.
     */
    private boolean isMXIntentAvailable() {

        PackageManager pm = this.context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.mxtech.videoplayer.pro");
        ComponentName cn = intent.resolveActivity(pm);
        if (cn != null) {
            return true;
        }else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.mxtech.videoplayer.ad");
            cn = intent.resolveActivity(pm);
            if(cn != null) {
                return true;
            }else {
                return false;
            }
        }

    }

    private void performSearch(){

        try {

            // The result returns through processFinish(LinkedList), which routes it to the grid.
            // Failures are only logged, so the grid keeps its previous content.
            DataLoadTask dataLayer = new DataLoadTask(this,getFilesDir().getAbsolutePath(), this.user, this.context, ApiAction.DataType.SEARCH_ALL, -1);
            // The search text is handed to the loader through setGenre.
            dataLayer.setGenre(this.actionedQuery);
            dataLayer.execute();
            // The counter only goes up after execute() returns normally, so a search that failed
            // to start is never counted as pending by processFinish.
            this.pendingSearches++;
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Selects the custom layout, marking it as layoutversion 2, only when the domain enables a
     * custom layout with both URL and layout set and the builder offers a search-all layout. Any
     * exception is rethrown, so the activity does not start on a broken layout.
     */
    private void setContentView(){
        try {

            if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll) {
                setContentView(R.layout.activity_search_all_custom);
                this.layoutversion = 2;
            }else {
                setContentView(R.layout.activity_search_all);

            }
        }catch(Exception e){
            e.printStackTrace();
            throw(e);
        }
    }

    // Searches the view tree depth-first for the first EditText.
    private EditText getEditText(Context context, View parent) {

        try {

            if(parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // Returns the first non-null match from the children in order. The instanceof test
                // also rejects null results.
                for(int count = 0; count < group.getChildCount(); count++) {
                    EditText found = this.getEditText(context, group.getChildAt(count));
                    if(found instanceof EditText) {
                        return(found);
                    }
                }
            }else if(parent instanceof EditText) {
                Log.d(Constants.DEBUGTAG, "[SearchAll] [getEditText] returning found edit text.");
                return((EditText) parent);
            }

            // A view that is neither a ViewGroup nor an EditText yields null, as does any
            // exception during the walk.
            return(null);

        }catch(Exception e) {
            e.printStackTrace();
            return(null);
        }

    }


    private void setupListeners() {

        SearchView searchv = null;

        // In custom-layout mode without a "search" entry, searchv stays null.
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll) {
            if(this.returnedViews != null && this.returnedViews.containsKey("search")) {

                searchv = (SearchView)this.returnedViews.get("search");
            }
        }else {
            searchv = (SearchView)this.findViewById(R.id.vodMoviesListSearch);
        }

        EditText editText = this.getEditText(this, searchv);
        SearchView searchView = searchv;

        // The first submission starts a server search. Later submissions only filter the current
        // adapter locally and record the new query, so a different query does not reload data. If
        // the adapter does not exist yet, a later query is ignored and actionedQuery keeps its old
        // value. Returning false lets the SearchView carry out its default submit handling.
        SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(actionedQuery == null){
                    actionedQuery = query;
                    performSearch();
                }else {
                    if(adapter != null) {
                        adapter.filter(query);
                        actionedQuery = query;
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        };

        searchView.setOnQueryTextListener(searchListener);

        if(editText != null) {

            // Prefills the box with the query passed in the intent, if any.
            editText.setText(actionedQuery);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // An editor action such as the keyboard's search key reuses the submit logic
                    // with the SearchView's current text, then hides the soft keyboard.
                    searchListener.onQueryTextSubmit(searchView.getQuery().toString());

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    editText.requestFocus();



                    return false;
                }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // The D-pad centre key forces the soft keyboard open and clears the box for a
                    // new query. Returning true consumes the key.
                    if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
                        editText.setText("");

                        return(true);
                    }

                    return(false);
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean b) {

                    // On focus, icon or custom-layout styling redraws the highlighted box with a
                    // 2-pixel stroke in the configured highlight colour; otherwise the plain
                    // highlighted box is used. Losing focus restores the normal box.
                    if(b) {
                        if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                            GradientDrawable gd = (GradientDrawable) view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null );
                            gd.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                            searchView.setBackground(gd);
                        }else {
                            searchView.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                        }
                    }else {
                        searchView.setBackground(view.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                    }

                }

            });
        }

    }

    public void retrieveSeries(String seriesID){

        try {

            // loadtype 1 makes processFinish treat the next matching result as a series header.
            // pendingSearches is not touched, so a search result that arrives meanwhile still goes
            // to the grid.
            this.loadtype = 1;
            DataLoadTask dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), this.user, this.context, ApiAction.DataType.RETRIEVE_SINGLE_SERIES, seriesID);
            dataLayer.execute();

        }catch(Exception e){

            try {

                e.printStackTrace();

            }catch(Exception e1){
                e1.printStackTrace();
            }

        }


    }

    public void playChannel(String channelID){

        try {

            // loadtype 2 makes processFinish treat the next matching result as a live channel to
            // play.
            this.loadtype = 2;
            DataLoadTask dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), this.user, this.context, ApiAction.DataType.RETRIEVE_SINGLE_CHANNEL, channelID);
            dataLayer.execute();

        }catch(Exception e){

            try {

                e.printStackTrace();

            }catch(Exception e1){
                e1.printStackTrace();
            }
        }

    }

    /**
     * Results delivered through this overload and the next one are ignored by this screen.
     */
    @Override
    public void processFinish(String output, String origin) { }

    @Override
    public void processFinish(TaskResult output, boolean result) { }

    @Override
    public void processFinish(LinkedList output){

        boolean custom = Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSearchAll;

        // The first element identifies a result. For example, with a search pending
        // (pendingSearches 1) and a series lookup started (loadtype 1), a search list whose first
        // item is not a SeriesHeader gives route 0, so the grid is filled and pendingSearches
        // drops to 0. The later series result then gives route loadtype, which is 1.
        Object first = (output != null && output.size() > 0) ? output.get(0) : null;
        boolean expected = (this.loadtype == 1 && first instanceof SeriesHeader) || (this.loadtype == 2 && first instanceof LiveStream);
        int route = (this.loadtype != 0 && this.pendingSearches > 0 && !expected) ? 0 : this.loadtype;
        // Every list routed to the grid uses up one pending search, but the counter never goes
        // below zero.
        if(route == 0 && this.pendingSearches > 0) {
            this.pendingSearches--;
        }

        if(route == 0) {

            RecyclerView mRecyclerView  = null;

            if(custom) {
                mRecyclerView = (RecyclerView)this.returnedViews.get("contentlist");
            }else {
                mRecyclerView = (RecyclerView) this.findViewById(R.id.vodMoviesList);
            }

            // Each search result builds a fresh adapter that replaces the previous one. A
            // non-blank query is then applied as a local filter.
            this.adapter = new MovieGridAdapter(output);

            // A value of -1 from CategoryLayoutBuilder leaves the adapter's default height or text
            // size in place.
            if(CategoryLayoutBuilder.gridRecyclerHeight > -1) {
                this.adapter.setHeight(CategoryLayoutBuilder.gridRecyclerHeight);
            }

            if(CategoryLayoutBuilder.gridRecyclerTextSize > -1) {
                this.adapter.setTextHeight(CategoryLayoutBuilder.gridRecyclerTextSize);
            }

            if (this.actionedQuery != null && this.actionedQuery.trim().length() > 0) {
                adapter.filter(this.actionedQuery);
            }

            this.adapter.setUser(this.user);
            this.adapter.setContext(this);
            this.adapter.setFavourites(this.favourites);
            this.adapter.setParentRecyclerview(mRecyclerView);

            if(custom && this.returnedViews.containsKey("sortorder")) {
                this.adapter.setsortImage((ImageView)this.returnedViews.get("sortorder"));
            }else {
                this.adapter.setsortImage((ImageView) this.findViewById(R.id.sortOrder));
            }

            this.adapter.setSearchList(this);
            mRecyclerView.setAdapter(this.adapter);

            // The custom layout keeps the grid manager supplied with its RecyclerView, while the
            // standard layout gets a new four-column grid.
            final GridLayoutManager layoutManager = custom ? (GridLayoutManager)mRecyclerView.getLayoutManager() : new GridLayoutManager(this, 4);

            if(custom) {
                this.adapter.setGridLayoutManager((GridLayoutManager) mRecyclerView.getLayoutManager());
            }else {
                mRecyclerView.setLayoutManager(layoutManager);
                this.adapter.setGridLayoutManager(layoutManager);
            }

            int width = mRecyclerView.getLayoutManager().getWidth();

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemViewCacheSize(20);

            // Focus moves to the grid before the keyboard is hidden, so the window token taken
            // from getCurrentFocus() comes from the grid's window.
            mRecyclerView.requestFocus();

            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

            if(this.position != 0) {
                adapter.scrollToOriginalPosition(this.position);
            }

        }else if(route == 1){

            // loadtype goes back to 0 before anything opens, so the next result fills the grid
            // again. A null or empty list opens nothing.
            this.loadtype = 0;
            // Only the first element is used, and it must be a SeriesHeader. A null or empty
            // result opens nothing.
            if(output != null && output.size() > 0 && output.get(0) != null) {
                SeriesHeader sh = (SeriesHeader)output.get(0);

                Intent intent = new Intent(this.context, SeriesOverviewActivity.class);
                intent.putExtra("user", this.user);
                intent.putExtra("seriesheader", sh);
                this.context.startActivity(intent);
            }

        }else if(route == 2) {

            // As with series, the lookup state is cleared first. Only the first stream in the list
            // is played, and an empty list does nothing.
            this.loadtype = 0;

            if(output != null && output.size() > 0) {

                LiveStream ls = (LiveStream)output.get(0);

                // With the "tvmx" setting "on" and an external player installed, playback goes to
                // that player and this method returns. Otherwise the "tvexo" setting chooses
                // between TVPlayExo and TVPlay.
                String useMX = new VodDatabase().retrieveConfigItem("tvmx");

                if(useMX != null && useMX.equals("on")) {
                    if(this.isMXIntentAvailable()) {
                        this.fireMXIntent(ls);
                        return;
                    }
                }

                Intent intent = null;
                String useExo = new VodDatabase().retrieveConfigItem("tvexo");

                if(useExo != null && useExo.equals("on")) {
                    intent = new Intent(this.context, TVPlayExo.class);
                }else {
                    intent = new Intent(this.context, TVPlay.class);
                }

                // The internal player receives the channel's category, stream id, name and EPG id,
                // along with the user.
                intent.putExtra("categoryid", ls.getCategoryId());
                intent.putExtra("user", this.user);
                intent.putExtra("id", ls.getStreamId());
                intent.putExtra("channelname", ls.getName());
                intent.putExtra("epgid", ls.getEpgChannelId());
                this.context.startActivity(intent);

            }

        }

    }


}
