/*
 * Runs the app's main menu screen. It asks for storage, wake-lock, install, network-state and
 * foreground-service permissions, picks one of three layouts, wires a search box, and starts
 * background data loads whose results come back through the three processFinish callbacks and
 * postUpdate. The custom layout is built by CategoryLayoutBuilder, and its views are reached only
 * through the returnedViews map. The two built-in layouts are filled by completeSetupLayout1 (a
 * carousel or grid adapter) or completeSetupLayout2 (fixed numbered image slots). Loading runs as
 * a chain: the general data check ends in processFinish(String, String), which starts the VOD-row,
 * category or favourites load, and those finish in processFinish(LinkedList) or
 * processFinish(TaskResult), sharing the processing flag, dataLayervod, favsAdapter and
 * returnedViews.
 */
package smv.client.app;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextClock;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.players.TVPlay;
import net.mivitia.smv.players.TVPlayExo;
import net.mivitia.smv.utility.Constants;

import com.brivetor.player.vod.ui.SearchAllActivity;
import com.brivetor.player.adapters.MovieListAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.SportsActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataReloader;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.MenuItem;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity;
import app.media.player.ui.multiscreen.MultiScreen;
import app.media.player.ui.tv.SeriesCategoriesActivity;
import app.media.player.ui.tv.SeriesOverviewActivity;
import tv.player.app.series.model.SeriesHeader;
import app.iptv.client.ui.channels.TvCategoriesActivity;
import app.iptv.data.model.stream.LiveStream;
import app.media.player.vod.CarouselAdapter;
import app.media.player.TaskCallback;
import app.media.player.AsyncHelperResponse;
import app.media.client.vod.detail.MovieCategoriesActivity;

import tv.player.app.vod.model.Category;
import app.media.player.vod.adapters.MovieAdapter;

/**
 * Implements both TaskCallback and AsyncHelperResponse so DataLoadTask and DataReloader can report
 * back to it. Each activity started here with an explicit class receives the logged-in User under
 * the key "user".
 */
public class MainMenuActivity extends AppCompatActivity implements TaskCallback, AsyncHelperResponse {

    /**
     * Account read from the starting Intent under "user". It is passed to every DataLoadTask
     * created here and forwarded to the screens this menu opens.
     */
    private User user;
    /**
     * Adapter for layout 1's carousel or grid. It is rebuilt in completeSetupLayout1 and
     * onPostResume and set to null when layout 2 takes over.
     */
    private CarouselAdapter adapter;
    /**
     * Layout 1's menu entries in display order. It is null after a switch to layout 2 until
     * completeSetupLayout1 builds it again.
     */
    private LinkedList<MenuItem> data;
    private RecyclerView recyclerView;
    public  Context context;
    /**
     * True while a reload started by reloadData runs. It is copied into the carousel adapter, and
     * each completion callback sets it back to false.
     */
    private boolean processing= false;
    /**
     * Records whether setContentView chose the custom layout.
     */
    private boolean custom = false;
    /**
     * Which built-in layout is on screen: 1 for the carousel layout, 2 for the slot layout.
     * setContentView sets it, and onCreate and onPostResume compare against it so they rebuild
     * only when the layout must change. The custom layout leaves it as it was.
     */
    private int currentView = 1;
    /**
     * Handler that drives the background cross-fade. The null check in processFinish(String,
     * String) starts that loop only once, and postUpdate assigns a new main-looper handler to this
     * same field.
     */
    private Handler handler = null;
    /**
     * Favourites RecyclerView of the custom layout, taken from returnedViews under "favsRecycler".
     */
    private RecyclerView favouritesRecycler;


    // Any number can be used, as long as it does not conflict
    // with other numbers used in your app
    private static final int STORAGE_WRITE_PERMISSION_CODE = 101;
    private static final int STORAGE_READ_PERMISSION_CODE = 102;
    private static final int WAKE_LOCK_PERMISSION_CODE = 103;
    private static final int INSTALL_PACKAGES_PERMISSION_CODE = 104;
    private static final int NETWORK_STATE_PERMISSION_CODE = 105;
    private static final int FOREGROUND_SERVICE_PERMISSION_CODE = 106;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Each of the six checks below asks only for its own permission, and only while it is
        // denied, so a granted permission is not requested again. The requests are issued one
        // after another without waiting for any answer, and each carries its own request code.
        if (permission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_WRITE_PERMISSION_CODE);
        }
        // Check if we have permission to read the storage
        int permission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission2 == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_READ_PERMISSION_CODE);
        }

        // Check if we have the wake lock permission
        int permission3 = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);

        if (permission3 == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WAKE_LOCK},
                    WAKE_LOCK_PERMISSION_CODE);
        }

        // Check if we have permission to install packages
        int permission4 = ContextCompat.checkSelfPermission(this, Manifest.permission.INSTALL_PACKAGES);

        if (permission4 == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.INSTALL_PACKAGES},
                    INSTALL_PACKAGES_PERMISSION_CODE);
        }

        // Check if we have permission to access the network state
        int permission5 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);

        if (permission5 == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                    NETWORK_STATE_PERMISSION_CODE);
        }

        // Check if we have the foreground service permission
        int permission6 = ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE);

        if (permission6 == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.FOREGROUND_SERVICE},
                    FOREGROUND_SERVICE_PERMISSION_CODE);
        }

        // Holds this activity so the anonymous listeners and Runnables below can start activities,
        // show toasts and build dialogs through it.
        context = this;
        Intent i = getIntent();

        // The User parcel is needed by the data loads and menu builders that follow. For example,
        // both menu builders read its maximum connection count.
        user = (User) i.getParcelableExtra ("user");
        // Inflates the layout and sets currentView and custom. It must run before the branch below
        // reads currentView and before any findViewById call.
        setContentView();

        // Applied to the root view right after inflation, so the look-and-feel overrides reach the
        // views that the setup methods then fill.
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        // Stays null when the chosen layout has no search view. In that case none of the search
        // listeners below are attached.
        SearchView searchBox = null;
        // The custom layout needs all three domain settings: the flag, a layout URL and a layout.
        // Only then is the menu built into returnedViews instead of the fixed views. Its adverts
        // are loaded later, in onPostResume, once the map exists.
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!= null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {

            completeSetupLayout3();
            // In the custom layout the search box is found under the "searchalltxt" key rather
            // than by id. If the key is absent, the search wiring is skipped.
            searchBox = (SearchView) returnedViews.get("searchalltxt");
            // When the custom layout supplies its own "fullbg" view, the stock full-screen
            // background is hidden.
            if(returnedViews.containsKey("fullbg")) {
                View fullbg = this.findViewById(R.id.fullscreenbackground);
                fullbg.setVisibility(View.INVISIBLE);
            }
        } else if(currentView == 2) {
            // handleAdverts runs here while returnedViews is still null, so it targets the fixed
            // advert views of the built-in layouts.
            handleAdverts();
            completeSetupLayout2();
            searchBox = (SearchView)findViewById(R.id.vodMoviesListSearch);
        } else {
            handleAdverts();
            completeSetupLayout1();
            searchBox = (SearchView)findViewById(R.id.vodMoviesListSearch);
        }
        if(searchBox != null) {
            // Text field inside the SearchView, found by a depth-first walk of its children. If
            // none is found it is null, and only the query listener is attached.
            EditText searchEditText = getEditText(this, searchBox);
            //This will be called when the user uses the keyboard to search e.g. enter key pressed
            SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newQuery) {
                    // Returning false leaves typing to the SearchView's default handling. A search
                    // starts only on submit.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // A blank or whitespace-only query does nothing but is still reported as
                    // handled by returning true. A real query first clears the text field, so the
                    // box is empty when the user returns, then opens the search-all screen with
                    // the query and the user.
                    if (query != null && query.trim().length() > 0) {
                        if (searchEditText != null)
                            searchEditText.setText("");

                        recyclerView = findViewById(R.id.menu_recyclerview);
                        Intent intent = new Intent(context, SearchAllActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("search", query);
                        context.startActivity(intent);

                    }

                    return true;
                }
            };
            searchBox.setOnQueryTextListener(listener);

            if(searchEditText != null) {
                SearchView finalSearchBox = searchBox;
                // An editor action, such as the keyboard's enter key, hides the keyboard from
                // whichever view has focus. It then submits the box's current query through the
                // same listener, so both submit paths behave alike. Returning false leaves the
                // event to normal handling as well.
                searchEditText.setOnEditorActionListener((v, keyCode, event) -> {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    listener.onQueryTextSubmit(finalSearchBox.getQuery().toString());

                    return false;
                });

                searchEditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // On a remote, the D-pad centre key forces the soft keyboard open and
                        // clears the box, and the key is consumed. All other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                            searchEditText.setText("");
                            return true;
                        }
                        return false;

                    }
                });

                searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On focus, the highlighted rounded background is shown. In icon mode or
                        // the custom layout it also gets a 2-pixel stroke in
                        // LAF_ICON_HIGHLIGHT_COLOR. Losing focus restores the plain rounded
                        // background.
                        if (hasFocus) {
                            if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                GradientDrawable item = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                                item.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                finalSearchBox.setBackground(item);
                            } else {
                                finalSearchBox.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                            }
                        } else {
                            finalSearchBox.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                        }
                    }
                });
            }
        }

        try {
            // The same config store is used by onBackPressed for "backfrommainmenu" and by the
            // channel player choice for "tvmx" and "tvexo".
            VodDatabase db = new VodDatabase();
            String lastPlayHolder = db.retrieveConfigItem("LPDATE");

            SimpleDateFormat dfd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String dateInString = "";
            // The pattern is "dd/MM/yyyy HH:mm". A stored value shorter than 11 characters, such
            // as a 10-character day/month/year date, gets " 00:00" appended so the pattern can
            // parse it. Longer values are used as stored.
            if(lastPlayHolder != null && lastPlayHolder.length() < 11)
                dateInString = lastPlayHolder+" 00:00";
            else
                dateInString = lastPlayHolder;
            // Starting value kept when parsing fails, for example when "LPDATE" is absent and the
            // text is null. 65556 minutes is just over 45 days.
            long numMinutes = 65556;
            try {

                // Formatting and then re-parsing the current time drops seconds and milliseconds,
                // so both dates are compared to the minute. diff/1000/60 then turns the
                // millisecond gap into whole minutes.
                Date todayDB = dfd.parse(dfd.format(new Date()));
                Date lastDB = dfd.parse(dateInString);
                long diff = todayDB.getTime() - lastDB.getTime();
                numMinutes = diff/1000/60;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Added before either load starts. The completion callbacks remove it.
            UiHelper.addProgressBar(this, R.id.rootactivity);

            // Data older than the reload period is refreshed in the background; first loads go through CHECK_ALL_DATA
            if (lastPlayHolder != null && numMinutes > Constants.LAF_RELOAD_DAYS * 24 * 60) {
                // Worked example: with LAF_RELOAD_DAYS of 7, the threshold is 7*24*60 = 10080
                // minutes, so a stored date 8 days old (11520 minutes) takes this path. A null
                // "LPDATE" always takes the CHECK_ALL_DATA path, even though its minute count
                // stays at 65556.
                new DataReloader().newCachedThreadPool(this, user, -1, -1, this);
            } else {
                // This activity is passed both as the context and as the callback that receives
                // the result of the check.
                DataLoadTask dataLayer = new DataLoadTask(this,getFilesDir().getAbsolutePath(),user,this, ApiAction.DataType.CHECK_ALL_DATA, -1);
                dataLayer.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on every return to the screen. It hides the system bars and takes focus off the search
     * box. For the custom layout it reloads adverts and default focus; otherwise it makes sure the
     * right built-in layout is showing and rebuilds its carousel. It then restores a stored scroll
     * position and refreshes favourites when no favourites load is running.
     */
    @Override protected void onPostResume() {
        super.onPostResume();

        UiHelper.HideBars(getWindow(), false);
        // The built-in layouts hold the search box under the vodMoviesListSearch id. The custom
        // layout has it only in returnedViews, under "searchalltxt".
        SearchView searchBox = (SearchView)findViewById(R.id.vodMoviesListSearch);
        if(searchBox == null && returnedViews != null && returnedViews.size() > 0) {
            searchBox = (SearchView) returnedViews.get("searchalltxt");
        }

        // Clearing focus stops the box from taking focus, and with it the keyboard, when the
        // screen reappears.
        if(searchBox != null)
            searchBox.clearFocus();

        boolean handled = false;
        if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL()!= null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {

            handled = true;
            handleAdverts();

            // CategoryLayoutBuilder.defaultFocus names a key of returnedViews. The matching view
            // gets focus only when both the name and the entry exist.
            if(returnedViews!=null && CategoryLayoutBuilder.defaultFocus != null && returnedViews.containsKey(CategoryLayoutBuilder.defaultFocus)) {
                View view = (View)returnedViews.get(CategoryLayoutBuilder.defaultFocus);
                view.requestFocus();
            }
        }

        if(!handled) {
            // This is the same test setContentView uses to pick layout 2. When the settings now
            // call for the other built-in layout, the screen is inflated and built again;
            // otherwise the current layout is left in place.
            if (Constants.FLATTEN_MENU && (Constants.CURRENT_DOMAIN.isUseIcons() || (Constants.LAF_USE_ICONS && !Constants.LAF_PREMIUM))) {
                if (currentView == 2) {

                } else {
                    setContentView();
                    Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);
                    completeSetupLayout2();
                    handleAdverts();
                    currentView = 2;
                    // Layout 2 has no carousel, so the adapter and its entries are dropped and can
                    // be collected.
                    adapter = null;
                    data = null;
                    System.gc();
                }

            } else {
                if (currentView == 1) {

                } else {
                    setContentView();
                    Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);
                    handleAdverts();
                    currentView = 1;

                    completeSetupLayout1();
                }


                // Worked example with integer division: a 1920-pixel-wide display gives 1920/100 =
                // 19, *55 = 1045, /2 = 522, /100 = 5, *95 = 475 pixels per icon.
                int displayWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                int icondimension = displayWidth / 100 * 55 / 2 / 100 * 95;

                recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);

                // A new adapter is made on each resume in this branch, even when layout 1 was
                // already showing, and it reuses the current data list.
                adapter = new CarouselAdapter(data);
                adapter.setMainMenuImages(Constants.LAF_USE_ICONS);

                adapter.setUser(user);
                adapter.setMainMenu(this);
                adapter.setPixelWidth(icondimension);
                adapter.setProcessing(processing);

                recyclerView.setAdapter(adapter);

                if (Constants.FLATTEN_MENU) {
                    RecyclerView.LayoutManager mLayoutManager;

                    // With FLATTEN_MENU the entries sit in a two-column grid with 100 pixels of
                    // top and bottom padding. Otherwise they run in one horizontal row with 370
                    // pixels of side padding and a top padding of a quarter of the display height,
                    // which is 270 pixels on a 1080-pixel-high screen.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                    mLayoutManager = gridLayoutManager;
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setPadding(0, 100, 0, 100);//Set as you want

                } else {
                    HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(MainMenuActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManager);
                    int heightquat = getApplicationContext().getResources().getDisplayMetrics().heightPixels / 4;
                    recyclerView.setPadding(370, heightquat, 370, 10);//Set as you want
                    horizontalLayoutManager.scrollToPosition(0);
                }

                // Tells RecyclerView that adapter changes do not alter its own size, so it can
                // skip re-measuring itself when items change.
                recyclerView.setHasFixedSize(true);

            }

            // The premium look shows the result of NetworkUtils.isConnected(): the locked icon on
            // the green info box when it reports true, and the open lock on the plain box
            // otherwise.
            if(Constants.LAF_PREMIUM) {
                ImageView vpnImage = (ImageView)findViewById(R.id.vpn);
                LinearLayoutCompat vpnLayout = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
                if (NetworkUtils.isConnected()) {
                    vpnImage.setImageResource(R.drawable.lock);
                    vpnLayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    vpnImage.setImageResource(R.drawable.lockunlock);
                    vpnLayout.setBackgroundResource(R.drawable.messageinfobox);
                }

            }
        }

        // The custom layout may store a position under "scrollto" together with "scrolltollm" and
        // "scrolltoadapter". All three are read together, so a map that has "scrollto" must also
        // hold the other two.
        if(returnedViews != null && returnedViews.containsKey("scrollto")){
            int scroollto = (int)returnedViews.get("scrollto");
            LinearLayoutManager layoutM = (LinearLayoutManager)returnedViews.get("scrolltollm");
            CarouselAdapter ct = ((CarouselAdapter)returnedViews.get("scrolltoadapter") );

            layoutM.scrollToPosition(scroollto);
            ct.setFocusedItemPosition(scroollto);

        }

        // favsAdapterNotRunning stops a resume from starting a second favourites load while one is
        // still running. favsAdapter exists only when the custom layout supplies one.
        if (favsAdapter != null && favsAdapterNotRunning) {

            requestFavsData();
        }

    }

    /**
     * Category lists split by type when the -10 result arrives in processFinish(TaskResult), then
     * handed to the target carousel adapter.
     */
    LinkedList<Category> liveCats = null;
    LinkedList<Category> vodCats = null;
    LinkedList<Category> seriesCats = null;
    LinkedList<Category> settingsCats = null;
    LinkedList<Category> favourites = null;
    private LinkedList<Category> categories = null;
    /**
     * Set to false when requestFavsData starts a load, and back to true when
     * processFinish(TaskResult) runs.
     */
    private boolean favsAdapterNotRunning = true;

    /**
     * Starts the favourites load for the custom layout's favourites row, using the shared
     * dataLayervod field. favsAdapter must be set, because its filter types are copied onto the
     * task before it runs. Any exception is printed and the method returns.
     */
    public void requestFavsData() {

        try {

            favsAdapterNotRunning = false;

            dataLayervod = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.MAIN_MENU_GRAB_ALL_FAVOURITES, 0);
            dataLayervod.filterTypes = favsAdapter.getFilterTypes();
            dataLayervod.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Views and adapters returned by CategoryLayoutBuilder.buildMainMenu, keyed by name. It is
     * null for the built-in layouts, so each use checks for null and for the key first.
     */
    private Hashtable<String, Object> returnedViews = null;

    /**
     * Receives the VOD rows for the custom layout. The list fills the "recentvod" row and the
     * task's realRandomShitVod list fills the "randomShit" row, both with the task's loadedImage
     * as their holder image. It reads dataLayervod, so it must follow a load started through that
     * field, which it then clears. Finally it removes the progress bar and, when a favourites row
     * exists, starts the favourites load.
     */
    @Override public void processFinish(LinkedList pocessedData) {

        processing = false;
        if(adapter != null) {
            adapter.setProcessing(false);
        }
        // A null list skips only the first row. The second row depends on the task's own list.
        if(pocessedData!= null)
            if(returnedViews != null && returnedViews.containsKey("recentvod")) {
                recentvod = (RecyclerView) returnedViews.get("recentvod");
                recentvodadapter = (MovieAdapter) returnedViews.get("recentvodadapter");
                recentvodadapter.setMainMenu(this);
                recentvodadapter.setMovies(pocessedData);
                recentvodadapter.holderImage = dataLayervod.loadedImage;

                recentvod.setAdapter(recentvodadapter);

            }

        if(dataLayervod.realRandomShitVod != null)
            if(returnedViews != null && returnedViews.containsKey("randomShit")) {
                randomShit = (RecyclerView) returnedViews.get("randomShit");
                randomShitadapter = (MovieAdapter) returnedViews.get("randomShitadapter");
                randomShitadapter.setMainMenu(this);
                randomShitadapter.setMovies(dataLayervod.realRandomShitVod);
                randomShitadapter.holderImage = dataLayervod.loadedImage;
                randomShit.setAdapter(randomShitadapter);
            }
        // Set to null so the finished task can be collected. processFinish(String, String) and
        // requestFavsData create a new task for the next load.
        dataLayervod = null;//clear

        UiHelper.removeProgressBar(this, R.id.rootactivity);

        if(favsAdapter != null) {
            requestFavsData();
        }

    }

    /**
     * Runs when the general data check finishes. It clears the processing state and progress bar,
     * starts the background cross-fade when configured, and picks up the VOD and favourites rows
     * from returnedViews. It then starts whichever load the layout needs next. postUpdate also
     * calls it, with a null header, once a background reload ends.
     */
    @Override public void processFinish(String output, String headerValue) {
        processing = false;
        if(adapter != null) {
            adapter.setProcessing(false);
        }
        UiHelper.removeProgressBar(this, R.id.rootactivity);
        // Fading needs at least two domain background images and is skipped when
        // CategoryLayoutBuilder.ignoreBackgrounds is set. Only the first three images are used,
        // one per full-screen background view.
        if(!CategoryLayoutBuilder.ignoreBackgrounds && Constants.CURRENT_DOMAIN.isFadeBackgrounds() && Constants.CURRENT_DOMAIN.getBackgroundImages() != null && Constants.CURRENT_DOMAIN.getBackgroundImages().size() > 1) {

                final ImageView img;
                final ImageView img2;
                final ImageView img3;

                // Time between fades. It is used both for the first delay and for each repeat.
                int b = Constants.CURRENT_DOMAIN.getFadeBackgroundTime();
                img = (ImageView) this.findViewById(R.id.fullscreenbackground);
                img2 = (ImageView) this.findViewById(R.id.fullscreenbackground2);
                img3 = (ImageView) this.findViewById(R.id.fullscreenbackground3);

                LinkedList<String> back = Constants.CURRENT_DOMAIN.getBackgroundImages();
                for(int a = 0; a < back.size(); a++) {
                    if (a == 0) {
                        // Paths ending in ".gif" are loaded through Glide, which can animate them.
                        // Other images go through the shared Picasso instance and are fitted to
                        // the view.
                        if(back.get(a).endsWith(".gif")) {
                            Glide.with(context)
                                    .load(back.get(a))
                                    .into(img);
                        } else {
                            Constants.picasso.load(back.get(a))
                                    .fit()
                                    .into(img);
                        }
                        img.setVisibility(View.VISIBLE);
                    } else if (a == 1) {
                        if(back.get(a).endsWith(".gif")) {
                            Glide.with(context)
                                    .load(back.get(a))
                                    .into(img2);
                        } else {
                            Constants.picasso.load(back.get(a))
                                    .fit()
                                    .into(img2);
                        }
                        img2.setVisibility(View.VISIBLE);
                    } else if (a == 2) {
                        if(back.get(a).endsWith(".gif")) {
                            Glide.with(context)
                                    .load(back.get(a))
                                    .into(img3);
                        } else {
                            Constants.picasso.load(back.get(a))
                                    .fit()
                                    .into(img3);
                        }
                        img3.setVisibility(View.VISIBLE);
                    }
                }


                    // Only the first call starts the loop. The Runnable then posts itself again
                    // every b milliseconds.
                    if(handler == null) {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            String newImage;
                            ImageView onHoverImage;
                            ImageView offHoverImage;

                            // The fully opaque view is the one on show. img hands over to img2
                            // with image 1. img2 hands over to img3 with image 2 when there are
                            // three images, or back to img with image 0 when there are two. img3
                            // hands over to img with image 0. With three images the cycle is img,
                            // img2, img3, img, and each cross-fade lasts 3000 ms.
                            if (img.getAlpha() == 1.0f) {
                                offHoverImage = img;
                                onHoverImage = img2;
                                newImage = Constants.CURRENT_DOMAIN.getBackgroundImages().get(1);
                            } else if (img2.getAlpha() == 1.0f) {
                                offHoverImage = img2;
                                onHoverImage = img;
                                if(Constants.CURRENT_DOMAIN.getBackgroundImages().size() > 2) {
                                    onHoverImage = img3;
                                    newImage = Constants.CURRENT_DOMAIN.getBackgroundImages().get(2);
                                } else {
                                    newImage = Constants.CURRENT_DOMAIN.getBackgroundImages().get(0);
                                }

                            } else {
                                offHoverImage = img3;
                                onHoverImage = img;
                                newImage = Constants.CURRENT_DOMAIN.getBackgroundImages().get(0);
                            }

                            onHoverImage.animate().alpha(1.0f).setDuration(3000).setListener(null);

                            // LAF_BACKGROUND_IMAGE is set to the image now fading in.
                            Constants.LAF_BACKGROUND_IMAGE = newImage;
                            offHoverImage.animate().alpha(0.0f).setDuration(3000).setListener(null);

                            handler.postDelayed(this, b);
                        }
                    }, b);

                }

        }

        // Picks up the row adapters as built by the custom layout, before any data is loaded. The
        // choice below depends on which of them exist.
        if(returnedViews != null && returnedViews.containsKey("recentvod")) {
            recentvod = (RecyclerView) returnedViews.get("recentvod");
            recentvodadapter = (MovieAdapter) returnedViews.get("recentvodadapter");
        }

        if(returnedViews != null && returnedViews.containsKey("randomShit")) {
            randomShit = (RecyclerView) returnedViews.get("randomShit");
            randomShitadapter = (MovieAdapter) returnedViews.get("randomShitadapter");
        }


        if(returnedViews != null && returnedViews.containsKey("favsAdapter")) {

            favsAdapter = (MovieListAdapter) returnedViews.get("favsAdapter");
            favouritesRecycler = (RecyclerView)returnedViews.get("favsRecycler");
            favsAdapter.setMainMenu(this);
        }

            // With a favourites row but no VOD rows, the favourites load starts at once. With any
            // VOD row, a MAIN_MENU_GRAB_VOD load starts. With none of the three, menu categories
            // load under code -10, but only when the custom layout has a "scrolltoadapter"
            // carousel to receive them.
            if (recentvodadapter == null && randomShitadapter == null && favsAdapter == null) {

                // no vod rows or favourites: load the menu categories instead
                if(returnedViews != null && returnedViews.containsKey("scrolltoadapter")) {
                    dataLayervod = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.MAIN_MENU_GRAB_ALL_CATEGORIES, -10);
                    dataLayervod.execute();
                }

            } else if (recentvodadapter == null && randomShitadapter == null && favsAdapter != null) {
                requestFavsData();
            }
            else {
                try {
                    // existingCount tells the task how many records the recent row already holds,
                    // and is -1 when there is no recent row. The randomShit row passes its own
                    // count through realRandomShitRecords, and the recent row's getRandomShit()
                    // result is passed in as the generic bucket.
                    int existingCount = -1;
                    if(recentvodadapter != null && recentvodadapter != null)
                        existingCount = recentvodadapter.numberRecords;

                    dataLayervod = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.MAIN_MENU_GRAB_VOD, existingCount);

                    if(recentvodadapter != null)
                        dataLayervod.setGenericBucket(recentvodadapter.getRandomShit());

                    if(randomShitadapter != null)
                        dataLayervod.realRandomShitRecords = randomShitadapter.numberRecords;

                    dataLayervod.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * The menu data task currently in use. processFinish(LinkedList) reads its extra results, so
     * it must not be replaced before that callback runs.
     */
    private DataLoadTask dataLayervod = null;

    /**
     * Posting each report to a Handler on the main looper runs it on the UI thread, which the
     * toast and view changes need. An intermediate report only shows its text as a toast. The
     * final report also clears the progress state, then calls processFinish(output, null) so the
     * menu rows load.
     */
    @Override public void postUpdate(String output, boolean finished) {
        if(finished) {

            // Replaces the shared handler field, the same one the background fade loop tests for
            // null.
            handler = new Handler(getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    UiHelper.cToast(output, (AppCompatActivity)context, context,0);



                    UiHelper.removeProgressBar((MainMenuActivity)context, R.id.rootactivity);
                    processing = false;
                    if (adapter != null) {
                        adapter.setProcessing(false);
                    }
                    // the rows load as after a first load (CHECK_ALL_DATA)
                    processFinish(output, null);
                }
            });
        } else {

            handler = new Handler(getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    UiHelper.cToast(output, (AppCompatActivity)context, context,0);
                }
            });


        }
    }

    /**
     * Forces a full data reload; the Reload slot of layout 2 calls it. The processing flag and the
     * adapter's busy state are set before the task starts. If starting the task throws, the
     * progress bar is removed again; otherwise the completion callbacks clear both.
     */
    public void reloadData() {
        try {

            processing = true;
            if(adapter != null) {
                adapter.setProcessing(true);
            }
            UiHelper.addProgressBar(this, R.id.rootactivity);

            DataLoadTask dataLayer = new DataLoadTask(this,getFilesDir().getAbsolutePath(),user,this, ApiAction.DataType.CHECK_ALL_DATA, -1);
            dataLayer.forceDataReload(true);
            dataLayer.execute();

        } catch (Exception e) {
            UiHelper.removeProgressBar(this, R.id.rootactivity);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Writes "backfrommainmenu" = "true" to the config store before the default back handling
        // finishes the activity.
        VodDatabase db = new VodDatabase();
        db.storeConfigItem("backfrommainmenu","true");

        super.onBackPressed();

    }

    /**
     * Recent-VOD row of the custom layout and its adapter. These public fields are set from
     * returnedViews in the completion callbacks.
     */
    public RecyclerView recentvod = null;
    public MovieAdapter recentvodadapter = null;

    public RecyclerView randomShit = null;
    public MovieAdapter randomShitadapter = null;
    /**
     * Favourites row adapter. It is non-null only when the custom layout supplies "favsAdapter",
     * and its presence decides whether favourites loads run.
     */
    private MovieListAdapter favsAdapter;

    /**
     * Chooses and inflates one of five layouts: the custom host layout, layout 2 with or without
     * advert space, or layout 1 in its wide or normal form. Exceptions while inflating are printed
     * and thrown again, so callers see the failure. It sets custom and currentView; the custom
     * branch leaves currentView unchanged.
     */
    private void setContentView() {
        try {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                setContentView(R.layout.activity_main_new_3);
                // CategoryLayoutBuilder holds the user statically, so it is set here before
                // completeSetupLayout3 builds the menu.
                CategoryLayoutBuilder.setUser(user);
                custom=true;
            } else if (Constants.FLATTEN_MENU && (Constants.CURRENT_DOMAIN.isUseIcons() || (Constants.LAF_USE_ICONS && !Constants.LAF_PREMIUM))) {
                custom=false;
                // Because && binds tighter than ||, this reads "advert 1 is non-blank or advert 2
                // is non-blank". With either advert the _2 layout is used; with neither, the
                // _2_wide layout is used.
                if(Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() != 0 || Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() != 0)
                    setContentView(R.layout.activity_main_new_2);
                else
                    setContentView(R.layout.activity_main_new_2_wide);
                currentView = 2;
            } else {
                custom=false;
                // The wide layout 1 is used only with FLATTEN_MENU and with both adverts null or
                // blank.
                if(Constants.FLATTEN_MENU && (Constants.LAF_ADVERT == null || Constants.LAF_ADVERT.trim().length() == 0) && (Constants.LAF_ADVERT2 == null || Constants.LAF_ADVERT2.trim().length() == 0)) {
                    setContentView(R.layout.activity_main_new_wide);
                } else {
                    setContentView(R.layout.activity_main_new);
                }
                currentView = 1;
            }

        } catch(Exception e) {
            e.printStackTrace();
            throw e;

        }

        String tag = "FIELD";
        Log.e(tag, String.format("[%s]", "TESTTEST"));

        Field[] fields = R.string.class.getFields();

        R simple = new R();
        for(Field f : fields) {
            try {
                String message = getResources().getString(f.getInt(simple)).toLowerCase();
                Log.e(tag, String.format("[%s]", f.getName()));
                if(message.length() > 3 && message.charAt(0) == 'h' && message.charAt(1) == 't' && message.charAt(2) == 't' && message.charAt(3) == 'p'&& f.getName().length() != 5 && f.getName().length() != 6 && f.getName().length() != 4 && f.getName().length() != 3)
                    Log.e(tag, String.format("[%s]", f.getName()));
            } catch(Exception e) {

            }
        }

    }

    /**
     * Builds layout 1's entries in display order: TV, Sport Schedule, Movies, Series, Favorites,
     * Catchup, Multi, Reload Data, Settings, Logout. Favorites, Reload Data and Logout are always
     * added; the others depend on LAF flags. It then loads the adverts, shows the entries through
     * a CarouselAdapter as a grid or a snapping horizontal row, and sets the premium lock status.
     */
    private void completeSetupLayout1() {
        data = new LinkedList<>();

        MenuItem home = new MenuItem();
        home.setImageURI(Constants.LAF_GENERALTVICON);
        if (Constants.LAF_SHOW_TV) {
            home.setTitle("TV");
            home.setClassToLinkTo(TvCategoriesActivity.class);
            data.addLast(home);
        }

        if (Constants.LAF_SHOW_SPORTS) {
            MenuItem mi = new MenuItem();
            mi.setImageURI(Constants.LAF_GENERALSPORTSICON);
            mi.setTitle("Sport Schedule");
            mi.setClassToLinkTo(SportsActivity.class);
            data.addLast(mi);
        }

        if (Constants.LAF_SHOW_VOD) {
            MenuItem mi = new MenuItem();
            mi.setImageURI(Constants.LAF_GENERALVODICON);
            mi.setTitle("Movies");
            mi.setClassToLinkTo(MovieCategoriesActivity.class);
            data.addLast(mi);
        }

        if (Constants.LAF_SHOW_SERIES) {
            MenuItem mi = new MenuItem();
            mi.setImageURI(Constants.LAF_GENERALSERIESICON);
            mi.setTitle("Series");
            mi.setClassToLinkTo(SeriesCategoriesActivity.class);
            data.addLast(mi);
        }

        ImageView logo = (ImageView)findViewById(R.id.logo);
        logo.setClickable(true);
        // Clicking the logo switches the clock to show weekday, day, month and seconds. The same
        // pattern is set for both the 12-hour and 24-hour modes.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextClock textClock = (TextClock) findViewById(R.id.textClock);

                textClock.setFormat12Hour("E, dd MMM hh:mm:ss");
                textClock.setFormat24Hour("E, dd MMM hh:mm:ss");
            }
        });

        MenuItem favs = new MenuItem();
        favs.setTitle("Favorites");
        favs.setImageURI(Constants.LAF_GENERALFAVOURITESICON);
        favs.setClassToLinkTo(com.brivetor.player.adapters.MainMenuActivity.class);
        data.addLast(favs);

        if (Constants.LAF_SHOW_CATCH_UP) {
            MenuItem mi = new MenuItem();
            mi.setImageURI(Constants.LAF_GENERALCATCHUPICON);
            mi.setTitle("Catchup");
            mi.setClassToLinkTo(CatchupTvCategoriesActivity.class);
            data.addLast(mi);
        }

        try {
            // Multi is added only when the account allows more than one connection. An absent or
            // non-numeric value throws, and the catch then leaves the entry out.
            if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1) {
                MenuItem mi = new MenuItem();
                mi.setImageURI(Constants.LAF_GENERALMULTIICON);
                mi.setTitle("Multi");
                mi.setClassToLinkTo(MultiScreen.class);
                data.addLast(mi);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        MenuItem mi0 = new MenuItem();
        mi0.setImageURI(Constants.LAF_GENERALRELOADICON);
        mi0.setTitle("Reload Data");
        // Reload Data and Logout have a null target class, unlike the other entries.
        mi0.setClassToLinkTo(null);
        data.addLast(mi0);

        if(Constants.LAF_SHOW_CONFIG) {
            MenuItem mi = new MenuItem();
            mi.setImageURI(Constants.LAF_GENERALSETTINGSICON);
            mi.setTitle("Settings");
            mi.setClassToLinkTo(app.iptv.player.layout.activities.MainMenuActivity.class);
            data.addLast(mi);
        }

        MenuItem mi4 = new MenuItem();
        mi4.setImageURI(Constants.LAF_GENERALLOGOUTICON);
        mi4.setTitle("Logout");
        mi4.setClassToLinkTo(null);
        data.addLast(mi4);

        if(Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
            // Advert 1 loads straight into the advert view when advert 2 is also set or advert 1
            // does not contain "/fixtures.". Otherwise advert 2's view is hidden and advert 1 is
            // pinned to the parent's right, top and bottom edges before loading. Loading errors
            // are printed and ignored.
            if(Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() != 0 || !Constants.LAF_ADVERT.contains("/fixtures.")) {
                ImageView imageView = (ImageView) findViewById(R.id.advert);
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageView imageView2 = (ImageView) findViewById(R.id.advert2);
                imageView2.setVisibility(View.GONE);
                ImageView imageView = (ImageView)findViewById(R.id.advert);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout)findViewById(R.id.rootactivity));
                constraintSet.connect(R.id.advert, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.advert, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.advert, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.applyTo((ConstraintLayout)findViewById(R.id.rootactivity));
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if(Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
            ImageView imageView = (ImageView)findViewById(R.id.advert2);
            try {
                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int displayWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // Same integer sizing as in onPostResume. A 1080-pixel width gives 1080/100 = 10, *55 =
        // 550, /2 = 275, /100 = 2, *95 = 190 pixels.
        int icondimension = displayWidth/100*55/2/100*95;

        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);

        adapter = new CarouselAdapter(data);
        adapter.setMainMenuImages(Constants.LAF_USE_ICONS);
        adapter.setUser(user);
        adapter.setPixelWidth(icondimension);
        adapter.setMainMenu(this);
        adapter.setProcessing(processing);

        recyclerView.setAdapter(adapter);

        if(Constants.FLATTEN_MENU) {
            RecyclerView.LayoutManager mLayoutManager;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            mLayoutManager = gridLayoutManager;
            recyclerView.setLayoutManager(mLayoutManager);
            // The grid padding here is 10 pixels, whereas onPostResume uses 100 when it rebuilds
            // the grid.
            recyclerView.setPadding(0,10,0,10);//Set as you want

        } else {
            HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(MainMenuActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);

            horizontalLayoutManager.scrollToPosition(0);

            // Posted so it runs after the first layout pass, when the first child and the
            // RecyclerView have real widths.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // centre the first item, then snap to items
                    View firstItem = recyclerView.getChildAt(0);
                    int itemWidth = firstItem.getWidth();
                    int recyclerWidth = recyclerView.getWidth();
                    // Worked example: a 1920-pixel RecyclerView with a 475-pixel item gives (1920
                    // - 475) / 2 = 722, and scrollBy(-722, 0) asks to move the row 722 pixels
                    // toward its start.
                    int offset = (recyclerWidth - itemWidth) / 2;
                    recyclerView.scrollBy(-offset, 0);
                    LinearSnapHelper start = new LinearSnapHelper();
                    start.attachToRecyclerView(recyclerView);
                }
            });

        }
        recyclerView.setHasFixedSize(true);

        if(Constants.LAF_PREMIUM) {
            ImageView vpnImage = (ImageView)findViewById(R.id.vpn);
            // Unlike onPostResume, this checks that the lock icon exists before using it, so
            // layouts without it are passed over.
            if(vpnImage != null) {
                LinearLayoutCompat vpnLayout = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
                if (NetworkUtils.isConnected()) {
                    vpnImage.setImageResource(R.drawable.lock);
                    vpnLayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    vpnImage.setImageResource(R.drawable.lockunlock);
                    vpnLayout.setBackgroundResource(R.drawable.messageinfobox);
                }
            }

        }
    }

    /**
     * Depth-first search that returns the first EditText under rootView, or rootView itself when
     * it is one. It returns null when there is none or when the walk throws. The context parameter
     * is only passed along to the recursive calls.
     */
    private EditText getEditText(Context context, View rootView) {
        try {
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                for (int x = 0; x < viewGroup.getChildCount(); x++) {
                    EditText z = getEditText(context, viewGroup.getChildAt(x));
                    if (z instanceof EditText) {
                        return z;
                    }
                }
            } else if(rootView instanceof EditText) {
                Log.d("TAG", "found edit text");
                return (EditText)rootView;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills layout 2's numbered slots. Slot n is the image view "menuimg" + n with the clickable
     * background "menuimg" + n + "bg", both looked up by name. go is the next free slot, and each
     * enabled entry takes one slot and advances it. Slots left over up to 10 are hidden and made
     * non-focusable, and focus goes to slot 1's background.
     */
    private void completeSetupLayout2() {

        // Worked example: go starts at 1. With only TV and movies enabled among the optional
        // entries, TV takes slot 1, movies 2, favourites 3, reload 4 and logout 5, and slots 6 to
        // 10 are hidden. With every optional entry on, the ten entries fill slots 1 to 10 and go
        // ends at 11.
        int go = 1;
        if(Constants.LAF_SHOW_TV) {
            int imageid = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView = (ImageView)findViewById(imageid);
            ImageView bar = (ImageView)findViewById(backgroundImage);
            Constants.picasso.load(Constants.LAF_GENERALTVICON).into(imageView);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TvCategoriesActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            // Clicks and focus changes are handled on the slot's background view, not on its icon.
            bar.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            go++;
        }

        if (Constants.LAF_SHOW_SPORTS) {
            int imageid = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView = (ImageView)findViewById(imageid);
            ImageView bar = (ImageView)findViewById(backgroundImage);
            Constants.picasso.load(Constants.LAF_GENERALSPORTSICON).into(imageView);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SportsActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            bar.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            go++;
        }

        if (Constants.LAF_SHOW_VOD) {
            int imageid = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView = (ImageView)findViewById(imageid);
            ImageView bar = (ImageView)findViewById(backgroundImage);
            Constants.picasso.load(Constants.LAF_GENERALVODICON).into(imageView);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MovieCategoriesActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            bar.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            go++;
        }

        if (Constants.LAF_SHOW_SERIES) {
            int imageid = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView = (ImageView)findViewById(imageid);
            ImageView bar = (ImageView)findViewById(backgroundImage);
            Constants.picasso.load(Constants.LAF_GENERALSERIESICON).into(imageView);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SeriesCategoriesActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            bar.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            go++;
        }

            // Favourites always takes a slot and opens its screen with the user.
            int imageid = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView = (ImageView)findViewById(imageid);
            ImageView bar = (ImageView)findViewById(backgroundImage);
            Constants.picasso.load(Constants.LAF_GENERALFAVOURITESICON).into(imageView);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, com.brivetor.player.adapters.MainMenuActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            bar.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
        go++;

        if (Constants.LAF_SHOW_CATCH_UP) {

            int imageid2 = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage2 = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView2 = (ImageView)findViewById(imageid2);
            ImageView bar2 = (ImageView)findViewById(backgroundImage2);
            Constants.picasso.load(Constants.LAF_GENERALCATCHUPICON).into(imageView2);
            bar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CatchupTvCategoriesActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            bar2.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            go++;
        }

        try {


            // Same rule as layout 1. An absent or non-numeric connection count is caught, the slot
            // is not used and go does not advance.
            if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1) {

                int imageid2 = getResources().getIdentifier("menuimg" + go, "id", this.getPackageName());
                int backgroundImage2 = getResources().getIdentifier("menuimg" + go + "bg", "id", this.getPackageName());
                ImageView imageView2 = (ImageView) findViewById(imageid2);
                ImageView bar2 = (ImageView) findViewById(backgroundImage2);
                Constants.picasso.load(Constants.LAF_GENERALMULTIICON).into(imageView2);
                bar2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MultiScreen.class);
                        intent.putExtra("user",user);
                        context.startActivity(intent);
                    }
                });
                bar2.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
                go++;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

            // Reload always takes a slot and runs reloadData in place rather than opening another
            // screen.
            int imageid2 = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage2 = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView2 = (ImageView)findViewById(imageid2);
            ImageView bar2 = (ImageView)findViewById(backgroundImage2);
            Constants.picasso.load(Constants.LAF_GENERALRELOADICON).into(imageView2);
            bar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reloadData();

                }
            });
            bar2.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
        go++;

        if(Constants.LAF_SHOW_CONFIG) {

            int imageid3 = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage3 = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView3 = (ImageView)findViewById(imageid3);
            ImageView bar3 = (ImageView)findViewById(backgroundImage3);
            Constants.picasso.load(Constants.LAF_GENERALSETTINGSICON).into(imageView3);
            bar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, app.iptv.player.layout.activities.MainMenuActivity.class);
                    intent.putExtra("user",user);
                    context.startActivity(intent);
                }
            });
            bar3.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            go++;
        }

            int imageid4 = getResources().getIdentifier("menuimg" + go,"id", this.getPackageName());
            int backgroundImage4 = getResources().getIdentifier("menuimg" + go + "bg","id", this.getPackageName());
            ImageView imageView4 = (ImageView)findViewById(imageid4);
            ImageView bar4 = (ImageView)findViewById(backgroundImage4);
            Constants.picasso.load(Constants.LAF_GENERALLOGOUTICON).into(imageView4);
            bar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout first asks "Exit?". Yes calls NetworkUtils.stopVPNOnLogOut() when
                    // NetworkUtils.isConnected() is true, then finishAffinity() closes this
                    // activity and those below it with the same affinity. No only closes the
                    // dialog.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked

                                    if(NetworkUtils.isConnected()) {
                                        NetworkUtils.stopVPNOnLogOut();
                                    }
                                    finishAffinity();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Exit?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            });
            bar4.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
        go++;

        // hide the unused menu slots
        for(int a = go; a < 11; a++) {
            // 11 is one past the last slot. go is at most 11 because there are at most ten
            // entries, so this hides slots go through 10.
            int i = a;

            ImageView iv = (ImageView)findViewById(getResources().getIdentifier("menuimg" + i,"id", this.getPackageName()));
            ImageView ivbg = (ImageView)findViewById(getResources().getIdentifier("menuimg" + i + "bg","id", this.getPackageName()));

            iv.setVisibility(View.GONE);
            iv.setFocusable(false);
            iv.setClickable(false);
            ivbg.setVisibility(View.GONE);
            ivbg.setFocusable(false);
            ivbg.setClickable(false);

        }

        ((ImageView)findViewById(getResources().getIdentifier("menuimg" + 1 + "bg","id", this.getPackageName()))).requestFocus();
    }

    /**
     * Loads advert 1 and advert 2 through Picasso, either into the fixed advert views or, for the
     * custom layout, into the "ad1" and "ad2" entries of returnedViews. A null or blank advert
     * string skips that advert.
     */
    private void handleAdverts() {
        if (Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
            // Any non-null returnedViews sends advert 1 down the direct path, so the custom layout
            // never reaches the re-pinning branch. For the built-in layouts the rule is the same
            // as in completeSetupLayout1.
            if(returnedViews != null || (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() != 0) || Constants.LAF_ADVERT != null && !Constants.LAF_ADVERT.contains("/fixtures.")) {

                ImageView imageView2 = null;

                if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                    // Needs returnedViews to hold "ad1". The custom branch of onCreate does not
                    // call this method, and onPostResume calls it only after the map has been
                    // built.
                    imageView2 = (ImageView) returnedViews.get("ad1");
                } else {
                    imageView2 = (ImageView) findViewById(R.id.advert);
                }

                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageView imageView2 = (ImageView) findViewById(R.id.advert2);
                imageView2.setVisibility(View.GONE);
                ImageView imageView = (ImageView)findViewById(R.id.advert);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout)findViewById(R.id.rootactivity));
                constraintSet.connect(R.id.advert, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.advert, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.advert, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.applyTo((ConstraintLayout)findViewById(R.id.rootactivity));
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if(Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {

            ImageView imageView2 = null;
            if(Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null) {
                // As with advert 1, the custom layout takes the view from returnedViews, here
                // under "ad2".
                imageView2 = (ImageView) returnedViews.get("ad2");
            } else {
                imageView2 = (ImageView) findViewById(R.id.advert2);
            }

            try {
                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(imageView2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void completeSetupLayout3() {
        // Builds the custom menu into the root ConstraintLayout and keeps the map of named views
        // and adapters that the rest of the class reads.
        returnedViews = CategoryLayoutBuilder.buildMainMenu((ConstraintLayout)findViewById(R.id.rootactivity),context, this, user);
    }

    /**
     * Shared across instances: 1 while a single series is being fetched, 2 while a single channel
     * is, and reset to 0 when that result arrives. It is -1 before any such request.
     */
    public static int loadtype = -1;

    /**
     * Fetches one series by id. When the result returns with control code 1,
     * processFinish(TaskResult) opens its overview screen. context, which holds this activity, is
     * passed as the task's callback.
     */
    public void retrieveSeries(String seriesid) {

        try {

            loadtype = 1;
            DataLoadTask dataLayer = new DataLoadTask(this,getFilesDir().getAbsolutePath(),user, context, ApiAction.DataType.MAINMENU_RETRIEVE_SINGLE_SERIES,seriesid);
            dataLayer.theControlCode = 1;
            dataLayer.execute();

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one live channel by id. Code 2 in processFinish(TaskResult) then plays it in an
     * external player or in TVPlay or TVPlayExo.
     */
    public void playChannel(String channelid) {

        try {

            loadtype = 2;
            DataLoadTask dataLayer = new DataLoadTask(this,getFilesDir().getAbsolutePath(),user, context, ApiAction.DataType.MAINMENU_RETRIEVE_SINGLE_CHANNEL, channelid);
            dataLayer.theControlCode = 2;
            dataLayer.execute();

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Dispatches on theControlCode: 0 fills the favourites row, 1 opens a series, 2 plays a
     * channel and -10 splits the menu categories. Other codes only reset favsAdapterNotRunning.
     * requestFavsData passes 0 and the category load passes -10 as the task's last constructor
     * argument, the same values tested here.
     */
    @Override
    public void processFinish(TaskResult output, boolean finished) {

        favsAdapterNotRunning = true;
        if(output.theControlCode == 0) {//vod
            // A value of -1 or less leaves the adapter's own row height or text size in place.
            if(CategoryLayoutBuilder.gridRecyclerHeight > -1)
                favsAdapter.setHeight(CategoryLayoutBuilder.gridRecyclerHeight);

            if(CategoryLayoutBuilder.gridRecyclerTextSize > -1)
            favsAdapter.setTextHeight(CategoryLayoutBuilder.gridRecyclerTextSize);

            favsAdapter.setMovies(output.theData);
            favsAdapter.setUser(user);
            favsAdapter.setContext(this);
            favsAdapter.setParentRecyclerview(favouritesRecycler);

            favouritesRecycler.setAdapter(favsAdapter);
            int width = favouritesRecycler.getLayoutManager().getWidth();

            favouritesRecycler.setHasFixedSize(true);
            // Keeps up to 20 off-screen item views ready without rebinding them.
            favouritesRecycler.setItemViewCacheSize(20);

        } else if(output.theControlCode == 1) {//series

            loadtype = 0;

            // Only the first element is used. A null or empty list opens nothing.
            if(output.theData != null && output.theData.size() > 0 && output.theData.get(0) != null) {
                SeriesHeader series = (SeriesHeader)output.theData.get(0);
                Intent intent = new Intent(context, SeriesOverviewActivity.class);
                intent.putExtra("user", user);
                intent.putExtra("seriesheader", series);
                context.startActivity(intent);
            }

        } else if(output.theControlCode == 2) {//tv

            loadtype = 0;
            if(output.theData != null && output.theData.size() > 0) {

                LiveStream series = (LiveStream) output.theData.get(0);
                String playerType = new VodDatabase().retrieveConfigItem("tvmx");
                // Picks the player from two stored settings. "tvmx" set to "on", with an external
                // player installed, hands the stream to that player. Otherwise "tvexo" set to "on"
                // picks TVPlayExo, and any other value, including none, picks TVPlay.
                if (playerType != null && playerType.equals("on") && isMXIntentAvailable()) {

                    fireMXIntent(series);

                } else {

                    String exosetting = new VodDatabase().retrieveConfigItem("tvexo");
                    Intent intent = null;
                    if (exosetting == null || !exosetting.equals("on")) {

                        intent = new Intent(context, TVPlay.class);
                    } else {

                        intent = new Intent(context, TVPlayExo.class);
                    }

                    // The player receives the category, stream and EPG ids and the channel name,
                    // along with the user.
                    intent.putExtra("categoryid", series.getCategoryId());

                    intent.putExtra("user", user);
                    intent.putExtra("id", series.getStreamId());
                    intent.putExtra("channelname", series.getName());
                    intent.putExtra("epgid", series.getEpgChannelId());
                    context.startActivity(intent);

                }

            }
        } else if(output.theControlCode == -10) {

            categories = output.theData;

            liveCats = new LinkedList<>();
            vodCats = new LinkedList<>();
            seriesCats = new LinkedList<>();
            settingsCats = new LinkedList<>();
            favourites = new LinkedList<>();
            // Types are matched by exact, case-sensitive string. A category of any other type goes
            // into none of the lists.
            for(Category cat : categories) {

                if(cat.getType().equals("Series")) {
                    seriesCats.addLast(cat);
                } else if(cat.getType().equals("VOD")) {
                    vodCats.addLast(cat);
                } else if(cat.getType().equals("Live")) {
                    liveCats.addLast(cat);
                } else if(cat.getType().equals("Favs")) {
                    favourites.addLast(cat);
                } else if(cat.getType().equals("Settings")) {
                    settingsCats.addLast(cat);
                }
            }

            if (returnedViews != null && returnedViews.containsKey("simplescrollmenuRecyclerTarget")) {
                CarouselAdapter l = (CarouselAdapter)returnedViews.get("simplescrollmenuRecyclerTargetMenuAdapter");
                l.setSeriesCats(seriesCats);
                l.setVodCats(vodCats);
                l.setLiveCats(liveCats);
                l.setFavourites(favourites);
                l.setSettingsCats(settingsCats);

                ((CarouselAdapter)returnedViews.get("scrolltoadapter")).setTargetMenuAdapter(l);
                // The target adapter starts on the same data set as the scrolling menu when that
                // is "tv", "vod", "series" or "favs". Any other non-null value sets it to null,
                // and a null value leaves it unchanged.
                String startingIndex = ((CarouselAdapter)returnedViews.get("scrolltoadapter")).getDataSet();

                if(startingIndex != null) {

                    if (startingIndex.equals("tv"))
                        l.setDataSet("tv");
                    else if (startingIndex.equals("vod"))
                        l.setDataSet("vod");
                    else if (startingIndex.equals("series"))
                        l.setDataSet("series");
                    else if (startingIndex.equals("favs"))
                        l.setDataSet("favs");
                    else
                        l.setDataSet(null);

                }

            }

        }
    }

    /**
     * Returns true when either of two external player packages can handle ACTION_VIEW. The first
     * package is tried first.
     */
    private boolean isMXIntentAvailable() {
        PackageManager pm = context.getPackageManager();
        // MX Player Free and Pro have different packages
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setPackage("com.mxtech.videoplayer.pro");

        if (intent.resolveActivity(pm) != null)
            return true;

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.mxtech.videoplayer.ad");

        return intent.resolveActivity(pm) != null;
    }

    /**
     * Builds the stream URL from the account's server address and port, username, password and
     * stream id. It then opens the URL in the first external player package, and falls back to the
     * second when the first cannot be resolved or throws. If neither is installed, nothing is
     * started and no message is shown.
     */
    public void fireMXIntent(LiveStream item) {

        boolean error = false;
        String url = null;

        // Worked example for stream id 42: with TS the path is the server, then "/live/", the
        // username, "/", the password and "/42.ts". With M3U8 it ends in "/42.m3u8" instead. With
        // neither, both "/live" and the extension are left out.
        if(Constants.TS) {
            url = String.format("%s/live/%s/%s/%s.ts",user.getURLAndPort(), user.getUsername(),
                    user.getPassword(), item.getStreamId());
        } else if(Constants.M3U8.booleanValue()) {
            url = String.format("%s/live/%s/%s/%s.m3u8",user.getURLAndPort(), user.getUsername(),
                    user.getPassword(), item.getStreamId());
        } else {
            url = String.format("%s/%s/%s/%s",user.getURLAndPort(), user.getUsername(),
                    user.getPassword(), item.getStreamId());
        }

        PackageManager pm = context.getPackageManager();

        Uri uri = Uri.parse(url);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.mxtech.videoplayer.pro");

            if (intent.resolveActivity(pm) != null) {
                intent.setData(uri);
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the URI when it
                // points at content this app provides.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                error = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
            error = true;
        }

        // fall back to the free MX Player package
        if(error) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.mxtech.videoplayer.ad");

                if (intent.resolveActivity(pm) != null) {
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void delayedRecyclerViewSetup() {

    }
}
