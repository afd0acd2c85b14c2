/*
 * Runs several players at once: a left column lists TV categories, channels, VOD categories or
 * movies, and up to four screen containers play streams. Choices come back from the list fragments
 * and adapters into navigateFromMenuItem, channelClicked and the two showVOD overloads. Loads go
 * out through DataLoadTask with this activity as the callback, and the list arrives in
 * processFinish(LinkedList), which reads the shared pending field to pick the adapter. The screens
 * array and selectedScreen drive playback: play fills the selected slot on first use, selectScreen
 * moves the highlight and the volume flag, and onDestroy shuts every created player down.
 */
package app.media.player.ui.multiscreen;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.players.PlayerInterface;
import net.mivitia.smv.players.TVPlayFragment;
import net.mivitia.smv.players.TVPlayFragmentExo;

import app.iptv.client.tv.adapter.TvChannelAdapter;
import app.iptv.data.model.stream.LiveStream;
import app.media.player.R;
import app.media.player.TaskCallback;
import app.media.player.vod.adapters.CategoryAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ChannelListener;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import tv.player.app.vod.model.Category;
import tv.player.app.vod.model.VodMovie;

/**
 * Several small players side by side, up to the account's max_connections (at most four). The top
 * menu switches the left column between live TV (TvCategoriesFragment, then a category's channels)
 * and VOD (the VOD categories, then VodListFragment). A click on a channel or a movie plays it in
 * the selected screen; clicking a screen selects it and gives it the sound.
 */
public class MultiScreen extends AppCompatActivity implements TaskCallback, TopMenuFragment.TopMenuListener,
        TvCategoriesFragment.TvCategoriesListener, ChannelListener, TVPlayFragment.OnFragmentInteractionListener {

    /**
     * Screen containers in order; an index into this array is the screen number used by screens,
     * selectedScreen and setScreenNumber.
     */
    private static final int[] SCREEN_IDS = {R.id.ms_screen1, R.id.ms_screen2, R.id.ms_screen3, R.id.ms_screen4};

    private User user;
    /**
     * One slot per visible screen, null until something is first played in it.
     */
    private PlayerInterface[] screens;
    private int selectedScreen = 0;
    /**
     * Set once in onCreate from the config item; it decides which player class a new screen gets.
     */
    private boolean useVLC;
    private TopMenuFragment topMenu;
    private RecyclerView list;
    /**
     * What the pending DataLoadTask fills the list with: TV_LIVE_STREAMS or VOD_CATEGORIES.
     */
    private ApiAction.DataType pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_screen);
        UiHelper.HideBars(getWindow(), true);

        user = getIntent().getParcelableExtra("user");
        list = findViewById(R.id.ms_list);

        // The screen count is max_connections clamped to 2..4: "1" gives 2, "3" gives 3, "6" gives
        // 4. A missing or unparsable value throws, so the default of 2 stays.
        int count = 2;
        try {
            count = Math.max(2, Math.min(SCREEN_IDS.length, Integer.parseInt(user.getMax_connections())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        screens = new PlayerInterface[count];
        // Every container is visited so unused ones are hidden, but only the first count of them
        // get a click listener.
        for (int i = 0; i < SCREEN_IDS.length; i++) {
            View screen = findViewById(SCREEN_IDS[i]);
            if (i >= count) {
                screen.setVisibility(View.GONE);
                continue;
            }
            // Copied into a final local so each listener keeps its own index.
            final int number = i;
            screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectScreen(number);
                }
            });
        }
        // Runs after the array exists so screen 0 starts highlighted; no player exists yet, so
        // only the colours change.
        selectScreen(0);

        String vlcSetting = new VodDatabase().retrieveConfigItem("config_tvpreview_use_vlc");
        // Only the value "on", in any letter case, selects TVPlayFragment over TVPlayFragmentExo;
        // a missing item counts as off.
        useVLC = vlcSetting != null && vlcSetting.equalsIgnoreCase("on");

        topMenu = TopMenuFragment.newInstance(user);
        getSupportFragmentManager().beginTransaction().add(R.id.ms_top_menu, topMenu).commit();
        // The live TV categories fill the left column first.
        showLive();
    }

    /**
     * The top menu's tabs exist once its view is built, which happens by the time onStart returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // setOnClickListener replaces any listener set by an earlier onStart, so returning to the
        // activity does not stack handlers.
        findViewById(R.id.m_mm_live_tv_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLive();
            }
        });
        findViewById(R.id.m_mm_vod_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVodCategories();
            }
        });
    }

    /**
     * The menu container and the RecyclerView share the left column; this method and showList each
     * show one and hide the other.
     */
    private void showMenuFragment(Fragment fragment) {
        list.setVisibility(View.GONE);
        findViewById(R.id.ms_menu).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.ms_menu, fragment).commit();
    }

    private void showList(RecyclerView.Adapter adapter) {
        findViewById(R.id.ms_menu).setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
        // Focus moves into the new list so the remote can pick an item at once.
        list.requestFocus();
    }

    private void showLive() {
        TvCategoriesFragment fragment = TvCategoriesFragment.newInstance(user);
        fragment.setMultiScreen(this);
        showMenuFragment(fragment);
    }

    private void showVodCategories() {
        load(ApiAction.DataType.VOD_CATEGORIES, "-1");
    }

    private void load(ApiAction.DataType type, String id) {
        // pending is set before the task starts, and processFinish reads it when the result
        // arrives, so it always reflects the latest load call.
        pending = type;
        new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, type, id).execute();
    }

    /**
     * The selected screen gets a highlight and the sound; the others are muted.
     */
    private void selectScreen(int number) {
        selectedScreen = number;
        // Loops over screens.length, not SCREEN_IDS, so hidden containers are never touched; the
        // selected container turns white and the rest dark grey.
        for (int i = 0; i < screens.length; i++) {
            findViewById(SCREEN_IDS[i]).setBackgroundColor(i == number ? Color.WHITE : Color.DKGRAY);
            // setStartWith0Volume(true) goes to every created screen except the selected one;
            // empty slots are skipped.
            if (screens[i] != null) {
                screens[i].setStartWith0Volume(i != number);
            }
        }
    }

    /**
     * Plays a live stream, or the movie when one is given, in the selected screen.
     */
    private void play(String streamId, VodMovie movie) {
        // The first play in a slot creates its player and adds it as a fragment to that slot's
        // container; later plays reuse the player and only switch the stream.
        PlayerInterface screen = screens[selectedScreen];
        if (screen == null) {
            screen = useVLC ? TVPlayFragment.newInstance(streamId, user) : TVPlayFragmentExo.newInstance(streamId, user);
            screen.setScreenNumber(selectedScreen);
            screen.setVodMovie(movie);
            screens[selectedScreen] = screen;
            getSupportFragmentManager().beginTransaction().add(SCREEN_IDS[selectedScreen], (Fragment) screen).commit();
        } else {
            // setVodMovie is called on both paths, with null for live channels, so the screen's
            // movie is replaced on every play.
            screen.setVodMovie(movie);
            screen.changeChanel(streamId);
        }
    }

    /**
     * A TV category from TvCategoriesFragment: Back returns focus to the top menu, any other
     * category lists its channels.
     */
    public void navigateFromMenuItem(View view, Category category) {
        // -10 is the id of the Back row; processFinish gives the VOD Back row the same id.
        if (category.getCategoryID().equals("-10")) {
            topMenu.liveFocus();
        } else {
            // The category's channels come back as a list in processFinish.
            load(ApiAction.DataType.TV_LIVE_STREAMS, category.getCategoryID());
        }
    }

    public void channelClicked(View view, LiveStream channel) {
        play(channel.getStreamId(), null);
    }

    /**
     * A VOD category: Back returns focus to the top menu, any other category lists its movies.
     */
    public void showVOD(View view, Category category) {
        if (category.getCategoryID().equals("-10")) {
            topMenu.vodFocus();
        } else {
            VodListFragment fragment = VodListFragment.newInstance(category.getCategoryID(), user);
            fragment.setMultiScreen(this);
            showMenuFragment(fragment);
        }
    }

    /**
     * A movie from VodListFragment; its BACK row returns to the VOD categories.
     */
    public void showVOD(View view, VodMovie movie) {
        // BACK is matched by exact name, letter case included.
        if ("BACK".equals(movie.getName())) {
            showVodCategories();
        } else {
            play(movie.getStream_id(), movie);
        }
    }

    @Override
    public void processFinish(LinkedList result) {
        // A null result leaves the column as it was.
        if (result == null) {
            return;
        }
        if (pending == ApiAction.DataType.TV_LIVE_STREAMS) {
            TvChannelAdapter adapter = new TvChannelAdapter(result);
            // One span gives a single-column list; the adapter is handed the same manager instance
            // the list uses.
            GridLayoutManager manager = new GridLayoutManager(this, 1);
            adapter.setMultiScreen(this);
            adapter.setUser(user);
            adapter.setContext(this);
            adapter.setGridLayoutManager(manager);
            list.setLayoutManager(manager);
            showList(adapter);
        } else if (pending == ApiAction.DataType.VOD_CATEGORIES) {
            Category back = new Category();
            back.setCategoryName("Back");
            back.setCategoryId("-10");
            // The Back row goes first so it is the top item, and it carries the -10 id that
            // showVOD(View, Category) treats as a return to the top menu.
            result.addFirst(back);
            CategoryAdapter adapter = new CategoryAdapter(result);
            adapter.setMultiScreen(this);
            adapter.setUser(user);
            list.setLayoutManager(new GridLayoutManager(this, 1));
            showList(adapter);
        }
    }

    /**
     * BACK from a channel list returns to the TV categories.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of BACK is consumed, and only while a channel list is showing;
        // BACK in the VOD lists and everywhere else gets the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && list.getVisibility() == View.VISIBLE && pending == ApiAction.DataType.TV_LIVE_STREAMS) {
            showLive();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each created player is shut down; slots never played in stay null and are skipped.
        for (PlayerInterface screen : screens) {
            if (screen != null) {
                screen.shutDown(null);
            }
        }
    }

    /**
     * This and the callbacks below are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void processFinish(String output, String from) {
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onFragmentInteraction(int id) {
    }

    @Override
    public void onFragmentInteraction(String text) {
    }
}
