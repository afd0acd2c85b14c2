/*
 * Shows a row of menu items or categories, in one of two modes chosen by the data-set name. With
 * no name set, it shows the MenuItem list as an endless carousel whose positions wrap by modulo.
 * With "tv", "vod", "series" or "favs" set, it shows the matching Category list once.
 * setTargetMenuAdapter links two adapters both ways: when an image item in the first gains focus,
 * its title becomes the target's data-set name and the target rebinds, so the second row follows
 * the first. The layout, item width and image sizing are fixed when view holders are created, so
 * the setters that drive them must run before the recycler first lays out.
 */
package app.media.player.vod;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import app.iptv.player.layout.epg.EpgActivity;
import app.iptv.player.layout.activities.NetworkUtils;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.MenuItem;
import smv.client.app.MainMenuActivity;
import app.media.player.ui.tv.SeriesHeadersActivity;
import app.iptv.client.ui.channels.TvChannelListActivity;
import app.media.client.vod.detail.MovieListActivity;
import tv.player.app.vod.model.Category;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> {

    public Context context;
    /**
     * Non-null selects the flat text layout in onCreateViewHolder; only its presence is checked.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Non-null makes onBindViewHolder bind menu items as images with a focus zoom; otherwise a
     * menu item's title goes into the text label. It is set through the two-argument
     * setLinearLayoutManager.
     */
    private LinearLayoutManager simpleCarouselLayoutManager;
    /**
     * Row that holds this adapter's items: its width sizes menu items, focus scrolls it, and
     * linked adapters move key focus to it.
     */
    private RecyclerView parentRecycler;
    /**
     * Used only so getItemCount can tell whether a grid layout manager shows the items once.
     */
    private RecyclerView attachedRecycler;
    /**
     * Item width used in menu mode when no parent row is set; 0 leaves the inflated width.
     */
    private int pixelWidth = 0;

    private LinkedList<MenuItem> data;
    /**
     * While true, item clicks are ignored.
     */
    private boolean processing = false;
    public MainMenuActivity mainMenu;
    User user;
    private boolean mainMenuImages = false;
    /**
     * Adapter position to focus on its next bind; -1 means none, and it is reset to -1 once used.
     */
    private int focusedItemPosition = -1;

    private LinkedList<Category> liveCats = null;
    private LinkedList<Category> vodCats = null;
    private LinkedList<Category> seriesCats = null;
    private LinkedList<Category> settingsCats = null;
    private LinkedList<Category> favourites = null;

    /**
     * Adapter whose row drives this one; it is set only from the other adapter's
     * setTargetMenuAdapter.
     */
    private CarouselAdapter masterScrollAdapter = null;
    /**
     * Adapter whose category list follows this row's focused item.
     */
    private CarouselAdapter targetMenuAdapter = null;

    /**
     * Null keeps menu mode over data. "tv", "vod", "series" or "favs" selects the matching
     * category list, and any other name shows no items once the live categories are set.
     */
    private String setDataSet = null;
    // image size and padding of a custom layout's menu; 0 keeps the layout's own
    private int imageHeight, imageWidth, imagePaddingBottom, imagePaddingLeft, imagePaddingRight, imagePaddingTop;


    /**
     * The list is kept by reference, so later changes to it show after a data-change notification.
     */
    public CarouselAdapter(LinkedList<MenuItem> data) {
        this.data = data;
    }
    public void setUser(User user)
    {
        this.user = user;
    }
    public void setMainMenu(MainMenuActivity mainMenu)
    {
        this.mainMenu = mainMenu;
    }
    /**
     * Links both ways by making this adapter the target's masterScrollAdapter, so target must not
     * be null.
     */
    public void setTargetMenuAdapter(CarouselAdapter targetMenu)
    {
        this.targetMenuAdapter = targetMenu;
        targetMenuAdapter.masterScrollAdapter = this;
    }

    public void setProcessing(boolean processing)
    {
        this.processing = processing;
    }
    public void setFocusedItemPosition(int position)
    {
        this.focusedItemPosition = position;
    }

    public boolean isMainMenuImages() {
        return mainMenuImages;
    }

    public void setParentRecycler(RecyclerView parentRecycler)
    {
        this.parentRecycler = parentRecycler;
    }

    /**
     * When on, the image layout is used even with no parent row.
     */
    public void setMainMenuImages(boolean mainMenuImages) {
        this.mainMenuImages = mainMenuImages;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }
    /** a grid is a linear layout manager too: it selects the flat text layout. */
    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.linearLayoutManager = gridLayoutManager;
    }
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
    public void setImagePaddingBottom(int imagePaddingBottom) {
        this.imagePaddingBottom = imagePaddingBottom;
    }
    public void setImagePaddingLeft(int imagePaddingLeft) {
        this.imagePaddingLeft = imagePaddingLeft;
    }
    public void setImagePaddingRight(int imagePaddingRight) {
        this.imagePaddingRight = imagePaddingRight;
    }
    public void setImagePaddingTop(int imagePaddingTop) {
        this.imagePaddingTop = imagePaddingTop;
    }
    /**
     * Sets the image-carousel manager, not linearLayoutManager; the boolean only tells this
     * overload apart and is never read.
     */
    public void setLinearLayoutManager(LinearLayoutManager simpleCarouselLayoutManager,boolean isAnotherThan) {
        this.simpleCarouselLayoutManager = simpleCarouselLayoutManager;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }
    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public LinkedList<Category> getSettingsCats() {
        return settingsCats;
    }
    public void setSettingsCats(LinkedList<Category> settingsCats) {
        this.settingsCats = settingsCats;
    }

    public LinkedList<Category> getFavourites() {
        return favourites;
    }
    public void setFavourites(LinkedList<Category> favourites) {
        this.favourites = favourites;
    }

    public LinkedList<Category> getLiveCats() {
        return liveCats;
    }
    public void setLiveCats(LinkedList<Category> liveCats) {
        this.liveCats = liveCats;
    }

    public LinkedList<Category> getVodCats() {
        return vodCats;
    }
    public void setVodCats(LinkedList<Category> vodCats) {
        this.vodCats = vodCats;
    }

    public LinkedList<Category> getSeriesCats() {
        return seriesCats;
    }
    public void setSeriesCats(LinkedList<Category> seriesCats) {
        this.seriesCats = seriesCats;
    }

    /**
     * A new name changes the item count and binding only after the adapter is told its data
     * changed, as the focus listener does.
     */
    public void setDataSet(String dataSet) {
        this.setDataSet = dataSet;
    }
    public String getDataSet() {
        return setDataSet;
    }

    public CarouselAdapter getTargetMenuAdapter() {
        return targetMenuAdapter;
    }
    /**
     * Picks a layout and sizes the item, then hands the view to ViewHolder, whose constructor
     * applies the image size and padding fields.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView;
        // a non-null linearLayoutManager, or a menu with no parent row and no images, selects the flat text layout, styled from
        // Constants.CURRENT_DOMAIN. Color.parseColor throws if a configured colour string can't be
        // parsed.
        if (linearLayoutManager != null || (parentRecycler == null && !mainMenuImages))
        {
            contactView = inflater.inflate(R.layout.mediaitem_flow_view, parent, false);
            LinearLayout.LayoutParams params;

            TextView mediaItemName = (TextView) contactView.findViewById(R.id.media_item_name);
            mediaItemName.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
            mediaItemName.setBackgroundColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));

            mediaItemName.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());
            params = (LinearLayout.LayoutParams) mediaItemName.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mediaItemName.setPadding(0, 0, 0, 0);
            mediaItemName.setLayoutParams(params);
        }
        else {
            // Image layout, used when no linear manager is set and either a parent row is set or
            // main-menu images are on.
            contactView = inflater.inflate(R.layout.item_flow_view_no_reflection_images, parent, false);
        }
        // in menu mode each item is a fifth of the parent width, e.g. a 1920 px recycler gives 384
        // px items, five on screen; parentRecycler must already be laid out. With no parent row, a set item width is used.
        if (setDataSet == null && (parentRecycler != null || pixelWidth > 0)) {
            contactView.getLayoutParams().width = parentRecycler != null ? (parentRecycler.getWidth()/5) : pixelWidth;
        }
        ViewHolder viewHolder = new ViewHolder(context, contactView);
        return viewHolder;
    }

    /**
     * Maps an adapter position onto the backing list. In menu mode, positions past the end wrap:
     * with 4 items, position 10 gives 10 % 4 = 2, while positions 0 to 3 pass through. Category
     * positions are returned unchanged because that count is the list's real size.
     */
    public int getRealPosition(int position) {
        if (setDataSet != null) {
            return position;
        } else {
            return position > data.size() - 1 ? position % data.size() : position;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MenuItem dataLabel = null;
        Category dataCategory = null;

        int dataPos = getRealPosition(position);

        if (setDataSet == null) {
            dataLabel = data.get(dataPos);
        } else {
            // A missing list or an out-of-range position is swallowed, leaving dataCategory null,
            // so the label keeps whatever text the recycled holder had.
            try {
                if (setDataSet.equals("tv")) {
                    dataCategory = liveCats.get(dataPos);
                } else if (setDataSet.equals("vod")) {
                    dataCategory = vodCats.get(dataPos);
                } else if (setDataSet.equals("series")) {
                    dataCategory = seriesCats.get(dataPos);
                } else if (setDataSet.equals("favs")) {
                    dataCategory = favourites.get(dataPos);
                }
            }
            catch (Exception e)
            {

            }

        }

        // Only the stored image URLs are cleared; label text and listeners from an earlier bind
        // stay until they are replaced below.
        viewHolder.cleanAll();

        if ( dataLabel != null) {
            // name is later sent to the target adapter as its data-set name, so titles such as
            // "tv" pick its category list.
            viewHolder.name = dataLabel.getTitle();
            (viewHolder.label != null ? viewHolder.label : viewHolder.labelAsImage).setOnClickListener(viewHolder);

            if  ( simpleCarouselLayoutManager != null ) {

                if (dataLabel.getImageURI() != null && dataLabel.getImageURI().length() > 0) {
                    viewHolder.url1 = dataLabel.getImageURI();
                    final MenuItem imageLabel = dataLabel;
                    // The listener captures this item, so a recycled holder gets a fresh listener
                    // for its new item on each bind.
                    viewHolder.labelAsImage.setOnFocusChangeListener(new ImageView.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                if (imageLabel.getImageURI2() != null && imageLabel.getImageURI2().trim().length() > 0) {
                                    // Gaining focus swaps in the second image when a non-blank one
                                    // is given and doubles the scale. Losing focus restores the
                                    // first image and the normal scale.
                                    Constants.picasso.load(imageLabel.getImageURI2()).into(viewHolder.labelAsImage);
                                }

                                viewHolder.labelAsImage.setScaleX(2);
                                viewHolder.labelAsImage.setScaleY(2);

                                // x and w are halved below into half the item width and half the
                                // row width, which are used to centre the item.
                                int x = view.getWidth();
                                int w = parentRecycler.getWidth();

                                x = x / 2;
                                w = w / 2;
                                int[] pos = new int[2];
                                view.getLocationOnScreen(pos);

                                // scroll the focused item to the centre of the carousel
                                if (pos[0] < w) {
                                    try {
                                        // Item left of centre: a 1920 px row (w 960) and a 384 px
                                        // item (x 192) at screen x 200 give d = 960 - 392 = 568.
                                        // Scrolling by -568 moves the item's centre from 392 to
                                        // 960. Any exception is ignored.
                                        int d = w - (pos[0] + x);
                                        parentRecycler.scrollBy((d * -1), 0);
                                    } catch (Exception e) {

                                    }

                                } else {
                                    // Item at or right of centre: at screen x 1200 with the same
                                    // sizes, d = 1200 - 960 + 192 = 432, which moves its centre
                                    // from 1392 to 960.
                                    int d = pos[0] - w + x;
                                    parentRecycler.scrollBy(d, 0);
                                }
                                try {
                                    if (targetMenuAdapter != null) {
                                        // The focused menu title becomes the target's data-set
                                        // name and the target rebinds; any exception here is
                                        // ignored.
                                        targetMenuAdapter.setDataSet(viewHolder.name);
                                        targetMenuAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {

                                }

                            } else {
                                Constants.picasso.load(imageLabel.getImageURI()).into(viewHolder.labelAsImage);
                                viewHolder.labelAsImage.setScaleX(1);
                                viewHolder.labelAsImage.setScaleY(1);
                            }
                        }
                    });
                    // Initial image; the focus listener above swaps it later.
                    Constants.picasso.load(dataLabel.getImageURI()).into(viewHolder.labelAsImage);

                }


                // url2 is stored only when the item has a second image; cleanAll resets it on each
                // bind.
                if (dataLabel.getImageURI2() != null && dataLabel.getImageURI2().length() > 0)
                    viewHolder.url2 = dataLabel.getImageURI2();
            } else {
                viewHolder.label.setText(dataLabel.getTitle());
            }
        } else {
            if (dataCategory != null) {
                viewHolder.label.setText(dataCategory.getCategoryName());
            }
        }

        // Compared with the raw adapter position, not the wrapped one, so in the endless carousel
        // only that exact position takes focus. The request is one-shot.
        if (focusedItemPosition > -1)
        {
            if (focusedItemPosition == position)
            {
                viewHolder.labelAsImage.requestFocus();
                focusedItemPosition = -1;
            }
        }

    }

    /**
     * The last recycler attached wins.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attachedRecycler = recyclerView;
    }

    /**
     * Category mode is entered only when live categories are set; otherwise a non-null data-set
     * name falls through to the menu count. The vod, series or favs list must be set when its name
     * is chosen.
     */
    @Override
    public int getItemCount() {
        if (setDataSet != null && liveCats != null) {
            if (setDataSet.equals("tv")) {
                return liveCats.size();
            } else if (setDataSet.equals("vod")) {
                return vodCats.size();
            } else if (setDataSet.equals("series")) {
                return seriesCats.size();
            } else if (setDataSet.equals("favs")) {
                return favourites.size();
            }
            return 0;
        } else if (data != null && data.size() != 0) {
            // the menu carousel wraps around endlessly; a grid shows each item once
            return attachedRecycler != null && attachedRecycler.getLayoutManager() instanceof GridLayoutManager ? data.size() : Integer.MAX_VALUE;
        }
        return 0;
    }

    /**
     * Which view is found by id, image or text, decides where keys, focus and clicks are wired.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnKeyListener {
        public ImageView labelAsImage;
        public TextView label;
        public Context context;
        public String url1;
        public String url2;
        public String name;

        /**
         * Reads the adapter's image size and padding at creation time, so later setter calls
         * affect only holders created afterwards. Without an image view, the text label gets the
         * shared category focus handler and this key listener.
         */
        public ViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;
            labelAsImage = (ImageView) itemView.findViewById(R.id.name);
            label = (TextView) itemView.findViewById(R.id.media_item_name);
            if (labelAsImage != null) {
                labelAsImage.setOnKeyListener(this);
                // A size of 0 or less keeps the layout's own; padding is always applied and is 0
                // by default.
                if (imageHeight > 0) labelAsImage.getLayoutParams().height = imageHeight;
                if (imageWidth > 0) labelAsImage.getLayoutParams().width = imageWidth;
                labelAsImage.setPadding(imagePaddingLeft, imagePaddingTop, imagePaddingRight, imagePaddingBottom);
            }
            else {
                label.setOnFocusChangeListener(FocusHandlers.TextViewHandlerCategories);
                label.setOnKeyListener(this);
            }

        }

        public void cleanAll()
        {
            this.url1 = null;
            this.url2 = null;
        }

        /**
         * Resolves the clicked item through getRealPosition because carousel positions exceed the
         * list size.
         */
        @Override
        public void onClick(View v) {
            if (!processing) {
                int position = getAdapterPosition();
                MenuItem dataLabel = data.get(getRealPosition(position));
                // "Reload Data" (the list menu) and "reload" (the custom menu) are matched exactly. The other
                // built-in titles are matched ignoring case, and any other title with no linked class does nothing.
                if (dataLabel.getTitle().equals("Reload Data") || dataLabel.getTitle().equals("reload")) {
                    mainMenu.reloadData();
                } else if (dataLabel.getClassToLinkTo() == null) {

                    if (dataLabel.getTitle().equalsIgnoreCase("Movies") || dataLabel.getTitle().equals("vod")) {
                        // Built-in screens get the user plus a "favourites" flag of "true"; items
                        // with a linked class get only the user.
                        Intent i = new Intent(context, MovieListActivity.class);
                        i.putExtra("user", user);
                        i.putExtra("favourites", "true");
                        context.startActivity(i);
                    } else if (dataLabel.getTitle().equalsIgnoreCase("tv")) {
                        Intent i;
                        // The config item "config_tvnewepg" set to exactly "on" picks EpgActivity;
                        // null or any other value picks the channel list.
                        VodDatabase db = new VodDatabase();
                        String newepg = db.retrieveConfigItem("config_tvnewepg");
                        if ( newepg != null && newepg.equals("on"))
                        {
                            i = new Intent(context, EpgActivity.class);
                        }
                        else {
                            i = new Intent(context, TvChannelListActivity.class);
                        }

                        i.putExtra("user", user);
                        i.putExtra("favourites", "true");
                        context.startActivity(i);

                    } else if (dataLabel.getTitle().equalsIgnoreCase("Series")) {
                        Intent i = new Intent(context, SeriesHeadersActivity.class);
                        i.putExtra("user", user);
                        i.putExtra("favourites", "true");
                        context.startActivity(i);
                    } else if (dataLabel.getTitle().equalsIgnoreCase("logout")) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Confirming stops the VPN only when connected, then finishes
                                    // the main menu and the activities below it that share its
                                    // affinity.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        if ( NetworkUtils.isConnected()) {
                                            NetworkUtils.stopVPNOnLogOut();
                                        }
                                        mainMenu.finishAffinity();

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Logout?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();

                    }
                } else {

                    // Any item with a linked class opens that class directly, whatever its title,
                    // unless its title is a reload title, which is checked first.
                    Intent i = new Intent(context, dataLabel.getClassToLinkTo());
                    i.putExtra("user", user);
                    context.startActivity(i);
                }
            }
        }

        /**
         * Left on press, or right on release, sends focus to the master row but returns false, so
         * default key handling still runs. Up on press moves focus to the target row and consumes
         * the key.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (masterScrollAdapter != null) {
                    masterScrollAdapter.parentRecycler.requestFocus();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (masterScrollAdapter != null) {
                    masterScrollAdapter.parentRecycler.requestFocus();
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && targetMenuAdapter != null) {
                targetMenuAdapter.parentRecycler.requestFocus();
                return true;
            }
            // Back on release closes the task only when a main menu is set and
            // Constants.LAF_DOMAINS has fewer than two entries; otherwise back is left to default
            // handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ( mainMenu != null ) {
                        if (Constants.LAF_DOMAINS != null && Constants.LAF_DOMAINS.size() < 2 ) {
                            mainMenu.finishAffinity();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
}
