/*
 * Shows the TV category list for the multi-screen view in a RecyclerView. onViewCreated starts a
 * DataLoadTask for TV categories with this fragment as the TaskCallback. processFinish(LinkedList)
 * then turns the received list into the menu: it drops categories whose isVisible() is true, may
 * move UK- or US-prefixed categories near the top based on stored config, prepends a Back entry
 * and binds a CategoryFlowAdapter. The MultiScreen reference from setMultiScreen is handed to that
 * adapter only at bind time, so it has to be set before the list arrives.
 */
package app.media.player.ui.multiscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import app.media.player.TaskCallback;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ApiAction;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.ColumnGridLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.DataLoadTask;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.TaskResult;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import app.iptv.client.tv.adapter.CategoryFlowAdapter;
import tv.player.app.vod.model.Category;

public class TvCategoriesFragment extends Fragment implements TaskCallback
{
    private static final String ARG_USER = "user";
    private User user;
    private TvCategoriesListener mListener;
    private MultiScreen multiScreen;


    public static TvCategoriesFragment newInstance(User user)
    {
        TvCategoriesFragment fragment = new TvCategoriesFragment();
        Bundle args = new Bundle();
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
        if (context instanceof TvCategoriesListener)
        {
            mListener = (TvCategoriesListener) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(int uri)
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
            user = getArguments().getParcelable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_multi_screen_tvcategories_menu, container, false);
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
        DataLoadTask task;
        try
        {
            // The task gets the files directory path, the user and the application context, with
            // -1 as the last argument for this load. Any exception while building or starting the
            // task is only printed, and the list stays empty.
            task = new DataLoadTask(this, getActivity().getFilesDir().getAbsolutePath(), user, getActivity().getApplicationContext(), ApiAction.DataType.TV_CATEGORIES, -1);
            task.execute();
        } catch (Exception ex)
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
        // Matches are gathered first and removed in a second pass, because removing from a
        // LinkedList while a for-each loop walks it would throw ConcurrentModificationException.
        LinkedList<Category> removals = new LinkedList<Category>();
        for (Category category : (LinkedList<Category>) result)
        {
            if (category.isVisible()) removals.add(category);
        }
        for (Category category : removals)
        {
            result.remove(category);
        }

        VodDatabase vodDatabase = new VodDatabase();
        vodDatabase.setUser(user);

        String orderByUser = vodDatabase.retrieveConfigItem("config_order_user_order_tv");
        // Regrouping runs only when the user-order setting is missing or exactly "no"; any other
        // value keeps the list in the order received.
        if (orderByUser == null || orderByUser.equals("no"))
        {
            String bubbleuk = vodDatabase.retrieveConfigItem("bubbleuk");
            String bubbleus = vodDatabase.retrieveConfigItem("bubbleus");
            boolean buk = (bubbleuk != null && bubbleuk.equalsIgnoreCase("on"));
            boolean bus = (bubbleus != null && bubbleus.equalsIgnoreCase("on"));
            if (buk || bus)
            {
                LinkedList<Category> buks = new LinkedList<Category>();
                for (int i = 0; i < result.size(); i++)
                {
                    Category category = (Category) result.get(i);

                    // The "all" entry, in any case, is never moved. startsWith is case-sensitive,
                    // so only names beginning with uppercase "UK" or "US" qualify.
                    if (category.getCategoryName().equalsIgnoreCase("all")) continue;

                    if (buk && category.getCategoryName().startsWith("UK"))
                    {
                        buks.add(category);
                    } else if (bus && category.getCategoryName().startsWith("US"))
                    {
                        buks.add(category);
                    }
                }
                for (int i = 0; i < buks.size(); i++)
                {
                    result.remove(buks.get(i));
                }
                // Moved categories are reinserted from index 1 onward in their original order,
                // right after whatever entry comes first. Example: [All, Movies, UK News, Sports,
                // US Drama] with both flags on becomes [All, Movies, Sports], then [All, UK News,
                // Movies, Sports], then [All, UK News, US Drama, Movies, Sports]. If the list is
                // too short, they are appended instead.
                for (int i = 0; i < buks.size(); i++)
                {
                    if ((i + 1) > result.size())
                    {
                        result.addLast(buks.get(i));
                    } else
                    {
                        result.add(i + 1, buks.get(i));
                    }
                }
            }
        }
        // Back is added after reordering, so it always sits at position 0, ahead of the regrouped
        // categories.
        Category back = new Category();
        back.setCategoryName("Back");
        back.setCategoryId("-10");
        result.addFirst(back);
        // If the view is not available when the list arrives, the data is discarded instead of
        // bound.
        if (getView() == null) return;
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.multiscreen_tvcategories_menu_recyclerview);
        CategoryFlowAdapter adapter = new CategoryFlowAdapter(result);
        adapter.stopAtTop = true;
        adapter.setMultiScreen(multiScreen);
        adapter.setUser(user);
        adapter.setTv(true);
        list.setAdapter(adapter);
        if (Constants.FLAT_MENU_STYLE2 && Constants.FLATTEN_MENU)
        {
            // In the flat style the menu is one column, about 35% of the screen wide. The division
            // truncates first, so a 1920-pixel screen gives 19 * 35 = 665 pixels rather than 672.
            adapter.setPixelWidth((getContext().getResources().getDisplayMetrics().widthPixels / 100) * 35);
            list.setLayoutManager(new ColumnGridLayoutManager(getActivity(), 1));
            list.setPadding(5, 5, 5, 5);
            list.setHasFixedSize(true);
        } else
        {
            list.setLayoutManager(new ColumnGridLayoutManager(getActivity(), 2));
            list.setHasFixedSize(true);
            list.requestFocus();
        }
        list.requestFocus();
    }

    @Override
    public void processFinish(TaskResult result, boolean executeNextImpl)
    {

    }


    public interface TvCategoriesListener
    {
        void onFragmentInteraction(int uri);
    }

    public void setMultiScreen(MultiScreen multiScreen)
    {
        this.multiScreen = multiScreen;
    }
}
