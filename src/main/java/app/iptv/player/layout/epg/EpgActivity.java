/*
 * Shows a scrollable programme guide for the live channels of one category, or of the favourites
 * list, and lets the user preview, play, favourite and search them. onCreate first pushes every
 * style value into EpgView's static setters, from EpgSettings or from the current domain config.
 * It then inflates either a layout with a mini preview player or one without. It wires an
 * EpgCallback that turns guide events into preview changes, detail text, popups or a full-screen
 * player launch. It also wires a switch and a search box that narrow originalChannelList into
 * filteredChannelList. The preview player in screen is created lazily on a click or on resume, and
 * shut down in onStop and onDestroy.
 */
package app.iptv.player.layout.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import net.mivitia.smv.players.PlayerInterface;
import net.mivitia.smv.players.TVPlay;
import net.mivitia.smv.players.TVPlayFragment;
import net.mivitia.smv.players.TVPlayFragmentExo;
import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import com.tv.player.layout.epg.EpgSettings;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.CategoryLayoutBuilder;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ChannelListener;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import app.media.player.ui.multiscreen.TopMenuFragment;
import app.media.player.TaskCallback;
import app.iptv.data.model.stream.Programme;
import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.LiveStream;
import app.iptv.client.tv.adapter.TvChannelAdapter;

/**
 * Acts as its own task callback, fragment listener, top-menu listener and channel listener; the
 * processFinish and onFragmentInteraction methods shown here only log or do nothing.
 */
public class EpgActivity extends AppCompatActivity implements TaskCallback, TVPlayFragment.OnFragmentInteractionListener, TopMenuFragment.TopMenuListener, ChannelListener {

    private TVPlayFragment tvPlayFragment;

    /**
     * Only used as the receiver of the newInstance calls that build the preview player.
     */
    private TVPlayFragmentExo tvExoPlayFragment;
    /**
     * Set to this in onCreate so the anonymous guide callback can start activities and reach the
     * support fragment manager through it.
     */
    private Context context;
    /**
     * Channel currently in the preview; a second click on a channel with the same stream id opens
     * the full player, and onPostResume re-tunes the preview to it.
     */
    private EpgChannel lastClickedChannel = null;
    private int clickCount = 0;
    /**
     * Read from the "category_id" extra; selects which live streams are loaded and is forwarded to
     * the player as "categoryid".
     */
    private String categoryId = null;
    /**
     * True only when the config item "config_tvpreview" is exactly "on"; it decides both the
     * inflated layout and how clicks in the guide behave.
     */
    private boolean withMiniScreen = false;
    /**
     * Preview player; stays null until the first valid channel click or a resume with a remembered
     * channel, then is reused through changeChanel.
     */
    private PlayerInterface screen;
    /**
     * Parcelable read from the "user" extra and passed on to the preview fragment and to the
     * player activity; null if the extra is absent.
     */
    User user;
    TvChannelAdapter adapter;
    String category_id;
    private EpgChannel previousChannel = null;
    private Programme previousProgram = null;
    /**
     * Set when the intent carries a "favourites" extra at all; the extra's value is never read.
     */
    private boolean favourites = false;
    /**
     * Mirrors the filter switch; when true a submitted search matches programme data from the
     * database instead of channel names.
     */
    private boolean epgFilter=false;
    /**
     * originalChannelList holds everything loaded in onCreate; filteredChannelList is rebuilt from
     * it on every filter call and handed to the guide.
     */
    private LinkedList<LiveStream> originalChannelList, filteredChannelList;

    /**
     * Depth-first search that returns the first EditText in the tree under v, here used to reach
     * the text field inside the SearchView. It returns null when none exists. Any exception is
     * printed and also yields null. The context argument is passed down the recursion unchanged.
     */
    private EditText getEditText(Context cntx, View v) {
        EditText result = null;
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    EditText edit = getEditText(cntx, vg.getChildAt(i));
                    // A null from a child subtree fails this instanceof test, so the loop moves on
                    // to the next sibling.
                    if (edit instanceof EditText) {
                        return edit;
                    }

                }

            } else if (v instanceof EditText) {
                Log.d("TAG", "found edit text");
                return (EditText) v;
            } else {
                // Leaf views that are not EditText end the branch with null.
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Rebuilds the visible channel list from originalChannelList for the given query and hands it
     * to the guide. The list object is created on the first call and cleared on later ones.
     */
    public void filter(String text) {
        if(filteredChannelList==null)
            filteredChannelList = new LinkedList<>();
        else
            filteredChannelList.clear();
        // Blank or whitespace-only input such as "   " restores the full unfiltered list.
        if (text==null || text.trim().length()==0 || text.isEmpty())
            filteredChannelList.addAll(originalChannelList);
        else {
            if (epgFilter){
                // The database is searched with the raw text. Each returned EPG channel is mapped
                // to the first live stream whose EPG channel id equals its id, ignoring case. The
                // result follows the database order, not the guide order, and EPG channels with no
                // matching stream are skipped.
                LinkedList<EpgChannel> filteredEpgChannels = new VodDatabase().loadEPGFromDBWithFilter(text);
                for(EpgChannel eps : filteredEpgChannels){
                    for(LiveStream ls : originalChannelList){
                        if (ls.getEpgChannelId().equalsIgnoreCase(eps.getId())) {
                            filteredChannelList.add(ls);
                            // Stops at the first stream for this EPG id, so if two streams share
                            // one EPG id only the earlier one is shown.
                            break;
                        }
                    }
                }
            } else {
                // Name mode is a case-insensitive substring test; for example "sport" keeps a
                // channel named "Eurosport 1".
                String filter = text.toLowerCase();
                //looping through existing elements
                for (LiveStream ls : originalChannelList) {
                    //adding the element to filtered list if it matches filter
                    if (ls.getName().toLowerCase().contains(filter))
                        filteredChannelList.add(ls);
                }
            }
        }
        //now we can pass filtered list into our EPG View
        EpgView epg = (EpgView) findViewById(R.id.epg_view);
        // Focus goes back to the guide so D-pad navigation continues in the grid after a search.
        epg.setChannelList(filteredChannelList);
        epg.requestFocus();
    }
    /**
     * All EpgView static settings are applied before setContentView inflates the layout holding
     * the guide. After that the activity reads the intent, installs the guide callback, loads the
     * channels and wires the filter switch and search box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This database handle is also reused further down to load the channel list.
        VodDatabase vod = new VodDatabase();
        // Decides between the layout with a preview player and the one without; a null value
        // counts as off.
        String tvpreview = vod.retrieveConfigItem("config_tvpreview");
        UiHelper.HideBars(getWindow());
        EpgSettings es = null;
        EpgView.setUseSetValues(true);
        EpgView.setShowClock(Constants.CURRENT_DOMAIN.isSHOWEPGTIME());
        // The style source is chosen here: EpgSettings when the new-EPG flag is set, otherwise the
        // current domain config. es is only read again under the same flag.
        if (CategoryLayoutBuilder.hasnewepg) {
            es = CategoryLayoutBuilder.buildNewEPG();
            EpgView.setClockDayFormat(es.epgCLOCK_DAY_FORMAT);
            // Here only the value 1 turns seconds on; the domain branch treats any nonzero value
            // as on, so a value of 2 shows seconds only in that branch.
            EpgView.setClockShowSeconds(es.epgCLOCK_SHOW_SECONDS == 1 ? true : false);
            EpgView.setClockTimeBarStyle(es.epgTIME_BAR_STYLE);
            EpgView.setClockTimeBarEndSize(es.epgTIME_BAR_END_SIZE);
            EpgView.setEpgRefreshRateMillis(es.epgEPG_REFRESH_RATE_MILLIS);
            EpgView.setClockFontSize(es.epgCLOCK_FONT_SIZE);
            // Color.parseColor expects a string such as "#FFFFFF" and throws
            // IllegalArgumentException for text it cannot parse; the other colours are passed on
            // as ints.
            EpgView.setClockFontColor(Color.parseColor(es.epgCLOCK_FONT_COLOR));
            EpgView.setBACKGROUND_COLOR(es.EPGBACKGROUND_COLOR);
            EpgView.setCURRENT_TIME_COLOR(es.EPGTIME_FONT_COLOUR);
            EpgView.setTIME_BAR_COLOUR(es.EPGTIME_BAR_COLOUR);
            EpgView.setCHANNEL_TEXT_COLOUR(es.EPGCHANNEL_TEXT_COLOUR);
            EpgView.setPROGRAM_TEXT_COLOUR(es.EPGPROGRAM_TEXT_COLOUR);
            EpgView.setPROGRAM_COLOR(es.EPGPROGRAM_COLOR);
            EpgView.setPROGRAM_TEXT_COLOUR(es.EPGPROGRAM_TEXT_COLOUR);
            EpgView.setCURRENTPROGRAM_COLOR(es.EPGCURRENTPROGRAM_COLOR);
            EpgView.setCURRENTPROGRAM_TEXT_COLOUR(es.EPGCURRENTPROGRAM_TEXT_COLOUR);
            EpgView.setHIGHLIGHTED_PROGRAM_COLOR(es.EPGHIGHLIGHTED_PROGRAM_COLOR);
            EpgView.setHIGHLIGHTED_PROGRAM_TEXT_COLOR(es.EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR);
            EpgView.setPROGRAM_FONT_SIZE(es.EPGPROGRAM_FONT_SIZE);
            EpgView.setCHANNEL_FONT_SIZE(es.EPGCHANNEL_FONT_SIZE);
            EpgView.setTIME_FONT_SIZE(es.EPGTIME_FONT_SIZE);
            EpgView.setLINE_COLOUR(es.EPGLINE_COLOR);
            EpgView.setCHANNEL_HEIGHT(es.EPGCHANNEL_HEIGHT);
            EpgView.setPROGRAM_MARGIN(es.EPGPROGRAM_MARGIN);
            EpgView.setTIMEBAR_HEIGHT(es.EPGTIMEBAR_HEIGHT);
            EpgView.setDEFAULT_TIME_SCALE(es.EPGDEFAULT_TIME_SCALE);
            EpgView.setTIMEBAR_WIDTH(es.EPGTIMEBAR_WIDTH);
        } else {
            EpgView.setShowClock(Constants.CURRENT_DOMAIN.isSHOWEPGTIME());
            EpgView.setClockDayFormat(Constants.CURRENT_DOMAIN.getEpgCLOCK_DAY_FORMAT());
            EpgView.setClockShowSeconds(Constants.CURRENT_DOMAIN.getEpgCLOCK_SHOW_SECONDS() != 0 ? true : false);
            EpgView.setClockTimeBarStyle(Constants.CURRENT_DOMAIN.getEpgTIME_BAR_STYLE());
            EpgView.setClockTimeBarEndSize(Constants.CURRENT_DOMAIN.getEpgTIME_BAR_END_SIZE());
            EpgView.setEpgRefreshRateMillis(Constants.CURRENT_DOMAIN.getEpgEPG_REFRESH_RATE_MILLIS());
            EpgView.setClockFontSize(Constants.CURRENT_DOMAIN.getEpgCLOCK_FONT_SIZE());
            EpgView.setClockFontColor(Color.parseColor(Constants.CURRENT_DOMAIN.getEpgCLOCK_FONT_COLOR()));
            EpgView.setBACKGROUND_COLOR(Constants.CURRENT_DOMAIN.getEPGBACKGROUND_COLOR());
            EpgView.setCURRENT_TIME_COLOR(Constants.CURRENT_DOMAIN.getEPGTIME_FONT_COLOR());
            // In this branch the time bar colour comes from the domain's current-time colour, and
            // the current-time colour comes from its time font colour.
            EpgView.setTIME_BAR_COLOUR(Constants.CURRENT_DOMAIN.getEPGCURRENT_TIME_COLOR());
            EpgView.setCHANNEL_TEXT_COLOUR(Constants.CURRENT_DOMAIN.getEPGCHANNEL_TEXT_COLOUR());
            EpgView.setPROGRAM_TEXT_COLOUR(Constants.CURRENT_DOMAIN.getEPGPROGRAM_TEXT_COLOUR());
            EpgView.setPROGRAM_COLOR(Constants.CURRENT_DOMAIN.getEPGPROGRAM_COLOR());
            EpgView.setPROGRAM_TEXT_COLOUR(Constants.CURRENT_DOMAIN.getEPGPROGRAM_TEXT_COLOUR());
            EpgView.setCURRENTPROGRAM_COLOR(Constants.CURRENT_DOMAIN.getEPGCURRENTPROGRAM_COLOR());
            EpgView.setCURRENTPROGRAM_TEXT_COLOUR(Constants.CURRENT_DOMAIN.getEPGCURRENTPROGRAM_TEXT_COLOUR());
            EpgView.setHIGHLIGHTED_PROGRAM_COLOR(Constants.CURRENT_DOMAIN.getEPGHIGHLIGHTED_PROGRAM_COLOR());
            EpgView.setHIGHLIGHTED_PROGRAM_TEXT_COLOR(Constants.CURRENT_DOMAIN.getEPGHIGHLIGHTED_PROGRAM_TEXT_COLOR());
            EpgView.setPROGRAM_FONT_SIZE((Constants.CURRENT_DOMAIN.getEPGPROGRAM_FONT_SIZE()));
            EpgView.setCHANNEL_FONT_SIZE(Constants.CURRENT_DOMAIN.getEPGCHANNEL_FONT_SIZE());
            EpgView.setTIME_FONT_SIZE(Constants.CURRENT_DOMAIN.getEPGTIME_FONT_SIZE());
            EpgView.setLINE_COLOUR(Constants.CURRENT_DOMAIN.getEPGLINE_COLOR());
            EpgView.setCHANNEL_HEIGHT(Constants.CURRENT_DOMAIN.getEPGCHANNEL_HEIGHT());
            EpgView.setPROGRAM_MARGIN(Constants.CURRENT_DOMAIN.getEPGPROGRAM_MARGIN());
            EpgView.setTIMEBAR_HEIGHT(Constants.CURRENT_DOMAIN.getEPGTIMEBAR_HEIGHT());
            EpgView.setDEFAULT_TIME_SCALE(Constants.CURRENT_DOMAIN.getEPGDEFAULT_TIME_SCALE());
            EpgView.setTIMEBAR_WIDTH(Constants.CURRENT_DOMAIN.getEPGTIMEBAR_WIDTH());
        }
        // "hh:mm" is a 12-hour pattern without an AM/PM marker, so 15:30 is shown as 03:30.
        if (Constants.showTimeAs24Hour)
            EpgView.setTimeFormat("HH:mm");
        else
            EpgView.setTimeFormat("hh:mm");
        if (tvpreview != null && tvpreview.equals("on")) {

            setContentView(R.layout.activity_epg_preview);
            withMiniScreen = true;
            if (CategoryLayoutBuilder.hasnewepg) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.epgTest);
                float density = this.getResources().getDisplayMetrics().density;
                // Padding values are converted from dp to pixels with rounding; for example 3 dp
                // at density 1.5 gives (int)(4.5 + 0.5) = 5 px.
                ll.setPadding((int) (es.EPGPADDINGLEFT * density + 0.5f), (int) (es.EPGPADDINGTOP * density + 0.5f), (int) (es.EPGPADDINGRIGHT * density + 0.5f), (int) (es.EPGPADDINGBOTTOM * density + 0.5f));
                ll.setBackgroundColor(es.EPGPROGDESCBACKGROUND_COLOR);
                ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.rootactivity);
                cl.setBackgroundColor(es.EPGMINISCREENBACKGROUND_COLOR);
                TextView epgDetailTitle = (TextView) findViewById(R.id.epgDetailTitle);
                epgDetailTitle.setTextColor(es.EPGPROGDESC_TITLE_COLOR);
                epgDetailTitle.setTextSize(es.EPGPROGDESC_TITLE_SIZE);
                TextView epgDetailTime = (TextView) findViewById(R.id.epgDetailTime);
                epgDetailTime.setTextColor(es.EPGPROGDESC_TIME_COLOR);
                epgDetailTime.setTextSize(es.EPGPROGDESC_TIME_SIZE);
                TextView epgDetailDescription = (TextView) findViewById(R.id.epgDetailDescription);
                epgDetailDescription.setTextColor(es.EPGPROGDESC_TEXT_COLOR);
                epgDetailDescription.setTextSize(es.EPGPROGDESC_TEXT_SIZE);
            } else {
                LinearLayout ll = (LinearLayout) findViewById(R.id.epgTest);
                float density = this.getResources().getDisplayMetrics().density;
                ll.setPadding((int) (Constants.CURRENT_DOMAIN.getEPGPADDINGLEFT() * density + 0.5f), (int) (Constants.CURRENT_DOMAIN.getEPGPADDINGTOP() * density + 0.5f), (int) (Constants.CURRENT_DOMAIN.getEPGPADDINGRIGHT() * density + 0.5f), (int) (Constants.CURRENT_DOMAIN.getEPGPADDINGBOTTOM() * density + 0.5f));
                // In the domain branch the details panel takes the general EPG background colour
                // rather than a separate description background.
                ll.setBackgroundColor(Constants.CURRENT_DOMAIN.getEPGBACKGROUND_COLOR());
                ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.rootactivity);
                cl.setBackgroundColor(Constants.CURRENT_DOMAIN.getEPGMINISCREENBACKGROUND_COLOR());
                TextView epgDetailTitle = (TextView) findViewById(R.id.epgDetailTitle);
                epgDetailTitle.setTextColor(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TITLE_COLOR());
                ;
                epgDetailTitle.setTextSize(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TITLE_SIZE());
                ;
                TextView epgDetailTime = (TextView) findViewById(R.id.epgDetailTime);
                epgDetailTime.setTextColor(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TIME_COLOR());
                ;
                epgDetailTime.setTextSize(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TIME_SIZE());
                ;
                TextView epgDetailDescription = (TextView) findViewById(R.id.epgDetailDescription);
                epgDetailDescription.setTextColor(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TEXT_COLOR());
                ;
                epgDetailDescription.setTextSize(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TEXT_SIZE());
            }
        } else {
            // Without a preview, programme details appear in a popup instead of a side panel.
            setContentView(R.layout.activity_epg_without_preview);
            withMiniScreen = false;
        }

        Intent intent = getIntent();

        user = intent.getParcelableExtra("user");
        categoryId = intent.getStringExtra("category_id");


        // Any value, including "false", switches the activity to the favourites list.
        if (intent.hasExtra("favourites")) {
            favourites = true;
        }

        context = this;
        UiHelper.HideBars(getWindow(), true);
        EpgView epg;
        // The decor view serves as the anchor for the programme popup shown later.
        final View view = this.getWindow().getDecorView();
        epg = (EpgView) findViewById(R.id.epg_view);
        EpgView.setUseSetValues(true);
        // The callback connects guide events to playback, the details panel, the database and
        // favourites. It captures epg, context, user and the preview state fields.
        epg.setCallback(new EpgView.EpgCallback() {
            @Override
            public void channelClicked(EpgChannel channel) {
                // In preview mode a first click on a channel only previews it. Clicking the same
                // stream id again opens the full-screen player, while clicking another channel
                // re-tunes the existing preview.
                if (withMiniScreen) {
                    if (lastClickedChannel != null && lastClickedChannel.getStreamId().equals(channel.getStreamId())) {
                        playChannel(channel.getStreamId(), channel.getDisplayName(), channel.getEpgId());
                    } else {
                        lastClickedChannel = channel;
                        if (screen == null && channel != null && channel.getStreamId() != null && channel.getStreamId().trim().length() > 0) {
                            // The preview fragment is created once and added to
                            // ms_fragment_container1; later clicks reuse it through changeChanel.
                            screen = tvExoPlayFragment.newInstance(channel.getStreamId(), user);
                            screen.setStartWith0Volume(false);
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment) screen).commit();
                        } else {
                            // This guard also covers a null screen, which can only reach this
                            // branch when the stream id is blank, so changeChanel is never called
                            // on null.
                            if (channel != null && channel.getStreamId() != null && channel.getStreamId().trim().length() > 0) {
                                screen.changeChanel(channel.getStreamId());
                            }
                        }
                    }
                    return;
                } else {
                    // Without a preview every click plays the channel directly.
                    playChannel(channel.getStreamId(), channel.getDisplayName(), channel.getEpgId());
                }
            }
            @Override
            public void playChannel(EpgChannel channel) {
                playChannel(channel.getStreamId(), channel.getDisplayName(), channel.getEpgId());
            }

            @Override
            public void programClicked(EpgChannel channel, Programme program) {
                Log.d("EPG", "program clicked: " + program.getTitle() + " channel: " + channel.getDisplayName());
                if (withMiniScreen) {
                    // In preview mode the programme goes into the details panel and then counts as
                    // a channel click, so a second click on a programme of the same channel opens
                    // the player.
                    setMiniScreenProgramData(channel, program);
                    channelClicked(channel);
                    return;
                } else {
                    Log.d("EPG", "program clicked: " + program.getTitle() + " channel: " + channel.getDisplayName());
                    // The placeholder title "No data available" suppresses the popup entirely.
                    if (!program.getTitle().equals("No data available")) {
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupView = layoutInflater.inflate(R.layout.epg_window, null);
                        // The final true makes the popup focusable, so it takes key and touch
                        // input while shown.
                        final PopupWindow popupWindow = new PopupWindow(
                                popupView,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, true);


                        TextView epg_popup_title = (TextView) popupView.findViewById(R.id.epg_popup_title);
                        TextView epg_popup_time = (TextView) popupView.findViewById(R.id.epg_popup_time);
                        TextView epg_popup_description = (TextView) popupView.findViewById(R.id.epg_popup_description);

                        // Popup styling always comes from the domain config, even when EpgSettings
                        // supplied the guide style.
                        epg_popup_title.setTextSize(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TITLE_SIZE());
                        epg_popup_time.setTextSize(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TIME_SIZE());
                        epg_popup_description.setTextSize(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TEXT_SIZE());

                        epg_popup_title.setTextColor(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TITLE_COLOR());
                        epg_popup_time.setTextColor(Constants.CURRENT_DOMAIN.getEPGCURRENT_TIME_COLOR());
                        epg_popup_description.setTextColor(Constants.CURRENT_DOMAIN.getEPGPROGDESC_TEXT_COLOR());
                        popupView.setBackgroundColor(Constants.CURRENT_DOMAIN.getEPGPROGDESCBACKGROUND_COLOR());
                        epg_popup_title.setText(program.getTitle());
                        epg_popup_time.setText(String.format("%s - %s", program.getStartTime(), program.getEndTime()));
                        // The regex "''''" matches four apostrophes in a row, so "It''''s" is
                        // shown as "It's".
                        epg_popup_description.setText(program.getDescription().replaceAll("''''", "'"));
                        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        // Any touch on the popup dismisses it; returning true consumes the event.
                        popupView.setOnTouchListener(new View.OnTouchListener() {

                            public boolean onTouch(View v, MotionEvent event) {
                                popupWindow.dismiss();
                                return true;
                            }
                        });
                    }
                }
            }

            // Chooses the player activity from the "tvexo" config item: exactly "on" selects
            // TVPlayExo, anything else TVPlay. It passes the category, user, stream id (as "id"),
            // display name and EPG id as extras.
            public void playChannel(String channelUrl, String channelName, String epgid) {
                Log.d("Play Channel", channelUrl);
                Intent channellist = null;
                VodDatabase vod = new VodDatabase();
                String tvexo = vod.retrieveConfigItem("tvexo");
                if (tvexo != null && tvexo.equals("on")) {
                    channellist = new Intent(context, net.mivitia.smv.players.TVPlayExo.class);
                } else {
                    channellist = new Intent(context, TVPlay.class);
                }

                ArrayList<LiveStream> mChannels = new ArrayList<LiveStream>(epg.getChannelList());

                channellist.putExtra("categoryid", categoryId);
                channellist.putExtra("user", user);
                channellist.putExtra("id", channelUrl);
                channellist.putExtra("channelname", channelName);
                channellist.putExtra("epgid", epgid);
                // Starting the player stops this activity, which triggers onStop and shuts the
                // preview down.
                context.startActivity(channellist);
            }

            @Override
            public void programSelected(Programme program) {
                if (withMiniScreen) {
                    TextView epgDetailTitle = (TextView) findViewById(R.id.epgDetailTitle);
                    TextView epgDetailTime = (TextView) findViewById(R.id.epgDetailTime);
                    TextView epgDetailDescription = (TextView) findViewById(R.id.epgDetailDescription);
                    epgDetailTitle.setText(program.getTitle());
                    if (!program.getTitle().equals("No data available")) {
                        if (Constants.showTimeAs24Hour) {
                            epgDetailTime.setText(String.format("%s %s - %s", program.getStartDay(), program.getStartTime(), program.getEndTime()));
                        } else {
                            epgDetailTime.setText(String.format("%s %s - %s", program.getStartDay(), program.getStartTime(), program.getEndTime()));
                        }
                        epgDetailDescription.setText(program.getDescription().replaceAll("''''", "'"));
                    } else {
                        // For the placeholder programme the title still shows the placeholder
                        // text, while time and description are cleared.
                        epgDetailTime.setText("");
                        epgDetailDescription.setText("");
                    }
                }
            }

            @Override
            public LinkedList<EpgChannel> retrieveEPG(String[] streamsIds) {
                VodDatabase vod = new VodDatabase();
                if (streamsIds != null && streamsIds.length > 0)
                    return vod.loadEPGFromDB(streamsIds);
                else
                    return null;
            }

            @Override
            public void toggleFavourite(EpgChannel channel) {
                VodDatabase vod = new VodDatabase();
                if (vod.isFavouriteStored(3, channel.getStreamId())) {
                    vod.removeFavourite(3, channel.getStreamId());
                } else
                    vod.storeFavourite(3, channel.getStreamId());
            }
        });

        LinkedList<LiveStream> channels = null;
        if (favourites) {
            channels = vod.getTVLiveStreamFromDB(3);
            // In favourites mode each loaded stream is flagged with the string "true".
            for (LiveStream c : channels) {
                c.setFavourite("true");
            }
        } else
            channels = vod.getTVLiveStreamFromDB(categoryId);

        // The switch only sets epgFilter; it does not re-run the search, so the new mode applies
        // to the next submitted query.
        final Switch epgFilterSwitch = (Switch)findViewById(R.id.epg_filter);
        epgFilterSwitch.setOnFocusChangeListener(FocusHandlers.SwitchHandler2);
        epgFilterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isChecked() is read from the captured switch; it holds the same value as the b
                // argument.
                if (epgFilterSwitch.isChecked()) {
                    epgFilter = true;
                } else {
                    epgFilter = false;
                }
            }

        });
        epgFilterSwitch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 20 is the D-pad down key; it moves focus into the guide for both the
                // press and the release, and all other keys pass through.
                if (event.getKeyCode() == 20) {// down was hit
                    epg.cleanRequestFocus();
                    return true;
                }
                return false;
            }
        });
        SearchView searchView = (SearchView) findViewById(R.id.search);
        // The inner text field is fetched so editor actions and D-pad keys can be handled
        // directly; everything below depends on it being found.
        final EditText et = getEditText(this, searchView);
        SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never filters; only a submitted query does.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                // Returning false leaves SearchView's own default submit handling in place.
                return false;
            }
        };
        searchView.setOnQueryTextListener(searchListener);
        if (et!=null) {
            // An editor action such as the keyboard's done key submits the current query. The
            // keyboard is then hidden using the focused view's window token, and focus is kept in
            // the field.
            et.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                searchListener.onQueryTextSubmit(searchView.getQuery().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                et.requestFocus();
                return false;
            });
            et.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-up event on the d-pad center button
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        // Perform action on key press
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                        et.setText("");
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        epg.cleanRequestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        return true;
                    }
                    return false;
                }
            });
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // With icons or a custom layout, the highlighted box gets a 2 px stroke in
                        // the configured highlight colour; otherwise the drawable is used as it
                        // is.
                        if (Constants.LAF_USE_ICONS || Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                            GradientDrawable drawable = (GradientDrawable) v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null);
                            drawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                            searchView.setBackground(drawable);
                        } else {
                            searchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox_highlighted, null));
                        }
                    } else {
                        searchView.setBackground(v.getResources().getDrawable(R.drawable.rounded_searchbox, null));
                    }
                }
            });
        }
        epg.setChannelList(channels);
        // Kept as the source that filter narrows from, so it must be set before the first search.
        originalChannelList = channels;
        epg.requestFocus();
    }

    /**
     * Releases the adapter's screen when an adapter exists, shuts the preview player down, and
     * clears the keep-screen-on window flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.destroyScreen();
        if (screen != null)
            screen.shutDown(null);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onFragmentInteraction(int i) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentInteraction(String text) {
    }

    /**
     * Redraws the guide when the activity comes back. In preview mode it restores the preview for
     * the remembered channel: a new fragment if none exists yet, otherwise changeChanel on the
     * existing one.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        EpgView epg = findViewById(R.id.epg_view);
        epg.invalidate();
        // Without braces, this if governs the whole if/else that follows.
        if (withMiniScreen)
            if (screen == null && lastClickedChannel != null && lastClickedChannel.getStreamId() != null && lastClickedChannel.getStreamId().trim().length() > 0) {
                // Because onStop shuts the preview down without clearing screen, returning from
                // the full player takes the changeChanel branch instead of this one.
                screen = tvExoPlayFragment.newInstance(lastClickedChannel.getStreamId(), user);
                screen.setStartWith0Volume(false);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.ms_fragment_container1, (Fragment) screen).commit();
            } else {
                // This guard keeps the branch from touching screen when no channel has been
                // clicked yet and screen is still null.
                if (lastClickedChannel != null && lastClickedChannel.getStreamId() != null && lastClickedChannel.getStreamId().trim().length() > 0) {
                    screen.changeChanel(lastClickedChannel.getStreamId());
                }
            }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Called each time the activity stops, including when the full-screen player is launched
        // from it.
        if (screen != null)
            screen.shutDown(null);
    }

    @Override
    public void processFinish(String EAPI, String categoryId) {
        Log.d("LOADED", "LOADED");
    }

    @Override
    public void processFinish(LinkedList list) {
        Log.d("LOADED", "LOADED");
    }

    @Override
    public void processFinish(TaskResult list, boolean clearScreen) {

    }

    /**
     * Fills the preview details panel; in the shown code it is called only in preview mode. The
     * time line reads day, start and end; for example "Mon", "20:00" and "21:00" give "Mon 20:00 -
     * 21:00".
     */
    public void setMiniScreenProgramData(EpgChannel channel, Programme program) {
        TextView epgDetailTitle = (TextView) findViewById(R.id.epgDetailTitle);
        TextView epgDetailTime = (TextView) findViewById(R.id.epgDetailTime);
        TextView epgDetailDescription = (TextView) findViewById(R.id.epgDetailDescription);
        epgDetailTitle.setText(program.getTitle());
        if (!program.getTitle().equals("No data available")) {
            if (Constants.showTimeAs24Hour) {
                epgDetailTime.setText(String.format("%s %s - %s", program.getStartDay(), program.getStartTime(), program.getEndTime()));
            } else {
                epgDetailTime.setText(String.format("%s %s - %s", program.getStartDay(), program.getStartTime(), program.getEndTime()));

            }
            epgDetailDescription.setText(program.getDescription().replaceAll("''''", "'"));
        } else {
            // For the placeholder programme only the title keeps its text.
            epgDetailTime.setText("");
            epgDetailDescription.setText("");
        }

    }
}
