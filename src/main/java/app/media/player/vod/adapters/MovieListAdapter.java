/*
 * Shows a list of movies as a RecyclerView grid, binding each cell to a poster, title, watched
 * tick and favourite star. The adapter holds two lists: movies, which is displayed and which
 * filter, order and long-click removal rewrite in place, and moviesCopy, the full set that filter
 * rebuilds from. Each view holder opens the detail screen on click, highlights its cell and
 * smooth-scrolls it to the top on focus, and toggles the favourite through VodDatabase on long
 * click. Binding reads context when no holderImage is set, focus scrolls through
 * gridLayoutManager, and clicks write to parentMovieList, so their setters are expected to run
 * before use.
 */
package app.media.player.vod.adapters;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import app.media.client.vod.detail.MovieListActivity;
import app.media.client.vod.detail.MovieDetailActivity;
import tv.player.app.vod.model.VodMovie;

public class MovieListAdapter extends
        RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {
    /**
     * Placeholder shown while a poster loads; when it is null, the blank drawable is loaded from
     * context instead.
     */
    public Drawable holderImage = null;
    /**
     * The caller's list is kept by reference, not copied, so filtering, sorting and removals here
     * also change the caller's list.
     */
    private LinkedList<VodMovie> movies;
    /**
     * Snapshot taken at construction; filter draws only from it, so movies the caller adds later
     * never return after a filter.
     */
    private LinkedList<VodMovie> moviesCopy;
    private int height = 0;
    private int width = 0;
    /**
     * Applied through setTextSize in onCreateViewHolder, which treats the value as sp; zero or
     * below keeps the layout's own size.
     */
    private int txtHeight = 16;
    private Context context;
    private RecyclerView parentRecyclerview;
    private ImageView orderChannels;
    /**
     * Position to focus when it is next bound; 0 means none, so position 0 can never be restored
     * this way.
     */
    private int originalPos = 0;
    private MovieListActivity parentMovieList;
    private GridLayoutManager gridLayoutManager;
    /**
     * When true, a long click only removes favourites and drops them from the list rather than
     * toggling.
     */
    private boolean favourites = false;
    private User user;

    public MovieListAdapter(LinkedList<VodMovie> movies) {
        this.movies = movies;
        this.moviesCopy = new LinkedList<>();
        this.moviesCopy.addAll(movies);
    }

    /**
     * Keeps the movies whose name contains charText, ignoring case, so "star" matches "Lone Star";
     * movies with a null name never match a non-blank query.
     */
    public void filter(String charText) {
        movies.clear();
        // Null, empty or whitespace-only text restores the full snapshot, which undoes any earlier
        // filter or sort.
        if (charText == null || charText.trim().length() == 0 || charText.isEmpty()) {
            movies.addAll(moviesCopy);
        } else {
            charText = charText.toLowerCase();
            for (VodMovie vo : moviesCopy) {
                if (vo.getName() != null && vo.getName().toLowerCase().contains(charText)) {
                    movies.add(vo);
                }
            }
        }
        // A full refresh is used because any number of rows may appear or vanish.
        notifyDataSetChanged();
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        return this.movies.size();
    }

    @Override
    public void onBindViewHolder(MovieViewHolder customViewHolder, int i) {

        VodMovie movie = movies.get(i);

        if (movie.isWatched()) {
            customViewHolder.tickImage.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.tickImage.setVisibility(View.INVISIBLE);
        }

        ImageView movieImageView = customViewHolder.movieImage;
        // Any exception from parsing the icon or starting the load is logged, so a bad icon leaves
        // the cell without a poster instead of ending the bind.
        try {
            if (holderImage != null) {
                Constants.picasso.load(Uri.parse(movie.getIcon())).fit().placeholder(holderImage)
                        .into(movieImageView);
            } else
                Constants.picasso.load(Uri.parse(movie.getIcon())).fit()
                        .placeholder(context.getDrawable(R.drawable.blank)).into(movieImageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView textView = customViewHolder.textView;
        // Doubled apostrophes in a stored name are shown as one, so "Ocean''s" reads "Ocean's".
        if (movie.getName() != null)
            textView.setText(movie.getName().replace("''", "'"));

        if (movie.isFavourite()) {
            customViewHolder.star.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.star.setVisibility(View.INVISIBLE);
        }

        // Focus is requested once, when the recorded position is bound, and then cleared so later
        // binds do not pull focus back.
        if (originalPos > 0) {
            if (originalPos == i) {
                customViewHolder.movieImage.requestFocus();
                originalPos = 0;
            }
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View cellView = LayoutInflater.from(context).inflate(R.layout.vodmovies,
                viewGroup, false);

        // The cast relies on the list being laid out by a GridLayoutManager.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) cellView.getLayoutParams();
        lp.width = lp.width;
        // A height taller than the list is reduced to 95 percent of the list's height, using
        // integer division: a 730 px list gives 730 / 100 = 7, times 95 = 665 px.
        if (height > 0) {
            if (height > viewGroup.getHeight())
                lp.height = (viewGroup.getHeight() / 100) * 95;
            else
                lp.height = height;
        }
        if (txtHeight > 0) {
            TextView movieTitle = cellView.findViewById(R.id.detailTitle);
            movieTitle.setTextSize(txtHeight);
        }
        cellView.setLayoutParams(lp);
        MovieViewHolder viewHolder = new MovieViewHolder(context, cellView);
        return viewHolder;
    }

    /**
     * Sorts the displayed list in place for codes 1 to 5; any other code keeps the order but still
     * refreshes, and moviesCopy stays in construction order.
     */
    public void order(int sort) {
        if (sort == 1) { // Ascending
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(final VodMovie object1, final VodMovie object2) {
                    // Name sorts use String.compareTo, so ordering is case-sensitive and
                    // upper-case names come before lower-case ones.
                    return object1.getName().compareTo(object2.getName());
                }
            });
        } else if (sort == 2) { // Descending
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(final VodMovie object1, final VodMovie object2) {
                    return object2.getName().compareTo(object1.getName());
                }
            });
        } else if (sort == 3) { // Added Desc
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(final VodMovie object1, final VodMovie object2) {
                    return object2.getAdded().compareTo(object1.getAdded());
                }
            });
        } else if (sort == 4) { // Added Asc
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(final VodMovie object1, final VodMovie object2) {
                    return object1.getAdded().compareTo(object2.getAdded());
                }
            });
        } else if (sort == 5) { // Watched first
            // Watched movies compare as smaller and so come first; Collections.sort is stable, so
            // each group keeps its previous relative order.
            Collections.sort(movies, new Comparator<VodMovie>() {
                @Override
                public int compare(final VodMovie object1, final VodMovie object2) {
                    if ((object1.isWatched() == false) && (object2.isWatched()) == true)
                        return 1;
                    else if (object1.isWatched() == object2.isWatched())
                        return 0;
                    else
                        return -1;
                }
            });
        }

        notifyDataSetChanged();
    }

    /**
     * Records the position so onBindViewHolder gives that cell focus once it is bound after the
     * scroll.
     */
    public void scrollToOriginalPosition(int position) {
        gridLayoutManager.scrollToPosition(position);
        originalPos = position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFavourites(boolean favs) {
        this.favourites = favs;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMovieList(MovieListActivity parent) {
        this.parentMovieList = parent;
    }

    public void setParentRecyclerview(RecyclerView recycler) {
        this.parentRecyclerview = recycler;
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

    public void setsortImage(ImageView imageView) {
        this.orderChannels = imageView;
    }

    /**
     * Listeners sit on the poster image, not the whole cell, so focus and clicks are tracked per
     * poster.
     */
    public class MovieViewHolder extends
            RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {
        public ImageView movieImage;
        public ImageView star;
        public TextView textView;
        public ImageView tickImage;
        /**
         * One scroller per holder; SNAP_TO_START aligns the focused item with the top of the list.
         */
        RecyclerView.SmoothScroller smoothScroller = null;
        private Context context;

        public MovieViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            movieImage = (ImageView) view.findViewById(R.id.moviesImageView);
            movieImage.setOnClickListener(this);
            movieImage.setOnFocusChangeListener(this);
            movieImage.setOnLongClickListener(this);
            star = (ImageView) view.findViewById(R.id.star);
            textView = (TextView) view.findViewById(R.id.detailTitle);
            tickImage = (ImageView) view.findViewById(R.id.greentick);

            smoothScroller = new LinearSmoothScroller(context) {

                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }

            };
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the current index in movies after any filter or sort, which
            // is also where the movie is read from.
            int position = getAdapterPosition();
            parentMovieList.position = position;
            VodMovie movie = movies.get(position);
            Intent intent = new Intent(context, MovieDetailActivity.class);
            // The detail screen gets the user, the stream id, the extension and the cleaned-up
            // name as extras.
            intent.putExtra("user", user);
            intent.putExtra("vod_id", movie.getStream_id());
            intent.putExtra("stream_extension", movie.getExtension());
            if (movie.getName() != null)
                intent.putExtra("name", movie.getName().replace("''", "'"));
            this.context.startActivity(intent);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int position = getAdapterPosition();

            if (hasFocus) {
                // With icons or a custom layout, the highlight drawable gets a 2 px stroke in the
                // configured colour; this needs that drawable to be a GradientDrawable.
                if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    GradientDrawable myGrad = (GradientDrawable) view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null);
                    myGrad.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    movieImage.setBackground(myGrad);
                } else
                    movieImage.setBackground(view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null));
                
                // Scrolling on focus keeps the focused poster's row at the top as the user moves
                // through the grid.
                smoothScroller.setTargetPosition(position);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            } else
                movieImage.setBackground(view.getResources().getDrawable(R.drawable.image_view_display, null));
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            VodMovie movie = movies.get(position);
            // A new VodDatabase is made for each long click, and every call passes the same first
            // argument with the movie's stream id.
            VodDatabase database = new VodDatabase();

            // In favourites mode, a stored favourite is removed from the database and from both
            // lists, so a later filter does not bring it back; an unstored movie is ignored.
            if (favourites) {
                if (database.isFavouriteStored(1, movie.getStream_id())) {
                    database.removeFavourite(1, movie.getStream_id());
                    movies.remove(movie);
                    moviesCopy.remove(movie);
                    notifyDataSetChanged();
                }
            } else {
                // Otherwise the favourite flips, and the star is updated on this holder directly
                // with no adapter refresh.
                if (database.isFavouriteStored(1, movie.getStream_id())) {
                    database.removeFavourite(1, movie.getStream_id());
                    movie.setFavourite(null);
                    star.setVisibility(View.INVISIBLE);
                    // The toast casts the holder's context, which came from the parent view, to
                    // AppCompatActivity, so the list must sit in one.
                    UiHelper.cToast("Removed from favourites.", (AppCompatActivity)this.context, this.context, 0);
                } else {
                    database.storeFavourite(1, movie.getStream_id());
                    movie.setFavourite(movie.getStream_id());
                    star.setVisibility(View.VISIBLE);
                    UiHelper.cToast("Added to favourites.", (AppCompatActivity)this.context, this.context, 0);
                }
            }

            // Returning true consumes the long press, so the click handler does not also open the
            // detail screen.
            return true;
        }
    }
}
