/*
 * Builds the app's main menu screen and picks one of three layouts from global settings in
 * `Constants` and `CategoryLayoutBuilder.hasFavourites`. `onCreate` sets the content view, then
 * either hands the screen to `CategoryLayoutBuilder` or loads adverts and fills a carousel of TV,
 * Series and Movies entries. `onPostResume` builds that carousel again on every resume, along with
 * the background image and premium info box. A search box sends non-blank queries to
 * `SearchAllActivity`, and the `TaskCallback` methods do nothing.
 */
package com.brivetor.player.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import com.brivetor.player.vod.ui.SearchAllActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.iptv.player.layout.activities.NetworkUtils;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.MenuItem;
import app.media.player.TaskCallback;
import app.media.player.vod.CarouselAdapter;

public class MainMenuActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Read from the launching intent's "user" extra and passed on to the search screen, both
     * carousel adapters and `CategoryLayoutBuilder`.
     */
    private User user;
    private RecyclerView recyclerView;
    /**
     * Menu entries built by `completeSetupLayout1`; `onPostResume` reuses this same list for its
     * adapter, so layout 1 setup must run before any resume on that path.
     */
    private LinkedList<MenuItem> data;
    public Context context;
    /**
     * Layout marker set by `setContentView`: 3 for the favourites layout, 2 for the flat style-2
     * layout, and 1 (this default) otherwise.
     */
    private int currentView = 1;

    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the anonymous search listener can start activities through it.
        context = this;

        user = getIntent().getParcelableExtra("user");
        // Must come before any `findViewById` call, because it decides which layout file, and so
        // which view ids, exist.
        setContentView();
        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity),user);

            // The same four-part test appears in `setContentView` and `onPostResume`; all three
            // must agree, or code here would look up views in a layout that lacks them.
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null
                    && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasFavourites){
                completeSetupLayout3();
            }
            else {
        // Both branches run the same two steps, so the non-favourites setup does not depend on
        // `currentView`.
        if(currentView == 2) {
            handleAdverts();
                    completeSetupLayout1();
        }
        else
        {
            handleAdverts();
                    completeSetupLayout1();
        }
            }


        final SearchView myFilter = (SearchView) findViewById(R.id.vodMoviesListSearch);
        // The search view is looked up by id and may be missing from the chosen layout; without
        // it, no search handling is attached.
        if (myFilter != null) {
            // The inner text field is found so its text can be cleared and its key, editor and
            // focus events handled directly.
            final EditText et = getEditText(this, myFilter);
            SearchView.OnQueryTextListener l = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    // Returning false leaves typing to the default behaviour; searching only
                    // happens on submit.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {


                    // Blank or whitespace-only queries are ignored, but the method still returns
                    // true, so the submit counts as handled either way.
                    if (query != null && query.trim().length() > 0) {
                        if(et != null) {
                            // Clears the box before leaving, so returning to this screen shows an
                            // empty field.
                            et.setText("");
                        }
                        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
                        Intent intent = new Intent(context, SearchAllActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("search", query);
                        context.startActivity(intent);
                    }
                    // Returning true tells the `SearchView` the submit was handled, so it takes no
                    // default action of its own.
                    return true;
                }
            };

            myFilter.setOnQueryTextListener(l);

            if (et != null) {
                // An editor action (for example the keyboard's search key) hides the soft keyboard
                // and then submits the current query through the same listener `l`.
                et.setOnEditorActionListener((v, actionId, event) -> {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    l.onQueryTextSubmit(myFilter.getQuery().toString());
                    return false;
                });

                et.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The D-pad centre key forces the soft keyboard open and clears the field,
                        // and returning true consumes the key.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                            et.setText("");
                            return true;
                        }
                        return false;
                    }
                });

                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On focus, the highlighted rounded background is shown; losing focus
                        // restores the plain rounded background.
                        if (hasFocus) {
                            // With icons or a custom layout, the highlighted drawable also gets a
                            // 2-pixel stroke in `LAF_ICON_HIGHLIGHT_COLOR`.
                            if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                                GradientDrawable gradientDrawable = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);

                                gradientDrawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                                myFilter.setBackground(gradientDrawable);
                            } else {
                                myFilter.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                            }
                        } else {
                            myFilter.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the advert image URLs into the `advert` and `advert2` views, and does nothing for
     * either one that is null or blank.
     */
    private void handleAdverts() {
        if (Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
            if (Constants.LAF_ADVERT2 == null || Constants.LAF_ADVERT2.trim().length() == 0) {
                // Only when there is no second advert and the first URL contains "/fixtures." is
                // the second slot hidden and the first advert pinned to the parent's right, top
                // and bottom edges.
                if (Constants.LAF_ADVERT.contains("/fixtures.")) {
                    ImageView img = (ImageView) findViewById(R.id.advert2);
                    img.setVisibility(View.GONE);

                    ConstraintSet constraintSet = new ConstraintSet();
                    ConstraintLayout rootLayout = (ConstraintLayout) findViewById(R.id.rootactivity);
                    // The `ConstraintSet` starts as a clone of the root layout's current
                    // constraints, so only these three connections change when it is applied back.
                    constraintSet.clone(rootLayout);
                    constraintSet.connect(R.id.advert, constraintSet.RIGHT, constraintSet.PARENT_ID, constraintSet.RIGHT);
                    constraintSet.connect(R.id.advert, constraintSet.TOP, constraintSet.PARENT_ID, constraintSet.TOP);
                    constraintSet.connect(R.id.advert, constraintSet.BOTTOM, constraintSet.PARENT_ID, constraintSet.BOTTOM);
                    constraintSet.applyTo(rootLayout);
                    ImageView imageView = (ImageView) findViewById(R.id.advert);
                    try {
                        // Load failures are printed and then ignored, so a bad URL leaves the
                        // image empty without stopping the screen.
                        Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageView imageView = (ImageView) findViewById(R.id.advert);
                    try {
                        Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ImageView imageView = (ImageView) findViewById(R.id.advert);
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Checked on its own, so the second advert loads whatever happened to the first.
        if (Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
            ImageView imageView = (ImageView) findViewById(R.id.advert2);
            try {

                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the carousel entries and picks a grid or a centred horizontal list from the menu
     * flags.
     */
    private void completeSetupLayout1() {
        data = new LinkedList<>();

        MenuItem tv = new MenuItem();
        // Entries are added in the fixed order TV, Series, Movies, and each is left out when its
        // show flag is off; with all flags off the adapter gets an empty list.
        if(Constants.LAF_SHOW_TV)
        {
            tv.setTitle("TV");
            tv.setClassToLinkTo(null);
            data.addLast(tv);
        }

        if(Constants.LAF_SHOW_SERIES) {
            MenuItem series = new MenuItem();
            series.setTitle("Series");
            series.setClassToLinkTo(null);
            data.addLast(series);
        }

        if(Constants.LAF_SHOW_VOD) {
            MenuItem vod = new MenuItem();
            vod.setTitle("Movies");
            vod.setClassToLinkTo(null);
            data.addLast(vod);
        }

        // Item width is worked out in whole pixels, and each division truncates. For a 1920-pixel
        // screen: 1920/100=19, ×55=1045, /2=522, then 522/100=5, ×95=475.
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {

            width = ((width / 100) * 55) / 2;
        } else {
            width = ((width / 100) * 55) / 2;
        }

        width = (width / 100) * 95;

        recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
        CarouselAdapter adapter = new CarouselAdapter(data);
        adapter.setUser(user);
        adapter.setPixelWidth(width);

        recyclerView.setAdapter(adapter);

        // Flat style 2 uses a 2-column grid whose manager is also handed to the adapter, and sets
        // a constraint on `media_item_name` in the root layout.
        if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);


            adapter.setGridLayoutManager(gridLayoutManager);

            recyclerView.setPadding(5, 5, 5, 5);

            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout rootLayout = (ConstraintLayout) findViewById(R.id.rootactivity);
            constraintSet.clone(rootLayout);
            constraintSet.connect(R.id.media_item_name, constraintSet.RIGHT, constraintSet.PARENT_ID, constraintSet.RIGHT);
            constraintSet.connect(R.id.media_item_name, constraintSet.END, constraintSet.PARENT_ID, constraintSet.END);
            constraintSet.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));

            recyclerView.setHasFixedSize(true);

        } else if (Constants.FLATTEN_MENU) {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);


            recyclerView.setPadding(0, 10, 0, 10);
        } else {
            HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);


            // In the horizontal carousel, this starts the list at the first entry before the
            // centring step below.
            horizontalLayoutManager.scrollToPosition(0);

            // Centre the first item once laid out, then snap items to the centre
            recyclerView.post(new Runnable() {
                public void run() {
                    // This runs after layout, when children exist: it scrolls left by half the
                    // free space so the first item sits centred. For example, an 1800-pixel list
                    // with a 475-pixel item scrolls by -(1325/2)=-662.
                    int childWidth = recyclerView.getChildAt(0).getWidth();
                    int padding = (recyclerView.getWidth() - childWidth) / 2;
                    recyclerView.scrollBy(-padding, 0);

                    // The snap helper is attached only after the centring scroll, so later flings
                    // settle with an item in the centre.
                    LinearSnapHelper snapHelper = new LinearSnapHelper();
                    snapHelper.attachToRecyclerView(recyclerView);
                }
            });

        }


        recyclerView.setHasFixedSize(true);

    }


    /**
     * The favourites layout is built entirely by `CategoryLayoutBuilder` inside the root
     * `ConstraintLayout`.
     */
    private void completeSetupLayout3() {

        ConstraintLayout rootLayout = (ConstraintLayout) findViewById(R.id.rootactivity);
        CategoryLayoutBuilder.buildFavouritesMenu(rootLayout, context, this, user);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so system bars are hidden again each time the screen returns.
        UiHelper.HideBars(this.getWindow(), false);

        // With the favourites layout nothing more is done; everything else here targets views from
        // the other layouts.
        if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null
                && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasFavourites){

        }
          else {
            ImageView fullscreenbackground = (ImageView) findViewById(R.id.fullscreenbackground);
            ImageView fullscreenbackground2 = (ImageView) findViewById(R.id.fullscreenbackground2);
            ImageView fullscreenbackground3 = (ImageView) findViewById(R.id.fullscreenbackground3);

            // All three backgrounds are hidden first, so at most one is shown afterwards.
            fullscreenbackground.setVisibility(View.INVISIBLE);
            fullscreenbackground2.setVisibility(View.INVISIBLE);
            fullscreenbackground3.setVisibility(View.INVISIBLE);

            boolean hit = false;
            if (Constants.CURRENT_DOMAIN.getBackgroundImages() != null) {
                for (int i = 0; i < Constants.CURRENT_DOMAIN.getBackgroundImages().size(); i++) {
                    // The selected background name is matched against the domain's list by
                    // position: index 0 shows the first view, 1 the second, and any later index
                    // the third.
                    if (Constants.LAF_BACKGROUND_IMAGE.equals(Constants.CURRENT_DOMAIN.getBackgroundImages().get(i))) {
                        if (i == 0) {
                            fullscreenbackground.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            fullscreenbackground2.setVisibility(View.VISIBLE);
                        } else {
                            fullscreenbackground3.setVisibility(View.VISIBLE);
                        }
                        hit = true;
                        break;
                    }
                }
            }
            // If nothing matches or the list is null, the first background is shown by default.
            if (!hit) {
                fullscreenbackground.setVisibility(View.VISIBLE);
            }
            int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

            // Flat style 2 uses 80% instead of 55% here. For 1920 pixels: 19×80=1520, /2=760, then
            // 7×95=665.
            if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {

                width = ((width / 100) * 80) / 2;
            } else {
                width = ((width / 100) * 55) / 2;
            }


            width = (width / 100) * 95;

            recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
            // A new adapter over the same `data` list replaces the one set in `onCreate`, so width
            // and padding follow these resume-time values.
            CarouselAdapter adapter = new CarouselAdapter(data);
            adapter.setUser(user);
            adapter.setPixelWidth(width);

            recyclerView.setAdapter(adapter);

            if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);


                recyclerView.setPadding(5, 20, 5, 5);

            } else if (Constants.FLATTEN_MENU) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);


                recyclerView.setPadding(0, 100, 0, 100);

            } else {

                HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManager);

                // The horizontal carousel gets fixed 370-pixel side padding here instead of the
                // post-layout centring scroll used in `completeSetupLayout1`.
                recyclerView.setPadding(370, 10, 370, 10);

                horizontalLayoutManager.scrollToPosition(0);
            }

            recyclerView.setHasFixedSize(true);

            // For premium look-and-feel, the user-info box is green when
            // `NetworkUtils.isConnected()` is true and uses the plain message box otherwise.
            if (Constants.LAF_PREMIUM) {
                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) findViewById(R.id.mainmenu_userinfolayout);
                if (NetworkUtils.isConnected()) {
                    linearLayoutCompat.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    linearLayoutCompat.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }
    }

    /**
     * Chooses the layout file and records it in `currentView`. Any exception is printed and then
     * rethrown, so a layout failure still stops `onCreate`.
     */
    private void setContentView() {
        try {
            if (Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null
                    && Constants.CURRENT_DOMAIN.getCustomLayout() != null && CategoryLayoutBuilder.hasFavourites){
                setContentView(R.layout.activity_main_new_3);
                // The favourites layout needs the user set on `CategoryLayoutBuilder` before
                // `completeSetupLayout3` builds the menu.
                CategoryLayoutBuilder.setUser(user);
                currentView = 3;
            }
            else if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                setContentView(R.layout.activity_main_2);
                currentView = 2;
            } else {
                setContentView(R.layout.activity_main_new);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    // Searches the view tree depth-first for the first EditText
    private EditText getEditText(Context context, View searchView) {
        try {
            if (searchView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) searchView;
                // Children are searched in index order and the first `EditText` found at any depth
                // wins; a group without one returns null after the loop.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    EditText foundEditText = getEditText(context, vg.getChildAt(i));
                    if (foundEditText instanceof EditText) {
                        return foundEditText;
                    }
                }
            } else {
                if (!(searchView instanceof EditText)) {
                    return null;
                }
                Log.d("TAG", "found edit text");
                return (EditText) searchView;
            }
        } catch (Exception e) {
            // Exceptions during the walk are printed and turn into a null result, which callers
            // check before use.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void processFinish(String input1, String input2) {

    }

    @Override
    public void processFinish(TaskResult result, boolean success) {

    }

    @Override
    public void processFinish(LinkedList playlist) {

    }
}
