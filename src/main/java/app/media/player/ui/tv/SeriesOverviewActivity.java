/*
 * Shows a series' seasons and an optional trailer link in landscape. onCreate chooses the custom
 * or standard layout and reads the "user" and "seriesheader" extras, and each onPostResume starts
 * a SERIES_INFO DataLoadTask for the header's series id. A list handed to
 * processFinish(LinkedList) is stored and passed to delayedRecyclerViewSetup, which fills the
 * header views, binds the ContentAdapter and grid, and, when the header has a trailer link, starts
 * a CHECK_YOUTUBE_LINK task. processFinish(String, String) shows or hides the trailer view by its
 * output. In every step, customLayout decides whether views come from the builder's returnedViews
 * map or from layout ids.
 */
package app.media.player.ui.tv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.players.YouTubePlayer;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ColumnGridLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import tv.player.app.series.model.SeriesHeader;
import app.media.player.vod.adapter.ContentAdapter;
import app.media.player.TaskCallback;

public class SeriesOverviewActivity extends AppCompatActivity implements TaskCallback {

    private User user;
    private SeriesHeader seriesHeader;
    private ContentAdapter adapter;

    /**
     * Seasons from processFinish(LinkedList); null until then, and the null check gates
     * delayedRecyclerViewSetup.
     */
    private LinkedList thedata;
    private int imHeight;

    /**
     * Kept so the anonymous click listener in processFinish can start the player with this
     * activity as context.
     */
    private Context context;
    /**
     * Named views from CategoryLayoutBuilder; null unless customLayout, so every lookup in it sits
     * behind a customLayout check.
     */
    Hashtable returnedViews = null;

    private boolean customLayout = false;

    private void setContentView() {
        try {
            // All four conditions must hold; any null custom-layout value or a false
            // hasSeriesOverviewList flag falls back to the standard layout.
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasSeriesOverviewList) {
                setContentView(R.layout.activity_series_overview_custom);
                customLayout = true;
            } else {
                setContentView(R.layout.activity_series_overview);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown after logging, so a layout failure still ends onCreate.
            throw ex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        context = this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));

        Intent intent = getIntent();

        user = intent.getParcelableExtra("user");
        seriesHeader = intent.getParcelableExtra("seriesheader");

        if (customLayout) {
            // The builder sets up the adapter (text size, grid), so it exists before the layout;
            // delayedRecyclerViewSetup hands it the seasons when they arrive.
            adapter = new ContentAdapter(null);
            // The map must hold "seriesHeaderList", because onPostResume, processFinish and
            // delayedRecyclerViewSetup cast that entry to RecyclerView without a null check.
            returnedViews = CategoryLayoutBuilder.buildSeriesOverviewLayout((androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.rootactivity), this, this, user, seriesHeader, adapter);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        UiHelper.HideBars(getWindow(), false);

        // Runs on every resume, including a return from the trailer player, so the series info is
        // requested again; the guard in delayedRecyclerViewSetup keeps a repeat from rebinding
        // once the adapter holds items.
        triggerVODCall();

        if (customLayout) {
            ((RecyclerView)returnedViews.get("seriesHeaderList")).requestFocus();
        } else {
            findViewById(R.id.seriesHeaderList).requestFocus();
        }
    }

    private void triggerVODCall() {
        try {
            // Any exception while building or starting the task is only logged, so the method
            // still goes on to request focus for the list.
            DataLoadTask dataLoadTask = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), this.user, this, ApiAction.DataType.SERIES_INFO, seriesHeader.getSeries_id());
            dataLoadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (customLayout) {
            ((RecyclerView)returnedViews.get("seriesHeaderList")).requestFocus();
        } else {
            findViewById(R.id.seriesHeaderList).requestFocus();
        }
    }

    @Override
    public void processFinish(String output, String from) {
        // Stays null in the custom layout when the map has no "trailer" entry, which is why the
        // listener setup below checks it.
        TextView trailerTextView = null;

        if (customLayout) {
            if (returnedViews.containsKey("trailer")) {
                trailerTextView = (TextView) returnedViews.get("trailer");
            }
        } else {
            trailerTextView = findViewById(R.id.trailerTextView);
        }

        // Only the string "true", in any case, shows the trailer: "TRUE" shows it, while null,
        // "false" or any other text hides it.
        if (output != null && output.equalsIgnoreCase("true")) {

            // Show trailerLayout
            if (customLayout) {
                if (returnedViews.containsKey("trailer")) {
                    View view = (View) returnedViews.get("trailer");
                    view.setVisibility(View.VISIBLE);
                    // Focusable and clickable are set along with visibility so D-pad focus can
                    // reach the trailer; the hide branch turns all three off.
                    view.setFocusable(true);
                    view.setClickable(true);
                }
            } else {
                ((ConstraintLayout) findViewById(R.id.trailerLayout)).setVisibility(View.VISIBLE);
            }

            if (trailerTextView != null) {

                trailerTextView.setOnFocusChangeListener(FocusHandlers.PlayTrailer);
                trailerTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trailer id is read from seriesHeader when the click happens, not
                        // when the listener is attached.
                        Intent intent = new Intent(context, YouTubePlayer.class);
                        intent.putExtra("id", seriesHeader.getSetYouTubeTrailer());
                        startActivity(intent);
                    }
                });
            }
        } else {
            // Hide trailerLayout
            if (customLayout) {
                if (returnedViews.containsKey("trailer")) {
                    View view = (View) returnedViews.get("trailer");
                    view.setVisibility(View.INVISIBLE);
                    view.setFocusable(false);
                    view.setClickable(false);
                }
            } else {
                ConstraintLayout trailerLayout = ((ConstraintLayout) findViewById(R.id.trailerLayout));
                trailerLayout.setVisibility(View.INVISIBLE);
                trailerLayout.setFocusable(false);
                trailerLayout.setClickable(false);
            }
        }

        RecyclerView seriesHeaderList;

        if (customLayout) {
            seriesHeaderList = (RecyclerView) returnedViews.get("seriesHeaderList");
        } else {
            seriesHeaderList = findViewById(R.id.seriesHeaderList);
        }

        // Focus goes back to the seasons list whichever branch ran above.
        seriesHeaderList.requestFocus();

    }

    /**
     * This screen does nothing with this callback.
     */
    @Override
    public void processFinish(TaskResult result, boolean appendToPlayerActivity) {
        // nothing
    }

    @Override
    public void processFinish(LinkedList linkedList) {
        this.thedata = linkedList;
        // Called for every list that arrives; delayedRecyclerViewSetup itself decides whether to
        // act.
        delayedRecyclerViewSetup();
    }

    public void delayedRecyclerViewSetup() {

        // The adapter and list setup run only once, when the seasons are there. Later calls do
        // nothing because the adapter then holds them.
        if (this.thedata != null && (this.adapter == null || this.adapter.getItemCount() == 0)) {

            RecyclerView recyclerView;

            if (customLayout) {
                // The backdrop is used only when the map has "usebackdrop" and the path is not
                // blank and not the literal "[]"; a path of "  " or "[]" falls back to the plain
                // handleLAFOverLoad call.
                if (returnedViews.containsKey("usebackdrop") && this.seriesHeader.getBackdrop_path() != null && this.seriesHeader.getBackdrop_path().trim().length() > 0 && !this.seriesHeader.getBackdrop_path().equals("[]")) {
                    Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), this.seriesHeader.getBackdrop_path());
                } else {
                    Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));
                }
                if (returnedViews.containsKey("title")) {
                    TextView textView = (TextView)(returnedViews.get("title"));
                    textView.setText(seriesHeader.getName());
                }

                recyclerView = (RecyclerView) returnedViews.get("seriesHeaderList");

            } else {

                ImageView imageView = (ImageView) findViewById(R.id.so_seriesHeaderimageView);
                Constants.picasso.load(Uri.parse(seriesHeader.getCover())).into(imageView);

                TextView seriesGenre = findViewById(R.id.so_txtGeneralInfoGenre);
                // Each value gets a fixed label such as "Genre: "; String.format prints a null
                // value as "null".
                seriesGenre.setText(String.format("Genre: %s", seriesHeader.getGenre()));

                TextView seriesName = findViewById(R.id.so_txtGeneralInfoName);
                seriesName.setText(String.format("Title: %s", seriesHeader.getName()));

                TextView seriesPlots = findViewById(R.id.so_txtGeneralInfoPlots);
                seriesPlots.setText(String.format("Plot: %s", seriesHeader.getPlots()));

                Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));

                recyclerView = findViewById(R.id.seriesHeaderList);
            }

            // In the custom layout the adapter was created in onCreate and only receives the
            // seasons; in the standard layout it is created here with them.
            if (this.adapter == null) this.adapter = new ContentAdapter(thedata); else this.adapter.setSeasons(thedata);
            this.adapter.setUser(this.user);
            this.adapter.setSeriesOverviewPic(this.seriesHeader.getCover());

            // This reads whatever manager the list already has, before the standard branch
            // attaches its own; when there is none, setHeight is skipped.
            ColumnGridLayoutManager grid = ((ColumnGridLayoutManager)  recyclerView.getLayoutManager());
            if (grid != null) {
                this.adapter.setHeight(grid.getImHeight());
            }

            recyclerView.setAdapter(this.adapter);
            this.adapter.setParentRecycler(recyclerView);

            if (customLayout) {
                // The custom layout keeps the manager the builder attached and hands it to the
                // adapter.
                adapter.setGridLayoutManager((GridLayoutManager)recyclerView.getLayoutManager());
            } else {
                // Two columns, with up to 20 item views cached off screen.
                ColumnGridLayoutManager manager = new ColumnGridLayoutManager(this, 2);

                recyclerView.setLayoutManager(manager);
                adapter.setGridLayoutManager(manager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(20);
            }

            recyclerView.requestFocus();

            // A null or blank trailer link hides the trailer at once and starts no second task;
            // otherwise a CHECK_YOUTUBE_LINK task is started.
            if (seriesHeader.getSetYouTubeTrailer() == null || seriesHeader.getSetYouTubeTrailer().trim().length() == 0) {

                // Hide trailerLayout
                if (customLayout) {
                    if (returnedViews.containsKey("trailer")) {
                        View view = (View) returnedViews.get("trailer");
                        view.setVisibility(View.INVISIBLE);
                        view.setFocusable(false);
                        view.setClickable(false);
                    }
                } else {
                    ConstraintLayout trailerLayout = ((ConstraintLayout) findViewById(R.id.trailerLayout));
                    trailerLayout.setVisibility(View.INVISIBLE);
                    trailerLayout.setFocusable(false);
                    trailerLayout.setClickable(false);
                }

            } else {

                try {
                    // The link is set on the task before execute(); -1 is passed as the id
                    // argument.
                    DataLoadTask dataLoadTask = new DataLoadTask(this, this.getFilesDir().getAbsolutePath(), this.user, this, ApiAction.DataType.CHECK_YOUTUBE_LINK, -1);
                    dataLoadTask.setYoutubeLink(seriesHeader.getSetYouTubeTrailer());
                    dataLoadTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
