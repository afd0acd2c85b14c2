package app.iptv.client.ui.channels;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.Category;

/**
 * Hides or shows TV categories. A switched-on category is stored with the flag that the category
 * screens read through isVisible() to leave it out. The list is built as TvOrderActivity builds
 * its own.
 */
public class TvCategoriesActivity2 extends TvOrderActivity {

    @Override
    protected String title() {
        return "Hide TV categories";
    }

    /** A switch named after the category, on while it is hidden, storing the flag as it changes. */
    @Override
    protected View row(final Category category, int position) {
        Switch hide = new Switch(this);
        hide.setText(category.getCategoryName());
        hide.setChecked(category.isVisible());
        hide.setOnFocusChangeListener(FocusHandlers.SwitchHandler2);
        hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                VodDatabase.dbUpdateCategory(category.getCategoryID(), Boolean.valueOf(checked), "TV_CATEGORIES", path, user);
            }
        });
        return hide;
    }
}
