/*
 * Shows the details of one on-demand movie and starts its playback. onCreate picks a standard or
 * custom layout and reads the user, stream id, extension and optional name from the launching
 * intent. Each onPostResume starts a DataLoadTask for the movie's info, and its result arrives in
 * processFinish(LinkedList). That method fills the screen, wires the plot view's click handlers
 * and may start a second task to check the trailer link, whose answer arrives in
 * processFinish(String, String). The handlers and the watched-state methods share vodInfo,
 * returnedViews and the custom flag, so they assume the info has already loaded.
 */
package app.media.client.vod.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.players.VLCPlay;
import net.mivitia.smv.players.VODPlay;
import net.mivitia.smv.players.YouTubePlayer;
import net.mivitia.smv.players.utility.PlayerDialog;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.PlayerUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.VodInfo;

public class MovieDetailActivity extends AppCompatActivity implements TaskCallback {

    /**
     * Stays null until the first VOD_INFO result arrives; fireIntent, fireMXIntent, setWatched and
     * clearWatched all dereference it.
     */
    VodInfo vodInfo;
    /**
     * The id and extension from the launching intent are sent to players as
     * "originalstreamid"/"originalextension", next to the loaded info's own stream id and
     * container extension.
     */
    String vod_Id;
    String stream_extension;
    /**
     * Fallback title, used only when the loaded name is null, blank or the literal text "null".
     */
    String name;
    User user;
    Context context;
    /**
     * Playback position in milliseconds, read from the last element of the info result; null means
     * no resume prompt.
     */
    private Long lastKnownPosition = null;
    /**
     * Assigned on a long click; setupListeners moves focus to the plot only while this is still
     * null.
     */
    PlayerDialog playerDialog = null;
    /**
     * Filled only for the custom layout, with views keyed as "plot", "tick", "trailer", "title",
     * "rating", "poster" and "usebackdrop"; it stays null otherwise.
     */
    Hashtable returnedViews = null;

    /**
     * Set to true only in processFinish once the custom layout is built; clearWatched and the
     * trailer callback consult this flag rather than customLayout.
     */
    private boolean custom = false;
    private boolean customLayout = false;
    public int plotColor = -1;
    /**
     * Read by the custom plot's focus listener, so each redraw keeps the layout's own background
     * colour.
     */
    public int plotBackgroundColor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Exceptions from inflating the layout are printed and startup continues, so the intent
        // extras are still read.
        try
        {
            super.onCreate(savedInstanceState);
            customLayout = false;
            setContentView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        context = this;
        // Locks the screen to landscape.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Intent intent = getIntent();
        user = intent.getParcelableExtra("user");
        vod_Id = intent.getStringExtra("vod_id");
        stream_extension = intent.getStringExtra("stream_extension");
        if (intent.hasExtra("name"))
            name = intent.getStringExtra("name");


    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(MovieDetailActivity.this.getWindow(), false);

        try {
            // Runs on every resume, so coming back from a player reloads the info, the watched
            // tick and the resume position.
            new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.VOD_INFO, vod_Id).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setContentView()  {
        try {
            // All four conditions must hold for the custom layout; setupListeners and
            // processFinish test the same condition and must stay in step with this one.
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasVodDetail) {
                setContentView(R.layout.activity_movie_detail_custom);
                customLayout = true;
            } else {
                setContentView(R.layout.activity_movie_detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so onCreate's catch sees it.
            throw e;
        }
    }

    private void setupListeners() {

            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasVodDetail) {
                customLayout = true;
            } else  {
                customLayout = false;
            }

        TextView plot;
        final ImageView tick;
        // The custom layout must supply "plot", while "tick" is optional and null when absent.
        if (customLayout) {
            plot = (TextView) returnedViews.get("plot");
            tick = returnedViews.containsKey("tick") ? (ImageView) returnedViews.get("tick") : null;
        } else {
            plot = findViewById(R.id.txtVODInfoPlot);
            tick = findViewById(R.id.greentick);
        }



        if (plot != null) {

            // A long click opens the player chooser and offers "clear watched" only while the tick
            // is visible.
            plot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    playerDialog = new PlayerDialog(context);

                    if (tick != null && tick.getVisibility() == View.VISIBLE)
                        playerDialog.showClearWatched();

                    playerDialog.show();


                    // Returning true consumes the long press, so the plain click handler does not
                    // also start playback.
                    return true;
                }
            });

            plot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setting selects the player: 1 is VLCPlay, 2 is VODPlay, 3 is the
                    // external player, and any other value falls back to VLCPlay.
                    if (Constants.DEFAULT_PLAYER == 1)
                        fireIntent(VLCPlay.class);
                    else if (Constants.DEFAULT_PLAYER == 2)
                        fireIntent(VODPlay.class);
                    else if (Constants.DEFAULT_PLAYER == 3)
                        fireMXIntent();
                    else
                        fireIntent(VLCPlay.class);
                }
            });

            if (playerDialog == null)
                plot.requestFocus();
        }

    }

    /**
     * Resets the watched flag on the loaded info, deletes its database entry and hides the tick,
     * using the same first argument, 1, that setWatched passes to storeWatched.
     */
    public void clearWatched() {
        VodDatabase vodDatabase = new VodDatabase();
        vodInfo.setWatched(null);

        ImageView tick;

        if (custom) {
            if (returnedViews.containsKey("tick"))
               tick =(ImageView) returnedViews.get("tick");
            else
                tick = null;
        } else  {
            tick = findViewById(R.id.greentick);
        }

        vodDatabase.removeWatched(1, vodInfo.getStream_id(), null);

            if (tick != null)
                tick.setVisibility(View.INVISIBLE);

    }

    public void fireIntent(final Class activity) {
        fireIntent(activity, false);
    }

    /**
     * Packs user, info, ids, extensions and position into the intent and marks the movie watched
     * before launching. A saved position over 10000 ms asks whether to resume; for example 95000
     * shows the prompt, "Yes" keeps the position and "No" clears it.
     */
    public void fireIntent(final Class activity, boolean useHW) {

        final Intent intent = new Intent(MovieDetailActivity.this, activity);

        intent.putExtra("user", user);
        intent.putExtra("vodinfo", vodInfo);
        intent.putExtra("streamid", vodInfo.getStream_id());
        intent.putExtra("extension", vodInfo.getContainer_extension());
        intent.putExtra("originalstreamid", vod_Id );
        intent.putExtra("originalextension", stream_extension);
        intent.putExtra("type", "movie");
        intent.putExtra("lastknownposition", lastKnownPosition);
        // The hardware flag is added only when true, so the player sees it as absent otherwise.
        if (useHW)
            intent.putExtra("usehw", useHW);

        // Marking happens before any prompt, so the tick appears even if the prompt is dismissed
        // without a choice.
        setWatched();


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int choice)
            {
                switch (choice)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        lastKnownPosition = null;
                        // The extra was already filled with the old value, so it is overwritten
                        // with null to start from the beginning.
                        intent.putExtra("lastknownposition", lastKnownPosition);
                        break;
                }

               // Both buttons end by launching the same intent.
               startActivity(intent);
            }
        };

        // Positions of 10 seconds or less, or none at all, start playback directly.
        if (lastKnownPosition != null && lastKnownPosition > 10000)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(String.format("Continue from [%s]?", PlayerUtils.formatTimeFromMillis(lastKnownPosition))).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();
        }
        else
            startActivity(intent);
    }

    /**
     * Builds a direct stream address
     * "<urlAndPort>/movie/<username>/<password>/<streamId>.<extension>" from the user and info,
     * then asks the first external package to play it. If that package is not installed or
     * launching throws, it tries the second package, and if neither resolves nothing is started.
     */
    public void fireMXIntent() {
        setWatched();
        boolean fail = false;
        Uri uri = Uri.parse(String.format("%s/movie/%s/%s/%s.%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), vodInfo.getStream_id(), vodInfo.getContainer_extension()));
        String type = "video/*";

        if (!vodInfo.getContainer_extension().equalsIgnoreCase("mp4")
                && !vodInfo.getContainer_extension().equalsIgnoreCase("avi"))
            vodInfo.getContainer_extension().equalsIgnoreCase("mkv");


        PackageManager packageManager = context.getPackageManager();

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.mxtech.videoplayer.pro");

            // A null resolve result means no matching activity in that package, which sets the
            // fallback flag.
            if (i.resolveActivity(packageManager) != null) {
                i.setDataAndType(uri, type);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(i);
            } else
                fail = true;
        } catch (Exception e) {
            fail = true;
            e.printStackTrace();
        }

        // Fall back to the free MX Player when the pro version can't be launched
        if (fail) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setPackage("com.mxtech.videoplayer.ad");
                if (i.resolveActivity(packageManager) != null) {
                    i.setDataAndType(uri, type);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Both of these start a fixed player whatever the default-player setting says.
     */
    public void playMovie(View view) {
        fireIntent(VLCPlay.class);
    }

    public void playMovieexo(View view) {
        fireIntent(VODPlay.class);
    }

    /**
     * Handles the CHECK_YOUTUBE_LINK result. Only a case-insensitive "true" reveals the trailer
     * control and makes a click open YouTubePlayer with the trailer id; the action argument is not
     * consulted.
     */
    @Override
    public void processFinish(String response, String action) {
        // Call back from trailer lookup
        TextView tv;

        // The custom view is used only when the layout supplied "trailer"; otherwise the standard
        // view id is looked up.
        if (custom  && returnedViews.containsKey("trailer"))
            tv = (TextView) returnedViews.get("trailer");
        else
            tv = findViewById(R.id.trailerTextView);


        if (response != null && response.equalsIgnoreCase("true")) {
            // The standard layout hides the whole trailerLayout container, so that container is
            // what gets shown, while in the custom layout the view itself is shown.
            if (custom)
                tv.setVisibility(View.VISIBLE);
            else {
                ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.trailerLayout);
                cl.setVisibility(View.VISIBLE);
            }

            tv.setOnFocusChangeListener(FocusHandlers.TextViewHandler2);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, YouTubePlayer.class);
                    intent.putExtra("id", vodInfo.getYoutubetrailer());
                    startActivity(intent);
                }
            });

        } else {
            if (custom && returnedViews.containsKey("trailer"))  {
                tv.setVisibility(View.INVISIBLE);
            } else {
                ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.trailerLayout);
                cl.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The first list element must be the VodInfo. The custom layout, when configured, replaces the
     * standard views before any field is filled, because the later lookups depend on the custom
     * flag.
     */
    @Override
    public void processFinish(LinkedList result_HashMapArray) {
        // Builds the screen from the VOD info lookup
        vodInfo = (VodInfo) result_HashMapArray.getFirst();
        TextView txtVODInfoName;

        txtVODInfoName = findViewById(R.id.txtVODInfoName);

        ImageView imageView;
        RatingBar rb;


        if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasVodDetail) {
            ConstraintLayout rootActivity = (ConstraintLayout) findViewById(R.id.rootactivity);
            // Removes every standard view so the builder fills an empty root; the views it creates
            // come back in returnedViews.
            rootActivity.removeAllViews();
            returnedViews = CategoryLayoutBuilder.buildVODDetailLayout(rootActivity, this, this, user, vodInfo);
            custom = true;
        }

        // Must run after returnedViews is assigned, since in custom mode it reads "plot" from it.
        setupListeners();

        if (custom) {
            // The backdrop image is used only when the layout asks for it and the path is
            // non-blank.
            if (returnedViews.containsKey("usebackdrop") && vodInfo.getBackdrop_path() != null && vodInfo.getBackdrop_path().trim().length() > 0)
                Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), vodInfo.getBackdrop_path());
            else
                Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));

            if (returnedViews.containsKey("title"))
                txtVODInfoName = (TextView) returnedViews.get("title");
        } else {
            Constants.handleLAFOverLoad(findViewById(R.id.rootactivity));
            txtVODInfoName = findViewById(R.id.txtVODInfoName);
        }

        if (txtVODInfoName != null) {
            if (vodInfo.getName() != null && vodInfo.getName().trim().length() != 0 && !vodInfo.getName().equalsIgnoreCase("null"))
                txtVODInfoName.setText(vodInfo.getName());
            else if (name != null)
                txtVODInfoName.setText(name);
        }



        if (vodInfo.getMpaa_rating() != null && vodInfo.getMpaa_rating().length() > 0)
        {
            if (custom)  {
                if (returnedViews.containsKey("rating"))
                    rb =(RatingBar) returnedViews.get("rating");
                else
                    rb = null;
            } else {
                rb = findViewById(R.id.rating);
            }

            if (rb != null) {
                try
                {
                    // Scales the rating text to the bar, for example "7.5" gives 7.5 / 100 * 50 =
                    // 3.75; text that cannot be parsed sets 0.
                    rb.setRating(Float.valueOf(Float.parseFloat(vodInfo.getMpaa_rating()) / 100 * 50));
                }
                catch (Exception e)
                {
                    rb.setRating(0);
                    e.printStackTrace();
                }
            }
        }

        if (custom) {
                imageView = (ImageView) returnedViews.get("poster");
        }
        else
                imageView = findViewById(R.id.imageView);


        // A non-blank image URL loads with the blank drawable as placeholder; otherwise the blank
        // drawable itself is shown.
        if (imageView != null && vodInfo.getMovie_image() != null && vodInfo.getMovie_image().trim().length() > 0)
            Constants.picasso.load(vodInfo.getMovie_image()).placeholder(R.drawable.blank).into(imageView);
        else if (imageView != null)
            Constants.picasso.load(R.drawable.blank).into(imageView);




        // Only the standard layout has these labelled fields; the custom builder received vodInfo
        // and fills its own views.
        if (!custom) {
            TextView txtVODInfoDirector;
            TextView txtVODInfoReleaseDate;
            TextView txtVODInfoActors;
            TextView txtVODInfoPlot;
            TextView txtVODInfoDuration;
            txtVODInfoDirector = findViewById(R.id.txtVODInfoDirector);
            txtVODInfoDirector.setText("Director(s): " + vodInfo.getDirector());

            txtVODInfoReleaseDate = findViewById(R.id.txtVODInfoReleaseDate);
            txtVODInfoReleaseDate.setText("Released: " + vodInfo.getReleasedate());

            txtVODInfoDuration = findViewById(R.id.txtVODInfoDuration);
            if (vodInfo.getDuration() != null && !vodInfo.getDuration().equalsIgnoreCase("null")) {
                txtVODInfoDuration.setText("Duration: " + vodInfo.getDuration());
            } else {
                txtVODInfoDuration.setText("Duration: N/A");
            }

            txtVODInfoActors = findViewById(R.id.txtVODInfoActors);
            txtVODInfoActors.setText("Actor(s): " + vodInfo.getActors());

            txtVODInfoPlot = findViewById(R.id.txtVODInfoPlot);
            txtVODInfoPlot.setText("Plot: " + vodInfo.getPlot());
            txtVODInfoPlot.setText(String.format("Plot: %s\n\nClick once to play, and long click to bring up the list of players.", vodInfo.getPlot()));
        }

        ImageView greenTick = null;

        try
        {
            // The position is present only when the list ends with a Long. A one-element list
            // yields the VodInfo, the cast fails, and the previous position is kept.
            lastKnownPosition = (Long) result_HashMapArray.getLast();
        }
        catch (Exception e)
        {}

        TextView plot;


        if (custom)
        {
            plot =(TextView) returnedViews.get("plot");
            if (returnedViews.containsKey("tick"))
                greenTick = (ImageView) returnedViews.get("tick");

            // Captured before the focus listener replaces the background with its own drawable.
            plotColor = plot.getCurrentTextColor();

            try
            {
                // A background that is not a plain colour makes the cast fail, and a translucent
                // black is used instead.
                plotBackgroundColor = ((ColorDrawable) plot.getBackground()).getColor();
            }
            catch (Exception e)
            {
                plotBackgroundColor = Color.parseColor("#66000000");
            }

            // Each focus change builds a fresh rounded drawable with an 8-pixel stroke in the
            // highlight colour when focused and grey when not.
            plot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    GradientDrawable shape = new GradientDrawable();

                    shape.setColor(plotBackgroundColor);
                    shape.setCornerRadius(40);

                    if (hasFocus)
                    {
                        if (net.mivitia.smv.utility.Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout())
                        {
                            shape.setStroke(8, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                        }
                        else
                            shape.setStroke(8, Color.WHITE);
                    }
                    else
                    {

                        shape.setStroke(8, Color.parseColor("#444444"));
                    }
                    v.setBackground(shape);
                }
            });

            plot.requestFocus();
        }
        else
        {
            plot = findViewById(R.id.txtVODInfoPlot);
            greenTick = findViewById(R.id.greentick);

            plot.setOnFocusChangeListener(FocusHandlers.TextViewHandler2);
            plot.requestFocus();

            // Draws the focused look at once when the focus request succeeded.
            if (plot != null && plot.hasFocus()) {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.parseColor("#66000000"));

                if (net.mivitia.smv.utility.Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout())
                    shape.setStroke(8, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                else
                    shape.setStroke(8, Color.WHITE);

                shape.setCornerRadius(40);
                plot.setBackground(shape);
            }
        }

        // Shows the tick for watched movies and hides it otherwise; layouts without a tick skip
        // this.
        if (greenTick != null) {
            if (vodInfo.isWatched())
                greenTick.setVisibility(View.VISIBLE);
            else
                greenTick.setVisibility(View.INVISIBLE);
        }

        // The trailer check runs only for a non-blank trailer id, and in custom mode only if the
        // layout has a "trailer" view.
        boolean lookyTube = false;
        if (custom && returnedViews.containsKey("trailer") && vodInfo.getYoutubetrailer() != null && vodInfo.getYoutubetrailer().trim().length() > 0)
            lookyTube = true;




        if (!custom)
        {
            if (vodInfo.getYoutubetrailer() != null && vodInfo.getYoutubetrailer().trim().length() > 0)
                lookyTube = true;
            else if (vodInfo.getYoutubetrailer() == null || vodInfo.getYoutubetrailer().trim().length() == 0)
            {
                // A blank trailer hides the standard container here without a network check; the
                // other cases are settled in processFinish(String, String).
                ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.trailerLayout);
                cl.setVisibility(View.INVISIBLE);
            }
        }

        if (lookyTube)
        {
            try
            {
                // No item id is needed for this check, hence -1; the link is set before execute so
                // the task sees it.
                DataLoadTask d = new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.CHECK_YOUTUBE_LINK, -1);
                d.setYoutubeLink(vodInfo.getYoutubetrailer());
                d.execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processFinish(TaskResult result, boolean ready) {

    }

    /**
     * Records the stream as watched in the database, flags the loaded info and shows the tick,
     * which is looked up by the standard layout's id even in custom mode.
     */
    public void setWatched() {

        VodDatabase vodDatabase = new VodDatabase();
        vodDatabase.storeWatched(1, vodInfo.getStream_id(), null);
        vodInfo.setWatched("true");
        ImageView imageView = findViewById(R.id.greentick);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

}
