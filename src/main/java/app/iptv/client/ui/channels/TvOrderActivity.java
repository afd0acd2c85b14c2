package app.iptv.client.ui.channels;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.iptv.player.layout.activities.VodSettingsActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.Category;

/**
 * Orders the TV categories: each gets a position number, stored as its orderValue. The category
 * screens sort by it when the user order switch ("config_order_user_order_tv") is on.
 * TvCategoriesActivity2 lists the TV categories the same way, with its own title and rows.
 */
public class TvOrderActivity extends AppCompatActivity {

    /** The user whose categories are listed, and the files path of the database. */
    protected User user;
    protected String path;

    /**
     * Makes the activity's content a scrolling list (as the settings screens have) headed by the
     * title, with a row for each category.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        path = getFilesDir().getAbsolutePath();

        LinearLayout list = VodSettingsActivity.scrollingList(this);
        TextView heading = new TextView(this);
        heading.setText(title());
        heading.setTextSize(24);
        list.addView(heading);

        VodDatabase db = new VodDatabase();
        db.setThePath(path);
        db.setUser(user);
        int position = 1;
        for (final Category category : db.loadCategoriesFromDB("TV_CATEGORIES")) {
            // an empty table is read back as one null entry
            if (category == null) {
                continue;
            }
            list.addView(row(category, position));
            position++;
        }
    }

    /** The heading of the list. */
    protected String title() {
        return "Order TV categories";
    }

    /**
     * The row of the category at the position: its order number, stored as it's edited, and its name.
     */
    protected View row(final Category category, int position) {
        LinearLayout row = new LinearLayout(this);
        final EditText order = new EditText(this);
        order.setInputType(InputType.TYPE_CLASS_NUMBER);
        order.setEms(3);
        // Categories never ordered before take their place in the current list.
        String value = category.getOrderValue();
        if (value == null || value.trim().length() == 0) {
            value = String.valueOf(position);
            VodDatabase.dbUpdateCategory(category.getCategoryID(), value, "TV_CATEGORIES", path, user);
        }
        order.setText(value);
        order.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                VodDatabase.dbUpdateCategory(category.getCategoryID(), s.toString(), "TV_CATEGORIES", path, user);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        TextView name = new TextView(this);
        name.setText(category.getCategoryName());
        name.setTextSize(20);
        row.addView(order);
        row.addView(name);
        return row;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }
}
