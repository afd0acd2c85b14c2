/*
 * Shows series headers as a grid of cover tiles with live text filtering, name sorting, favourite
 * toggling on long press, and an overview screen opened on click. The adapter keeps two lists: the
 * displayed one, which filter, order and removeSeries change, and a full copy taken in the
 * constructor that filter rebuilds from. Focus changes and clicks read the grid layout manager,
 * the activity and the user, so the host sets these through the setters before items can be
 * focused or clicked. Every list change ends with notifyDataSetChanged so the grid rebinds.
 */
package app.media.player.vod.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import app.media.player.ui.tv.SeriesHeadersActivity;
import app.media.player.ui.tv.SeriesOverviewActivity;
import tv.player.app.series.model.SeriesHeader;

public class SeriesHeaderAdapter extends RecyclerView.Adapter<SeriesHeaderAdapter.SeriesHeaderViewHolder> {

    /**
     * Displayed list; it is the same LinkedList object the caller passed in, so filtering, sorting
     * and removal also change the caller's list.
     */
    private LinkedList<SeriesHeader> seriesHeader;
    /**
     * Unfiltered list built once in the constructor; removeSeries drops items from it too, so a
     * removed header does not return when the filter is cleared.
     */
    private LinkedList<SeriesHeader> seriesHeaderCopy;
    private GridLayoutManager gridLayoutManager;
    private SeriesHeadersActivity seriesHeaders;
    private User user;
    /**
     * When true, a long press on a stored favourite removes the whole tile from the grid instead
     * of only hiding its star.
     */
    private boolean favourites = false;
    /**
     * Sort button view; removeSeries moves focus here when the displayed list becomes empty.
     */
    private ImageView orderChannels;
    /**
     * Position that onBindViewHolder focuses when it binds; it is reset to 0 afterwards, so the
     * focus request happens once per scrollToOriginalPosition call.
     */
    private int originalPosition = -1;
    private int width = -1;
    /**
     * Requested tile height in pixels; onCreateViewHolder limits it to 95% of the parent's height.
     */
    private int height = 500;
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels.
     */
    private int txtHeight = 20;
    /**
     * Placeholder shown while a cover loads; when null, R.drawable.blank is used instead.
     */
    public Drawable holderImage = null;
    /**
     * Receives focus after a removal that leaves items in the list.
     */
    private RecyclerView parentRecyclerview;

    /**
     * Rebuilds the displayed list from the copy: empty text restores every header, otherwise it
     * keeps headers whose lower-cased name contains the lower-cased text, e.g. "Man" becomes "man"
     * and matches "Batman". Results follow the copy's order, so an earlier order() sort is not
     * kept.
     */
    public void filter(String txt) {
        // Clearing first does not lose data because the copy is a separate list.
        this.seriesHeader.clear();
        if(txt.isEmpty()){
            this.seriesHeader.addAll(seriesHeaderCopy);
        } else{
            txt = txt.toLowerCase();
            for(SeriesHeader seriesHeader: this.seriesHeaderCopy){
                if(seriesHeader.getName().toLowerCase().contains(txt)){
                    this.seriesHeader.add(seriesHeader);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Listeners go on the cover image only; onBindViewHolder makes the title non-focusable and
     * non-clickable.
     */
    public class SeriesHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener{

        public ImageView movieImage;
        public TextView textView;
        public ImageView star;
        private Context context;
        RecyclerView.SmoothScroller smoothScroller;

        public SeriesHeaderViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            movieImage = itemView.findViewById(R.id.seriesHeaderImageView);
            movieImage.setOnClickListener(this);
            movieImage.setOnFocusChangeListener(SeriesHeaderViewHolder.this);
            movieImage.setOnLongClickListener(this);
            star = itemView.findViewById(R.id.star);
            textView = itemView.findViewById(R.id.detailTitle);

            // Scroller that snaps the target row to the top of the grid.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // Records the clicked position in the activity before the overview screen starts.
            seriesHeaders.position = pos;
            SeriesHeader seriesHeader = SeriesHeaderAdapter.this.seriesHeader.get(pos);
            Intent seriesOverview = new Intent(this.context, SeriesOverviewActivity.class);
            seriesOverview.putExtra("user", SeriesHeaderAdapter.this.user);
            seriesOverview.putExtra("seriesheader", seriesHeader);

            context.startActivity(seriesOverview);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int pos = getAdapterPosition();

            // On focus the highlighted frame is shown, with its stroke recoloured to the
            // configured highlight colour when icons or a custom layout are in use, and the grid
            // scrolls this row to the top.
            if(hasFocus) {
                if(Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()){
                    // The cast requires this drawable resource to be a shape (GradientDrawable).
                    GradientDrawable imageViewBackground = (GradientDrawable) v.getResources().getDrawable(R.drawable.image_view_display_highlighted,null);
                    imageViewBackground.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    movieImage.setBackground(imageViewBackground);
                }else{
                    movieImage.setBackground(v.getResources().getDrawable(R.drawable.image_view_display_highlighted,null));
                }

                smoothScroller.setTargetPosition(pos);
                gridLayoutManager.startSmoothScroll(smoothScroller);

            } else{
                // Losing focus restores the plain frame.
                movieImage.setBackground(v.getResources().getDrawable(R.drawable.image_view_display,null));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int pos = getAdapterPosition();
            SeriesHeader seriesHeader = SeriesHeaderAdapter.this.seriesHeader.get(pos);

            VodDatabase vodDatabase = new VodDatabase();

            // Check, remove and store all use the same category value 2. In favourites mode a long
            // press only removes; a header that is not stored is left unchanged.
            if(favourites){
                if(vodDatabase.isFavouriteStored(2, seriesHeader.getSeries_id())){
                    vodDatabase.removeFavourite(2, seriesHeader.getSeries_id());
                    SeriesHeaderAdapter.this.removeSeries(seriesHeader);
                    UiHelper.cToast("Removed from favourites.", ((AppCompatActivity)context), context, Toast.LENGTH_SHORT);
                }
            }else{
                if(vodDatabase.isFavouriteStored(2, seriesHeader.getSeries_id())){
                    vodDatabase.removeFavourite(2, seriesHeader.getSeries_id());
                    // Clearing the header's favourite value makes later binds hide the star;
                    // adding stores the series id in it.
                    seriesHeader.setFavourite(null);

                    star.setVisibility(View.INVISIBLE);
                    UiHelper.cToast("Removed from favourites.", ((AppCompatActivity)context), context, Toast.LENGTH_SHORT);
                }else{
                    vodDatabase.storeFavourite(2, seriesHeader.getSeries_id());
                    seriesHeader.setFavourite(seriesHeader.getSeries_id());
                    star.setVisibility(View.VISIBLE);
                    UiHelper.cToast("Added to favourites.", ((AppCompatActivity)context), context, Toast.LENGTH_SHORT);
                }
            }

            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The copy holds the same header objects, so setFavourite changes show through both lists.
     */
    public SeriesHeaderAdapter(LinkedList<SeriesHeader> seriesHeader){
        this.seriesHeader = seriesHeader;
        this.seriesHeaderCopy = new LinkedList<>();
        this.seriesHeaderCopy.addAll(seriesHeader);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering only matching headers are bound.
        return seriesHeader.size();
    }

    public int getTxtHeight() {
        return txtHeight;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onBindViewHolder(final SeriesHeaderViewHolder holder, int position) {
        try{
            // The title starts visible so it shows while the cover loads and stays if loading
            // fails; onSuccess hides it so only the cover shows.
            SeriesHeader seriesHeader = SeriesHeaderAdapter.this.seriesHeader.get(position);

            ImageView movieImage = holder.movieImage;

            holder.textView.setText(seriesHeader.getName());
            holder.movieImage.setVisibility(View.VISIBLE);
            holder.movieImage.setFocusable(true);
            holder.movieImage.setClickable(true);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setFocusable(false);
            holder.textView.setClickable(false);

            if(seriesHeader.isFavourite()){
                holder.star.setVisibility(View.VISIBLE);
            }else{
                holder.star.setVisibility(View.INVISIBLE);
            }

            // The two load branches differ only in the placeholder used.
            if(holderImage != null){
                Constants.picasso
                        .load(seriesHeader.getCover())
                        .placeholder(holderImage)
                        .into(movieImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.movieImage.setVisibility(View.VISIBLE);
                                holder.movieImage.setFocusable(true);
                                holder.movieImage.setClickable(true);
                                holder.textView.setVisibility(View.INVISIBLE);
                                holder.textView.setFocusable(false);
                                holder.textView.setClickable(false);
                            }

                            @Override
                            public void onError(Exception e) {
                                holder.movieImage.setVisibility(View.VISIBLE);
                                holder.movieImage.setFocusable(true);
                                holder.movieImage.setClickable(true);
                                holder.textView.setVisibility(View.VISIBLE);
                                holder.textView.setFocusable(false);
                                holder.textView.setClickable(false);
                                e.printStackTrace();
                            }
                        });
            }else{
                Constants.picasso
                        .load(seriesHeader.getCover())
                        .placeholder(R.drawable.blank)
                        .into(movieImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.movieImage.setVisibility(View.VISIBLE);
                                holder.movieImage.setFocusable(true);
                                holder.movieImage.setClickable(true);
                                holder.textView.setVisibility(View.INVISIBLE);
                                holder.textView.setFocusable(false);
                                holder.textView.setClickable(false);
                            }

                            @Override
                            public void onError(Exception e) {
                                holder.movieImage.setVisibility(View.VISIBLE);
                                holder.movieImage.setFocusable(true);
                                holder.movieImage.setClickable(true);
                                holder.textView.setVisibility(View.VISIBLE);
                                holder.textView.setFocusable(false);
                                holder.textView.setClickable(false);
                                e.printStackTrace();
                            }
                        });
            }

            if(seriesHeader.isFavourite()){
                holder.star.setVisibility(View.VISIBLE);
            }else{
                holder.star.setVisibility(View.INVISIBLE);
            }

            // A later bind of the same position does not refocus it, because originalPosition has
            // been reset to 0.
            if(originalPosition > 0 && originalPosition == position){
                holder.movieImage.requestFocus();
                originalPosition = 0;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public SeriesHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View holderView = layoutInflater.inflate(R.layout.seriesheaderlayout, parent, false);

        // The cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holderView.getLayoutParams();
        // Example: parent 700 high and height 800 gives (700/100)*95 = 7*95 = 665; integer
        // division drops the remainder first, so a 799-high parent also gives 665. A height of 500
        // in a 700 parent is used as is; a height of 0 or less keeps the layout's own value.
        if(height > 0){
            if(height>parent.getHeight()) {
                lp.height = (parent.getHeight()/100)*95;
            }else{
                lp.height = height;
            }
        }

        holderView.setLayoutParams(lp);

        ((TextView)holderView.findViewById(R.id.detailTitle)).setTextSize(txtHeight);

        return new SeriesHeaderViewHolder(context,holderView);
    }

    /**
     * Sorts the displayed list in place with String.compareTo, which is case-sensitive: ascending
     * puts "Zorro" before "alf". The copy is not sorted, so clearing a filter brings back the
     * copy's order.
     */
    public void order(boolean ascending) {
        if(ascending){
            Collections.sort(seriesHeader, new Comparator<SeriesHeader>() {
                @Override
                public int compare(SeriesHeader o1, SeriesHeader o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }else{
            Collections.sort(seriesHeader, new Comparator<SeriesHeader>() {
                @Override
                public int compare(SeriesHeader o1, SeriesHeader o2) {
                    return o2.getName().compareTo(o1.getName());
                }
            });
        }

        notifyDataSetChanged();
    }

    /**
     * List.remove uses equals and removes only the first match from each list.
     */
    public void removeSeries(SeriesHeader seriesHeader){
        this.seriesHeader.remove(seriesHeader);
        this.seriesHeaderCopy.remove(seriesHeader);
        notifyDataSetChanged();

        // Focus goes to the sort button when the list is empty, else to the parent grid if one was
        // set.
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if(SeriesHeaderAdapter.this.seriesHeader.size() == 0){
                    orderChannels.requestFocus();
                }else if(parentRecyclerview != null) parentRecyclerview.requestFocus();
            }
        };

        // Posted 10 ms later on the calling thread's looper, so it runs after the current call
        // finishes instead of during the data change.
        new android.os.Handler().postDelayed(mRunnable, 10);
    }

    /**
     * Jumps without animation, then remembers the position so onBindViewHolder can focus it once
     * it binds.
     */
    public void scrollToOriginalPosition (int originalPosition){
        gridLayoutManager.scrollToPosition(originalPosition);
        this.originalPosition = originalPosition;
    }

    /**
     * Selects remove-only long-press handling described at the favourites field.
     */
    public void setFavourites(boolean favourites) {
        this.favourites = favourites;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParentRecyclerview(RecyclerView parentRecyclerview) {
        this.parentRecyclerview = parentRecyclerview;
    }

    public void setSeriesHeaders(SeriesHeadersActivity seriesHeaders) {
        this.seriesHeaders = seriesHeaders;
    }

    public void setTxtHeight(int txtHeight) {
        this.txtHeight = txtHeight;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets the view that removeSeries focuses when the list becomes empty; it must be set before
     * the last item is removed.
     */
    public void setsortImage(ImageView orderChannels){
        this.orderChannels = orderChannels;
    }
}
