/*
 * Lists the episodes of one DetailData season, each row holding the title and a "Watched" mark.
 * Row text sizes and colours come from the public fields when a row is created, while background
 * colours, radius and frame width are read on every bind and focus change. A click shows a
 * PlayerDialog built around the row's holder, whose public methods start a player with the
 * episode's extras or mark the episode unwatched. Watched state is kept both in VodDatabase and on
 * the SeriesEpisode, and the row is redrawn after each change.
 */
package app.media.player.vod.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.mivitia.smv.players.utility.PlayerDialog;

import com.streamplayer.app.series.model.DetailData;
import com.streamplayer.app.series.model.SeriesEpisode;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.VodInfo;

/**
 * The episodes of one season. A click opens the PlayerDialog; the chosen player gets the same
 * extras a movie gets, with type "series". The public fields are the look a custom layout sets
 * (CategoryLayoutBuilder.buildSeriesDetailLayout).
 */
public class DetailInfo extends RecyclerView.Adapter<DetailInfo.SeriesViewHolder> {

    public boolean customLayout = false;
    public int imagePosition = 0;
    /**
     * Text sizes and text colours are read only in onCreateViewHolder, so changing them later
     * affects only rows created afterwards.
     */
    public int titleSize = 20;
    public int bodySize = 16;
    /**
     * Width in pixels of the white frame drawn round the focused row.
     */
    public int highlight = 4;
    public int txtAreaRadius = 0;
    /**
     * Colour strings go through Color.parseColor, which throws on a value it cannot parse; null
     * keeps the default.
     */
    public String titleColor;
    public String bodyColor;
    public String txtAreaBackgroundColor;
    public String txtAreaHighlightBackgroundColor;

    private DetailData season;
    private User user;
    private GridLayoutManager gridLayoutManager;

    public DetailInfo(DetailData season) {
        this.season = season;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        // A null season or a null episode list counts as empty.
        return season != null && season.getSeriesDetailList() != null ? season.getSeriesDetailList().size() : 0;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setPadding(16, 8, 16, 8);
        row.setFocusable(true);
        row.setClickable(true);
        TextView title = new TextView(parent.getContext());
        title.setTextSize(titleSize);
        if (titleColor != null) {
            title.setTextColor(Color.parseColor(titleColor));
        }
        row.addView(title);
        TextView watched = new TextView(parent.getContext());
        watched.setTextSize(bodySize);
        if (bodyColor != null) {
            watched.setTextColor(Color.parseColor(bodyColor));
        }
        watched.setPadding(16, 0, 0, 0);
        row.addView(watched);
        return new SeriesViewHolder(parent.getContext(), row, title, watched);
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        SeriesEpisode episode = season.getSeriesDetailList().get(position);
        // The holder keeps its episode so the click and watched actions act on this row's episode.
        holder.episode = episode;
        holder.title.setText(episode.getTitle());
        holder.watched.setText(episode.isWatched() ? "Watched" : "");
        // A reused row may still carry the focus frame, so binding always resets it to the
        // unfocused look.
        holder.setBackground(false);
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private Context context;
        TextView title;
        TextView watched;
        SeriesEpisode episode;

        SeriesViewHolder(Context context, View itemView, TextView title, TextView watched) {
            super(itemView);
            this.context = context;
            this.title = title;
            this.watched = watched;
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        void setBackground(boolean focused) {
            // A new drawable is made on each call, so rows never share one background.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(txtAreaRadius);
            String color = focused ? txtAreaHighlightBackgroundColor : txtAreaBackgroundColor;
            // A null colour gives a transparent background, for example when no custom layout set
            // one.
            background.setColor(color != null ? Color.parseColor(color) : Color.TRANSPARENT);
            if (focused) {
                background.setStroke(highlight, Color.WHITE);
            }
            itemView.setBackground(background);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            setBackground(hasFocus);
            if (hasFocus && gridLayoutManager != null) {
                gridLayoutManager.scrollToPosition(getAdapterPosition());
            }
        }

        @Override
        public void onClick(View v) {
            PlayerDialog dialog = new PlayerDialog(this, context);
            // The cast requires the adapter's context to be an Activity; any other context throws
            // ClassCastException.
            dialog.setOwnerActivity((android.app.Activity) context);
            // The clear-watched choice is offered only for an episode already marked watched.
            if (episode.isWatched()) {
                dialog.showClearWatched();
            }
            dialog.show();
        }

        private VodInfo episodeInfo() {
            VodInfo vodInfo = new VodInfo();
            vodInfo.setName(episode.getTitle());
            vodInfo.setStream_id(episode.getId());
            vodInfo.setContainer_extension(episode.getContainer_extension());
            return vodInfo;
        }

        private void setWatched(boolean isWatched) {
            VodDatabase vodDatabase = new VodDatabase();
            if (isWatched) {
                // The database entry is keyed by the season's stream id and the episode id.
                vodDatabase.storeWatched(2, season.getStream_id(), episode.getId());
            } else {
                vodDatabase.removeWatched(2, season.getStream_id(), episode.getId());
            }
            episode.setWatched(isWatched);
            // Redraws the row so its Watched label follows the new state.
            notifyItemChanged(getAdapterPosition());
        }

        /**
         * Starts the player with the extras VLCPlay and VODPlay read; the position saved when the
         * episode last stopped is the resume point.
         */
        public void fireIntent(Class activity) {
            VodInfo vodInfo = episodeInfo();
            Intent intent = new Intent(context, activity);
            intent.putExtra("user", user);
            intent.putExtra("vodinfo", vodInfo);
            // Both the current and the original stream id and extension carry the episode's
            // values.
            intent.putExtra("streamid", episode.getId());
            intent.putExtra("extension", episode.getContainer_extension());
            intent.putExtra("originalstreamid", episode.getId());
            intent.putExtra("originalextension", episode.getContainer_extension());
            intent.putExtra("type", "series");
            // The resume point is looked up with the VodInfo built above, under the "movie" kind.
            intent.putExtra("lastknownposition", new VodDatabase().getStreamPosition("movie", vodInfo));
            // The episode is marked watched before the player starts.
            setWatched(true);
            context.startActivity(intent);
        }

        public void fireMXIntent() {
            setWatched(true);
            // The URL has the form server/series/username/password/episodeId.extension; for
            // example, episode 123 in mkv ends in /123.mkv. The episode is marked watched before
            // any player is looked for.
            Uri uri = Uri.parse(String.format("%s/series/%s/%s/%s.%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), episode.getId(), episode.getContainer_extension()));
            // The two packages are tried in order; the first that can open the URL starts and ends
            // the loop, and if neither is installed nothing opens.
            for (String player : new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"}) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setPackage(player);
                i.setDataAndType(uri, "video/*");
                try {
                    context.startActivity(i);
                    return;
                } catch (ActivityNotFoundException e) {
                    // try the next package
                }
            }
        }

        public void clearWatched() {
            setWatched(false);
        }
    }
}
