/*
 * Binds a list of live channels to a focusable grid and keeps an EPG panel, an optional preview
 * player and a title in step with the focused or clicked channel. Focus and click both go through
 * handleClick: focus loads the programme guide, and a further click either switches the preview or
 * opens a full-screen player activity. The visible list is filtered and sorted in place, and a
 * snapshot taken at construction is the source for refilling it. Long-press toggles favourites
 * through VodDatabase. The setters for context, user, the recycler views, the grid layout manager
 * and the title must be called before binding or focus, because the handlers use them without null
 * checks.
 */
package app.iptv.client.tv.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import net.mivitia.smv.players.PlayerInterface;
import net.mivitia.smv.players.TVPlay;
import net.mivitia.smv.players.TVPlayExo;
import net.mivitia.smv.players.TVPlayFragment;
import net.mivitia.smv.players.TVPlayFragmentExo;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ChannelListener;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import app.iptv.client.common.EpgHelper;
import app.iptv.client.ui.adapters.EpgAdapter;
import app.media.player.ui.multiscreen.MultiScreen;
import app.media.player.ui.multiscreen.TopMenuFragment;
import app.media.player.ui.multiscreen.TvCategoriesFragment;
import app.iptv.client.ui.channels.TvChannelListActivity;
import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.LiveStream;

/**
 * Adapter and listener in one object; it also holds the preview player and EPG state that every
 * view holder reads and writes through the enclosing instance.
 */
public class TvChannelAdapter extends RecyclerView.Adapter<TvChannelAdapter.TvChannelViewHolder> implements TVPlayFragment.OnFragmentInteractionListener, TopMenuFragment.TopMenuListener, ChannelListener, TvCategoriesFragment.TvCategoriesListener {


    /**
     * Visible list, stored by reference from the constructor argument, so filter() clearing and
     * refilling it also changes the caller's list.
     */
    private LinkedList<LiveStream> tvChannelList;
    private RecyclerView parentRecyclerView;
    /**
     * Optional label that shows the selected channel name; cleared when a filter runs or the
     * favourites list empties.
     */
    private TextView title = null;
    /**
     * Becomes true on the first bind of position 0 so the automatic EPG load for the first channel
     * happens only once per adapter.
     */
    private boolean rendered = false;
    private boolean showTimesas12Hr = false;
    /**
     * When true the adapter is showing the favourites list, and long-press only removes entries
     * instead of toggling them.
     */
    private boolean favourites = false;
    private Context context;
    private MultiScreen multiScreen;
    /**
     * Stream id of the channel last passed to handleClick; restartFragment rebuilds the preview
     * from it.
     */
    private String lastChannel = null;
    /**
     * Copied into each view holder when it is created, so holders made before
     * setUseVLCForMiniScreen keep the older value.
     */
    private boolean useVLCForMiniScreen = false;
    /**
     * Lets the first repeat click on the channel already in the EPG open the full-screen player at
     * once, before the two-click rule applies.
     */
    private boolean showingInitial = true;
    /**
     * EPG entries matched by the last EPG-mode filter, or null when no filter text is set;
     * handleClick uses them instead of querying the database.
     */
    private LinkedList<EpgChannel> epgFilteredChannels;

    private User user;

    /**
     * Current preview player; created lazily on the first click in preview mode, then reused
     * through changeChanel.
     */
    private PlayerInterface screen;
    private TVPlayFragment tvPlayFragment;
    private TVPlayFragmentExo tvExoPlayFragment;

    public RecyclerView epgRecyclerView;
    public ImageView lastFocusedMovieImage;
    private TvChannelListActivity parentTVChannelList;
    private ImageView orderChannels;
    /**
     * Snapshot of the full list taken at construction; filter() refills from it, and removing a
     * favourite deletes from both lists so the entry does not come back.
     */
    private LinkedList<LiveStream> tvChannelListCopy;
    private EpgHelper epgHelper;
    private boolean withTVPreview = false;
    private GridLayoutManager gridLayoutManager;
    /**
     * Container id for the preview fragment; it is used only when customLayout is true and it is
     * not -1, otherwise the fixed ms_fragment_container1 is used.
     */
    public int frameId = -1;
    public boolean customLayout = false;

    /**
     * Stores the given list directly and copies it once for filtering. The 12-hour flag becomes
     * true only when the config value equals "on", ignoring case; a missing value leaves it false.
     */
    public TvChannelAdapter(LinkedList<LiveStream> tvMovieList) {
        this.tvChannelList = tvMovieList;
        epgHelper = new EpgHelper();
        tvChannelListCopy = new LinkedList<LiveStream>();
        tvChannelListCopy.addAll(tvChannelList);

        VodDatabase vodDatabase = new VodDatabase();
        String value12hr = vodDatabase.retrieveConfigItem("config_12_hr");

        if (value12hr != null) {
            if (value12hr != null && value12hr.equalsIgnoreCase("on")) {
                showTimesas12Hr = true;
            } else {
                showTimesas12Hr = false;
            }
        }

    }

    /**
     * Returns true when either of two hard-coded player packages can resolve an ACTION_VIEW
     * intent; it checks the first package, then the second.
     */
    private boolean isMXIntentAvailable()
    {
        PackageManager pm = context.getPackageManager();

        Intent mxIntent = null;
        mxIntent = new Intent(Intent.ACTION_VIEW);
        mxIntent.setPackage("com.mxtech.videoplayer.pro");
        ComponentName mxComponentName = mxIntent.resolveActivity(pm);

        if (mxComponentName != null) {
            return true;
        }
        else {
            mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage("com.mxtech.videoplayer.ad");
            mxComponentName = mxIntent.resolveActivity(pm);
            if (mxComponentName != null)  {
                return true;
            }
            return false;
        }
    }

    /**
     * Rebuilds the visible list from the snapshot. Text that is null, empty or only whitespace
     * restores every channel and drops the EPG match set. In EPG mode the text is matched against
     * EPG data in the database, and each matching EPG channel adds the first listed channel whose
     * EPG id equals its id, ignoring case, so the result follows EPG order. Otherwise the match is
     * a case-insensitive substring of the name: "news" keeps "World NEWS 24". Afterwards the grid
     * returns to the top and the title and EPG panel are emptied.
     */
    public void filter(String text) {
        tvChannelList.clear();
        if (text == null || text.trim().length() == 0 || text.isEmpty()) {
            tvChannelList.addAll(tvChannelListCopy);
            epgFilteredChannels = null;
        } else {
            String filter = null;
            if (epgFilter) {
                VodDatabase vodDatabase = new VodDatabase();
                epgFilteredChannels = vodDatabase.loadEPGFromDBWithFilter(text);
                // The break below stops at the first channel whose EPG id matches, so an EPG entry
                // never adds two channels.
                for(EpgChannel eChannel : epgFilteredChannels) {
                    for(LiveStream channel : tvChannelListCopy) {
                        if (channel.getEpgChannelId().equalsIgnoreCase(eChannel.getId())) {
                            tvChannelList.add(channel);
                            break;
                        }
                    }
                }
            }
            else {
                filter = text.toLowerCase();
                for (LiveStream channel : tvChannelListCopy) {
                    if (channel.getName().toLowerCase().contains(filter)) {
                        tvChannelList.add(channel);
                    }
                }
            }
        }
        // Notifying before scrolling makes the grid lay out the new contents before it jumps to
        // the first item.
        this.notifyDataSetChanged();
        parentRecyclerView.scrollToPosition(0);

        // Clearing the channel id makes the next handleClick build a fresh programme list, because
        // no channel id matches it.
        EpgAdapter adapter = ((EpgAdapter)epgRecyclerView.getAdapter());
        if (title != null) {
            title.setText("");
        }
        adapter.setChannelId(null);
        adapter.setProgrammes(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the live stream URL from the user's server base, user name, password and stream id
     * joined by slashes. Under Constants.TS it adds a live segment and a .ts suffix, under
     * Constants.M3U8 a live segment and .m3u8, and otherwise neither. It then hands the URL to the
     * first player package and falls back to the second when the first does not resolve or throws.
     * If neither resolves, nothing is started and no message is shown.
     */
    public void fireMXIntent(LiveStream channel)
    {
        String selectedTVMovieUrl;

        String format = "%s/live/%s/%s/%s.m3u8";

        if (Constants.TS) {
            format = "%s/live/%s/%s/%s.ts";
            selectedTVMovieUrl = String.format(format, user.getURLAndPort(), user.getUsername(), user.getPassword(), channel.getStreamId());
        } else if (Constants.M3U8) {
            format = "%s/live/%s/%s/%s.m3u8";
            selectedTVMovieUrl = String.format(format, user.getURLAndPort(), user.getUsername(), user.getPassword(), channel.getStreamId());
        } else {
            format = "%s/%s/%s/%s";
            selectedTVMovieUrl = String.format(format, user.getURLAndPort(), user.getUsername(), user.getPassword(), channel.getStreamId());
        }

        // The initial format value is replaced in every branch above, so only the flags decide the
        // URL shape.
        Uri liveStreamURL = Uri.parse(selectedTVMovieUrl);
        boolean noConnect = false;

        PackageManager pm = context.getPackageManager();
        Intent mxIntent = null;
        try {
            mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage("com.mxtech.videoplayer.pro");

            ComponentName componentName = mxIntent.resolveActivity(pm);
            if (componentName != null) {
                mxIntent.setData(liveStreamURL);
                mxIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(mxIntent);
            }
            else {
                noConnect = true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            noConnect = true;
        }

        // Set both when the first package has no activity and when starting it threw, so either
        // case moves on to the second package.
        if (noConnect) {
            try {
                mxIntent = new Intent(Intent.ACTION_VIEW);
                mxIntent.setPackage("com.mxtech.videoplayer.ad");

                ComponentName componentName = mxIntent.resolveActivity(pm);
                if (componentName != null) {
                    mxIntent.setData(liveStreamURL);
                    mxIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(mxIntent);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts only the visible list by name with String.compareTo, which is case-sensitive: every
     * uppercase initial sorts before any lowercase one. The snapshot is not reordered, so clearing
     * a filter restores the original order.
     */
    public void order(boolean accending) {
        if (accending) {
            Collections.sort(tvChannelList, new Comparator<LiveStream>() {
                public int compare(LiveStream obj1, LiveStream obj2) {
                    // ## Ascending order
                    return obj1.getName().compareTo(obj2.getName());
                }
            });
        }
        else {
            Collections.sort(tvChannelList, new Comparator<LiveStream>() {
                public int compare(LiveStream obj1, LiveStream obj2) {
                    // ## Descending order
                    return obj2.getName().compareTo(obj1.getName()); // To compare string values
                }
            });
        }
        notifyDataSetChanged();
    }





    @Override
    public int getItemCount() {
        return this.tvChannelList.size();
    }

    /**
     * Picks the focus target for the cell. With an icon URL the image is focusable and the name is
     * hidden; on a load error, or with no icon, the image is hidden and the white name text takes
     * focus instead. onLongClick relies on this when it chooses which view to refocus.
     */
    @Override
    public void onBindViewHolder(TvChannelViewHolder holder, int position) {

        final LiveStream tvLiveStream = tvChannelList.get(position);

        final TvChannelViewHolder viewHolder = holder;
        ImageView movieImageImageView = holder.movieImage;
        final ImageView movieImage = movieImageImageView;
        try {
            if (tvLiveStream.getStreamIcon() != null && tvLiveStream.getStreamIcon().trim().length() != 0) {
                movieImageImageView.setFocusable(true);
                movieImageImageView.setClickable(true);
                movieImageImageView.setVisibility(View.VISIBLE);
                TextView textView = holder.textView;
                TextView textView2 = textView;
                textView.setText(tvLiveStream.getName());
                textView = textView2;
                textView.setClickable(false);
                textView = textView2;
                textView.setFocusable(false);
                textView = textView2;
                textView.setVisibility(View.INVISIBLE);
                // Picasso shows the blank placeholder until the icon arrives; its callback may run
                // after this holder has been rebound, and it changes whatever views the holder has
                // then.
                Constants.picasso.load(Uri.parse( tvLiveStream.getStreamIcon())).placeholder(context.getDrawable(R.drawable.blank)).into(movieImageImageView, new Callback() {
                    public void onError(Exception e) {
                        movieImage.setFocusable(false);
                        movieImage.setClickable(false);
                        movieImage.setVisibility(View.INVISIBLE);
                        TextView textView = viewHolder.textView;
                        TextView textView2 = textView;
                        textView.setText(tvLiveStream.getName());
                        textView = textView2;
                        textView.setTextColor(Color.WHITE);
                        textView = textView2;
                        textView.setClickable(true);
                        textView = textView2;
                        textView.setFocusable(true);
                        textView = textView2;
                        textView.setVisibility(View.VISIBLE);
                    }

                    public void onSuccess() {
                        // Runs after the image is laid out, so the width is known and the cell is
                        // at least as tall as it is wide.
                        movieImage.setMinimumHeight(movieImage.getWidth());
                    }
                });
            } else {
                movieImageImageView.setImageDrawable(context.getDrawable(R.drawable.blank));
                movieImageImageView.setFocusable(false);
                movieImageImageView.setClickable(false);
                movieImageImageView.setVisibility(View.INVISIBLE);
                TextView textView = holder.textView;
                TextView textView3 = textView;
                textView.setText(tvLiveStream.getName());
                textView = textView3;
                textView.setTextColor(Color.WHITE);
                textView = textView3;
                textView.setClickable(true);
                textView = textView3;
                textView.setFocusable(true);
                textView = textView3;
                textView.setVisibility(View.VISIBLE);
            }

            // Uses onFocus=true so the first channel's EPG loads without starting the preview or
            // counting a click.
            if (position == 0 && rendered == false) {
                rendered = true;
                holder.handleClick(holder.textView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Checks for favourites
        if (tvLiveStream.isFavourite()) {
            holder.star.setVisibility(View.VISIBLE);
        } else {
            holder.star.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Inflates one cell, links the holder back to this adapter for the EPG adapter, and copies the
     * current preview-player choice into it.
     */
    @Override
    public TvChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.tv_channels_flow_view, parent, false);

        TvChannelViewHolder viewHolder = new TvChannelViewHolder(context, view);
        viewHolder.setTvChannelListAdapter(this);
        viewHolder.useVLCMiniPreview = useVLCForMiniScreen;

        return viewHolder;
    }

    /**
     * Required by TVPlayFragment.OnFragmentInteractionListener; the three overloads ignore their
     * events.
     */
    @Override
    public void onFragmentInteraction(int channelId) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(String name) {

    }

    /**
     * One grid cell. Image and name share the same focus, key, long-click and click handlers, so
     * whichever of the two is focusable drives selection.
     */
    public class TvChannelViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener {

        private Context context;

        public TextView textView;
        public ImageView movieImage;

        public ImageView star;
        private TvChannelAdapter tvChannelListAdapter = null;

        public boolean useVLCMiniPreview = false;
        /**
         * Clicks since this cell last gained focus; focus resets it to 0 and each real click adds
         * one, so the second click opens the full-screen player.
         */
        private int clicks = 0;

        RecyclerView.SmoothScroller smoothScroller = null;

        public TvChannelViewHolder(Context ctx, View v) {
            super(v);

            context = ctx;
            this.movieImage = (ImageView) v.findViewById(R.id.tv_channel_list_img);
            movieImage.setMaxHeight(movieImage.getWidth());
            this.movieImage.setOnFocusChangeListener(this);
            this.movieImage.setOnKeyListener(this);
            this.movieImage.setOnLongClickListener(this);
            this.movieImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(v, false);
                        }
                    }
            );
            this.star = (ImageView)  v.findViewById(R.id.star);

            this.textView = (TextView) v.findViewById(R.id.tv_channel_list);
            this.textView.setOnFocusChangeListener(this);
            this.textView.setOnLongClickListener(this);
            this.textView.setOnKeyListener(this);
            this.textView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(v, false);
                        }
                    }
            );

            // SNAP_TO_ANY scrolls only as far as needed to bring the item into view instead of
            // aligning it to an edge.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_ANY;
                }
            };
        }

        public TvChannelAdapter getTvChannelListAdapter() {
            return tvChannelListAdapter;
        }

        public void setTvChannelListAdapter(TvChannelAdapter tvChannelListAdapter) {
            this.tvChannelListAdapter = tvChannelListAdapter;
        }

        /**
         * Central selection path for focus (onFocus=true) and click (onFocus=false); returns early
         * for a holder no longer in the adapter. With a multi-screen set, the click is passed on
         * and nothing else happens. Otherwise a click shows the name or starts or switches the
         * preview. The EPG panel is then built on first use, switched to this channel, or, when
         * this channel is already shown and the event is a click, the channel is opened. Trace:
         * focus on A gives clicks 0 and loads A's guide; clicking A gives clicks 1, which opens
         * the player only while showingInitial is true; a second click gives clicks 2 and opens
         * it.
         */
        public void handleClick(View v, boolean onFocus) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            LiveStream currentChannel = tvChannelList.get(pos);
            // Recorded for both focus and click, so restartFragment reuses the channel that was
            // last focused even if it was never clicked.
            lastChannel = currentChannel.getStreamId();

            if (multiScreen == null) {

                if (onFocus) {
                    clicks = 0;
                } else {
                    clicks++;
                }
                if (onFocus == false) {
                    if (withTVPreview == false) {
                        title.setText(currentChannel.getName());
                    } else {
                        // The first click in preview mode adds a player fragment to the fixed
                        // container; later clicks only change its channel.
                        if (screen == null) {
                            if (useVLCMiniPreview) {
                                screen = net.mivitia.smv.players.TVPlayFragment.newInstance(currentChannel.getStreamId(), user);
                                screen.setStartWith0Volume(false);
                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment)screen).commit();
                            } else {
                                screen = net.mivitia.smv.players.TVPlayFragmentExo.newInstance(currentChannel.getStreamId(), user);
                                screen.setStartWith0Volume(false);
                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment)screen).commit();
                            }
                        } else {
                            screen.changeChanel(currentChannel.getStreamId());
                        }
                    }
                }

                // Update epg view
                VodDatabase database = new VodDatabase();
                database.setUser(user);


                LinkedList<EpgChannel> epgJSONItems = null;
                // Reuses the entry already found by an EPG-mode filter so the guide shown matches
                // the search results without a second query.
                if (epgFilter && epgFilteredChannels != null) {
                    for(EpgChannel eChannel : epgFilteredChannels) {
                        if (eChannel.getId().equalsIgnoreCase(currentChannel.getEpgChannelId())) {
                            epgJSONItems = new LinkedList<EpgChannel>();
                            epgJSONItems.add(eChannel);
                            break;
                        }
                    }
                }

                if (epgJSONItems == null) {
                    epgJSONItems = database.loadEPGFromDB(currentChannel.getEpgChannelId(),true);
                }
                EpgAdapter epgAdapter = (EpgAdapter) epgRecyclerView.getAdapter();

                // First use: builds the EPG adapter with headers from the first entry list,
                // applies the 12-hour setting, and takes the text size from config
                // "epg_text_size", using 20 when it is missing or negative.
                if (epgAdapter == null) {
                    epgAdapter = new EpgAdapter(epgHelper.addHeaders(epgJSONItems.getFirst().getEntries(), withTVPreview, currentChannel.getName()));
                    epgAdapter.setShowTimesAs12Hr(showTimesas12Hr);
                    VodDatabase vodDatabase = new VodDatabase();
                    String vodValue = vodDatabase.retrieveConfigItem("epg_text_size");
                    if (vodValue != null && Integer.parseInt(vodValue) >= 0) {
                        epgAdapter.setEPGTextSize(Float.parseFloat(vodValue));
                    } else {
                        epgAdapter.setEPGTextSize(20.0f);
                    }
                    // Passes the list adapter, channel recycler view and calling view to the EPG
                    // adapter, which it keeps.
                    epgAdapter.setTvChannelListAdapter(tvChannelListAdapter);
                    epgAdapter.setChannelId(currentChannel.getStreamId());
                    epgAdapter.setUser(user);
                    epgAdapter.setContext(context);
                    epgAdapter.setChannelRecyclerView(parentRecyclerView);
                    epgAdapter.setCallingItem(v);

                    epgRecyclerView.setAdapter(epgAdapter);

                    // A one-column grid, so the guide is a single vertical list.
                    GridLayoutManager glm = new GridLayoutManager(context, 1);
                    epgRecyclerView.setLayoutManager(glm);
                    epgAdapter.setGridLayoutManager(glm);

                    epgRecyclerView.setHasFixedSize(true);
                    epgRecyclerView.setItemViewCacheSize(20);

                } else if (onFocus == false && epgAdapter != null && epgAdapter.getChannelId() != null && epgAdapter.getChannelId().equalsIgnoreCase(currentChannel.getStreamId())) {
                    // Config "tvmx" set to "on" with a player package present sends the channel to
                    // the external player and skips the internal player.
                    String tvmx = database.retrieveConfigItem("tvmx");
                    if (tvmx != null && tvmx.equals("on") && isMXIntentAvailable()) {
                        fireMXIntent(currentChannel);
                        return;
                    }


                    // Opens the full-screen player chosen by config "tvexo": "on" picks TVPlayExo,
                    // and anything else picks TVPlay.
                    if (clicks > 1 || showingInitial) {
                        showingInitial = false;
                        Intent intent;
                        String value = new VodDatabase().retrieveConfigItem("tvexo");
                        if (value != null && value.equals("on")) {
                            intent = new Intent(context, TVPlayExo.class);
                        } else {
                            intent = new Intent(context, TVPlay.class);
                        }

                        intent.putExtra("categoryid", currentChannel.getCategoryId());
                        // Passes the grid position so the player activity can tell where this
                        // channel sits in the current list.
                        intent.putExtra("channelinlist", getAdapterPosition());
                        intent.putExtra("user", user);
                        intent.putExtra("id", currentChannel.getStreamId());
                        intent.putExtra("channelname", currentChannel.getName());
                        intent.putExtra("epgid", currentChannel.getEpgChannelId());
                        context.startActivity(intent);
                    }
                } else {
                    // A different channel, or a focus event: the guide switches to this channel's
                    // programmes.
                    epgAdapter.setChannelId(currentChannel.getStreamId());

                    // In EPG filter mode the programmes come from the matched entries; a channel
                    // with no match keeps the programmes already set.
                    if (epgFilter && epgFilteredChannels != null) {
                        for(EpgChannel eChannel : epgFilteredChannels) {
                            if (eChannel.getId().equalsIgnoreCase(currentChannel.getEpgChannelId())) {
                                epgAdapter.setProgrammes(epgHelper.addHeaders(eChannel.getEntries(), withTVPreview, currentChannel.getName()));
                                break;
                            }
                        }
                    }
                    else {
                        epgAdapter.setProgrammes(epgHelper.addHeaders(epgJSONItems.getFirst().getEntries(), withTVPreview, currentChannel.getName()));
                    }

                    // RecyclerView throws if notified while it computes a layout, so the update
                    // and the calling view are skipped in that case.
                    if (epgRecyclerView.isComputingLayout() == false) {

                        epgAdapter.notifyDataSetChanged();
                        epgAdapter.setCallingItem(v);
                    }
                }
                // Every selection resets the guide to its first row.
                epgRecyclerView.scrollToPosition(0);
            } else {
                multiScreen.channelClicked(v, currentChannel);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final int pos = getAdapterPosition();
            if (hasFocus) {
                // Exposed publicly so the host screen can return focus to the last selected cell.
                lastFocusedMovieImage = movieImage;
                View parentView = (View) movieImage.getParent();
                GradientDrawable borderDrawable = new GradientDrawable();
                if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    borderDrawable.setStroke(8, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                }
                else {
                    borderDrawable.setStroke(8, Color.WHITE);

                }
                borderDrawable.setCornerRadius(40);
                parentView.setBackground(borderDrawable);


                // A fresh scroller is needed for every scroll, because a SmoothScroller cannot be
                // started again once it has run.
                smoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_ANY;
                    }
                };

                smoothScroller.setTargetPosition(pos);
                gridLayoutManager.startSmoothScroll(smoothScroller);

                // In multi-screen mode focus only moves the highlight; channel changes come from
                // clicks.
                if (multiScreen == null) {
                    handleClick(v, true);
                }


            } else {


                View parentView = (View) movieImage.getParent();
                GradientDrawable borderDrawable = new GradientDrawable();

                borderDrawable.setStroke(8, Color.parseColor("#444444"));
                borderDrawable.setCornerRadius(40);
                parentView.setBackground(borderDrawable);
            }
        }


        /**
         * Returns true only for the DPAD-down key (key code 20) on the last position, and it does
         * so for both key-down and key-up events. Every other key returns false, so normal focus
         * movement applies.
         */
        @Override
        public boolean onKey(
                View v,
                int keyCode,
                KeyEvent event
        ) {
            boolean selected = false;

            // Consume DPAD down on the last channel so focus stays in the list
            if (keyCode == 20) {
                if (getAdapterPosition() + 1 == tvChannelList.size()) {
                    selected = true;
                }
            }

            return selected;

        }

        /**
         * Toggles the channel as a favourite of type 3 and always returns true, which consumes the
         * press so no click follows. In favourites mode a stored channel is removed from both
         * lists and focus moves to the previous item; a channel that is not stored is left
         * unchanged.
         */
        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return true;
            }
            LiveStream tvChannel = tvChannelList.get(pos);
            VodDatabase vodDatabase = new VodDatabase();


            if (favourites) {
                if (vodDatabase.isFavouriteStored(3,tvChannel.getStreamId())) {
                    vodDatabase.removeFavourite(3,tvChannel.getStreamId());
                    final EpgAdapter epgAdapter = (EpgAdapter) epgRecyclerView.getAdapter();
                    // Marks the EPG adapter busy with the removal until the delayed refocus below
                    // clears the mark.
                    epgAdapter.setFavouritesProcess(true);

                    // Read before the removal, so p is the removed item's old index.
                    int p = getAdapterPosition();


                    tvChannelList.remove(tvChannel);
                    tvChannelListCopy.remove(tvChannel);
                    tvChannelListAdapter.notifyDataSetChanged();

                    final int newPosition;

                    if (tvChannelList.size() > 0) {
                        // Focus goes to the item just above the removed one: removing index 5
                        // focuses index 4, and removing index 0 focuses the new index 0.
                        int numPos = (p - 1 < 0) ? 0 : p - 1;
                        newPosition = numPos;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder vh = parentRecyclerView.findViewHolderForAdapterPosition(newPosition);
                                if (vh != null) {
                                    View view = vh.itemView;
                                    ImageView iv = (ImageView) view.findViewById(R.id.tv_channel_list_img);
                                    // Matches the bind rule: the image is focusable only when the
                                    // icon loaded, otherwise the name text holds focus.
                                    if (iv.isFocusable()) {
                                        iv.requestFocus();
                                    } else {
                                        view.findViewById(R.id.tv_channel_list).requestFocus();
                                    }
                                }
                                epgAdapter.setFavouritesProcess(false);
                            }
                        };
                        // The 10 ms delay gives RecyclerView time to rebind after
                        // notifyDataSetChanged, so the holder at newPosition can be found.
                        new Handler().postDelayed(runnable, 10);

                    } else {
                        // The list is now empty: the title and guide are cleared and focus moves
                        // to the sort control, since no cell is left.
                        if (title != null) {
                            title.setText("");
                        }
                        EpgHelper epgHelper = new EpgHelper();

                        epgAdapter.setChannelId(null);
                        epgAdapter.setProgrammes(null);
                        epgAdapter.notifyDataSetChanged();
                        orderChannels.requestFocus();
                    }

                    UiHelper.cToast("Removed from favourites.", (AppCompatActivity)context, context, Toast.LENGTH_SHORT);
                }


            }
            else {
                if (vodDatabase.isFavouriteStored(3,tvChannel.getStreamId())) {
                    vodDatabase.removeFavourite(3,tvChannel.getStreamId());
                    // Clearing the flag on the stream object keeps the star right when this cell
                    // is rebound later.
                    tvChannel.setFavourite(null);
                    star.setVisibility(View.INVISIBLE);
                    UiHelper.cToast("Removed from favourites.", (AppCompatActivity)context, context, Toast.LENGTH_SHORT);
                }
                else {
                    vodDatabase.storeFavourite(3,tvChannel.getStreamId());
                    tvChannel.setFavourite(tvChannel.getStreamId());
                    star.setVisibility(View.VISIBLE);
                    UiHelper.cToast("Added to favourites.", (AppCompatActivity)context, context, Toast.LENGTH_SHORT);
                }
            }


            return true;
        }
    }

    public void setWithTVPreview(boolean withTVPreview) {
        this.withTVPreview = withTVPreview;
    }

    public void setTvPlayFragment(TVPlayFragment tvPlayFragment) {
        this.tvPlayFragment = tvPlayFragment;
    }

    /**
     * Shuts down the current preview and sets the field to null, then builds a new one for
     * lastChannel in the custom frame when customLayout is true and frameId is set, or in the
     * default container otherwise. With no channel recorded, no preview is created.
     */
    public void restartFragment() {
        if(screen != null) {
            screen.shutDown(null);
            screen = null;
        }
        if(lastChannel != null) {

            if (useVLCForMiniScreen) {
                screen = net.mivitia.smv.players.TVPlayFragment.newInstance(lastChannel, user);
                if (customLayout && frameId != -1) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(frameId, (Fragment)screen).commit();
                }
                else {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment)screen).commit();
                }
            }
            else {
                screen = net.mivitia.smv.players.TVPlayFragmentExo.newInstance(lastChannel, user);
                if (customLayout && frameId != -1) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(frameId, (Fragment)screen).commit();
                }
                else {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment)screen).commit();
                }
            }
        }
    }

    public MultiScreen getMultiScreen() {
        return multiScreen;
    }

    public void setMultiScreen(MultiScreen multiScreen) {
        this.multiScreen = multiScreen;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUseVLCForMiniScreen(boolean useVLCForMiniScreen) {
        this.useVLCForMiniScreen = useVLCForMiniScreen;
    }

    /**
     * Starts or switches the preview, or sets the title, for the first channel, as a click on
     * position 0 would do, but without touching the EPG. It expects a non-empty list, because
     * LinkedList.get(0) throws on an empty one. In multi-screen mode it does nothing.
     */
    public void triggerMiniScreen() {

        LiveStream currentChannel = tvChannelList.get(0);

        if (multiScreen == null) {
            if (withTVPreview == false) {
                if (title != null) {
                    title.setText(currentChannel.getName());
                }
            } else {
                if (screen == null) {
                    if (useVLCForMiniScreen) {
                        screen = net.mivitia.smv.players.TVPlayFragment.newInstance(currentChannel.getStreamId(), user);
                        screen.setStartWith0Volume(false);
                        if (customLayout && frameId != -1) {
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(frameId, (Fragment)screen).commit();
                        }
                        else {
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment)screen).commit();
                        }

                    } else {
                        screen = net.mivitia.smv.players.TVPlayFragmentExo.newInstance(currentChannel.getStreamId(), user);
                        screen.setStartWith0Volume(false);
                        if (customLayout && frameId != -1) {
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(frameId, (Fragment)screen).commit();
                        }
                        else {
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment)screen).commit();
                        }                    }
                } else {
                    screen.changeChanel(currentChannel.getStreamId());
                }
            }
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setFavourites(boolean favourites) {
        this.favourites = favourites;
    }

    public void setTVChannelList(TvChannelListActivity parentTVChannelList) {
        this.parentTVChannelList = parentTVChannelList;
    }

    public RecyclerView getParentRecyclerView() {
        return parentRecyclerView;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setsortImage(ImageView orderChannels) {
        this.orderChannels = orderChannels;
    }

    public RecyclerView getEpgRecyclerView() {
        return epgRecyclerView;
    }

    public void setEpgRecyclerView(RecyclerView epgRecyclerView) {
        this.epgRecyclerView = epgRecyclerView;
    }

    public LinkedList<LiveStream> gettvLiveStreamList() {
        return tvChannelList;
    }

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    /**
     * Shuts down the preview but keeps the reference, so later calls to handleClick or
     * triggerMiniScreen call changeChanel on it instead of creating a new player.
     */
    public void destroyScreen() {
        if (screen != null) {
            screen.shutDown(null);
        }
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    /**
     * Must be set before any cell gains focus; onFocusChange scrolls through this manager.
     */
    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    /**
     * Switches filter() to searching EPG data and makes handleClick take guide entries from the
     * filter results.
     */
    private boolean epgFilter = false;
    public void setEPGFilter(boolean epgFilter) {
        this.epgFilter = epgFilter;
    }

    /**
     * Stream id from the last focus or click, or null before any.
     */
    public String getlastSelectedChannel() {
        return lastChannel;
    }
}
