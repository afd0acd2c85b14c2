package app.media.player.layout;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;

/**
 * Shared focus listeners: each one swaps the view's background for its highlighted form while the
 * view has focus, and back when it loses it.
 */
public class FocusHandlers {

    /** Buttons: the rounded button, drawn highlighted while focused. */
    public static final View.OnFocusChangeListener ButtonHandler = swapping(R.drawable.rounded_button_highlighted, R.drawable.rounded_button);

    /** Image buttons (the player choice dialog): the same rounded button as ButtonHandler. */
    public static final View.OnFocusChangeListener ImageButtonHandler = ButtonHandler;

    /**
     * Menu tiles: a frame round the image, in the domain's highlight colour when icons or a custom
     * layout are in use.
     */
    public static final View.OnFocusChangeListener ImageViewHandler = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackground(highlighted(v, R.drawable.image_view_display_highlighted));
            } else {
                v.setBackground(drawable(v, R.drawable.image_view_display));
            }
        }
    };

    /** The live / VOD choices at the top of the multi-screen. */
    public static final View.OnFocusChangeListener MultiScreenViewHandler = swapping(R.drawable.mediaitemcategory_view_display_highlighted, R.drawable.mediaitemcategory_view_display);

    /** Category labels: the category tile, in the flat menu colours when the flat menu is on. */
    public static final View.OnFocusChangeListener TextViewHandlerCategories = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            boolean flat = Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2 && Constants.CURRENT_DOMAIN != null;
            GradientDrawable tile;
            if (hasFocus) {
                tile = highlighted(v, R.drawable.mediaitemcategory_view_display_highlighted);
                if (flat) {
                    tile.setColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuHighlightColor()));
                }
            } else {
                tile = (GradientDrawable) drawable(v, R.drawable.mediaitemcategory_view_display);
                if (flat) {
                    tile.setColor(Color.parseColor(Constants.CURRENT_DOMAIN.getFlatMenuColor()));
                }
            }
            v.setBackground(tile);
        }
    };

    /** Plain texts (plot, list names): a thin frame while focused, none otherwise. */
    public static final View.OnFocusChangeListener TextViewHandler2 = swapping(R.drawable.image_view_display_thin_highlighted, R.drawable.image_view_display_thin_blank);

    /** Switches on the settings screens: a thin frame while focused, none otherwise. */
    public static final View.OnFocusChangeListener SwitchHandler2 = TextViewHandler2;

    /**
     * The trailer link: the background and highlight colours and the corner radius that a custom
     * detail layout sets (Constants.T_VOD_TRAILER_*), else the rounded button.
     */
    public static final View.OnFocusChangeListener PlayTrailer = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String colour = hasFocus ? Constants.T_VOD_TRAILER_HG : Constants.T_VOD_TRAILER_BG;
            if (colour == null) {
                ButtonHandler.onFocusChange(v, hasFocus);
                return;
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(colour));
            if (Constants.T_VOD_TRAILER_RADIUS != -99) {
                shape.setCornerRadius(Constants.T_VOD_TRAILER_RADIUS);
            }
            v.setBackground(shape);
        }
    };

    /** A listener that shows the highlighted drawable while the view has focus, the plain one otherwise. */
    private static View.OnFocusChangeListener swapping(final int highlighted, final int plain) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackground(drawable(v, hasFocus ? highlighted : plain));
            }
        };
    }

    /**
     * The highlighted drawable, framed in the domain's highlight colour when icons or a custom layout
     * are in use.
     */
    private static GradientDrawable highlighted(View v, int id) {
        GradientDrawable frame = (GradientDrawable) drawable(v, id);
        if (Constants.LAF_USE_ICONS || (Constants.CURRENT_DOMAIN != null && Constants.CURRENT_DOMAIN.isUseCustomLayout())) {
            frame.setStroke(Constants.LAF_ICON_HIGHLIGHT_SIZE, Constants.LAF_ICON_HIGHLIGHT_COLOR);
        }
        return frame;
    }

    /** A copy of the drawable, so colour changes don't reach other views that use it. */
    private static Drawable drawable(View v, int id) {
        return v.getResources().getDrawable(id, null).mutate();
    }
}
