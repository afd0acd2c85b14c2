/*
 * Shows a category's catch-up channels on the left third of the screen and, for the channel
 * clicked, that channel's archived programmes on the right two thirds. onCreate builds both lists
 * and starts one DataLoadTask for the channel list. Each channel click starts another DataLoadTask
 * for that channel's programme table. Every result comes back through processFinish(LinkedList),
 * which tells the two kinds apart only by whether the channels field is still null. The EpgAdapter
 * is made once, and each later result swaps in its programmes.
 */
package app.iptv.client.ui.catchuptv;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import app.iptv.client.ui.adapters.EpgAdapter;
import app.iptv.data.model.stream.LiveStream;
import app.iptv.data.model.stream.Programme;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;

/**
 * Catch-up for one category ("category_id"): its channels that have an archive on the left
 * (CATCHUP_TV_STREAMS); a click loads that channel's programme table (CATCHUP_DATA_TABLE), whose
 * past programmes the EpgAdapter shows on the right and plays in TVPlay.
 */
public class CatchupActivity extends AppCompatActivity implements TaskCallback {

    /**
     * The user from the "user" extra, handed to every DataLoadTask and to the adapter.
     */
    private User user;
    /**
     * Stays null until the first result arrives, and processFinish uses that null to recognise the
     * channel list.
     */
    private LinkedList<LiveStream> channels;
    /**
     * Stream id of the channel last clicked, given to the adapter as its channel id when the
     * programme table arrives.
     */
    private String selectedChannel;
    private RecyclerView channelList;
    private RecyclerView epgList;
    private EpgAdapter epgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");

        LinearLayout root = new LinearLayout(this);
        channelList = new RecyclerView(this);
        epgList = new RecyclerView(this);
        // With a width of 0, weights 1 and 2 give the channel list a third of the width and the
        // programmes two thirds.
        root.addView(channelList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(epgList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        setContentView(root);

        channelList.setLayoutManager(new GridLayoutManager(this, 1));
        GridLayoutManager epgManager = new GridLayoutManager(this, 1);
        epgList.setLayoutManager(epgManager);
        // Starts empty and is kept for the life of the activity; processFinish replaces its
        // programmes rather than making a new adapter.
        epgAdapter = new EpgAdapter(new LinkedList<Programme>());
        epgAdapter.setUser(user);
        epgAdapter.setContext(this);
        epgAdapter.setGridLayoutManager(epgManager);
        String size = new VodDatabase().retrieveConfigItem("epg_text_size");
        // matches() needs the whole string to be 1 to 9 digits, so "18" gives 18f, while "18.5" or
        // null leave the adapter's own size.
        if (size != null && size.matches("\\d{1,9}")) {
            epgAdapter.setEPGTextSize(Float.parseFloat(size));
        }
        epgList.setAdapter(epgAdapter);

        // "category_id" picks the category whose channels are fetched; the answer arrives in
        // processFinish(LinkedList).
        new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.CATCHUP_TV_STREAMS,
                getIntent().getStringExtra("category_id")).execute();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
        // Back from the player, a programme can be started again.
        epgAdapter.setProcessed(false);
    }

    private void loadProgrammes(LiveStream channel) {
        // Recorded before the task starts, since processFinish gets only the programme list and
        // must know which channel it belongs to.
        selectedChannel = channel.getStreamId();
        new DataLoadTask(this, getFilesDir().getAbsolutePath(), user, this, ApiAction.DataType.CATCHUP_DATA_TABLE,
                channel.getStreamId()).execute();
    }

    /**
     * The first result is the channel list; later ones are programme tables.
     */
    @Override
    public void processFinish(LinkedList result) {
        if (channels == null) {
            // A null first result still sets channels, to an empty list, so no later result is
            // taken for the channel list.
            channels = result != null ? result : new LinkedList<LiveStream>();
            // The channel adapter reads the channels field directly, so it is attached only once
            // that field is filled.
            channelList.setAdapter(new ChannelAdapter());
            channelList.requestFocus();
            return;
        }
        // Only programmes that have ended are in the archive; header rows are kept.
        LinkedList<Programme> past = new LinkedList<Programme>();
        if (result != null) {
            // For example, rows [header, ended show, show still on] leave [header, ended show].
            for (Programme programme : (LinkedList<Programme>) result) {
                if ("**header**".equalsIgnoreCase(programme.getDescription()) || programme.hasEndTimePassed()) {
                    past.add(programme);
                }
            }
        }
        // Both the channel id and the programmes are set before notifyDataSetChanged redraws the
        // list.
        epgAdapter.setChannelId(selectedChannel);
        epgAdapter.setProgrammes(past);
        epgAdapter.notifyDataSetChanged();
        // When no programme has ended, the list stays empty and a toast explains why.
        if (past.isEmpty()) {
            UiHelper.cToast("No catch-up programmes", this, this, 0);
        }
    }

    /**
     * Nothing is done with this kind of result here.
     */
    @Override
    public void processFinish(String output, String from) {
    }

    @Override
    public void processFinish(TaskResult result, boolean flag) {
    }

    /**
     * Attached only after channels is set, so getItemCount never reads a null list.
     */
    private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a plain TextView built in code, which onBindViewHolder casts back.
            TextView name = new TextView(parent.getContext());
            name.setPadding(16, 16, 16, 16);
            name.setTextSize(20);
            // Focusable lets D-pad navigation land on the row and show its focus colour, and
            // clickable lets the row take the click.
            name.setFocusable(true);
            name.setClickable(true);
            return new ChannelHolder(name);
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            ((TextView) holder.itemView).setText(channels.get(position).getName());
        }

        class ChannelHolder extends RecyclerView.ViewHolder {
            ChannelHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index into channels at the
                        // moment of the click.
                        loadProgrammes(channels.get(getAdapterPosition()));
                    }
                });
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Dark grey marks the focused row, because the plain TextView has no focus
                        // look of its own.
                        v.setBackgroundColor(hasFocus ? Color.DKGRAY : Color.TRANSPARENT);
                    }
                });
            }
        }
    }
}
