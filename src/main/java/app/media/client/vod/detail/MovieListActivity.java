/*
 * Shows a grid of movies, loaded in the background by DataLoadTask, for a favourites list, a
 * genre, a category id, the special id "-2" or "lastmonth", whichever the launching intent
 * selects. onCreate picks one of two layouts and wires the search box and sort button, and
 * onPostResume starts loading. When the custom layout names a placeholder image, that image is
 * fetched first and its completion callback then starts the list load. processFinish(LinkedList)
 * builds a fresh adapter and reapplies the last submitted query and sort choice kept in fields. A
 * four-part custom-layout check repeated in several methods decides whether views come from
 * returnedViews or from the inflated layout ids.
 */
package app.media.client.vod.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;

import app.media.player.R;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import app.iptv.player.layout.activities.NetworkUtils;
import app.media.player.vod.adapters.MovieListAdapter;

public class MovieListActivity extends AppCompatActivity implements TaskCallback {

    User user;
    String category_id; MovieListAdapter adapter;
    String genre = null;
    /**
     * Sort mode: 0 until the sort button is first clicked, then 1 to 5 in a cycle; processFinish
     * reapplies any non-zero value to each new adapter.
     */
    int toggleOrder = 0;
    boolean favourites = false;
    /**
     * Last submitted search text, kept so a list that loads after the search is filtered in
     * processFinish.
     */
    String actionedQuery = null;
    /**
     * A non-zero value makes processFinish scroll the new adapter back to this position.
     */
    public int position = 0;
    Context context = null;
    private DataLoadTask dataLayer;
    Hashtable<String,Object> returnedViews = null;
    /**
     * 1 for the standard layout, set to 2 by setContentView() for the custom one; decides whether
     * the movie list is looked up in returnedViews or by id.
     */
    private int layoutversion = 1;
    public String holderImageURL = null;
    public Drawable loadedHolderImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        this.context=this;
        Intent intent = getIntent();
        category_id = intent.getStringExtra("category_id");
        user = intent.getParcelableExtra("user");
        genre = intent.getStringExtra("GENRE");
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null && Constants.CURRENT_DOMAIN.getCustomLayout()!=null && CategoryLayoutBuilder.hasVodContentList) {
            // The adapter passed here is still null, since an adapter is only created in
            // processFinish(LinkedList).
            returnedViews = CategoryLayoutBuilder.buildVODContentListLayout(findViewById(R.id.rootactivity), this, this, this.user, null, this.adapter);
        }

        RecyclerView movieList;
        if (this.layoutversion==2)  movieList = (RecyclerView)returnedViews.get("movielist");
        else movieList = findViewById(R.id.vodMoviesList);
        movieList.requestFocus();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), this.user);

        // Only the presence of the extra counts, not its value. No data is loaded here;
        // onPostResume starts the load.
        if(intent.hasExtra("favourites"))favourites = true;

        setupListeners();
    }


    /**
     * Chooses the data type by priority: favourites first, then a genre, then category "-2", then
     * "lastmonth", else a numeric category. For example, category_id "12" with no genre gives
     * VOD_STREAMS with 12. A non-numeric id, or a null id with no genre or favourites, throws
     * inside the try; the stack trace is printed and no load starts.
     */
    private void dataLayerLoad() {
        try {
            if(favourites) {
                dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.FAVOURITES_VOD, 1);
            } else if(genre!=null) {
                dataLayer = new DataLoadTask(this,this.getFilesDir().getAbsolutePath(),user,this,ApiAction.DataType.VOD_STREAMS_GENRES,-1);
                dataLayer.setGenre(genre);
            } else if(category_id.equalsIgnoreCase("-2")) {
                dataLayer = new DataLoadTask(this,this.getFilesDir().getAbsolutePath(),user,this,ApiAction.DataType.VOD_STREAMS_GENRES,-2);
            } else if(category_id.equals("lastmonth")) {
                dataLayer = new DataLoadTask(this,this.getFilesDir().getAbsolutePath(),user,this,ApiAction.DataType.VOD_STREAMS,-1);
                dataLayer.setRetrieveRecentData(true);
            } else dataLayer = new DataLoadTask(this,this.getFilesDir().getAbsolutePath(),user,this,ApiAction.DataType.VOD_STREAMS,Integer.parseInt(category_id));
            // Runs asynchronously; results come back through this activity's TaskCallback methods
            // because the activity is passed as the callback.
            dataLayer.execute();
        } catch(Exception oops) {
            oops.printStackTrace();
        }

    }

    /**
     * Depth-first search of the view tree that returns the first EditText found. Children that
     * yield null are skipped so later siblings are still searched; null comes back when there is
     * none.
     */
    private EditText getEditText(Context context, View v) {
        try {
            if(v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View transChild = vg.getChildAt(i);
                    View child = getEditText(context,transChild);
                    if(child instanceof EditText) return (EditText)child;
                }
            } else if(v instanceof  EditText) {
                Log.d("TAG","found edit text");
                return (EditText)v;
            } else return null;
        } catch(Exception oops) {oops.printStackTrace();}
        return null;
    }

    private void setContentView() {
        try {
            if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null && Constants.CURRENT_DOMAIN.getCustomLayout()!=null && CategoryLayoutBuilder.hasVodContentList) {
                setContentView(R.layout.activity_movie_list_custom);
                // Read by onCreate, onPostResume and processFinish to locate the movie list in
                // returnedViews.
                this.layoutversion =2;
            } else {
                setContentView(R.layout.activity_movie_list);
            }
        } catch(Exception oops) {
            oops.printStackTrace();
            // Rethrown after logging, so activity creation fails rather than going on with no
            // content view.
            throw oops;
        }
    }

    private  void setupListeners() {
        SearchView searchView = null;
        boolean useCustomLayout = (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null && Constants.CURRENT_DOMAIN.getCustomLayout()!=null && CategoryLayoutBuilder.hasVodContentList);
        if(useCustomLayout) {
            // A custom layout may provide no "search" view, in which case all search wiring below
            // is skipped.
            if(returnedViews!= null && returnedViews.containsKey("search")) searchView = (SearchView)returnedViews.get("search");
        } else searchView = findViewById(R.id.vodMoviesListSearch);
        if(net.mivitia.smv.utility.Constants.LAF_PREMIUM && !useCustomLayout ) {
            LinearLayoutCompat userinfolayout = (LinearLayoutCompat) this.findViewById(R.id.mainmenu_userinfolayout);
            // In the premium look, the user-info box turns green while the network is connected.
            if(NetworkUtils.isConnected())userinfolayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
            else  userinfolayout.setBackgroundResource(R.drawable.messageinfobox);
        }

        if(searchView!=null) {
            EditText searchEditText = getEditText(this,searchView);
            SearchView.OnQueryTextListener searchOption =  new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The query is stored even when no adapter exists yet, so processFinish can
                    // filter the list once it arrives. Typing alone never filters, because
                    // onQueryTextChange does nothing.
                    if (adapter != null) adapter.filter(query);
                    actionedQuery = query;
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            };

            searchView.setOnQueryTextListener(searchOption);

            if(searchEditText!=null) {
                SearchView finalSearchView = searchView;
                // An editor action, such as the keyboard's done key, submits the current query,
                // hides the keyboard and keeps focus in the search field.
                searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                    searchOption.onQueryTextSubmit(finalSearchView.getQuery().toString());
                    InputMethodManager imm = (InputMethodManager) MovieListActivity.this.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    //Find the currently focused view, so we can grab the correct window token from it.
                    View view = MovieListActivity.this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    searchEditText.requestFocus();
                    return false;
                });
                searchEditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // On a remote's centre button the keyboard is forced open and the old text
                        // cleared; returning true consumes the key so no other handling occurs.
                        if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                            searchEditText.setText("");
                            return true;
                        } else return false;
                    }
                });
                searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            // With icon styling or a custom layout, the highlighted box gets a
                            // 2-pixel stroke in the configured highlight colour; otherwise the
                            // plain highlighted drawable is used.
                            if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                GradientDrawable gradientDrawable = (GradientDrawable)v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                                gradientDrawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                finalSearchView.setBackground(gradientDrawable);
                            } else finalSearchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                        } else  finalSearchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                    }
                });
            }
        }
        ImageView orderMovies = null ;
        if(useCustomLayout) {
            // Like search, the sort button may be missing from a custom layout, leaving it without
            // listeners.
            if(returnedViews!=null && returnedViews.containsKey("sortorder")) orderMovies = (ImageView)returnedViews.get("sortorder");
        } else orderMovies = findViewById(R.id.sortOrder);
        if (orderMovies!=null) {
            ImageView finalOrderMovies = orderMovies;
            orderMovies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cycles 1, 2, 3, 4, 5, then back to 1; the starting 0 never comes back.
                    // Example: the fifth click gives 5 (watched first) and the sixth gives 1
                    // (A-Z).
                    toggleOrder++;
                    if (toggleOrder > 5) toggleOrder = 1;
                    // The icon and toast still change when no adapter exists yet; the stored value
                    // is applied when the list loads.
                    if (adapter != null) adapter.order(toggleOrder);
                    if (toggleOrder == 1) {
                        finalOrderMovies.setImageResource(R.drawable.atoz);
                        UiHelper.cToast("Order A-Z", (MovieListActivity)context, context,0);
                    } else if (toggleOrder == 2) {
                        finalOrderMovies.setImageResource(R.drawable.ztoa);
                        UiHelper.cToast("Order Z-A", (MovieListActivity)context, context, 0);
                    } else if (toggleOrder == 3) {
                        finalOrderMovies.setImageResource(R.drawable.recentlyaddeddown);
                        UiHelper.cToast("Order most recent first", (MovieListActivity)context, context,0);
                    } else if (toggleOrder == 4) {
                        finalOrderMovies.setImageResource(R.drawable.recentlyaddedup);
                        UiHelper.cToast("Order oldest first", (MovieListActivity)context, context,0);
                    }  else if (toggleOrder == 5) {
                        finalOrderMovies.setImageResource(R.mipmap.watched);
                        UiHelper.cToast("Order watched first", (MovieListActivity)context, context,0);
                    }
                }
            });
            orderMovies.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                            GradientDrawable gradientDrawable =(GradientDrawable)v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                            gradientDrawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                            v.setBackground(gradientDrawable);
                        } else  v.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                    } else  v.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                }
            });
        }
    }
    

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so the list (and placeholder image, if configured) is reloaded
        // each time the activity returns to the foreground.
        UiHelper.HideBars(getWindow(),false);

        View recyclerView;

        if(this.layoutversion==2) recyclerView = (RecyclerView)returnedViews.get("movielist");
        else recyclerView = findViewById(R.id.vodMoviesList);

        if (!recyclerView.hasFocus()) {
            recyclerView.requestFocus();
        }

        if (net.mivitia.smv.utility.Constants.LAF_PREMIUM) {
            LinearLayoutCompat userinfolayout = (LinearLayoutCompat) this.findViewById(R.id.mainmenu_userinfolayout);
            if(userinfolayout!=null) {
                if (NetworkUtils.isConnected())
                    userinfolayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                else userinfolayout.setBackgroundResource(R.drawable.messageinfobox);
            }
        }

        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null && Constants.CURRENT_DOMAIN.getCustomLayout()!=null && CategoryLayoutBuilder.hasVodContentList) {
            try {
                String urlroot = null;
                if (Constants.CURRENT_DOMAIN.getCustomLayout().has("urlroot"))
                    urlroot = Constants.CURRENT_DOMAIN.getCustomLayout().getString("urlroot");

                JSONArray vodcontentarray = Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("vodcontent");

                // Only the first entry of the custom layout's "vodcontent" array is checked for a
                // placeholder image. A URL not starting with "http" is treated as relative and
                // prefixed with urlroot. Any JSON error is swallowed, leaving holderImageURL as it
                // was.
                if (vodcontentarray.getJSONObject(0).has("type") && vodcontentarray.getJSONObject(0).getString("type").equals("holderimage")) {
                    String  holderimagesetting = vodcontentarray.getJSONObject(0).getString("url");

                    if(holderimagesetting.startsWith("http")){
                     this.holderImageURL = holderimagesetting;
                    } else {
                        this.holderImageURL = urlroot + holderimagesetting;
                    }
                }
            } catch (Exception oops){
            }
        }

        // Two-step load: the image task's completion calls processFinish(String, String), which
        // then starts the list load. holderImageURL is never cleared, so once set every later
        // resume takes this path.
        if(this.holderImageURL!=null) {
            dataLayer = new DataLoadTask();
            dataLayer.imageURL = this.holderImageURL;
            dataLayer.delegate = this;
            dataLayer.dataTypeToRetrieve = ApiAction.DataType.LOAD_IMAGE;
            dataLayer.execute();
        } else dataLayerLoad();

        // force re-focus
        recyclerView.requestFocus();
    }

    @Override
    public void processFinish(TaskResult tr, boolean showProgressBar) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called when the placeholder image task finishes. The image must be read before
     * dataLayerLoad() replaces dataLayer with the list task.
     */
    @Override
    public void processFinish(String result, String instigator) {
        this.loadedHolderImage = dataLayer.loadedImage;
        dataLayerLoad();
    }

    @Override
    public void processFinish(LinkedList listResult) {
        RecyclerView recyclerView;
        if (this.layoutversion==2 ) recyclerView = (RecyclerView)returnedViews.get("movielist");
        else recyclerView = findViewById(R.id.vodMoviesList);
        // A new adapter is built on every load, so the search text and sort mode are reapplied
        // from fields; blank search text is ignored.
        adapter = new MovieListAdapter(listResult);
        adapter.holderImage = this.loadedHolderImage;
        if (actionedQuery!=null && actionedQuery.trim().length() >0 ) adapter.filter(actionedQuery);
        // Re-applies the last picked order, so the list matches the sort icon.
        if (toggleOrder > 0) adapter.order(toggleOrder);
        // A value of -1 means the layout builder gave no size, so the adapter keeps its own.
        if (CategoryLayoutBuilder.gridRecyclerHeight > -1) adapter.setHeight(CategoryLayoutBuilder.gridRecyclerHeight);
        if (CategoryLayoutBuilder.gridRecyclerTextSize> -1) adapter.setTextHeight(CategoryLayoutBuilder.gridRecyclerTextSize);
        adapter.setUser(user);
        adapter.setContext(this);
        adapter.setFavourites(this.favourites);
        adapter.setParentRecyclerview(recyclerView);
        ImageView sortImage = findViewById(R.id.sortOrder);
        adapter.setsortImage(sortImage);
        adapter.setMovieList(this);
        recyclerView.setAdapter(adapter);
        // The custom layout's list already has a GridLayoutManager, which is reused; otherwise a
        // four-column grid is created and shared with the adapter.
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null && Constants.CURRENT_DOMAIN.getCustomLayout()!=null && CategoryLayoutBuilder.hasVodContentList) adapter.setGridLayoutManager((GridLayoutManager) recyclerView.getLayoutManager());
        else {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setGridLayoutManager(layoutManager);
        }
        recyclerView.getLayoutManager().getWidth();
        recyclerView.setHasFixedSize(true);
        // The list is fixed in size and keeps up to 20 off-screen item views cached.
        recyclerView.setItemViewCacheSize(20);

        recyclerView.requestFocus();
        // Focus moves to the list and any open keyboard is hidden once results are shown.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Position 0 is the default, so only a non-zero saved position causes a scroll.
        if(this.position!=0) adapter.scrollToOriginalPosition(this.position);
    }
}
