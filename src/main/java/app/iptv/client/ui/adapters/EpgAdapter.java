/*
 * Feeds a RecyclerView with one channel's programme guide. Entries whose description equals the
 * marker "**header**" become header rows, and all other entries become item rows showing start
 * time, end time, title and description. The host configures the adapter through its setters: item
 * holders read the text size and grid layout manager, and playback receives the user and channel
 * id. Focusing an item's description highlights its row and smooth-scrolls it to the top. Clicking
 * the description, or releasing the centre D-pad key on it, starts TVPlay for that entry, and the
 * shared processed flag then blocks further launches until the host calls setProcessed(false).
 */
package app.iptv.client.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.players.TVPlay;

import app.media.player.R;
import app.iptv.client.tv.adapter.TvChannelAdapter;
import app.iptv.data.model.stream.Programme;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;

public class EpgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * The list is held by reference, and setProgrammes only swaps that reference. Nothing in this
     * adapter notifies the RecyclerView of changes, so the host has to do it.
     */
    private LinkedList<Programme> programmes;
    private User user;
    /**
     * Set once an entry has launched playback. Both the click path and the key path check it, so
     * neither can start a second launch until setProcessed(false) is called.
     */
    private boolean processed = false;
    private String channelID;
    private Context context;
    /**
     * The text size, in sp, is read only when an EpgItemHolder is constructed. A change through
     * setEPGTextSize therefore affects rows created afterwards, not rows already on screen.
     */
    private float epgSize = 20F;
    private GridLayoutManager gridLayoutManager;
    private TvChannelAdapter tvChannelListAdapter = null;
    private View callingItem;
    private RecyclerView channelRecyclerView;
    private boolean favouritesProcess = false;
    private boolean showTimesAs12Hr = false;

    public EpgAdapter(LinkedList<Programme> programmes) {
        this.programmes = programmes;
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        return (programmes != null ? programmes.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are ordinary Programme objects marked by their description, compared
        // ignoring case. A null entry would throw here, even though onBindViewHolder checks for
        // null.
        Programme currentItem = programmes.get(position);
        if ("**header**".equalsIgnoreCase(currentItem.getDescription())) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public LinkedList<Programme> getProgrammes() {
        return programmes;
    }

    public TvChannelAdapter getTvChannelListAdapter() {
        return tvChannelListAdapter;
    }

    public boolean isProcessed() {
        return processed;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Programme currentItem = programmes.get(position);
        if (currentItem != null){
            if (holder instanceof EpgItemHolder) {
                EpgItemHolder currentItemHolder = (EpgItemHolder) holder;
                currentItemHolder.startTime.setText(currentItem.getStartTime(showTimesAs12Hr));
                currentItemHolder.endTime.setText(currentItem.getEndTime(showTimesAs12Hr));
                currentItemHolder.title.setText(currentItem.getTitle());
                // A missing description, or the literal text "null", is shown as an empty field.
                // This also stops a recycled holder from keeping the previous row's description.
                if ((currentItem.getDescription() != null) && (!currentItem.getDescription().equals("null"))) {
                    currentItemHolder.description.setText(currentItem.getDescription());
                } else {
                    currentItemHolder.description.setText("");
                }
            } else if (holder instanceof EpgHeaderHolder) {
                EpgHeaderHolder currentItemHolder = (EpgHeaderHolder) holder;
                // Header rows show only the programme title.
                currentItemHolder.header.setText(currentItem.getTitle());
            }

        }
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        if (viewType == TYPE_ITEM) {
            View contactView = inflater.inflate(R.layout.catchup_epg_line, parent, false);
            // Return a new holder instance
            return new EpgItemHolder(context, contactView);
        } else {
            View contactView = inflater.inflate(R.layout.catchup_epg_line_header, parent, false);
            // Return a new holder instance
            return new EpgHeaderHolder(context, contactView);
        }
    }

    public class EpgItemHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener {
        public TextView startTime;
        public TextView endTime;
        public TextView title;
        public TextView description;
        private Context context;
        RecyclerView.SmoothScroller smoothScroller = null;

        public EpgItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            startTime = itemView.findViewById(R.id.catchup_epg_line_actual_start_time);
            endTime = itemView.findViewById(R.id.catchup_epg_line_actual_end_time);
            title = itemView.findViewById(R.id.catchup_epg_line_title);
            description = itemView.findViewById(R.id.catchup_epg_line_description);

            startTime.setTextSize(epgSize);
            endTime.setTextSize(epgSize);
            title.setTextSize(epgSize);
            description.setTextSize(epgSize);

            // The description view is the row's focus and key target. The highlight is applied to
            // startTime's parent view instead.
            description.setOnFocusChangeListener(this);
            description.setOnKeyListener(this);

            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION (-1) means the holder has been removed or the data changed since
                    // the last layout, so there is no entry to play.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Programme epgEntry = programmes.get(position);
                    // The intent carries the user, the channel id and the chosen programme under
                    // the keys "user", "id" and "epgentry".
                    if (!processed) {
                        Intent intent = new Intent(context, TVPlay.class);
                        intent.putExtra("user", user);
                        intent.putExtra("id", channelID);
                        intent.putExtra("epgentry", epgEntry);
                        context.startActivity(intent);
                        processed = true;
                    }
                }
            });

            smoothScroller = new LinearSmoothScroller(context) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            if (hasFocus) {
                View focusable = ((View) startTime.getParent());
                // With icons or a custom layout, the highlight drawable gets a 2 px stroke in the
                // configured colour. The cast requires that drawable resource to be a gradient
                // shape.
                if (net.mivitia.smv.utility.Constants.LAF_USE_ICONS || net.mivitia.smv.utility.Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    GradientDrawable shape =   (GradientDrawable) v.getResources().getDrawable(R.drawable.image_view_display_thin_highlighted, null);
                    shape.setStroke(2, net.mivitia.smv.utility.Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    focusable.setBackground(shape);
                } else {
                    focusable.setBackground(v.getResources().getDrawable(R.drawable.image_view_display_thin_highlighted, null));
                }
                smoothScroller = new LinearSmoothScroller(context) {
                    @Override protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // Snaps the focused row to the top of the list. gridLayoutManager is null unless
                // setGridLayoutManager was called before any row gains focus.
                smoothScroller.setTargetPosition(position);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            } else {
                ((View) startTime.getParent()).setBackground(v.getResources().getDrawable(R.drawable.image_view_display_thin_blank, null));
            }

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            // Consuming DOWN on the last row and UP on the first row keeps focus inside the list.
            // Both the press and the release of these keys are consumed.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && ((position + 1) == programmes.size())) {
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (position == 0)) {
                return true;
            }
            if (!processed) {
                // Only the release of the centre key launches playback, so one press starts it
                // once. The event is still returned as not consumed.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    Programme epgEntry = programmes.get(position);
                    Intent intent = new Intent(context, TVPlay.class);
                    intent.putExtra("user", user);
                    intent.putExtra("id", channelID);
                    intent.putExtra("epgentry", epgEntry);
                    context.startActivity(intent);
                    processed = true;
                }
            }
            return false;
        }
    }

    public class EpgHeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;
        private Context context;

        public EpgHeaderHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            header = itemView.findViewById(R.id.catchup_tv_epg_header_line_textbox);
        }


    }

    public String getChannelId() {
        return channelID;
    }

    public void setChannelId(String channelID) {
        this.channelID = channelID;
    }

    /** The channel row whose programmes are shown. */
    public void setCallingItem(View callingItem) {
        this.callingItem = callingItem;
    }

    public void setChannelRecyclerView(RecyclerView channelRecyclerView) {
        this.channelRecyclerView = channelRecyclerView;
    }

    /** True while the channel list removes a favourite and moves its focus. */
    public void setFavouritesProcess(boolean favouritesProcess) {
        this.favouritesProcess = favouritesProcess;
    }

    /**
     * Takes effect at the next bind, because onBindViewHolder passes this flag to the Programme
     * time getters.
     */
    public void setShowTimesAs12Hr(boolean showTimesAs12Hr) {
        this.showTimesAs12Hr = showTimesAs12Hr;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEPGTextSize(float size) {
        this.epgSize = size;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    /**
     * Passing false lets the next click or centre-key release launch playback again.
     */
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setProgrammes(LinkedList<Programme> programmes) {
        this.programmes = programmes;
    }

    public void setTvChannelListAdapter(TvChannelAdapter tvChannelListAdapter) {
        this.tvChannelListAdapter = tvChannelListAdapter;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
