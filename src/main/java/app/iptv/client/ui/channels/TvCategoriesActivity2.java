package app.iptv.client.ui.channels;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.Category;

/**
 * Hides or shows TV categories. A switched-on category is stored with the flag that the category
 * screens read through isVisible() to leave it out.
 */
public class TvCategoriesActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final User user = getIntent().getParcelableExtra("user");
        final String path = getFilesDir().getAbsolutePath();

        LinearLayout list = TvOrderActivity.titledList(this, "Hide TV categories");

        VodDatabase db = new VodDatabase();
        db.setThePath(path);
        db.setUser(user);
        for (final Category category : db.loadCategoriesFromDB("TV_CATEGORIES", true)) {
            // an empty table is read back as one null entry
            if (category == null) {
                continue;
            }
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
            list.addView(hide);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }
}
