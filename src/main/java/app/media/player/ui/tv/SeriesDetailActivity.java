/*
 * Shows a series' detail list in landscape. onCreate picks the custom or standard layout, reads
 * the "seriesoverview" and "user" intent extras, wraps them in a DetailInfo adapter and attaches
 * it to the list with a one-column grid. setContentView() must run before any findViewById call,
 * and it sets customLayout, which decides whether the list comes from the view map built by
 * CategoryLayoutBuilder or from the layout resource.
 */
package app.media.player.ui.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import com.streamplayer.app.series.model.DetailData;
import app.media.player.vod.adapter.DetailInfo;

public class SeriesDetailActivity extends AppCompatActivity {

    private User user;
    private  DetailData  seriesOverview;
    /**
     * Set only by setContentView(); onCreate reads it to decide where the list view comes from.
     */
    private boolean customLayout = false;
    /**
     * Views keyed by name, filled only in the custom-layout case and left null otherwise.
     */
    Hashtable returnedViews = null;

    private void setContentView() {
        try {
            // All four conditions must hold; a null custom-layout URL or layout, or a false
            // hasSeriesDetail flag, falls back to the standard layout.
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSeriesDetail) {
                setContentView(R.layout.activity_series_detail_custom);
                customLayout = true;
            } else {
                setContentView(R.layout.activity_series_detail);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown after logging, so a layout failure still ends onCreate instead of leaving
            // the activity without views.
            throw ex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));

        Intent intent = getIntent();
        seriesOverview = intent.getParcelableExtra("seriesoverview");
        user = intent.getParcelableExtra("user");

        DetailInfo detailInfo = new DetailInfo(seriesOverview);
        detailInfo.setUser(user);

        RecyclerView recyclerView;

        if (customLayout) {
            returnedViews = CategoryLayoutBuilder.buildSeriesDetailLayout((androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.rootactivity), this, this, user, seriesOverview, detailInfo);
            recyclerView = (RecyclerView) returnedViews.get("seriesDetailList");
        } else {
            recyclerView = (RecyclerView) findViewById(R.id.seriesDetailList);
        }

        recyclerView.setAdapter(detailInfo);

        // A span count of 1 gives a single column; the same manager goes to the adapter and to the
        // list so both see one grid.
        GridLayoutManager  manager = new GridLayoutManager(this, 1);
        detailInfo.setGridLayoutManager(manager);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        recyclerView.requestFocus();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }

}
