/*
 * Binds a list of VodMovie entries to poster tiles in a RecyclerView that is driven by either a
 * SmoothLinearLayoutManager or a GridLayoutManager, whichever the caller sets; the linear one wins
 * when both are set. Tile height, width and title size come from setters, so they must be set
 * before views are created. Each bound tile shows a poster, a title, a favourite star and a
 * watched tick. Focus highlights and smooth-scrolls the tile. A click opens details, plays a
 * channel or loads a series, depending on the movie's extension. scrollToOriginalPosition and
 * onBindViewHolder share originalPos so that a restored tile takes focus once it is bound.
 */
package com.brivetor.player.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import com.brivetor.player.common.SmoothLinearLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import smv.client.app.MainMenuActivity;
import app.media.client.vod.detail.MovieDetailActivity;
import tv.player.app.vod.model.VodMovie;

public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {

    private Context context;
    private MainMenuActivity mainMenu;
    private LinkedList<VodMovie> movies;
    private RecyclerView parentRecyclerview;
    private boolean favourites = false;
    /**
     * Position waiting to take focus once it is bound; zero means nothing is pending.
     */
    private int originalPos = 0;
    /**
     * Requested tile height in pixels; zero or less keeps the height from the inflated layout.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Title size passed to TextView.setTextSize, so it is read as scaled pixels; zero or less
     * keeps the layout's size.
     */
    private int txtHeight = 16;
    private SmoothLinearLayoutManager linearLayoutManager = null;
    private User user;
    private String filterTypes = "1,2,3";
    private GridLayoutManager gridLayoutManager;
    /**
     * Placeholder shown while a poster loads; when null, R.drawable.blank is fetched through
     * context, so setContext must be called before binding.
     */
    public Drawable holderImage = null;
    public int numberRecords =20;

    public MovieListAdapter(LinkedList<VodMovie> movies){
        this.movies = movies;
    }

    public String getFilterTypes() {
        return filterTypes;
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        if (movies == null){
            return 0;
        }else {
            return (movies.size());
        }
    }

    public SmoothLinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // The tick and star are set to VISIBLE or INVISIBLE on every bind because recycled holders
        // keep the previous movie's state.
        VodMovie movie = movies.get(position);
        if (movie.isWatched()){
            holder.tickImage.setVisibility(View.VISIBLE);
        }else{
            holder.tickImage.setVisibility(View.INVISIBLE);
        }
        ImageView movieImage = holder.movieImage;
        // A failed parse or load is only printed, so the title, star and focus steps below still
        // run for this row.
        try {
            if (holderImage != null) {
                Constants.picasso.load(Uri.parse(movie.getIcon())).fit()
                .placeholder(holderImage).into(movieImage);
            }else{
                Constants.picasso.load(Uri.parse(movie.getIcon())).fit()
                        .placeholder(context.getDrawable(R.drawable.blank)).into(movieImage);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        TextView textView = holder.textView;
        if (movie.getName() != null) {
            // Doubled single quotes in stored names collapse to one, e.g. Ocean''s becomes
            // Ocean's.
            textView.setText(movie.getName().replace("''","'"));
        }
        if (movie.isFavourite()){
            holder.star.setVisibility(View.VISIBLE);
        }else{
            holder.star.setVisibility(View.INVISIBLE);
        }
        // Consumes the request set by scrollToOriginalPosition: the matching tile takes focus once
        // and originalPos resets to zero.
        if (originalPos > 0){
            if (originalPos == position){
                holder.movieImage.requestFocus();
                originalPos = 0;
            }
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the parent's context, not the adapter's context field, and uses it for
        // scrolling and starting activities.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View movieView = inflater.inflate(R.layout.vodmovies,parent,false);
        //Change the size of the layout to match the configured size.
        ViewGroup.LayoutParams layoutParams;
        // Linear mode sets the tile width too; grid mode leaves the width to the layout, since the
        // span fixes column widths.
        if (linearLayoutManager != null){
            layoutParams = movieView.getLayoutParams();
            layoutParams.width = width;
            if (height > 0) {
                // An oversized height is clamped to 95 percent of the parent, using integer
                // division, e.g. a parent of 1050 px gives (1050/100)*95 = 950 px.
                if (height > parent.getHeight()){
                    layoutParams.height = (parent.getHeight()/100)*95;
                }else {
                    layoutParams.height = height;
                }
            }
            if (txtHeight > 0){
                TextView textView = movieView.findViewById(R.id.detailTitle);
                textView.setTextSize(txtHeight);
            }
            movieView.setLayoutParams(layoutParams);
        }else {
            layoutParams = (GridLayoutManager.LayoutParams) movieView.getLayoutParams();
            if (height > 0) {
                if (height > parent.getHeight()){
                    layoutParams.height = (parent.getHeight()/100)*95;
                }else {
                    layoutParams.height = height;
                }
            }
            if (txtHeight > 0){
                TextView textView = movieView.findViewById(R.id.detailTitle);
                textView.setTextSize(txtHeight);
            }
            movieView.setLayoutParams(layoutParams);
        }
        MovieViewHolder movieViewHolder = new MovieViewHolder(context, movieView);
        return movieViewHolder;
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnFocusChangeListener, View.OnLongClickListener{
        public ImageView movieImage;
        public TextView textView;
        public ImageView star;
        public ImageView tickImage;
        /**
         * Created once per holder and reused for every focus change of that tile.
         */
        RecyclerView.SmoothScroller smoothScroller = null;
        private Context context;

        public MovieViewHolder(Context context, View itemView){
            super(itemView);
            this.context = context;
            movieImage = (ImageView) itemView.findViewById(R.id.moviesImageView);
            movieImage.setOnClickListener(this);
            movieImage.setOnFocusChangeListener(this);
            movieImage.setOnLongClickListener(this);
            star = (ImageView) itemView.findViewById(R.id.star);
            textView = (TextView) itemView.findViewById(R.id.detailTitle);
            tickImage = (ImageView) itemView.findViewById(R.id.greentick);
            // SNAP_TO_START scrolls vertically until the focused tile sits at the top edge rather
            // than just barely in view.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so a holder that has been rebound to another
            // movie acts on the movie it shows now.
            int pos = getAdapterPosition();
            VodMovie movie = movies.get(pos);
            // Extensions are compared without case: vod opens the detail screen, live plays at
            // once through mainMenu, and any other value is treated as a series id.
            if (movie.getExtension().equalsIgnoreCase("vod")) {
                Intent intent = new Intent(context, MovieDetailActivity.class);
                // The detail screen receives the user, the stream id, the extension and the
                // cleaned-up name; the name extra is left out when the movie has none.
                intent.putExtra("user",user);
                intent.putExtra("vod_id", movie.getStream_id());
                intent.putExtra("stream_extension", movie.getExtension());
                if (movie.getName() != null) {
                    intent.putExtra("name", movie.getName().replace("''","'"));
                }
                context.startActivity(intent);
            }else if (movie.getExtension().equalsIgnoreCase("live")) {
                mainMenu.playChannel(movie.getStream_id());
            }else{
                mainMenu.retrieveSeries(movie.getStream_id());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int pos = getAdapterPosition();
            if (hasFocus) {
                // With custom icons or a custom domain layout, the highlight gets a 2 px stroke in
                // the configured highlight colour; otherwise the stock highlight drawable is used
                // as is.
                if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    GradientDrawable drawable = (GradientDrawable)v.getResources().getDrawable(R.drawable.image_view_display_highlighted,null);
                    drawable.setStroke(2,Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    movieImage.setBackground(drawable);
                }else{
                    movieImage.setBackground(v.getResources().getDrawable(R.drawable.image_view_display_highlighted,null));
                }
                // Focusing a tile scrolls it to the start through whichever layout manager is set,
                // and no scroll happens when neither is set.
                smoothScroller.setTargetPosition(pos);
                if (linearLayoutManager != null) {
                    linearLayoutManager.startSmoothScroll(smoothScroller);
                }else if (gridLayoutManager != null) {
                    gridLayoutManager.startSmoothScroll(smoothScroller);
                }

            }else{
                // Losing focus puts the plain frame back on the poster.
                movieImage.setBackground(v.getResources().getDrawable(R.drawable.image_view_display,null));
            }

        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true marks the long press as handled, so no click follows it.
            return true;
        }
    }

    /**
     * Jumps without animation so the target row gets created, then records the position so
     * onBindViewHolder can give it focus.
     */
    public void scrollToOriginalPosition(int position){
        if (linearLayoutManager != null){
            linearLayoutManager.scrollToPosition(position);
        }else{
            gridLayoutManager.scrollToPosition(position);
        }
        originalPos = position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFavourites(boolean recentlyWatched) {
        this.favourites = recentlyWatched;
    }

    public void setFilterTypes(String filterTypes) {
        this.filterTypes = filterTypes;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLinearLayoutManager(SmoothLinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public void setMainMenu(MainMenuActivity mainMenu) {
        this.mainMenu = mainMenu;
    }

    /**
     * Only replaces the list reference; redrawing is up to the caller, since no notify call is
     * made here.
     */
    public void setMovies(LinkedList<VodMovie> movies) {
        this.movies = movies;
    }

    public void setParentRecyclerview(RecyclerView parentRecyclerview) {
        this.parentRecyclerview = parentRecyclerview;
    }

    public void setTextHeight(int txtHeight) {
        this.txtHeight = txtHeight;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
