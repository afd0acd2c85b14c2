package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.net.Uri;

/** Implemented by the activities that host the player and VOD list fragments. */
public interface ChannelListener {
    void onFragmentInteraction(Uri uri);
}
