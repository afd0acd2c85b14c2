/*
 * Shows the series of one category, one genre or the favourites as a four-column grid, or in a
 * custom-built layout, with a search box and a sort toggle. onCreate only sets the layout and
 * reads the extras. Each onPostResume either starts a task that loads a holder image named in the
 * custom layout JSON, whose processFinish(String, String) then calls dataLayerLoad, or calls
 * dataLayerLoad directly. processFinish(LinkedList) builds the SeriesHeaderAdapter and only then
 * wires the search and sort listeners, because in the custom layout those views come from
 * returnedViews, which that step fills. The adapter, dataLayer, toggleOrder, position and
 * loadedHolderImage carry state between these steps.
 */
package app.media.player.ui.tv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.media.player.vod.adapter.SeriesHeaderAdapter;
import app.media.player.TaskCallback;

public class SeriesHeadersActivity  extends AppCompatActivity implements TaskCallback {


    SeriesHeaderAdapter adapter;
    String category_id;
    /**
     * Holds whichever task ran last: first the image task, then the list task.
     * processFinish(String, String) reads the loaded image from it before it is replaced.
     */
    private DataLoadTask dataLayer;
    String genre=null;
    User user;
    public int position = 0;
    /**
     * False until the first click on the sort icon; each click flips it and passes the new value
     * to the adapter.
     */
    Boolean toggleOrder = false;
    boolean favourites=false;
    /**
     * Filled by the custom layout builder in processFinish(LinkedList) and keyed by name
     * ("search", "sortorder", "vw_seriesList"); it stays null until then, so setupListeners must
     * run after that step.
     */
    Hashtable returnedViews=null;
    private boolean customLayout;
    public String holderImageURL=null;
    public Drawable loadedHolderImage=null;

    /**
     * The same custom-layout test as the categories screen, but it requires hasSeriesContentList;
     * customLayout records the result either way.
     */
    private void setContentView()
    {
        try {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout()&& Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null&& Constants.CURRENT_DOMAIN.getCustomLayout()!=null
                    &&CategoryLayoutBuilder.hasSeriesContentList) {

                setContentView(R.layout.activity_series_headers_custom);
                customLayout =true;
            }
            else
            {

                setContentView(R.layout.activity_series_headers);
                customLayout =false;
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
    }

    private void setupListeners() {

        //search box

        SearchView searchView = null;
        // In the custom layout the search view exists only if the builder returned one under
        // "search"; otherwise the layout's searchBar is used.
        if (customLayout)
        {
            if (returnedViews!=null&&returnedViews.containsKey("search"))
                searchView = (SearchView) returnedViews.get("search");
        }
        else
            searchView = (SearchView) findViewById(R.id.searchBar);


        if (searchView!=null) {

            SearchView.OnQueryTextListener closurelistener;
            // Only a submitted query filters the adapter; typing without submitting changes
            // nothing, and returning false leaves the SearchView's default submit handling in
            // place.
            SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                        if (adapter != null) adapter.filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            };


            searchView.setOnQueryTextListener(listener);

            final SearchView closuresearchView = searchView;

            // The inner EditText is looked up so that a TV remote can drive it directly; with no
            // EditText found, only the SearchView listener above is active.
            final EditText et = UiHelper.getEditText(this,searchView);


            if(et!=null) {

                closurelistener =
                        listener;

                // An editor action such as the keyboard's done key submits the current query
                // through the same listener, hides the soft keyboard and keeps focus on the text
                // field.
                et.setOnEditorActionListener((v, actionId, event) -> {

                    closurelistener.onQueryTextSubmit(closuresearchView.getQuery().toString());
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    et.requestFocus();
                    return false;
                });



                et.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // D-pad centre forces the on-screen keyboard open and consumes the key;
                        // all other keys fall through to default handling.
                        if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
                            //show the on-screen keyboard
                            InputMethodManager imm =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                            return true;
                        }
                        return false;
                    }
                });

                final SearchView finalSearchView = searchView;
                et.setOnFocusChangeListener(new View.OnFocusChangeListener(){

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            {


                                // With icon looks or a custom layout, the highlighted box gets a
                                // 2-pixel stroke in the configured highlight colour; otherwise the
                                // drawable is used as it is. Losing focus restores the plain
                                // rounded box.
                                if (Constants.LAF_USE_ICONS||Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                    GradientDrawable x = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);

                                    x.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                    finalSearchView.setBackground(x);
                                } else {
                                    finalSearchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                                }
                            }

                        } else {
                            finalSearchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                        }
                    }
                });
            }
        }

        //imageview order

        final ImageView orderMovies;

        if (customLayout)
        {
            if (returnedViews!=null&&returnedViews.containsKey("sortorder"))
                orderMovies = (ImageView) returnedViews.get("sortorder");
            else
                orderMovies = null;
        }
        else
            orderMovies = (ImageView) findViewById(R.id.sortOrder);
        if (orderMovies != null) {
            orderMovies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click sets toggleOrder to true, orders the adapter with true and
                    // shows the A-to-Z icon; the next click reverses all three.
                    toggleOrder = !toggleOrder;
                    if (adapter != null) adapter.order(toggleOrder);
                    if (toggleOrder) {
                        orderMovies.setImageResource(R.drawable.atoz);
                    } else {
                        orderMovies.setImageResource(R.drawable.ztoa);
                    }
                }
            });
            // Gives the sort icon the same focus highlight as the search box, so the selected
            // control is visible when moving with the D-pad.
            orderMovies.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        if (Constants.LAF_USE_ICONS||Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                            GradientDrawable x = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);

                            x.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                            v.setBackground(x);
                        } else {
                            v.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                        }
                    } else {
                        v.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                    }
                }
            });
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView();

        //set orientation to landscape
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //method arguements
        Intent intent = getIntent();
        // The category id, user, genre and favourites flag are read here and used later by
        // dataLayerLoad; nothing is loaded in onCreate.
        final String extravalue = "category_id";
        category_id = intent.getStringExtra(extravalue);
        user = intent.getParcelableExtra("user");
        genre = intent.getStringExtra("GENRE");

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);


        // Only the presence of the "favourites" extra counts; its value is not read.
        if (intent.hasExtra("favourites"))
            favourites=true;

        return;
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        UiHelper.HideBars(getWindow(), false);

        if (Constants.LAF_PREMIUM) {
            LinearLayoutCompat p = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
            if (p != null) {
                if (NetworkUtils.isConnected()) {
                    p.setBackgroundResource(R.drawable.messageinfoboxgreen);

                } else {
                    p.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }



        //process custom menu
        if (Constants.CURRENT_DOMAIN.isUseCustomLayout()&& Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null&& Constants.CURRENT_DOMAIN.getCustomLayout()!=null
                &&CategoryLayoutBuilder.hasSeriesContentList) {
            {
                // Only the first entry of seriescontentlist is checked. A url starting with
                // "http" is used as is, any other is appended to urlroot. Any JSON error is
                // swallowed and leaves holderImageURL unchanged.
                JSONObject layout = Constants.CURRENT_DOMAIN.getCustomLayout();
                try {

                    String urlroot = null;
                    if (layout.has("urlroot"))
                        urlroot = layout.getString("urlroot");
                    JSONArray ja = layout.getJSONArray("seriescontentlist");
                    if (ja.getJSONObject(0).has("type")&&ja.getJSONObject(0).getString("type").equals("holderimage"))
                    {
                        String urlcomponent = ja.getJSONObject(0).getString("url");
                        if (urlcomponent.startsWith("http"))
                        {
                            holderImageURL = urlcomponent;
                        }
                        else
                            holderImageURL = urlroot+urlcomponent;

                    }


            }
                catch (Exception ex)
                {

                }

            }
    }

        // When the JSON named a holder image, the list load is postponed until the image task
        // finishes, so the adapter can be given the image; otherwise the list is loaded at once.
        if (holderImageURL!=null)
        {
            dataLayer = new DataLoadTask();
            dataLayer.imageURL=holderImageURL;
            // The activity is the image task's delegate, which is how processFinish(String,
            // String) below comes to continue with the list load.
            dataLayer.delegate = this;
            dataLayer.dataTypeToRetrieve= ApiAction.DataType.LOAD_IMAGE;
            dataLayer.execute();
        }
        else
        {
            dataLayerLoad();
        }



    }

    /**
     * Favourites take priority over genre, and genre over category: favourites uses
     * FAVOURITES_SERIES with 2, a genre uses SERIES_GENRES with -1 plus setGenre, and anything
     * else uses SERIES with category_id. Exceptions are logged and no list is shown.
     */
    public void dataLayerLoad() {
        try {

            if (favourites)
                dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.FAVOURITES_SERIES, 2);
            else {
                if (genre!=null) {
                    dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.SERIES_GENRES, -1);
                    dataLayer.setGenre(genre);
                }
                else
                dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.SERIES, category_id);
            }
            dataLayer.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void processFinish(String output, String responsecode) {
            // Takes the image from the task that just finished before dataLayerLoad replaces
            // dataLayer with the list task.
            loadedHolderImage = dataLayer.loadedImage;
        dataLayerLoad();

    }

    @Override
    public void processFinish(LinkedList results) {

        adapter  = new SeriesHeaderAdapter(results);

        // loadedHolderImage is still null when no holder image was configured.
        adapter.holderImage = loadedHolderImage;

        RecyclerView recyclerView;

        if (Constants.CURRENT_DOMAIN.isUseCustomLayout()&& Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null&& Constants.CURRENT_DOMAIN.getCustomLayout()!=null
                &&CategoryLayoutBuilder.hasSeriesContentList) {

            ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.rootactivity);
            // The custom branch clears the root and rebuilds the whole screen around the adapter,
            // so views inflated from the custom layout are replaced by the builder's views.
            cl.removeAllViews();
            returnedViews= CategoryLayoutBuilder.buildSeriesContentListLayout(cl, this, this, user, null,adapter);
            recyclerView = (RecyclerView) returnedViews.get("vw_seriesList");
        }
        else {
            recyclerView = (RecyclerView) findViewById(R.id.vw_seriesList);
        }
        // Called here, after returnedViews is filled, so that the custom search and sort views can
        // be found.
        setupListeners();
        if (Constants.CURRENT_DOMAIN.isUseCustomLayout()&& Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null&& Constants.CURRENT_DOMAIN.getCustomLayout()!=null
                &&CategoryLayoutBuilder.hasSeriesContentList) {
            // The custom builder has already set a grid layout manager on the recycler, and the
            // adapter is given that one; the default layout gets a new four-column grid.
            adapter.setGridLayoutManager((GridLayoutManager) recyclerView.getLayoutManager());
        }
        else {
            GridLayoutManager glm = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(glm);
            adapter.setGridLayoutManager(glm);
        }
        // A height of -1 means the builder set none, and the adapter keeps its own.
        if (CategoryLayoutBuilder.gridRecyclerHeight>-1) adapter.setHeight(CategoryLayoutBuilder.gridRecyclerHeight);

        adapter.setFavourites(favourites);
        adapter.setUser(user);
        adapter.setParentRecyclerview(recyclerView);
        ImageView orderMovies=null;
        if (customLayout)
        {
            if (returnedViews.containsKey("sortorder"))
                orderMovies = (ImageView) returnedViews.get("sortorder");
        }
        else
            orderMovies = (ImageView) findViewById(R.id.sortOrder);
        if (orderMovies!=null)
        {
            // The adapter gets the sort icon as well, in addition to the click listener set in
            // setupListeners.
            adapter.setsortImage(orderMovies);
        }
        adapter.setSeriesHeaders(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse, so scrolling back through the grid
        // does not rebind them.
        recyclerView.setItemViewCacheSize(20);

        //do not focus on search box
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard that inflation or the search box opened and moves focus to the grid.
        View v = getCurrentFocus();
        if (v!=null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        recyclerView.requestFocus();

        // A non-zero position restores an earlier scroll place in the new adapter; 0 leaves the
        // grid at its start.
        if (position!=0)
        {
            adapter.scrollToOriginalPosition(position);
        }





    }

    @Override
    public void processFinish(TaskResult output, boolean x) {

    }



}
