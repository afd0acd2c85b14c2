/*
 * Builds the main settings menu and lays it out as either a two-column grid or a horizontally
 * snapping carousel, depending on the Constants flags. onCreate reads the user from the intent and
 * fills the data list with menu entries. onPostResume then calls handleSetup, which re-inflates
 * the layout, loads advert images and binds a CarouselAdapter over that same list. Because of
 * this, user and data must be set in onCreate before the first resume.
 */
package app.iptv.player.layout.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.MenuItem;
import app.media.player.vod.CarouselAdapter;

public class MainMenuActivity extends AppCompatActivity {

    private User user;
    private LinkedList<MenuItem> data;
    private RecyclerView recyclerView;

    /**
     * Rebuilds the whole screen on every resume. It replaces the content view, so any view looked
     * up or removed in onCreate is swapped for a freshly inflated copy.
     */
    private void handleSetup() {

        UiHelper.HideBars(getWindow(), false);
        try {
            if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                setContentView(R.layout.activity_main_2);
            } else {
                setContentView(R.layout.activity_main_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed and the exception is then rethrown, so a failed layout
            // inflation still stops the activity.
            throw e;
        }

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);


        // When both flags are set, the first linked item whose title starts with "TV" is renamed.
        // The ternary is always true inside this branch, so the title becomes the single-line "TV
        // Settings". Items with no linked class, such as the version entry, are skipped.
        if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
            for (MenuItem item : data) {
                if (item.getClassToLinkTo() != null) {
                    if (item.getTitle().startsWith("TV")) {
                        item.setTitle(
                                String.format("%s",
                                        ((Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) ? "TV Settings" : "TV\nSettings")
                                )
                        );
                        break;
                    }
                }
            }
        }

        // The first advert appears only outside flattened style 2 and only when LAF_ADVERT is not
        // blank.
        if ((!Constants.FLATTEN_MENU || !Constants.FLAT_MENU_STYLE2) && Constants.LAF_ADVERT != null && Constants.LAF_ADVERT.trim().length() > 0) {
            // The first image keeps its normal place when a second advert exists or its URL lacks
            // "/fixtures.". Otherwise advert2 is hidden and the first advert is pinned to the
            // parent's right, top and bottom.
            if ((Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() != 0) || !Constants.LAF_ADVERT.contains("/fixtures.")) {
                if (!Constants.FLATTEN_MENU || !Constants.FLAT_MENU_STYLE2) {
                    ImageView ad1 = findViewById(R.id.advert);
                    try {
                        Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(ad1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                findViewById(R.id.advert2).setVisibility(View.GONE);
                ConstraintSet cs = new ConstraintSet();
                cs.clone((ConstraintLayout) findViewById(R.id.rootactivity));
                cs.connect(R.id.advert, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                cs.connect(R.id.advert, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                cs.connect(R.id.advert, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                cs.applyTo((ConstraintLayout) findViewById(R.id.rootactivity));

                ImageView ad1 = findViewById(R.id.advert);
                try {
                    Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT)).into(ad1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The second advert loads independently of the first one's branch, but only outside
        // flattened style 2.
        if ((!Constants.FLATTEN_MENU || !Constants.FLAT_MENU_STYLE2) && Constants.LAF_ADVERT2 != null && Constants.LAF_ADVERT2.trim().length() > 0) {
            ImageView ad2 = findViewById(R.id.advert2);
            try {
                Constants.picasso.load(Uri.parse(Constants.LAF_ADVERT2)).into(ad2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        int itemWidth = 0;
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates at each step. With a width of 1920 px in style 2: 1920/100 =
        // 19, times 80 is 1520, halved is 760. The next line gives 760/100 = 7, times 95 = 665.
        if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {
            itemWidth = ((width / 100 * 80) / 2);

        } else {
            // With the same 1920 px width in the other modes: 19 × 55 = 1045, halved is 522, and
            // the 95% step gives 5 × 95 = 475.
            itemWidth = ((width / 100 * 55) / 2);
        }
        itemWidth = (itemWidth / 100) * 95;

        recyclerView = findViewById(R.id.menu_recyclerview);
        CarouselAdapter adapter = new CarouselAdapter(data);
        adapter.setUser(user);
        adapter.setPixelWidth(itemWidth);
        recyclerView.setAdapter(adapter);

        // Flattened style 2 and plain flattened mode both use two-column grids with different
        // padding. The default mode is a horizontal carousel.
        if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU) {
            // use a grid layout manager
            GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager1);
            recyclerView.setPadding(5, 20, 5, 5);
        } else if (Constants.FLATTEN_MENU) {
            // use a grid layout manager
            GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager1);
            recyclerView.setPadding(0, 100, 0, 100);
        } else {
            // use a horizontal layout manager

            HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(
                    this, 0, false);

            recyclerView.setLayoutManager(layoutManager);

            // The carousel sits a quarter of the screen height from the top and has fixed 370 px
            // side padding.
            int verticalPad = (getApplicationContext().getResources().getDisplayMetrics().heightPixels / 4);
            recyclerView.setPadding(370, verticalPad, 370, 10);

            // align the first item in the horizontal menu list to center
            layoutManager.scrollToPosition(0);
            // Posting defers the work until after layout, so the view and child widths are
            // measured. getChildAt(0) needs at least one child; data always holds at least the
            // System Settings and version entries. Half the leftover width is scrolled back so the
            // first item is centred before the snap helper is attached.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int padding = (recyclerView.getWidth() - recyclerView.getChildAt(0).getWidth()) / 2;
                    recyclerView.scrollBy(-padding, 0);
                    SnapHelper mSnapHelper;
                    mSnapHelper = new LinearSnapHelper();
                    mSnapHelper.attachToRecyclerView(recyclerView);
                }
            });

        }

        // For premium builds, the user info panel's background is green when
        // NetworkUtils.isConnected() returns true and the plain info box otherwise. The null check
        // covers layouts that lack the panel.
        if (Constants.LAF_PREMIUM) {
            LinearLayoutCompat userInfoPanel = findViewById(R.id.mainmenu_userinfolayout);
            if (userInfoPanel != null) {
                if (NetworkUtils.isConnected()) {
                    userInfoPanel.setBackgroundResource(R.drawable.messageinfoboxgreen);
                } else {
                    userInfoPanel.setBackgroundResource(R.drawable.messageinfobox);
                }
            }
        }

        recyclerView.setHasFixedSize(true);
    }

    /**
     * This runs after every resume, not only the first, so the adapter and layout manager are
     * recreated each time the activity returns to the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        handleSetup();
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) {
                setContentView(R.layout.activity_main_2);
            } else {
                setContentView(R.layout.activity_main_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
        // getParcelableExtra returns null when the intent has no "user" extra. That null is then
        // passed to the look-and-feel call and the adapter.
        user = getIntent().getParcelableExtra("user");

        Constants.handleLAFOverLoad(findViewById(R.id.rootactivity), user);

        ConstraintLayout rl = findViewById(R.id.rootactivity);
        try {
            // The panel is removed from this first inflation, and any exception from the removal
            // is ignored. handleSetup inflates the layout again later.
            rl.removeView(findViewById(R.id.mainmenu_userinfolayout));
        } catch (Exception ex) {

        }

        // The insertion order below is the order the menu shows. Each entry is included or left
        // out by its own flag.
        data = new LinkedList<MenuItem>();

        MenuItem br = null;

        if (Constants.LAF_SHOW_TV) {
            br = new MenuItem();
            br.setTitle(
                    String.format(
                            "%s",
                            ((Constants.FLATTEN_MENU && Constants.FLAT_MENU_STYLE2) ? "TV Settings" : "TV\nSettings")
                    )
            );
            br.setClassToLinkTo(ConfigTvActivity.class);
            data.addLast(br);
        }

        if (Constants.LAF_SHOW_VOD) {
            br = new MenuItem();
            br.setTitle("VOD Settings");
            br.setClassToLinkTo(VodSettingsActivity.class);
            data.addLast(br);
        }

        if (Constants.LAF_PREMIUM) {
            br = new MenuItem();
            br.setTitle("VPN");
            // The VPN entry links to the NetworkUtils class rather than to an activity.
            br.setClassToLinkTo(NetworkUtils.class);
            data.addLast(br);
        }

        br = new MenuItem();
        br.setTitle("System Settings");
        br.setClassToLinkTo(SystemConfigActivity.class);
        data.addLast(br);

        // The version entry has no linked class. It is always the last item, and the TV rename
        // loop skips it.
        br = new MenuItem();

        br.setTitle(
            String.format(
                "v %s",
                "8.10.3"
            )
        );

        data.addLast(br);

    }
}
