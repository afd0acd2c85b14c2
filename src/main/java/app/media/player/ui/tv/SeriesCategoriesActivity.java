/*
 * Shows the series categories on a landscape TV screen. onCreate picks one of three layouts, reads
 * the user from the intent and starts a DataLoadTask for SERIES_CATEGORIES with this activity as
 * its callback. processFinish(LinkedList) wraps the returned list in a CategoryAdapter and
 * arranges it in one of four ways: a custom-built layout, a two-column grid, a three-column grid,
 * or a centred horizontal snapping list. The choice rests on the same Constants flags that picked
 * the layout, and the custom field carries that choice from setContentView to the later calls. The
 * other two processFinish callbacks do nothing.
 */
package app.media.player.ui.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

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
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import app.media.player.TaskCallback;
import app.media.player.vod.adapters.CategoryAdapter;

public class SeriesCategoriesActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Set only inside the posted runnable, and only once a first child exists, so the centring and
     * snap helper run at most once per activity instance; if the list was still empty when the
     * runnable ran, a later processFinish would post it again.
     */
    private boolean recyclerRunnerAdded = false;
    User user;
    /**
     * True only when setContentView inflated the custom layout; later steps use it to choose
     * between the flat-menu recycler and the seriescategories recycler.
     */
    private boolean custom=false;

    /**
     * Three choices in order: the custom layout needs the domain's custom-layout switch, a
     * non-null URL and layout JSON, and hasSeriesCats; otherwise flat menu style 2 uses
     * activity_main_2 and everything else uses activity_series_categories.
     */
    private void setContentView()
    {
        try {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout()&& Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null&& Constants.CURRENT_DOMAIN.getCustomLayout()!=null
                    &&CategoryLayoutBuilder.hasSeriesCats) {

                setContentView(R.layout.activity_series_categories_custom);
                custom =true;
            }
            else {
                try {
                    if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2)
                        setContentView(R.layout.activity_main_2);
                    else
                        setContentView(R.layout.activity_series_categories);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Rethrown after logging, so a layout that fails to inflate still stops
                    // onCreate instead of leaving the activity without views.
                    throw e;
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        //set orientation to landscape
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //method arguements
        final Intent intent = getIntent();
        // The user comes from the "user" parcelable extra and is handed on to the look-and-feel
        // handler, the data task and the adapter.
        user = intent.getParcelableExtra("user");
        if (!custom&&Constants.FLATTEN_MENU&&Constants.FLAT_MENU_STYLE2)
            Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);
        else
            Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);


        try {
            // The activity is passed as both context and TaskCallback, so the result arrives in
            // one of the processFinish methods below; -1 is passed as given. If building or
            // starting the task throws, the error is only logged and no list is ever shown.
            DataLoadTask dataLayer = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.SERIES_CATEGORIES, -1);
            dataLayer.execute();
        }
        catch (Exception ex) { ex.printStackTrace(); }
        return;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on every resume, so the bars are hidden again after returning from another screen.
        UiHelper.HideBars(getWindow(),false);
        if (Constants.LAF_PREMIUM) {
            LinearLayoutCompat p = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
            if (p != null) {
                // In the premium look, the user info box is tinted by connectivity: the green box
                // when connected, the plain box otherwise; layouts without that box are skipped by
                // the null check.
                if (NetworkUtils.isConnected()) {
                    p.setBackgroundResource(R.drawable.messageinfoboxgreen);

                } else {
                    p.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }

    }


    @Override
    public void processFinish(String output, String responsecode) {


    }

    /**
     * The builder lays out the custom screen around the root and the recycler first; the adapter
     * is then given the "ser_" image prefix, parses its remote images and is marked as custom.
     */
    private void completeCustomLayout(CategoryAdapter adapter)
    {
        ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.rootactivity);
        RecyclerView r = (RecyclerView)findViewById(R.id.seriescategories);
        CategoryLayoutBuilder.buildSeriesCatsLayout(cl,this,this,user,r,adapter);
        adapter.imagePrefix="ser_";
        adapter.parseRemoteImages();
        adapter.customLayout=true;

    }
    @Override
    public void processFinish(LinkedList results) {

        RecyclerView recyclerView;

        // Flat menu style 2 inflated activity_main_2, whose list is menu_recyclerview; the custom
        // and default layouts both use seriescategories.
        if (!this.custom && Constants.FLAT_MENU_STYLE2&&Constants.FLATTEN_MENU)
            recyclerView= (RecyclerView) findViewById(R.id.menu_recyclerview);
         else
            recyclerView= (RecyclerView) findViewById(R.id.seriescategories);





        /**
         * Instantiate a new categoryadapter, and configur the recyclerview
         */
        CategoryAdapter adapter = new CategoryAdapter(results);
        adapter.setUser(user);
        adapter.setTv(true);
        recyclerView.setAdapter(adapter);

        // Same test as in setContentView, so the arrangement matches the layout that was inflated.
        if (Constants.CURRENT_DOMAIN.isUseCustomLayout()&& Constants.CURRENT_DOMAIN.getCustomLayoutURL()!=null&& Constants.CURRENT_DOMAIN.getCustomLayout()!=null
                &&CategoryLayoutBuilder.hasSeriesCats) {

            completeCustomLayout(adapter);
        }
        else


        if (Constants.FLAT_MENU_STYLE2&&Constants.FLATTEN_MENU) {
            int screenwidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            // Integer arithmetic truncates at each step: a 1920-pixel screen gives 1920/100=19,
            // *80=1520, /2=760, /100=7, *95=665 pixels per item, about 95% of half of 80% of the
            // width.
            int adapterwidth =(screenwidth/100*80/2/100*95);
            adapter.setPixelWidth(adapterwidth);
            ColumnGridLayoutManager glm = new ColumnGridLayoutManager(this, 2);
            recyclerView.setLayoutManager(glm);


         recyclerView.setPadding(5, 5, 5, 5);

            //center recycler layout
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) findViewById(R.id.rootactivity));
            // Pins media_item_name to the parent's right and end edges before the new set is
            // applied to the root layout.
            set.connect(R.id.media_item_name, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.connect(R.id.media_item_name, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));



            recyclerView.setHasFixedSize(true);

        }
        else

        if ( Constants.FLATTEN_MENU) {
            int screenwidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            // Same formula for three columns: 1920 pixels gives 19, 1520, 506, 5 and then 475
            // pixels per item.
            int adapterwidth =(screenwidth/100*80/3/100*95);
            adapter.setPixelWidth(adapterwidth);
            GridLayoutManager glm = new GridLayoutManager(this, 3);

            recyclerView.setLayoutManager(glm);


            recyclerView.setPadding(5, 5, 5, 5);

            //center recycler layout
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) findViewById(R.id.rootactivity));
            // Pinning the recycler's right and end edges to the parent, with its other constraints
            // kept from the clone, positions the grid in the layout.
            set.connect(R.id.seriescategories, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.connect(R.id.seriescategories, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));



        }
        else {
            /**
             * Once the recycler items are laid out, centre the horizontal list
             * around its first item and attach a snap helper.
             */


            HorizontalLayoutManager hlm = new HorizontalLayoutManager(this,RecyclerView.HORIZONTAL,false);
            recyclerView.setLayoutManager(hlm);
            // Starts at the first item so that the runnable below measures child 0.
            hlm.scrollToPosition(0);


            if (!recyclerRunnerAdded) {
                // Posted so it runs after the recycler has laid out its children; before that
                // getChildAt(0) would return null.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View viewAtPosition = recyclerView.getChildAt(0);


                        if (viewAtPosition != null) {
                            recyclerRunnerAdded = true;
                            // The offset centres the first item: a 1000-pixel recycler with a
                            // 300-pixel item gives (1000-300)/2 = 350, and scrollBy(-350, 0) moves
                            // the content 350 pixels to the right.
                            int offset = (recyclerView.getWidth() - viewAtPosition.getWidth()) / 2;
                            recyclerView.scrollBy(-1 * offset, 0);
                            LinearSnapHelper snapHelper = new LinearSnapHelper();
                            try {

                                // LinearSnapHelper throws IllegalStateException if the recycler
                                // already has a fling listener; that case is caught and ignored,
                                // leaving snapping as it was.
                                snapHelper.attachToRecyclerView(recyclerView);
                            } catch (Exception ex) {
                            }
                        }
                    }
                });

            }
        }

        // Focus goes to the list so that D-pad input moves through the categories straight away.
        recyclerView.setHasFixedSize(true);
        recyclerView.requestFocus();

    }


    @Override
    public void processFinish(TaskResult result, boolean reload) {

    }
}
