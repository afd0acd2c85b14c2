/*
 * Shows the live TV category list. setContentView() picks one of three layouts from global domain
 * and menu flags, and onCreate() then starts a DataLoadTask for TV categories with this activity
 * as its callback. processFinish(LinkedList) filters and orders the returned categories, binds
 * them to a CategoryFlowAdapter with a layout manager chosen by the same flags, and may start an
 * EPG load the first time it runs. The processing flag is mirrored into the adapter and cleared by
 * the callbacks. processFinish(String, String) uses the adapter that the list callback creates, so
 * it relies on that callback having run first.
 */
package app.iptv.client.ui.channels;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ColumnGridLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.media.player.TaskCallback;
import com.media.player.ui.model.ErrorResponse;
import app.iptv.client.tv.adapter.CategoryFlowAdapter;
import tv.player.app.vod.model.Category;


public class TvCategoriesActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Makes the EPG date check and possible EPG load run only on the first category delivery in
     * this activity instance.
     */
    private boolean triggerOnce = false;
    /**
     * Set to true only inside the posted runnable, once the list has a child view; if that
     * runnable finds no child, the flag stays false and a later delivery posts it again.
     */
    private boolean recyclerRunnerAdded = false;
    /**
     * True while the EPG load started here is pending; each change is copied into the adapter
     * through setProcessing.
     */
    private boolean processing = false;
    User user;
    private String title;
    private CategoryFlowAdapter adapter;

    /**
     * Written by setContentView(); later picks which RecyclerView id is looked up and whether
     * completeCustomLayout() replaces the built-in layout managers.
     */
    private boolean usingCustom = false;

    /**
     * Called only when usingCustom is true; it hands the root layout and the tvCategories list to
     * CategoryLayoutBuilder, then sets the adapter's image prefix before asking it to parse remote
     * images.
     */
    private void completeCustomLayout(final CategoryFlowAdapter customAdapter) {
        CategoryLayoutBuilder.buildLiveCatsLayout((ConstraintLayout)findViewById(R.id.rootactivity), this, this, user, (RecyclerView)findViewById(R.id.tvCategories), customAdapter);
        customAdapter.imagePrefix = "live_";
        customAdapter.parseRemoteImages();
        customAdapter.customLayout = true;
        return;
    }




    /**
     * Any exception is printed and then rethrown, so onCreate() fails instead of going on with no
     * layout set.
     */
    private void setContentView() {
        try {
            // The custom layout needs all four conditions, including
            // CategoryLayoutBuilder.hasLiveCats; if any one fails, the flattened style-2 menu or
            // the plain category layout is used.
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() == true && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasLiveCats == true) {

                setContentView(R.layout.activity_tvcategories_custom);
                usingCustom = true;

            } else {
                usingCustom = false;

                try {
                    if (Constants.FLATTEN_MENU == true && Constants.FLAT_MENU_STYLE2 == true) {
                        setContentView(R.layout.activity_main_2);
                    } else {

                        setContentView(R.layout.activity_tvcategories);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Must run before any findViewById call below, because those ids exist only once a layout
        // is inflated.
        setContentView();



        UiHelper.HideBars(getWindow(), false);


        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // getParcelableExtra returns null when the intent has no "user" extra; this value goes to
        // every task, the database and the adapter.
        user = (User) getIntent().getParcelableExtra("user");

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), this.user);



        try {
            // Its result comes back through processFinish(LinkedList); if the task cannot be built
            // or started, the error is only printed and no list is ever shown.
            new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.TV_CATEGORIES, -1).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Only for the premium look: the user info box turns green when connected and uses the
        // plain box otherwise, and nothing happens if the layout lacks that view.
        if (Constants.LAF_PREMIUM) {
            LinearLayoutCompat l = findViewById(R.id.mainmenu_userinfolayout);
            if (l != null) {
                if (NetworkUtils.isConnected())
                    l.setBackgroundResource(R.drawable.messageinfoboxgreen);
                else {
                    l.setBackgroundResource(R.drawable.messageinfobox);
                }

            }
        }
    }



    @Override
    public void processFinish(String message, String url) {
        this.processing = false;
        // adapter is assigned only in processFinish(LinkedList), so this path needs the category
        // list to have been delivered first.
        adapter.setProcessing(processing);

        UiHelper.removeProgressBar(this, R.id.rootactivity);
    }

    @Override
    public void processFinish(LinkedList returnedData) {
        // The database is given the user and the files path before any config item is read from
        // it.
        VodDatabase sql = new VodDatabase();
        sql.setUser(user);
        sql.setThePath(getFilesDir().getAbsolutePath());
        this.processing = false;
        // A null result or one whose first element is an ErrorResponse only removes the progress
        // bar; no adapter is created and the EPG check is skipped.
        if (returnedData == null) {
            UiHelper.removeProgressBar(this, R.id.rootactivity);
            return;
        }
        if (returnedData != null && returnedData.size() > 0 && returnedData.getFirst() instanceof ErrorResponse) {
            UiHelper.removeProgressBar(this, R.id.rootactivity);
            return;
        }

        // Categories flagged by isVisible() are left out of the list
        LinkedList<Category> toRemove = new LinkedList<Category>();


        // Null entries are skipped; matches are gathered first and removed in the second loop,
        // because removing while iterating a LinkedList throws ConcurrentModificationException.
        for (Object objCat : returnedData) {
            Category e = (Category) objCat;
            if (e == null) {
                continue;
            }
            if (e.isVisible()) {
                toRemove.add(e);
            }
        }


        for (Category x : toRemove) {
            returnedData.remove(x);
        }



        String userOrderCatsCust = sql.retrieveConfigItem("config_order_user_order_tv");
        // The domain ordering is applied only when the user-order setting is missing or "no"; any
        // other value keeps the server order.
        if (userOrderCatsCust == null || userOrderCatsCust.equals("no")) {
            // The separator is used only when it is not blank, and falls back to a comma;
            // String.split treats it as a regular expression. With ordering "Sports,News" and no
            // separator the needles are "Sports" and "News".
            if (Constants.CURRENT_DOMAIN.getLiveOrderSeparator() != null && Constants.CURRENT_DOMAIN.getLiveOrderSeparator().trim().length() != 0) {
                returnedData = sortCats(Constants.CURRENT_DOMAIN.getLiveOrdering().split(Constants.CURRENT_DOMAIN.getLiveOrderSeparator()), returnedData);
            } else {
                returnedData = sortCats(Constants.CURRENT_DOMAIN.getLiveOrdering().split(","), returnedData);

            }
        }


        RecyclerView r = null;
        // menu_recyclerview exists only in the flattened style-2 layout; the custom and plain
        // layouts both use tvCategories.
        if (usingCustom == false && Constants.FLAT_MENU_STYLE2 == true && Constants.FLATTEN_MENU == true) {
            r = findViewById(R.id.menu_recyclerview);
        } else {
            r = findViewById(R.id.tvCategories);
        }


        adapter = new CategoryFlowAdapter(returnedData);
        adapter.setUser(user);
        adapter.setTv(true);
        adapter.setProcessing(this.processing);



        String newEPGConfig = sql.retrieveConfigItem("config_tvnewepg");
        // The new EPG mode is on only when the stored value is exactly "on".
        if (newEPGConfig != null && newEPGConfig.equals("on")) {
            adapter.setNewEPG(true);
        } else {
            adapter.setNewEPG(false);
        }


        r.setAdapter(adapter);

        if (usingCustom) {
            completeCustomLayout(adapter);
        } else {


            if (Constants.FLAT_MENU_STYLE2 == true && Constants.FLATTEN_MENU == true) {
                // Integer division happens before each multiplication. For a 1920 px wide screen:
                // 1920/100*80 = 1520, 1520/2 = 760, then 760/100*95 = 665 px per item.
                int divideFactor = 2;
                int screenDivide = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                int screenWidth = screenDivide / 100 * 80;
                int realWidth = (screenWidth / divideFactor);
                realWidth = realWidth / 100 * 95;
                adapter.setPixelWidth(realWidth);
                ColumnGridLayoutManager layoutManagerGrid = new ColumnGridLayoutManager(this, divideFactor);
                layoutManagerGrid.setInitialPrefetchItemCount(20);
                r.setLayoutManager(layoutManagerGrid);
                r.setPadding(5, 5, 5, 5);
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout l = findViewById(R.id.rootactivity);


                set.clone(l);

                // Attaches the media_item_name view to the parent's right and end edges in the
                // cloned constraint set.
                set.connect(R.id.media_item_name, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

                set.connect(R.id.media_item_name, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);



                set.applyTo(l);

            } else {
                if (Constants.FLATTEN_MENU == true) {
                    // Same sizing for three columns: 1920 px gives 1520, 1520/3 = 506, then
                    // 506/100*95 = 475 px per item.
                    int divideFactor = 3;
                    int screenDivide = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int screenWidth = screenDivide / 100 * 80;
                    int realWidth = (screenWidth / divideFactor);
                    realWidth = realWidth / 100 * 95;
                    adapter.setPixelWidth(realWidth);
                    GridLayoutManager layoutManagerGrid = new GridLayoutManager(this, 3);
                    r.setLayoutManager(layoutManagerGrid);
                    r.setPadding(5, 5, 5, 5);
                    ConstraintSet set = new ConstraintSet();
                    ConstraintLayout l = findViewById(R.id.rootactivity);


                    set.clone(l);
                    set.connect(R.id.tvCategories, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

                    set.connect(R.id.tvCategories, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

                    set.applyTo(l);
                } else {
                    // Without a flattened menu the categories form a single horizontal row,
                    // started at position 0.
                    HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    r.setLayoutManager(layoutManager);


                    layoutManager.scrollToPosition(0);

                    if (!recyclerRunnerAdded) {
                        final RecyclerView recyclerView = r;
                        // Center the first item once laid out, then snap items to the center
                        r.post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable runs after the list has been laid out; with no
                                // child yet it leaves recyclerRunnerAdded false and skips the snap
                                // helper.
                                if (recyclerView.getChildAt(0) == null) return;
                                recyclerRunnerAdded = true;
                                // Half the space not taken by the first child, e.g. (1920 - 400) /
                                // 2 = 760, scrolled by as a negative x offset.
                                int viewWidth = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;
                                recyclerView.scrollBy(-viewWidth, 0);


                                LinearSnapHelper helper = new LinearSnapHelper();
                                helper.attachToRecyclerView(recyclerView);
                            }
                        });
                    }
                }
            }
        }
        // Gives the list focus so remote or D-pad input goes to the categories.
        r.requestFocus();

        if (triggerOnce == false) {
            triggerOnce = true;
            // Reload the EPG only if it was not already loaded today
            boolean performEPGUpdate = true;
            // With no stored date the EPG load always runs.
            String lastEPGDate = sql.retrieveConfigItem("last_epg_load_date");
            if (lastEPGDate != null) {
                try {

                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    // Today's date is formatted by sortDate and then parsed with the same
                    // dd/MM/yyyy pattern as the stored value, so both become midnight of their
                    // day; if either parse fails, the catch below forces a load.
                    Date currentDate = df.parse(sql.sortDate(new Date()));
                    Date previousDate = df.parse(lastEPGDate);

                    long diff = currentDate.getTime() - previousDate.getTime();

                    long timeDifferenceSeconds = diff / 1000;

                    // Whole days between the two dates: a stored date one day before today gives
                    // 86400000 ms, 86400 s and 1 day, so a load runs; the same day gives 0 and a
                    // stored later date gives a negative count, and both skip the load.
                    long timeDifferenceDays = timeDifferenceSeconds / 86400;

                    if (timeDifferenceDays <= 0) {
                        performEPGUpdate = false;
                    } else {
                        performEPGUpdate = true;
                    }
                } catch (Exception e) {
                    performEPGUpdate = true;
                }
            }

            if (performEPGUpdate) {


                try {
                    // processing is raised and passed to the adapter before the progress bar is
                    // added and the EPG task starts.
                    this.processing = true;
                    adapter.setProcessing(this.processing);


                    UiHelper.addProgressBar(this, R.id.rootactivity);
                    DataLoadTask e = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), this.user, this, ApiAction.DataType.TV_EPG, -1);
                    e.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }
    }

    /**
     * Results of this form are ignored.
     */
    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }


    /**
     * For each needle, the first category named "all" (any case) is moved to the front once, and
     * each category whose lower-cased name contains the needle is appended. Example: needles
     * sport, news over [News, All, Sports HD, Kids] give [All, Sports HD, News, Kids].
     */
    public LinkedList<Category> sortCats(String[] needles, LinkedList<Category> haystack) {
        // A null or empty needle array returns the given list itself, unchanged.
        if (needles == null || needles.length == 0) return haystack;


        LinkedList<Category> toReturn = new LinkedList<Category>();
        Hashtable<Integer, String> hs = new Hashtable<Integer, String>();
        boolean allCat = false;
        for (int x = 0; x < needles.length; x++) {
            // Blank needles, such as those from a trailing separator, are skipped.
            if (needles[x] == null || needles[x].trim().length() <= 0) continue;

            String needle = needles[x].trim();
            needle = needle.toLowerCase();
            // position tracks each category's index in haystack so hs can record which indexes
            // were already placed.
            int position = 0;
            for (Category category : haystack) {
                if (allCat == false && (category.getCategoryName().equalsIgnoreCase("all"))) {
                    toReturn.addFirst(category);
                    hs.put(position, "");
                    allCat = true;
                } else if (category.getCategoryName().toLowerCase().contains(needle)) {
                    toReturn.addLast(category);
                    hs.put(position, "");
                }
                ++position;
            }
        }
        // Categories matching no needle keep their original order at the end
        for (int z = 0; z < haystack.size(); z++) {
            // Unplaced indexes are appended in haystack order; get(z) on a LinkedList walks from
            // an end on each call.
            if (!hs.containsKey(z)) {
                toReturn.addLast(haystack.get(z));
            }
        }


        return toReturn;
    }
}
