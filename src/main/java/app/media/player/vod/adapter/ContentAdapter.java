/*
 * Lists the seasons of a series in a RecyclerView, one row per DetailData, with a cover image
 * above the season name. Rows are built in code. The size fields given through the setters are
 * read only when a row is created, so they must be set before the list first lays out. Focus
 * paints the row white and scrolls the shared GridLayoutManager to it; a click hands the season
 * and the user to SeriesDetailActivity.
 */
package app.media.player.vod.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.ui.tv.SeriesDetailActivity;
import com.streamplayer.app.series.model.DetailData;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;

/**
 * The seasons of a series (the SERIES_INFO result), each as the series cover with its number. A
 * click opens SeriesDetailActivity with that season's episodes.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.SeasonViewHolder> {

    private LinkedList<DetailData> seasons;
    private User user;
    private String seriesOverviewPic;
    /**
     * Width and height of 0 mean no fixed size: the cover then fills the row width and wraps its
     * height.
     */
    private int width = 0;
    private int height = 0;
    /**
     * 0 keeps the TextView's default text size; any other value is passed to setTextSize as it is.
     */
    private int txtHeight = 0;
    private RecyclerView parentRecycler;
    private GridLayoutManager gridLayoutManager;

    public ContentAdapter(LinkedList<DetailData> seasons) {
        this.seasons = seasons;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return seasons != null ? seasons.size() : 0;
    }

    @Override
    public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setPadding(8, 8, 8, 8);
        // Focusable and clickable so remote navigation can land on the row and its click listener
        // fires.
        row.setFocusable(true);
        row.setClickable(true);
        ImageView cover = new ImageView(parent.getContext());
        cover.setAdjustViewBounds(true);
        // For example, setWidth(300) with height 0 gives a 300-pixel-wide cover whose height
        // follows the image, since adjustViewBounds keeps its aspect ratio.
        row.addView(cover, new LinearLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        if (txtHeight > 0) {
            label.setTextSize(txtHeight);
        }
        row.addView(label);
        return new SeasonViewHolder(row, cover, label);
    }

    @Override
    public void onBindViewHolder(SeasonViewHolder holder, int position) {
        holder.label.setText(seasons.get(position).getName());
        // Every season shows the same series picture; a null or blank path loads nothing.
        if (seriesOverviewPic != null && seriesOverviewPic.trim().length() > 0) {
            Constants.picasso.load(Uri.parse(seriesOverviewPic)).into(holder.cover);
        }
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        ImageView cover;
        TextView label;

        SeasonViewHolder(View itemView, ImageView cover, TextView label) {
            super(itemView);
            this.cover = cover;
            this.label = label;
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), SeriesDetailActivity.class);
            // The whole DetailData, episodes included, goes through the intent as a Parcelable;
            // getAdapterPosition gives the row's current position.
            intent.putExtra("seriesoverview", seasons.get(getAdapterPosition()));
            intent.putExtra("user", user);
            v.getContext().startActivity(intent);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setBackgroundColor(hasFocus ? Color.WHITE : Color.TRANSPARENT);
            if (hasFocus && gridLayoutManager != null) {
                // Scrolling on focus keeps the focused season on screen while the remote moves
                // through the list.
                gridLayoutManager.scrollToPosition(getAdapterPosition());
            }
        }
    }

    public void setSeasons(LinkedList<DetailData> seasons) {
        this.seasons = seasons;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setSeriesOverviewPic(String seriesOverviewPic) {
        this.seriesOverviewPic = seriesOverviewPic;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTxtHeight(int txtHeight) {
        this.txtHeight = txtHeight;
    }

    public void setParentRecycler(RecyclerView parentRecycler) {
        this.parentRecycler = parentRecycler;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }
}
