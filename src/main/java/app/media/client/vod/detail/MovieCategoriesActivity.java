package app.media.client.vod.detail;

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

import java.util.LinkedList;
import java.util.List;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ColumnGridLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import tv.player.app.vod.model.Category;
import app.media.player.vod.adapters.CategoryAdapter;

public class MovieCategoriesActivity extends AppCompatActivity implements TaskCallback {

    /***
     * This object contains our user data
     */
    User user;

    /***
     * This is toggle to see if the File (or non-fragment) custom layout was loaded
     */
    private boolean usingCustom = false;

    /***
     * This is a check to make sure we're not adding an object on each refresh call
     */
    private boolean recyclerRunnerAdded = false;

    /**
     * Inflates the custom categories layout only when the domain enables it, supplies both its URL
     * and layout, and the builder reports VOD categories. Otherwise it picks one of the standard
     * layouts based on the flat-menu flags.
     */
    private void setContentView(){
        try {
            //See if there is a custom layout for our categories
            if (
                    Constants.CURRENT_DOMAIN.isUseCustomLayout() &&
                            Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null &&
                            Constants.CURRENT_DOMAIN.getCustomLayout() != null &&
                            CategoryLayoutBuilder.hasVodCats) {

                // usingCustom is read later in processFinish() to choose the RecyclerView id and
                // layout path, so it must be set here before the data task starts.
                setContentView(R.layout.activity_movie_categories_custom);
                usingCustom = true;
            }
            else {

                usingCustom = false;

                /***
                 * This is our view that either doesn't provide a custom layout on fragment, or has no layout provided by Provider
                 */
                try {

                    if (Constants.FLATTEN_MENU) {
                        if (Constants.FLAT_MENU_STYLE2) {
                            setContentView(R.layout.activity_main_2);
                        } else {
                            setContentView(R.layout.activity_movie_categories);
                        }
                    }
                    else{
                        setContentView(R.layout.activity_movie_categories);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    // Rethrown after logging so the activity does not continue without a layout.
                    // Only unchecked exceptions can reach here, so no throws clause is needed.
                    throw ex;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            throw ex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before findViewById() is called below.
        setContentView();

        //Request the landscape view
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        // This is null if the starting intent carries no "user" extra.
        user = getIntent().getParcelableExtra("user");
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);


        //Get the VOD Categories
        try {

            DataLoadTask task = new DataLoadTask(
                    MovieCategoriesActivity.this,
                    getFilesDir().getAbsolutePath(),
                    user,
                    MovieCategoriesActivity.this,
                    ApiAction.DataType.VOD_CATEGORIES,
                    -1
            );
            // Results arrive through processFinish(LinkedList). If creating or starting the task
            // fails, the error is only logged and the screen stays without categories.
            task.execute();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        //Reset UI Mode
        UiHelper.HideBars(getWindow(), false);

        // Checked on every resume, so the info box colour follows the current connection state.
        if(Constants.LAF_PREMIUM) {
            LinearLayoutCompat userinfoLayout = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
            if (userinfoLayout != null) {
                if (NetworkUtils.isConnected()) {
                    userinfoLayout.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    userinfoLayout.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }
    }

    /***
     * When an update needs to be sent to the UI from an asynchronous task
     * @param message String message
     */
    @Override
    public void processFinish(String message, String secondaryMessage) {

    }

    /***
     * When the Async Task has completed loading in Category data, populate the Recycler View
     * @param result LinkedList<Category> containing the Category data
     */
    @Override
    public void processFinish(LinkedList result) {


        //Remove the categories whose visible flag is set
        List<Category> bin = new LinkedList<>();
        // Categories whose isVisible() returns true are the ones dropped from the list.
        for (Category obj: (LinkedList<Category>)result) {
            if(obj.isVisible()){
                bin.add(obj);
            }
        }

        // Removal happens in a second pass because removing from the LinkedList while iterating it
        // with for-each throws ConcurrentModificationException. Each bin entry removes one
        // matching element, so duplicates are all removed.
        for (Category obj: bin) {
            result.remove(obj);
        }

        //Add the Recently Added category
        Category vodNewCat = new Category();
        vodNewCat.setCategoryId("lastmonth");
        vodNewCat.setCategoryName("Recently Added");

        // Recently Added follows the first remaining category, or goes first if none remain.
        int newCatIndex = Math.min(1, result.size());
        result.add(newCatIndex, vodNewCat);

        //Add the Random Movie Night category
        Category vodRandomCat = new Category();
        vodRandomCat.setCategoryId("random");
        vodRandomCat.setCategoryName("Random Movie Night");

        // Inserted after the previous add, so Random Movie Night sits right after
        // Recently Added.
        result.add(newCatIndex + 1, vodRandomCat);

        RecyclerView m_RecyclerView;

        // menu_recyclerview exists only in activity_main_2, which setContentView() picks when the
        // layout is not custom and both flat-menu flags are set. These conditions must stay in
        // step with that method.
        if(usingCustom || Constants.FLAT_MENU_STYLE2 == false || Constants.FLATTEN_MENU == false){
            m_RecyclerView = (RecyclerView) findViewById(R.id.vodCategories);
        }
        else{
            m_RecyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
        }

        CategoryAdapter myAdapter = new CategoryAdapter((LinkedList<Category>) result);
        myAdapter.setUser(user);

        m_RecyclerView.setAdapter(myAdapter);

        if(usingCustom) {
            //Category Adapter Custom Layout
            completeCustomLayout(myAdapter);
        }
        else if(Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU){
            //MAIN MENU ShowImage Button 2 Layout
            int myWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            float pCent = (float) .80;//% of screen we want
            // Each division truncates to an int before the next step. With a 1920 px display, 1920
            // / 100 = 19, so 19 * 80 = 1520. Then 1520 / 2 = 760 per column, and 760 / 100 = 7, so
            // 7 * 95 = 665 px.
            myWidth = (int)(myWidth / 100 * (pCent * 100));//80% of Display
            myWidth = myWidth / 2;     //Grid size
            myWidth = (myWidth / 100 ) * 95; //height percentage

            myAdapter.setPixelWidth(myWidth);
            m_RecyclerView.setLayoutManager(
                    new ColumnGridLayoutManager(
                            MovieCategoriesActivity.this,
                            2
                    )
            );

            m_RecyclerView.setPadding(5, 5, 5, 5); //We want some padding between each element

            ConstraintSet constraintSet2 = new ConstraintSet();
            ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewById(R.id.rootactivity);
            constraintSet2.clone(constraintLayout2);

            // Both RIGHT and END are connected so the item stays pinned to the parent's right edge
            // in either layout direction.
            constraintSet2.connect(R.id.media_item_name, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet2.connect(R.id.media_item_name, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            constraintSet2.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));

            m_RecyclerView.setHasFixedSize(true);
        }
        else if(Constants.FLATTEN_MENU) {
            //MAIN MENU ShowImage Button Layout

            int myWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            float pCent = (float) .80;//% of screen we want
            // Same truncation as the two-column branch. With 1920 px, 19 * 80 = 1520, then 1520 /
            // 3 = 506, and 506 / 100 = 5, so 5 * 95 = 475 px per column.
            myWidth = (int)(myWidth / 100 * (pCent * 100));//80% of Display
            myWidth = myWidth / 3;     //Grid size
            myWidth = (myWidth / 100 ) * 95; //height percentage

            myAdapter.setPixelWidth(myWidth);

            m_RecyclerView.setLayoutManager(
                    new GridLayoutManager(MovieCategoriesActivity.this, 3)
            );

            m_RecyclerView.setPadding(5, 5, 5, 5); //We want some padding between each element

            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.rootactivity);
            constraintSet.clone(constraintLayout);

            //Move Recycleer to the Middle
            constraintSet.connect(R.id.vodCategories, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.connect(R.id.vodCategories, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            constraintSet.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));
        }
        //WE DO STANDARD LAYOUT
        else {
            HorizontalLayoutManager horizontalLayoutManager
                    = new HorizontalLayoutManager(MovieCategoriesActivity.this, LinearLayoutManager.HORIZONTAL, false);

            m_RecyclerView.setLayoutManager(horizontalLayoutManager);
            horizontalLayoutManager.scrollToPosition(0);

            //Scroll
            //Listen for the location for the Recycler View! We want First item in Center front screen
            if (recyclerRunnerAdded == false) {
                final RecyclerView recyclerView = m_RecyclerView;
                // Posted so it runs after the pending layout pass, when the RecyclerView and its
                // first child have been measured.
                m_RecyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        //Null Check the child
                        if (recyclerView.getChildAt(0) == null) {
                            //There are no child views! Stop checking
                            return;
                        }

                        // The flag is set only once a child view exists. If the list had no
                        // children yet, a later call posts the runnable again.
                        recyclerRunnerAdded = true;

                        int itemView = recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth();

                        // Half the spare width centres the first item. For example, a 1200 px list
                        // with a 400 px child gives dx = 400.
                        int dx = itemView / 2;
                        recyclerView.scrollBy(-dx, 0);

                        // The flag keeps this from running twice. Attaching a second
                        // LinearSnapHelper to a RecyclerView that already has a fling listener
                        // throws IllegalStateException.
                        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
                        linearSnapHelper.attachToRecyclerView(recyclerView);
                    }
                });
            }
        }



        // Applies to every layout path. Focus goes to the list once it has been populated.
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.requestFocus();
    }


    /***
     * When a result needs to be sent to the UI from an asynchronous task
     * @param result TaskResult containing the status of the result
     * @param secondaryMessage boolean flag sent with the result
     */
    @Override
    public void processFinish(TaskResult result, boolean secondaryMessage) {

    }


    /***
     * Complete our custom layout requirements after either Remote or Custom Layout file was loaded in
     * @param myAdapter The adapter that controls the clickable class
     */
    private void completeCustomLayout(CategoryAdapter myAdapter){
        //Build the VOD categories layout
        CategoryLayoutBuilder.buildVODCatsLayout(
                (ConstraintLayout) findViewById(R.id.rootactivity),
                MovieCategoriesActivity.this,
                MovieCategoriesActivity.this,
                this.user,
                (RecyclerView) findViewById(R.id.vodCategories),
                myAdapter
        );

        // The prefix is set before parseRemoteImages() runs.
        myAdapter.imagePrefix = "vod_";
        myAdapter.parseRemoteImages();

        myAdapter.customLayout = true;
    }

}
