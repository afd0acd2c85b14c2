/*
 * Feeds a RecyclerView grid of VodMovie search results, keeping a snapshot of the list taken at
 * construction alongside the visible list that filter rebuilds and order sorts in place. Each cell
 * is inflated with optional height and text-size overrides, loads its icon through Picasso with a
 * placeholder and shows a corner badge chosen by the item's extension. Clicking a cell either
 * opens the movie detail screen or calls back into the SearchAllActivity given to setSearchList to
 * play a live stream or fetch a series. Binding, clicking and focusing use the context, user,
 * parent activity and grid layout manager without null checks, so their setters must run first.
 * Focusing a cell highlights its image and smooth-scrolls the grid so that row snaps to the top.
 */
package org.talroro.tv.search.adapter;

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

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import com.brivetor.player.vod.ui.SearchAllActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import app.media.client.vod.detail.MovieDetailActivity;
import tv.player.app.vod.model.VodMovie;

public class MovieGridAdapter extends RecyclerView.Adapter<MovieGridAdapter.MovieViewHolder> {

    /**
     * The grid shows this list, which is the very list object passed to the constructor, so filter
     * and order change the caller's list too.
     */
    private LinkedList<VodMovie> movies;
    private Context context;
    private User user;
    private boolean favourites = false;
    private SearchAllActivity parentMovieList;
    private GridLayoutManager gridLayoutManager;
    private ImageView orderChannels;
    /**
     * Position that should take focus the next time it is bound; -1 means none. Starting at 0
     * makes the first bind of position 0 request focus.
     */
    private int originalPos = 0;
    private RecyclerView parentRecyclerview;
    /**
     * Full snapshot that filter always rebuilds from, so narrowing the results never loses items;
     * order sorts only the visible list, so a later filter brings back snapshot order.
     */
    private LinkedList<VodMovie> moviesCopy;

    /**
     * Blank or whitespace-only text restores every item; otherwise matching is case-insensitive,
     * so "star" keeps "Lone Star". Every name must be non-null here, since each is lowercased.
     */
    public void filter(String text) {
        movies.clear();
        if (text == null || text.trim().length() == 0 || text.isEmpty())
            movies.addAll(moviesCopy);
        else {
            text = text.toLowerCase();
            for (VodMovie pojoVOD : moviesCopy) {
                if (pojoVOD.getName().toLowerCase().contains(text)) {
                    movies.add(pojoVOD);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setsortImage(ImageView imgView) {
        this.orderChannels = imgView;
    }

    /**
     * A height or text size of zero or less turns that override off; the text size goes to
     * setTextSize, which reads it as sp.
     */
    private int height = 0;
    private int width = 0;
    private int txtHeight = 16;

    public MovieGridAdapter(LinkedList<VodMovie> movies) {
        this.movies = movies;
        moviesCopy = new LinkedList<>();
        moviesCopy.addAll(movies);
    }


    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.vodmovies, parent, false);
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
        int ht = width;
        // A set height is capped at 95% of the parent, dividing first: a parent of 1050 gives
        // (1050/100)*95 = 950.
        if (height > 0) {
            if (height > parent.getHeight()) {
                ht = (parent.getHeight() / 100) * 95;
            } else {
                ht = height;
            }
            layoutParams.height = ht;
        }
        if (txtHeight > 0) {
            TextView view = v.findViewById(R.id.detailTitle);
            view.setTextSize(txtHeight);
        }
        v.setLayoutParams(layoutParams);
        return new MovieViewHolder(context, v);
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    /**
     * Optional placeholder shown while an icon loads; when it is null the blank drawable is
     * fetched through the adapter's context, so setContext must have been called.
     */
    public Drawable holderImage = null;
    @Override
    public void onBindViewHolder(@NonNull final MovieViewHolder holder, final int position) {
        VodMovie myListData = movies.get(position);
        ImageView view = holder.movieImage;

        // Any exception while building or starting the image request is printed and skipped, so
        // the badge and title are still bound.
        try {
            if(holderImage != null) {
                Constants.picasso.load(Uri.parse(myListData.getIcon()))
                        .fit()
                        .placeholder(holderImage)
                        .into(view);
            } else {
                Constants.picasso.load(Uri.parse(myListData.getIcon()))
                        .fit()
                        .placeholder(context.getDrawable(R.drawable.blank))
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Extensions are matched ignoring case; anything other than "vod" or "series" gets the
            // TV badge, and a null extension throws and is caught below.
            if (myListData.getExtension().equalsIgnoreCase("vod")) {
                holder.star.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.vod_corner));
            } else if (myListData.getExtension().equalsIgnoreCase("series")) {
                holder.star.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.series_corner));
            } else {
                holder.star.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.tv_corner));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv = holder.textView;
        if (myListData.getName() != null) {
            // Doubled single quotes collapse to one, so "Ocean''s" shows as "Ocean's". With a null
            // name the recycled view keeps its previous text.
            String temp = myListData.getName().replace("''", "'");
            tv.setText(temp);
        }

        // give focus to the item set by scrollToOriginalPosition
        if(originalPos == position) {
            holder.movieImage.requestFocus();
            // Reset so the focus request fires once rather than on every later rebind of that
            // position.
            originalPos = -1;
        }
    }

    /**
     * Scrolls first, then records the position so that onBindViewHolder focuses the item when its
     * view is bound. Needs setGridLayoutManager to have been called.
     */
    public void scrollToOriginalPosition(int position) {
        gridLayoutManager.scrollToPosition(position);
        originalPos = position;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * An inner class, so it reads the adapter's movies, user, parent activity and grid layout
     * manager directly.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public ImageView star;
        public TextView textView;
        public ImageView movieImage;
        public ImageView tickImage;
        private Context context;
        RecyclerView.SmoothScroller smoothScroller = null;

        public MovieViewHolder(Context ctx, final View itemView) {
            super(itemView);
            context = ctx;
            movieImage = itemView.findViewById(R.id.moviesImageView);
            movieImage.setOnClickListener(this);
            movieImage.setOnFocusChangeListener(this);

            star = itemView.findViewById(R.id.star);
            textView = itemView.findViewById(R.id.detailTitle);
            tickImage = itemView.findViewById(R.id.greentick);

            // Each holder owns a scroller that snaps its target to the start of the list, placing
            // the focused row at the top.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            // The clicked position is stored on the parent activity before dispatching.
            parentMovieList.position = position;

            VodMovie pojoVOD = movies.get(position);

            // "vod" opens the detail screen with the user, stream id, extension and cleaned name;
            // "live" plays through the parent; every other extension, "series" included, is
            // fetched as a series.
            if (pojoVOD.getExtension().equalsIgnoreCase("vod")) {
                Intent movieIntent = new Intent(context, MovieDetailActivity.class);
                movieIntent.putExtra("user", user);
                movieIntent.putExtra("vod_id", pojoVOD.getStream_id());
                movieIntent.putExtra("stream_extension", pojoVOD.getExtension());
                if(pojoVOD.getName() != null) {
                    movieIntent.putExtra("name", pojoVOD.getName().replace("''", "'"));
                }
                context.startActivity(movieIntent);
            } else if (pojoVOD.getExtension().equalsIgnoreCase("live")) {
                parentMovieList.playChannel(pojoVOD.getStream_id());
            } else {
                parentMovieList.retrieveSeries(pojoVOD.getStream_id());
            }
        }

        // Focus ornamentation happens here!
        @Override
        public void onFocusChange(View view, boolean focused) {
            int scroll_pos = getAdapterPosition();
            if (focused) {
                // When neither icon look nor custom layout is on, the highlight drawable is used
                // as is; otherwise it is cast to a GradientDrawable and given a 2-pixel stroke in
                // the configured highlight colour.
                if(!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    movieImage.setBackground(view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null));
                } else {
                    GradientDrawable back = (GradientDrawable) view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null);
                    back.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    movieImage.setBackground(back);
                }
                // Each focus gain scrolls to its own position, so moving with a remote keeps the
                // focused row at the top.
                smoothScroller.setTargetPosition(scroll_pos);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            } else {
                // Losing focus swaps back to the plain background.
                movieImage.setBackground(view.getResources().getDrawable(R.drawable.image_view_display, null));
            }

        }
    }

    public void setSearchList(SearchAllActivity parent) {
        parentMovieList = parent;
    }

    /**
     * Codes 1 to 5 choose the sort; any other value leaves the order unchanged but still refreshes
     * the grid. Name sorts use String.compareTo, which is case-sensitive, so "Zoo" comes before
     * "apple".
     */
    public void order(int b) {
        if (b == 1) {
            // Order by name, ascending
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(VodMovie lhs, VodMovie rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        // order by name, descending
        else if (b == 2) {
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(VodMovie lhs, VodMovie rhs) {
                    return rhs.getName().compareTo(lhs.getName());
                }
            });
        }
        // order by added, descending
        else if (b == 3) {

            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(VodMovie lhs, VodMovie rhs) {
                    return rhs.getAdded().compareTo(lhs.getAdded());
                }
            });
        }
        // order by added, ascending
        else if (b == 4) {
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(VodMovie lhs, VodMovie rhs) {
                    return lhs.getAdded().compareTo(rhs.getAdded());
                }
            });
        }
        // watched items first
        else if (b == 5) {
            // Collections.sort is stable, so watched and unwatched items each keep their previous
            // relative order.
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(VodMovie lhs, VodMovie rhs) {
                    // Returning 1 when only rhs is watched moves lhs after it; equal watched
                    // states tie.
                    if (!lhs.isWatched() && rhs.isWatched())
                        return 1;
                    else if (lhs.isWatched() == rhs.isWatched())
                        return 0;
                    else
                        return -1;
                }
            });
        }
        // The whole grid is refreshed because any number of positions may have moved.
        notifyDataSetChanged();
    }

    public void setParentRecyclerview(RecyclerView parentRecyclerview) {
        this.parentRecyclerview = parentRecyclerview;
    }

    /**
     * Height in pixels, applied to cells created afterwards; cells that already exist keep their
     * size.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTextHeight(int txtHeight) {
        this.txtHeight = txtHeight;
    }
    public void setFavourites(boolean b) {
        favourites = b;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }
}
