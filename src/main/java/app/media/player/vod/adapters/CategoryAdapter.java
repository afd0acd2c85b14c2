/*
 * Binds a linked list of categories to RecyclerView rows whose label, when clicked, opens a
 * category screen, starts a random movie in a player, or hands the category to a multi-screen
 * view. Callers set the public fields and setters, and call parseRemoteImages, before rows are
 * created, because onCreateViewHolder and the holder constructor read them once to pick the
 * layout, sizes, colours and focus listener. onCreateViewHolder inflates and styles a row, the
 * holder wires click, focus and optional key handling, and onBindViewHolder only sets the label
 * text. The remote image table maps that same label text to an image URL, which is loaded into
 * categoryImage1 when a label gains focus.
 */
package app.media.player.vod.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.players.VLCPlay;
import net.mivitia.smv.players.VODPlay;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryImages;
import app.media.player.ui.multiscreen.MultiScreen;
import app.media.player.ui.tv.SeriesHeadersActivity;
import app.media.client.vod.detail.MovieListActivity;
import tv.player.app.vod.model.VodInfo;
import tv.player.app.vod.model.Category;
import tv.player.app.vod.model.VodMovie;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Width in pixels for each label, and also its height in the custom layout; the default 0
     * gives zero-size layout params, so set it before any row is created.
     */
    private int pixelWidth = 0;
    private LinkedList<Category> categories;
    public CategoryImages categoryImages;
    User user;
    public boolean customLayout = false;
    public boolean useIcons = false;
    /**
     * -1 means unset: onCreateViewHolder then applies the domain's flat-menu text colour and
     * stores the resulting colour here for later rows and for the focus colour animation.
     */
    public int textColor = -1;
    public int textHighlightColor = -1;
    /**
     * Duration in milliseconds of the focus crossfade and text colour animation.
     */
    public int animationduration = 500;
    /**
     * Corner radius given to the background shapes of the icon images, which the holder clips to.
     */
    public int cornerRadius = 0;
    public int textPaddingTop = 0 ;
    public int textPaddingRight = 0;
    public int textPaddingBottom = 0;
    public int textPaddingLeft = 0;
    /**
     * Read at click time to choose SeriesHeadersActivity (true) or MovieListActivity (false).
     */
    private boolean tv;
    private MultiScreen multiScreen = null;
    /**
     * Target of the focus-driven remote image loads; it must be assigned before a label gains
     * focus while the remote image table is non-empty.
     */
    public ImageView categoryImage1;
    public String imagePrefix = null;
    public boolean remoteImages = false;
    public String remoteImagesRootURL;
    /**
     * Maps label text to an image URL, plus a "Default" entry; the constructor creates it empty
     * and only parseRemoteImages fills it, so the holder sees size 0 until then.
     */
    private Hashtable<String, String> remoteImagesList;
    /**
     * When true, each label gets a key listener that keeps D-pad focus from leaving the first or
     * last row.
     */
    public boolean stopAtTop = false;

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView label;
        public Context context;

        /**
         * Runs once per created row and reads the adapter's configuration at that moment, in one
         * of three branches: custom layout, flat menu style 2, or the default categories layout.
         */
        public CategoryViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            if (customLayout) {
                label = (TextView) itemView.findViewById(R.id.media_item_name);
                label.setOnClickListener(this);
                // Square box of pixelWidth by pixelWidth, replaced below when icon backgrounds and
                // cb supply their own size.
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams constraintlp1 =
                        new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                                pixelWidth,
                                pixelWidth
                        );
                label.setLayoutParams(constraintlp1);
                label.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);

                // Icon backgrounds are used only when icons are enabled, a highlight image is
                // configured and the inflated row has a bgnormal view.
                if (useIcons && CategoryLayoutBuilder.cathighlightbg != null && itemView.findViewById(R.id.bgnormal) != null) {
                    ImageView bgnormal = (ImageView) itemView.findViewById(R.id.bgnormal);
                    ImageView bghighlight = (ImageView) itemView.findViewById(R.id.bghighlight);
                    int w = pixelWidth;
                    int h = pixelWidth;
                    // Non-null values from cb.getWidth and getHeight override pixelWidth and are
                    // parsed as decimal integers, so a non-numeric string throws
                    // NumberFormatException here; a null dimension keeps pixelWidth.
                    if (CategoryLayoutBuilder.cb != null) {
                        if(CategoryLayoutBuilder.cb.getWidth()!=null) {
                            int wtmp = Integer.parseInt(CategoryLayoutBuilder.cb.getWidth());
                            w = wtmp;
                            bgnormal.setMaxWidth(w);
                            bgnormal.setMinimumWidth(w);
                            bghighlight.setMaxWidth(w);
                            bghighlight.setMinimumWidth(w);
                        }
                        if(CategoryLayoutBuilder.cb.getHeight()!=null) {
                            int htmp =Integer.parseInt(CategoryLayoutBuilder.cb.getHeight());
                            h = htmp;
                            bgnormal.setMaxHeight(h);
                            bgnormal.setMinimumHeight(h);
                            bghighlight.setMaxHeight(h);
                            bghighlight.setMinimumHeight(h);
                        }
                        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams constraintlp =
                                new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                                        w,
                                        h
                                );
                        // The label and both images share one set of params, so text and
                        // backgrounds overlap at the same size, e.g. width "300" and height "200"
                        // give a 300 by 200 box for all three.
                        constraintlp1=constraintlp;
                    }
                    label.setLayoutParams(constraintlp1);
                    label.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
                    bgnormal.setLayoutParams(constraintlp1);
                    bghighlight.setLayoutParams(constraintlp1);

                    // Clipping to the outline lets the rounded shapes set as backgrounds in
                    // onCreateViewHolder round the image corners too.
                    bgnormal.setClipToOutline(true);
                    bghighlight.setClipToOutline(true);

                    // GIF URLs are loaded with Glide so they animate; any other URL goes through
                    // the shared Picasso instance, scaled with fit() to the view's size.
                    if (CategoryLayoutBuilder.catbg.endsWith(".gif")) {
                        Glide    .with(context)
                                .load(CategoryLayoutBuilder.catbg)
                                .into(bgnormal);
                    }
                    else {
                        Constants.picasso.load(CategoryLayoutBuilder.catbg).fit().into(bgnormal);
                    }

                    if (CategoryLayoutBuilder.cathighlightbg.endsWith(".gif")) {
                        Glide    .with(context)
                                .load(CategoryLayoutBuilder.cathighlightbg)
                                .into(bghighlight);
                    }
                    else {
                        Constants.picasso.load(CategoryLayoutBuilder.cathighlightbg).fit().into(bghighlight);
                    }

                    bgnormal.setVisibility(View.VISIBLE);
                    bghighlight.setVisibility(View.VISIBLE);

                    label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            TextView t = (TextView) itemView.findViewById(R.id.media_item_name);
                            ImageView bgnormal = (ImageView) itemView.findViewById(R.id.bgnormal);
                            ImageView bghighlight = (ImageView) itemView.findViewById(R.id.bghighlight);
                            if (b) {
                                // On gaining focus the image is looked up by the label's current
                                // text; text with no entry falls back to "Default", and a failed
                                // load retries once with the "Default" URL.
                                if (remoteImagesList!=null && remoteImagesList.size()>0) {
                                    String key=CategoryViewHolder.this.label.getText().toString();
                                    String keyValueForImage = remoteImagesList.get(key);
                                    if (keyValueForImage == null) {
                                        keyValueForImage = remoteImagesList.get("Default");
                                    }
                                    final String finalKeyValueForImage = keyValueForImage;
                                    Constants.picasso
                                        .load(finalKeyValueForImage)
                                        .into(categoryImage1, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                Log.d("PASSO LOAD","SUCCESS");
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                Log.d("PASSO LOAD","ERROR");
                                                String failKeyValueForImage = remoteImagesList.get("Default");
                                                Constants.picasso.load(failKeyValueForImage)
                                                .into(categoryImage1);
                                            }
                                        });
                                }
                            }

                            // Runs at once on the calling thread: crossfades the two background
                            // images and animates the text colour between textColor and
                            // textHighlightColor, in the direction chosen by the focus flag b.
                            new Runnable() {
                                        public void run() {
                                            ImageView fadeIn;
                                            ImageView fadeOut;
                                            int color1;
                                            int color2;
                                            if (b) {
                                                fadeIn = (ImageView) itemView.findViewById(R.id.bghighlight);
                                                fadeOut = (ImageView) itemView.findViewById(R.id.bgnormal);
                                                color1 = textColor;
                                                color2 = textHighlightColor;
                                            }
                                            else {
                                                fadeIn = (ImageView) itemView.findViewById(R.id.bgnormal);
                                                fadeOut = (ImageView) itemView.findViewById(R.id.bghighlight);
                                                color1 = textHighlightColor;
                                                color2 = textColor;
                                            }

                                            // Passing null clears any listener left on this view's
                                            // animator from an earlier focus change.
                                            fadeIn.animate()
                                                    .alpha(1f)
                                                    .setDuration((long) animationduration)
                                                    .setListener(null);

                                            fadeOut.animate()
                                                    .alpha(0f)
                                                    .setDuration((long) animationduration)
                                                    .setListener(null);

                                            ValueAnimator colorAnim;
                                            // ArgbEvaluator interpolates each colour channel
                                            // separately, so the text passes through blended
                                            // colours rather than jumping.
                                            colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), color1, color2);
                                            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animator) {
                                                    t.setTextColor((int) animator.getAnimatedValue());
                                                }

                                            });
                                    colorAnim.start();
                                }
                            }.run();

                        }
                    });
                }
                else {
                    // Without icon backgrounds, a non-empty remote image table needs a listener
                    // that loads images and swaps shapes; otherwise the shared category focus
                    // handler is used.
                    if (remoteImagesList!=null && remoteImagesList.size()>0) {
                        label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean b) {
                                TextView t = (TextView) view;
                                // In flat menu style 2 the text colour and size are reset on every
                                // focus change, gained or lost.
                                if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                                    t.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
                                    t.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());
                                }
                                if (b) {
                                    String key=CategoryViewHolder.this.label.getText().toString();
                                    String keyValueForImage = remoteImagesList.get(key);
                                    if (keyValueForImage == null) {
                                        keyValueForImage = remoteImagesList.get("Default");
                                    }
                                    final String finalKeyValueForImage = keyValueForImage;
                                    Constants.picasso
                                            .load(finalKeyValueForImage)
                                            .into(categoryImage1, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    Log.d("PASSO LOAD","SUCCESS");
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    Log.d("PASSO LOAD","ERROR");
                                                    String failKeyValueForImage = remoteImagesList.get("Default");
                                                    Constants.picasso.load(failKeyValueForImage)
                                                            .into(categoryImage1);
                                                }
                                            });
                                    // The highlighted shape gets an 8-pixel stroke: white when
                                    // neither icons nor the domain's custom layout are on,
                                    // otherwise the configured icon highlight colour.
                                    GradientDrawable gd = (GradientDrawable) view.getResources().getDrawable(R.drawable.mediaitemcategory_view_display_highlighted, null);
                                    if (!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                        gd.setStroke(8, Color.WHITE);
                                    } else {
                                        gd.setStroke(8, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                    }
                                    if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                                        gd.setColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                                    }
                                    t.setBackground(gd);
                                } else {
                                    // Losing focus restores the plain shape, recoloured with the
                                    // flat menu colour in style 2.
                                    GradientDrawable gd = (GradientDrawable) view.getResources().getDrawable(R.drawable.mediaitemcategory_view_display, null);
                                    if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {

                                        gd.setColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
                                    }
                                    t.setBackground(gd);
                                }
                            }
                        });
                    }
                    else {
                        label.setOnFocusChangeListener(FocusHandlers.TextViewHandlerCategories);
                    }
                }

                label.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);

            }
            else if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                label = (TextView) itemView.findViewById(R.id.media_item_name);
                label.setOnClickListener(this);
                label.setOnFocusChangeListener(FocusHandlers.TextViewHandlerCategories);
                // The label is pixelWidth wide and fills the row's height.
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(pixelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                label.setLayoutParams(lp1);
            }
            else {
                // The default layout uses a different label view; its width is forced only for a
                // flat menu outside multi-screen mode, otherwise the layout's own size stays.
                label = (TextView) itemView.findViewById(R.id.tv_categories_name);
                label.setOnClickListener(this);
                label.setOnFocusChangeListener(FocusHandlers.TextViewHandler2);
                if (Constants.FLATTEN_MENU && multiScreen == null) {
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(pixelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    label.setLayoutParams(lp1);
                }
            }
            // Key codes 20 and 19 are Android's D-pad down and up. Returning true consumes the key
            // on both press and release when moving past the last or first row; false lets normal
            // focus handling run.
            if (stopAtTop)
                label.setKeyListener(new android.text.method.KeyListener() {

                @Override
                public int getInputType() {
                    return 0;
                }
                @Override
                public boolean onKeyDown(View view, Editable text, int keyCode, android.view.KeyEvent event) {
                    if (event.getKeyCode() == 20) {
                        // With 5 categories, position 4 is the last row, since 5 == 4 + 1, so
                        // D-pad down is swallowed there.
                        int i=getAdapterPosition();
                        if (categories.size()==i+1) {
                            return true;
                        }
                    }
                    else if (event.getKeyCode() == 19) {
                        if (getAdapterPosition()==0) {
                            return true;
                        }
                    }
                    return false;
                }
                @Override
                public boolean onKeyOther(View view, Editable text, android.view.KeyEvent event) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {
                }

                @Override
                public boolean onKeyUp(View view, Editable text, int keyCode, android.view.KeyEvent event) {
                    if (event.getKeyCode() == 20) {
                        int i=getAdapterPosition();
                        if (categories.size()==i+1) {
                            Log.d("KEYUP","KEYUP");
                            return true;
                        }
                    }
                    else if (event.getKeyCode() == 19) {
                        if (getAdapterPosition()==0) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it follows any reordering since binding; a
            // set multiScreen takes every click before the category ID is examined.
            int i=getAdapterPosition();
            Category category = categories.get(i);
            if (multiScreen != null) {
                multiScreen.showVOD(view, category);
            }
            else if (category.getCategoryID().equals("-10")) {
                // this category opens nothing
            }
            else if (category.getCategoryID().equalsIgnoreCase("random")) {
                Intent i1;
                // DEFAULT_PLAYER 1 picks VLCPlay, 2 picks VODPlay, and any other value falls back
                // to VLCPlay.
                if (Constants.DEFAULT_PLAYER == 1) i1 = new Intent(context, VLCPlay.class); else
				if (Constants.DEFAULT_PLAYER == 2) i1 = new Intent(context, VODPlay.class); else
				i1 = new Intent(context, VLCPlay.class);
                VodDatabase vodDatabase = new VodDatabase();
                // When loadRandomMovie returns null nothing is started and the click has no
                // effect.
                VodMovie vi2 = vodDatabase.loadRandomMovie();
                if (vi2!=null) {
                    VodInfo vodInfo = new VodInfo();
                    vodInfo.setName(vi2.getName());
                    vodInfo.setStream_id(vi2.getStream_id());
                    vodInfo.setContainer_extension(vi2.getExtension());
                    i1.putExtra("user", user);
                    i1.putExtra("vodinfo", vodInfo);
                    // Stream ID and extension are passed both as current values and as "original"
                    // values, identical at this point.
                    i1.putExtra("streamid", vi2.getStream_id());
                    i1.putExtra("extension", vi2.getExtension());
                    i1.putExtra("originalstreamid", vi2.getStream_id());
                    i1.putExtra("originalextension", vi2.getExtension());
                    i1.putExtra("type", "movie");
                    // The movie is recorded as watched in the database before the player starts.
                    vodDatabase.storeWatched(1, vi2.getStream_id(), null);
                    vi2.setWatched(true);
                    context.startActivity(i1);
                }
            }
            else {
                Intent i1;
                if (tv) {
                    i1 = new Intent(context, SeriesHeadersActivity.class);
                }
                else {
                    i1 = new Intent(context, MovieListActivity.class);
                }
                // Category IDs "GENRE" and "-2" also pass the category name under the GENRE extra.
                if (category.getCategoryID().equals("GENRE") || category.getCategoryID().equals("-2")) {
                    i1.putExtra("GENRE",category.getCategoryName());
                }
                i1.putExtra("user",user);
                i1.putExtra("category_id",category.getCategoryID());
                context.startActivity(i1);
            }
        }
    }


    /**
     * The list is kept by reference, so the adapter shows later changes to it once notified; the
     * image table starts empty.
     */
    public CategoryAdapter(LinkedList<Category> cats) {
        categories = cats;
        remoteImagesList = new Hashtable<String, String> ();
    }

    /**
     * Does nothing unless remoteImages is true; it needs remoteImagesRootURL and imagePrefix set
     * first and must run before rows are created. Example: name "Kids & Family" with sub count 12
     * and counts shown gives key "KidsFamily" and label "Kids & Family (12)", mapped to root +
     * "KidsFamily.png", or root + "tv_KidsFamily.png" with prefix "tv_".
     */
    public void parseRemoteImages() {
        if (remoteImages) {
            for (Category c : categories) {
                // Every character outside A-Z, a-z and 0-9 is removed to form the file name.
                String key = c.getCategoryName().replaceAll("[^a-zA-Z0-9]", "");
                String displayName;
                // The label text is built exactly as in onBindViewHolder, because focus lookups
                // use the label's text as the key; the two must stay in step. Four single quotes
                // collapse to one.
                if (Constants.CONFIG_SHOW_SUBITEM_COUNTS && c.getSubCount() != null) {
                    displayName = c.getCategoryName().replace("''''","'") + " ("+c.getSubCount() + ")";
                }
                else {
                    displayName = c.getCategoryName().replace("''''", "'");
                }
                if(imagePrefix!=null)
                    key=imagePrefix+key;
                // Categories with the same label text overwrite each other, so the last one's URL
                // wins.
                remoteImagesList.put(displayName, remoteImagesRootURL+key+".png");
                Log.d("GGG","["+key+"]");
            }
            // The "Default" entry is the fallback for unmatched labels and failed loads, and uses
            // the same prefix.
            if(imagePrefix!=null)
                remoteImagesList.put("Default", remoteImagesRootURL+imagePrefix+"Default.png");
            else
                remoteImagesList.put("Default", remoteImagesRootURL+"Default.png");
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one of five layouts: custom, flat menu style 2, multi-screen, or the categories
        // layout with or without reflection.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if (customLayout) {
            view = inflater.inflate(R.layout.mediaitem_flow_view_custom, parent, false);
            TextView tv = view.findViewById(R.id.media_item_name);
            // The first row created with textColor unset fixes the colour from the domain; later
            // rows reuse the stored value.
            if (textColor == -1) {
                tv.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
                textColor = tv.getCurrentTextColor();
            }
            else {
                tv.setTextColor(textColor);
            }
            tv.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);

            if (useIcons && CategoryLayoutBuilder.cathighlightbg!=null) {
                // Alpha 1 out of 255 makes the label background nearly transparent so the
                // background images behind it show through.
                tv.setBackgroundColor(Color.argb(1,0,0,0));
            }
            else {
                tv.setBackgroundColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
            }

            tv.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());
            // A GradientDrawable with cornerRadius is set as the background of each image present,
            // giving the rounded outline the holder clips to.
            if (useIcons) {
                ImageView bgnormal = view.findViewById(R.id.bgnormal);
                ImageView bghighlight = view.findViewById(R.id.bghighlight);
                GradientDrawable gd1 = new GradientDrawable();
                gd1.setCornerRadius(cornerRadius);
                if (bgnormal != null)
                    bgnormal.setBackground(gd1);
                if (bghighlight != null)
                    bghighlight.setBackground(gd1);
            }

        } else {
            if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                view = inflater.inflate(R.layout.mediaitem_flow_view, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.media_item_name);
                tv.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
                tv.setBackgroundColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
                tv.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());
            } else {
                // Multi-screen mode gets the compact layout; otherwise REMOVE_MIRROR chooses the
                // layout without reflection.
                if (multiScreen == null) {
                    if (Constants.REMOVE_MIRROR) {
                        view = inflater.inflate(R.layout.categories_flow_view_no_reflection, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.categories_flow_view, parent, false);
                    }
                } else {
                    view = inflater.inflate(R.layout.categories_flow_view_min, parent, false);
                }
            }
        }
        return new CategoryViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Only the text changes per binding; sizes, colours and listeners stay as the holder's
        // constructor set them. Example: "Rock''''n Roll" with sub count 7 and counts shown
        // becomes "Rock'n Roll (7)".
        Category c = categories.get(position);
        if (Constants.CONFIG_SHOW_SUBITEM_COUNTS && c.getSubCount() != null) {
            String categoryName = c.getCategoryName().replace("''''","'") + " ("+c.getSubCount() + ")";
            holder.label.setText(categoryName);
        }
        else {
            holder.label.setText(c.getCategoryName().replace("''''", "'"));
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    /**
     * Read only when holders are created, so a change affects only rows created afterwards.
     */
    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public boolean isTv() {
        return tv;
    }

    public void setTv(boolean tv) {
        this.tv = tv;
    }

    public MultiScreen getMultiScreen() {
        return multiScreen;
    }

    /**
     * Read both when rows are created, to choose the layout, and at click time, to route clicks to
     * showVOD.
     */
    public void setMultiScreen(MultiScreen multiScreen) {
        this.multiScreen = multiScreen;
    }


}
