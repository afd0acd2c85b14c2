/*
 * Lists the VOD movies of one category for the multi-screen view. The category id and user arrive
 * through the newInstance arguments, and onViewCreated starts a DataLoadTask for VOD streams with
 * this fragment as the TaskCallback. processFinish(LinkedList) prepends a BACK item and binds a
 * SimpleMovieAdapter in a single-column grid. The MultiScreen reference from setMultiScreen is
 * copied into the adapter at bind time, so it must be set before the list arrives. The host must
 * implement ChannelListener.
 */
package app.media.player.ui.multiscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import app.media.player.R;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ChannelListener;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import tv.player.app.vod.model.VodMovie;
import app.media.player.vod.adapters.SimpleMovieAdapter;

public class VodListFragment extends Fragment implements TaskCallback
{

    private static final String ARG_CATEGORYID = "category_id";
    private static final String ARG_USER = "user";
    private String category_id;
    private User user;
    private ChannelListener mListener;
    private MultiScreen multiScreen;

    public static VodListFragment newInstance(String category_id, User user)
    {
        VodListFragment fragment = new VodListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORYID, category_id);
        args.putParcelable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    public MultiScreen getMultiScreen()
    {
        return multiScreen;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof ChannelListener) mListener = (ChannelListener) context;
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            category_id = getArguments().getString(ARG_CATEGORYID);
            user = getArguments().getParcelable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_multi_screen_vodlist, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            DataLoadTask task;
            // The id "lastmonth" selects recent data instead of a category, with -1 passed in
            // place of the id. If category_id is null because no arguments were given, equals
            // throws here and the catch only prints the exception, so nothing loads.
            if (category_id.equals("lastmonth"))
            {
                task = new DataLoadTask(this, getActivity().getFilesDir().getAbsolutePath(), user, getActivity().getApplicationContext(), ApiAction.DataType.VOD_STREAMS, -1);
                task.setRetrieveRecentData(true);
            }
            else
            {
                task = new DataLoadTask(this, getActivity().getFilesDir().getAbsolutePath(), user, getActivity().getApplicationContext(), ApiAction.DataType.VOD_STREAMS, category_id);
            }
            task.execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void processFinish(String output, String urlcall)
    {

    }

    @Override
    public void processFinish(LinkedList result)
    {

        // The BACK placeholder goes in at index 0 before binding, so the adapter sees it as the
        // first row. It carries only a name.
        VodMovie backCategory = new VodMovie();
        backCategory.setName("BACK");

        result.addFirst(backCategory);

        // A result that arrives after the view is gone is dropped without binding.
        if (getView() == null) return;
        RecyclerView list = getView().findViewById(R.id.multi_vodMoviesList);
        SimpleMovieAdapter adapter = new SimpleMovieAdapter(result);
        adapter.setUser(this.user);
        adapter.setContext(getActivity());
        adapter.setMultiScreen(multiScreen);
        list.setAdapter(adapter);
        // One span gives a single column, and the same manager instance is also handed to the
        // adapter.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(manager);
        adapter.setGridLayoutManager(manager);
        list.setHasFixedSize(true);
        // RecyclerView keeps up to 20 off-screen rows as built views before recycling them, which
        // cuts rebinding when scrolling back and forth.
        list.setItemViewCacheSize(20);


        // Focus moves to the list once it is bound, so key navigation starts on the movies.
        getView().findViewById(R.id.multi_vodMoviesList).requestFocus();
    }

    @Override
    public void processFinish(TaskResult result, boolean executeNextImpl)
    {

    }

    public void setMultiScreen(MultiScreen multiScreen)
    {
        this.multiScreen = multiScreen;
    }
}
