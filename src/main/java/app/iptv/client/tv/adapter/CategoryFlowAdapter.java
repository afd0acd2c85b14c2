/*
 * Displays a list of Category items as focusable, clickable labels in a RecyclerView and opens a
 * screen for whichever one is clicked. onCreateViewHolder picks a layout from the customLayout
 * flag, global Constants switches and whether a MultiScreen is attached. Each CategoryViewHolder
 * wires its click, focus and optional key handlers in resetAll, which runs when the holder is
 * built and again on every bind. The public style fields are read only at creation or reset, so
 * changes reach only views created or bound afterwards. parseRemoteImages fills a map from
 * displayed label text to image URLs, which the focus listeners use to load a picture into
 * categoryImage1.
 */
package app.iptv.client.tv.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import app.media.player.layout.FocusHandlers;
import app.iptv.player.layout.epg.EpgActivity;
import app.iptv.client.ui.catchuptv.CatchupActivity;
import app.media.player.ui.multiscreen.MultiScreen;
import app.iptv.client.ui.channels.TvChannelListActivity;
import tv.player.app.vod.model.Category;

public class CategoryFlowAdapter extends RecyclerView.Adapter<CategoryFlowAdapter.CategoryViewHolder> {

    /**
     * Kept by reference, not copied; the item count, binding, click handling and the D-pad edge
     * checks all index straight into this list.
     */
    private LinkedList<Category> categories;
    public boolean customLayout = false;
    private boolean processing = false;
    private boolean newEPG = false;
    public boolean useIcons = false;
    /**
     * 0xFFFFFFFF is -1 as a Java int, so unless the caller changes it, the custom-layout branch of
     * onCreateViewHolder replaces it with the domain's flat menu text color.
     */
    public int textColor = 0xFFFFFFFF;
    public int textHighlightColor = 0xFFFFFFFF;
    /**
     * Used as the duration of the background cross-fade in the icon focus listener.
     */
    public int animationduration = 500;
    public int cornerRadius = 0;
    /**
     * When true, resetAll installs a key listener that swallows D-pad up on the first item and
     * D-pad down on the last, so focus cannot leave the list at either end.
     */
    public boolean stopAtTop = false;
    public int textPaddingTop = 0;
    public int textPaddingRight = 0;
    public int textPaddingBottom = 0;
    public int textPaddingLeft = 0;
    public boolean remoteImages = false;
    /**
     * Keys are the label text exactly as shown, including any count suffix, plus a "Default"
     * entry; filled by parseRemoteImages. While it is empty, the focus listeners load no images.
     */
    private Hashtable<String, String> remoteImagesList;
    public String remoteImagesRootURL;
    /**
     * Target view that the focus listeners load the focused category's remote image into; it is
     * assigned from outside.
     */
    public ImageView categoryImage1;
    public String imagePrefix = null;
    private boolean tv;
    /**
     * Width in pixels for the label layout params; custom layouts also use it as the height,
     * giving a square cell.
     */
    private int pixelWidth = 0;
    User user;
    private boolean catchup = false;

    /**
     * When set, clicks are passed to it instead of starting an activity, and a compact layout is
     * used unless customLayout or the flat style-2 menu is chosen first.
     */
    private MultiScreen multiScreen;

    /**
     * The image map starts empty; it only gets entries once parseRemoteImages runs with
     * remoteImages set.
     */
    public CategoryFlowAdapter(LinkedList<Category> categories) {
        this.categories = categories;
        remoteImagesList = new Hashtable<>();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Quadruple quotes in the name become a single quote and, when counts are enabled, the
        // count is appended, for example "Sports" with count 12 shows "Sports (12)".
        // parseRemoteImages builds its keys the same way, so the focus lookup finds them.
        Category category = categories.get(position);
        if (category != null) {
            if (Constants.CONFIG_SHOW_SUBITEM_COUNTS &&
                    category.getSubCount() != null) {
                holder.label.setText(category.getCategoryName().replace("''''", "'") + " (" + category.getSubCount() + ")");
            }
            else {
                holder.label.setText(category.getCategoryName().replace("''''", "'"));
            }
            holder.resetAll();
        }
        // Runs for null entries too, so the holder's listeners and sizing are refreshed even when
        // the label text is left unchanged.
        holder.resetAll();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the layout.
        View view;

        // Layout choice goes in this order: custom layout, flat style-2 menu, multiscreen compact,
        // no-reflection, then the default reflected layout.
        if (customLayout) {
            view = inflater.inflate(R.layout.mediaitem_flow_view_custom, parent, false);

            TextView textView = view.findViewById(R.id.media_item_name);

            // Because textColor defaults to -1, this path normally runs; storing the parsed color
            // back lets the focus animation fade from the real base color.
            if (textColor == -1) {
                textView.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
                textColor = textView.getCurrentTextColor();
            }
            else {
                textView.setTextColor(textColor);
            }

            textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);

            // An almost fully transparent background (alpha 1 of 255) lets the bgnormal and
            // bghighlight images behind the text show through.
            if (useIcons && CategoryLayoutBuilder.cathighlightbg != null ) {
                textView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            }
            else {
                textView.setBackgroundColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
            }

            textView.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());

            if (useIcons) {
               ImageView bgnormal = view.findViewById(R.id.bgnormal);
               ImageView bghighlight = view.findViewById(R.id.bghighlight);

               // One drawable object is set as the background of both image views; together with
               // setClipToOutline in resetAll, its corner radius rounds both images.
               GradientDrawable drawable = new GradientDrawable();
               drawable.setCornerRadius(cornerRadius);

               if(bgnormal != null) bgnormal.setBackground(drawable);
               if(bghighlight != null) bghighlight.setBackground(drawable);
            }
            else {
                // Without icons the label gets a semi-transparent gray fill and 5 px margins,
                // which the cast assumes are ConstraintLayout params from the custom layout.
                textView.setBackgroundColor(Color.parseColor("#88888888"));
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
                params.setMargins(5,5,5,5);
                textView.setLayoutParams(params);
            }
        }
        else if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
            view = inflater.inflate(R.layout.mediaitem_flow_view, parent, false);
            TextView textViewVOD = view.findViewById(R.id.media_item_name);
            textViewVOD.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
            textViewVOD.setBackgroundColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
            textViewVOD.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());
        }
        else if (multiScreen != null) {
            view = inflater.inflate(R.layout.categories_flow_view_min, parent, false);
        }
        else if (Constants.REMOVE_MIRROR) {
            view = inflater.inflate(R.layout.categories_flow_view_no_reflection, parent, false);
        }
        else {
            view = inflater.inflate(R.layout.categories_flow_view,
                    parent, false);
        }
        return new CategoryViewHolder(context, view);
    }

    public MultiScreen getMultiScreen() {
        return multiScreen;
    }

    public void setMultiScreen(MultiScreen multiScreen) {
        this.multiScreen = multiScreen;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isNewEPG() {
        return newEPG;
    }

    public void setNewEPG(boolean newEPG) {
        this.newEPG = newEPG;
    }

    public boolean isTv() {
        return tv;
    }

    public void setTv(boolean tv) {
        this.tv = tv;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    /**
     * label is looked up again in resetAll according to the active layout, and the holder itself
     * serves as the label's click listener.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;
        public Context context;

        public CategoryViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            resetAll();
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the category follows the list even if items
            // moved after binding.
            int itemPosition = getAdapterPosition();
            Category category = categories.get(itemPosition);

            // A MultiScreen takes priority; otherwise catchup is checked before newEPG, and the
            // channel list is the fallback. Each activity gets the user and the category id as
            // extras.
            if (multiScreen != null) {
                multiScreen.navigateFromMenuItem(v, category);
            }
            else {
                Intent intent;
                if (catchup)
                    intent = new Intent(context, CatchupActivity.class);
                else if (newEPG)
                    intent = new Intent(context, EpgActivity.class);
                else
                    intent = new Intent(context, TvChannelListActivity.class);

                intent.putExtra("user", user);
                intent.putExtra("category_id", category.getCategoryID());
                context.startActivity(intent);
            }
        }

        /**
         * Chooses the label view for the active layout, sizes it, attaches click and focus
         * behavior, and finally adds the edge key listener when stopAtTop is set.
         */
        public void resetAll() {
            if (customLayout) {
                label = itemView.findViewById(R.id.media_item_name);
                label.setOnClickListener(this);
                // Square cell: with pixelWidth 200 the label is 200 by 200 px unless the category
                // background below overrides a side.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(pixelWidth, pixelWidth);
                label.setLayoutParams(params);
                label.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);

                // Image backgrounds need a highlight image URL and a layout that actually contains
                // bgnormal; otherwise the text-only focus handling below is used.
                if (useIcons && CategoryLayoutBuilder.cathighlightbg != null && itemView.findViewById(R.id.bgnormal) != null) {
                    ImageView bgnormal = itemView.findViewById(R.id.bgnormal);
                    ImageView bghighlight = itemView.findViewById(R.id.bghighlight);

                    int widthpx = pixelWidth;
                    int heightpx = pixelWidth;

                    // The configured width and height are strings parsed as ints, each overriding
                    // pixelWidth for its own axis; for example width "300", no height and
                    // pixelWidth 200 give 300 by 200. A non-numeric string makes Integer.parseInt
                    // throw NumberFormatException.
                    if (CategoryLayoutBuilder.categoryBackground != null) {
                        if (CategoryLayoutBuilder.categoryBackground.getWidth() != null) {
                            widthpx = Integer.parseInt(CategoryLayoutBuilder.categoryBackground.getWidth());
                            bgnormal.setMaxWidth(widthpx);
                            bgnormal.setMinimumWidth(widthpx);
                            bghighlight.setMaxWidth(widthpx);
                            bghighlight.setMinimumWidth(widthpx);
                        }
                        if (CategoryLayoutBuilder.categoryBackground.getHeight() != null) {
                            heightpx = Integer.parseInt(CategoryLayoutBuilder.categoryBackground.getHeight());
                            bgnormal.setMaxHeight(heightpx);
                            bgnormal.setMinimumHeight(heightpx);
                            bghighlight.setMaxHeight(heightpx);
                            bghighlight.setMinimumHeight(heightpx);
                        }
                        params = new ConstraintLayout.LayoutParams(widthpx, heightpx);
                    }

                    // The label and both background views share one params object, so all three
                    // have the same size and overlap in the cell.
                    label.setLayoutParams(params);
                    label.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
                    bgnormal.setLayoutParams(params);
                    bghighlight.setLayoutParams(params);

                    // Clipping to the outline applies the rounded corners of the shared
                    // GradientDrawable to the loaded images.
                    bgnormal.setClipToOutline(true);
                    bghighlight.setClipToOutline(true);

                    // GIF backgrounds are loaded with Glide, everything else with Picasso
                    if (CategoryLayoutBuilder.catbg.endsWith(".gif")) {
                        Glide.with(context).load(CategoryLayoutBuilder.catbg).into(bgnormal);
                    }
                    else {
                        Constants.picasso.load(CategoryLayoutBuilder.catbg).fit().into(bgnormal);
                    }
                    if (CategoryLayoutBuilder.cathighlightbg.endsWith(".gif")) {
                        Glide.with(context).load(CategoryLayoutBuilder.cathighlightbg).into(bghighlight);
                    }
                    else {
                        Constants.picasso.load(CategoryLayoutBuilder.cathighlightbg).fit().into(bghighlight);
                    }

                    // Both images stay visible; which one shows is controlled only by the alpha
                    // values the focus listener animates.
                    bgnormal.setVisibility(View.VISIBLE);
                    bghighlight.setVisibility(View.VISIBLE);

                    // On gaining focus this loads the category's remote image, then cross-fades
                    // the two backgrounds and animates the text color; losing focus runs the same
                    // steps in reverse.
                    label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            TextView refreshfocus = itemView.findViewById(R.id.media_item_name);
                            ImageView bgnormal = itemView.findViewById(R.id.bgnormal);
                            ImageView bghighlight = itemView.findViewById(R.id.bghighlight);

                            // Lookup uses the displayed label text and falls back to "Default"
                            // when there is no entry; if loading fails, the error callback loads
                            // the "Default" URL instead.
                            if (hasFocus && remoteImagesList != null && remoteImagesList.size() > 0) {
                                String categoryName = label.getText().toString();
                                String url = remoteImagesList.get(categoryName);
                                if (url == null)
                                    url = remoteImagesList.get("Default");
                                Constants.picasso.load(url).into(categoryImage1, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d("PASSO LOAD", "SUCCESS");
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Log.d("PASSO LOAD", "ERROR");
                                        String url = remoteImagesList.get("Default");
                                        Constants.picasso.load(url).into(categoryImage1);
                                    }
                                });
                            }

                            ImageView fadeIn;
                            ImageView fadeOut;

                            int color1;
                            int color2;

                            // Gaining focus fades the highlight image in and moves the text from
                            // textColor to textHighlightColor; losing focus swaps both the images
                            // and the colors.
                            if (hasFocus) {
                                fadeIn = itemView.findViewById(R.id.bghighlight);
                                fadeOut = itemView.findViewById(R.id.bgnormal);
                                color1 = textColor;
                                color2 = textHighlightColor;
                            }
                            else {
                                fadeIn = itemView.findViewById(R.id.bgnormal);
                                fadeOut = itemView.findViewById(R.id.bghighlight);
                                color1 = textHighlightColor;
                                color2 = textColor;
                            }

                            // The runnable is called directly below, so the animations start right
                            // away on the current thread.
                            Runnable fadeAnimation = new Runnable() {
                                @Override
                                public void run() {
                                    // Alpha animations start from each view's current alpha, so a
                                    // quick focus change reverses smoothly from wherever the fade
                                    // had reached.
                                    fadeIn.animate().alpha(1.0f).setDuration(animationduration).
                                            setListener(null);
                                    fadeOut.animate().alpha(0.0f).setDuration(animationduration).
                                            setListener(null);

                                    // ArgbEvaluator blends each channel separately, so halfway
                                    // from 0xFFFFFFFF to 0xFF000000 is about 0xFF7F7F7F; this
                                    // animator keeps ValueAnimator's default duration instead of
                                    // animationduration.
                                    ValueAnimator textanim = ValueAnimator.ofObject(new ArgbEvaluator(), color1, color2);
                                    textanim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animator) {
                                            refreshfocus.setTextColor((Integer) animator.getAnimatedValue());
                                        }
                                    });
                                    textanim.start();
                                }
                            };
                            fadeAnimation.run();

                        }
                    });
                }
                else {
                    // Text-only custom cells get a listener that swaps background drawables and
                    // loads remote images only when a map exists; otherwise the shared category
                    // focus handler is used.
                    if (remoteImagesList != null && remoteImagesList.size() > 0) {
                        label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            public void onFocusChange(View v, boolean hasFocus) {
                                TextView refreshfocus = (TextView) v;
                                // On the flat style-2 menu, the domain's text color and size are
                                // reapplied on every focus change, whether focus is gained or
                                // lost.
                                if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                                    refreshfocus.setTextColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuTextColor()));
                                    refreshfocus.setTextSize(Constants.CURRENT_DOMAIN.getFlatMenuTextSize());
                                }

                                if (hasFocus) {
                                    String categoryName = label.getText().toString();
                                    String url = remoteImagesList.get(categoryName);
                                    if (url == null)
                                        url = remoteImagesList.get("Default");
                                    Constants.picasso.load(url).into(categoryImage1, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.d("PASSO LOAD", "SUCCESS");
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Log.d("PASSO LOAD", "ERROR");
                                            String url = remoteImagesList.get("Default");
                                            Constants.picasso.load(url).into(categoryImage1);
                                        }
                                    });

                                    // The highlight gets an 8 px stroke, using the icon highlight
                                    // color when icons or the domain's custom layout are on and
                                    // opaque white otherwise; the flat style-2 menu also takes its
                                    // fill color from the domain.
                                    GradientDrawable gd = (GradientDrawable) v.getResources().getDrawable(R.drawable.mediaitemcategory_view_display_highlighted, null);

                                    if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                        gd.setStroke(8, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                    }
                                    else {
                                        gd.setStroke(8, 0xFFFFFFFF);
                                    }
                                    if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                                        gd.setColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                                    }
                                    refreshfocus.setBackground(gd);
                                }
                                else {
                                    // Losing focus restores the plain category drawable, using the
                                    // domain's menu color as the fill on the flat style-2 menu.
                                    GradientDrawable gd = (GradientDrawable) v.getResources().getDrawable(R.drawable.mediaitemcategory_view_display, null);
                                    if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                                        gd.setColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
                                    }
                                    refreshfocus.setBackground(gd);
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
            else {
                // Non-custom layouts: the flat style-2 label fills the height with width
                // pixelWidth. The other layouts use the categories label, and only a flattened
                // menu without a MultiScreen forces its width.
                if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                    label = itemView.findViewById(R.id.media_item_name);
                    label.setOnClickListener(this);
                    label.setOnFocusChangeListener(FocusHandlers.TextViewHandlerCategories);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixelWidth,LinearLayout.LayoutParams.MATCH_PARENT);
                    label.setLayoutParams(params);
                }
                else {
                    label = itemView.findViewById(R.id.tv_categories_name);
                    label.setOnClickListener(this);
                    label.setOnFocusChangeListener(FocusHandlers.TextViewHandler2);

                    if (Constants.FLATTEN_MENU && multiScreen == null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                        label.setLayoutParams(params);
                    }
                }
            }

            // A KeyListener on the TextView sees D-pad keys before focus moves; returning true
            // consumes the key, so focus stays on the first or last item.
            if (stopAtTop) {
                label.setKeyListener(new KeyListener() {
                    @Override
                    public int getInputType() {
                        // Input type 0 is TYPE_NULL, so the label is not treated as an editable
                        // text field.
                        return 0;
                    }

                    @Override
                    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                        // With 5 categories the last position is 4, and 5 == 4 + 1, so D-pad down
                        // is consumed there; at any other position the key passes on.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            int clickedPosition = getAdapterPosition();
                            if (categories.size() == clickedPosition + 1)
                                return true;
                        }
                        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            int clickedPosition = getAdapterPosition();
                            if (clickedPosition == 0) {
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
                        // Key-up events are consumed under the same edge conditions as key-down,
                        // so neither half of the key press reaches the default focus handling.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            int clickedPosition = getAdapterPosition();
                            if (categories.size() == clickedPosition + 1) {
                                Log.d("KEYUP", "KEYUP");
                                return true;
                            }
                        }
                        else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            int clickedPosition = getAdapterPosition();
                            if (clickedPosition == 0) {
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                        return false;
                    }

                    @Override
                    public void clearMetaKeyState(View view, Editable content, int states) {
                    }
                });
            }
        }
    }

    /**
     * Has an effect only when remoteImages is set, and should run after the list is final because
     * keys must match the bound label text. Entries are added without clearing the map, so repeat
     * calls overwrite matching keys.
     */
    public void parseRemoteImages() {
        if (remoteImages) {
            Iterator<Category> iter = categories.iterator();
            while(iter.hasNext() ) {
                String url;
                Category category = iter.next();
                // Everything except ASCII letters and digits is removed to form the file name; for
                // example "Kids & Family" with prefix "cat_" becomes "cat_KidsFamily.png" under
                // remoteImagesRootURL, stored under the key "Kids & Family (12)" when counts are
                // shown.
                String url_r = category.getCategoryName().replaceAll("[^a-zA-Z0-9]","");

                String categoryName = Constants.CONFIG_SHOW_SUBITEM_COUNTS &&
                        category.getSubCount() != null ?
                        category.getCategoryName().replace("''''", "'") + " (" + category.getSubCount() + ")" :
                        category.getCategoryName().replace("''''", "'");
                if (imagePrefix != null) {
                    url = imagePrefix + url_r;
                }
                else {
                    url = url_r;
                }
                remoteImagesList.put(categoryName, remoteImagesRootURL + url + ".png");
                Log.d("GGG", "[" + url + "]");
            }

            // The "Default" URL is used by the focus listeners when a category has no entry or its
            // image fails to load; it uses the same prefix as the other images.
            if (imagePrefix != null)
                remoteImagesList.put("Default", remoteImagesRootURL + imagePrefix + "Default.png");
            else
                remoteImagesList.put("Default", remoteImagesRootURL + "Default.png");
        }
    }

    public boolean isCatchup() {
        return catchup;
    }

    /**
     * When true, clicks open the catchup screen, and this takes priority over newEPG.
     */
    public void setCatchup(boolean catchup) {
        this.catchup = catchup;
    }
}
