/*
 * Shows the catch-up TV category list. onCreate picks a layout from the flat-menu flags, reads the
 * user from the intent, applies look-and-feel overrides and starts a DataLoadTask for catch-up
 * categories with this activity as callback. The result list arrives in processFinish(LinkedList),
 * which drops entries flagged visible and binds the rest to a CategoryFlowAdapter set for TV
 * catch-up. The same two flags then choose a two-column grid, a three-column grid or a horizontal
 * row whose first item is shifted once after layout and given snap scrolling.
 */
package app.iptv.client.ui.catchuptv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.media.player.R;
import app.media.player.TaskCallback;
import tv.player.app.vod.model.Category;
import app.iptv.client.tv.adapter.CategoryFlowAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import app.iptv.player.layout.activities.NetworkUtils;

public class CatchupTvCategoriesActivity extends AppCompatActivity implements TaskCallback {
    private User user;
    /**
     * The flag is static, so every instance of this activity in the process shares it. Once it is
     * set, later instances skip the shift and snap-helper setup.
     */
    private static boolean recyclerRunnerAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if ((net.mivitia.smv.utility.Constants.FLATTEN_MENU) && (net.mivitia.smv.utility.Constants.FLAT_MENU_STYLE2)) {
                setContentView(R.layout.activity_main_2);
            } else {
                setContentView(R.layout.activity_catchup_tvcategories);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so a failure to set the layout still
            // aborts onCreate.
            throw e;
        }
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        setRequestedOrientation(0);
        user =  getIntent().getParcelableExtra("user");
        if (net.mivitia.smv.utility.Constants.FLATTEN_MENU && (net.mivitia.smv.utility.Constants.FLAT_MENU_STYLE2)) {
            net.mivitia.smv.utility.Constants.handleLAFOverLoad((findViewById(R.id.rootactivity)), user);
        } else {
            net.mivitia.smv.utility.Constants.handleLAFOverLoad((findViewById(R.id.rootactivity)), user);
        }
        try {
            new DataLoadTask(this, getFilesDir().getAbsolutePath(), user,
                    this, ApiAction.DataType.CATCHUP_TV_CATEGORIES, -1).execute();
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
        if (net.mivitia.smv.utility.Constants.LAF_PREMIUM) {
            // The user info box is green when connected and plain otherwise. The check runs again
            // on every resume.
            LinearLayoutCompat linout = findViewById(R.id.mainmenu_userinfolayout);
            if (NetworkUtils.isConnected()) {
                linout.setBackgroundResource(R.drawable.messageinfoboxgreen);
            } else {
                linout.setBackgroundResource(R.drawable.messageinfobox);
            }
        }
    }

    @Override
    public void processFinish(String output, String caller) {

    }

    @Override
    public void processFinish(java.util.LinkedList output) {
        // Categories flagged visible are taken out of the list before it is shown
        java.util.LinkedList<Category> visibleSeries = new java.util.LinkedList();
        // Matching categories are collected first and removed afterwards, because removing from
        // output while iterating over it would throw ConcurrentModificationException.
        for (Category cat : (java.util.LinkedList<Category>) output) {
            if (cat.isVisible()) {visibleSeries.add(cat);}
        }

        for (Category rem : visibleSeries) {
            output.remove(rem);
        }

        RecyclerView recyclerView;
        if ((net.mivitia.smv.utility.Constants.FLAT_MENU_STYLE2) && (net.mivitia.smv.utility.Constants.FLATTEN_MENU)) {
            // The same flags chose the layout in onCreate, so each branch looks up the list id
            // that exists in that layout.
            recyclerView = findViewById(R.id.menu_recyclerview);
        } else {
            recyclerView = findViewById(R.id.catchup_tvCategories);
        }
        CategoryFlowAdapter categoryAdapter = new CategoryFlowAdapter(output);
        categoryAdapter.setUser(user);
        categoryAdapter.setTv(true);
        categoryAdapter.setCatchup(true);
        recyclerView.setAdapter(categoryAdapter);
        if ((net.mivitia.smv.utility.Constants.FLAT_MENU_STYLE2) && (net.mivitia.smv.utility.Constants.FLATTEN_MENU)) {
            // Integer division truncates at each step. For a 1920 px screen: 1920/100=19,
            // ×80=1520, /2=760, /100=7, ×95=665 px per tile.
            categoryAdapter.setPixelWidth((((getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100) * 80) /
                    2 /100) * 95 );
            recyclerView.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, 2));
            recyclerView.setPadding(5,5,5,5);
            androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
            constraintSet.clone((androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.rootactivity));
            // Attaches media_item_name's right and end edges to the parent's right and end edges.
            constraintSet.connect(R.id.media_item_name, androidx.constraintlayout.widget.ConstraintSet.RIGHT, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID, androidx.constraintlayout.widget.ConstraintSet.RIGHT);
            constraintSet.connect(R.id.media_item_name, androidx.constraintlayout.widget.ConstraintSet.END, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID, androidx.constraintlayout.widget.ConstraintSet.END);
            constraintSet.applyTo((androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.rootactivity));
            recyclerView.setHasFixedSize(true);
        } else if ((net.mivitia.smv.utility.Constants.FLATTEN_MENU)) {
            // The same steps with three columns: 1920 px gives 1520/3=506, /100=5, ×95=475 px per
            // tile.
            categoryAdapter.setPixelWidth((((getApplicationContext().getResources().getDisplayMetrics().widthPixels / 100) * 80) /
                    3 /100) * 95 );
            recyclerView.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, 3));
            recyclerView.setPadding(5,5,5,5);
            androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
            constraintSet.clone((androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.rootactivity));
            constraintSet.connect(R.id.catchup_tvCategories, androidx.constraintlayout.widget.ConstraintSet.RIGHT, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID, androidx.constraintlayout.widget.ConstraintSet.RIGHT);
            constraintSet.connect(R.id.catchup_tvCategories, androidx.constraintlayout.widget.ConstraintSet.END, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID, androidx.constraintlayout.widget.ConstraintSet.END);
            constraintSet.applyTo((androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.rootactivity));
        } else {
            HorizontalLayoutManager layR = new HorizontalLayoutManager(this, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layR);
            layR.scrollToPosition(0);
            if (!recyclerRunnerAdded) {
                final RecyclerView myRecyclerView = recyclerView;
                // Once laid out, center the first item and snap items while scrolling
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs after the pending layout. If no child is laid out yet
                        // it does nothing and leaves the flag false, so a later call can try
                        // again.
                        if (myRecyclerView.getChildAt(0) != null) {
                            recyclerRunnerAdded = true;
                            // This is half the space beside the first child. For example, a 1920
                            // px list with a 400 px child gives 760 px, and the list is scrolled
                            // back by that amount.
                            int scrollPixels = (myRecyclerView.getWidth() - myRecyclerView.getChildAt(0).getWidth()) / 2;
                            myRecyclerView.scrollBy(-(scrollPixels), 0);
                            new LinearSnapHelper().attachToRecyclerView(myRecyclerView);
                        }
                    }
                });
            }
        }
        // A fixed size lets RecyclerView skip re-measuring itself when its items change. Focus is
        // then requested so D-pad navigation starts in the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.requestFocus();
    }

    @Override
    public void processFinish(TaskResult result, boolean success) {

    }
}
