/*
 * Hosts a two-tab top menu for the multi-screen view, with a live TextView and a vod TextView that
 * share one focus-change handler from FocusHandlers. Callers can ask either tab to take focus at
 * any time; if the view is not built yet, the request is stored as a flag and replayed in
 * onViewCreated. The host activity must implement TopMenuListener, which onAttach checks, and
 * onButtonPressed forwards a Uri to it until onDetach clears the reference.
 */
package app.media.player.ui.multiscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.media.player.R;
import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;

public class TopMenuFragment extends Fragment {

    private static final String ARG_USER = "user";
    private User user;
    private TopMenuListener mListener;
    private TextView live;
    private TextView vod;
    private Boolean liveFocus = false;
    private Boolean vodFocus = false;

    /**
     * Factory that packs the user into the argument bundle, so onCreate can restore it after the
     * framework recreates the fragment.
     */
    public static TopMenuFragment newInstance(User user) {
        TopMenuFragment fragment = new TopMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before onViewCreated has looked up the tab, live is null, so the request is only recorded
     * here and applied once the view exists.
     */
    public void liveFocus() {
        if (live == null) {
            liveFocus = true;
            return;
        }
        live.requestFocus();
    }

    /**
     * Focus the vod tab.
     */
    public void vodFocus() {
        if (vod == null) {
            vodFocus = true;
            return;
        }
        vod.requestFocus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the hosting context cannot receive menu callbacks, so a wrong host type
        // shows up at attach time rather than as a silently lost callback.
        if (context instanceof TopMenuListener) {
            mListener = (TopMenuListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = getArguments().getParcelable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_multi_screen_top_menu, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new FocusHandlers();
        this.live = (TextView) view.findViewById(R.id.m_mm_live_tv_tv);
        this.live.setOnFocusChangeListener(FocusHandlers.MultiScreenViewHandler);
        this.vod = (TextView) view.findViewById(R.id.m_mm_vod_tv);
        this.vod.setOnFocusChangeListener(FocusHandlers.MultiScreenViewHandler);

        // Replays focus requests made before the view existed; if both flags are set, vod is
        // requested last.
        if (liveFocus) {
            live.requestFocus();
        }
        if (vodFocus) {
            vod.requestFocus();
        }

    }

    public interface TopMenuListener {
        void onFragmentInteraction(Uri uri);
    }
}
