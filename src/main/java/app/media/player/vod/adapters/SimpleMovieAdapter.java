/*
 * Shows a simpler grid of movie tiles with a poster and the raw title, where choosing a tile
 * passes the movie to the adapter's MultiScreen instead of opening a detail screen. Call
 * setContext, setMultiScreen and setGridLayoutManager before tiles are bound, clicked or focused:
 * binding reads context for the placeholder, clicking calls multiScreen, and focusing scrolls
 * through gridLayoutManager. The listeners sit on the ConstraintLayout that wraps each poster; it
 * is highlighted when focused and scrolled to the top.
 */
package app.media.player.vod.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import app.media.player.ui.multiscreen.MultiScreen;
import tv.player.app.vod.model.VodMovie;

public class SimpleMovieAdapter extends RecyclerView.Adapter<SimpleMovieAdapter.SimpleMovieViewHolder>
{
	private Context context;
	private LinkedList<VodMovie> movies;
	/**
	 * Holds a separate snapshot of the list given to the constructor, so later changes to the
	 * shared movies list don't show up in it.
	 */
	private LinkedList<VodMovie> moviesCopy;
	private User user;
	private MultiScreen multiScreen;
	private GridLayoutManager gridLayoutManager;

	public SimpleMovieAdapter(LinkedList<VodMovie> movies)
	{
		this.movies = movies;
		moviesCopy = new LinkedList<>();
		moviesCopy.addAll(movies);
	}

	@Override
	public SimpleMovieAdapter.SimpleMovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.vodmoviessimple, parent, false);
		SimpleMovieViewHolder viewHolder = null;

		viewHolder = new SimpleMovieAdapter.SimpleMovieViewHolder(context, view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(SimpleMovieAdapter.SimpleMovieViewHolder viewHolder, int position)
	{
		VodMovie streamOPT = movies.get(position);

		ImageView imageView = viewHolder.movieImage;

		try
		{
			// There is no fit(), so the poster loads at its own size. An exception, such as
			// context not being set, only skips the image.
			Constants.picasso.load(Uri.parse(streamOPT.getIcon())).placeholder(context.getDrawable(R.drawable.blank)).into(imageView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		TextView textView = viewHolder.textView;
		String movieName = streamOPT.getName();
		// The title is shown as given, without collapsing apostrophes, and a null name shows empty
		// text.
		textView.setText(movieName);
	}



	public GridLayoutManager getGridLayoutManager()
	{
		return gridLayoutManager;
	}

	@Override
	public int getItemCount()
	{
		return movies.size();
	}

	public MultiScreen getMultiScreen()
	{
		return multiScreen;
	}

	public void setMultiScreen(MultiScreen multiScreen)
	{
		this.multiScreen = multiScreen;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setGridLayoutManager(GridLayoutManager gridLayoutManager)
	{
		this.gridLayoutManager = gridLayoutManager;
	}

	public void setUser(User user)
	{
		this.user = user;
	}


	public class SimpleMovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener
	{
		public ImageView movieImage;
		public TextView textView;
        public ConstraintLayout constraintLayout;
		private Context context;
		RecyclerView.SmoothScroller smoothScroller = null;

		public SimpleMovieViewHolder(Context context, View rowView)
		{
			super(rowView);
			this.context = context;
			movieImage = rowView.findViewById(R.id.simplemoviesImageView);

			// This assumes the poster's direct parent is a ConstraintLayout; the click and focus
			// listeners and the highlight all go on that container.
			constraintLayout = (ConstraintLayout) movieImage.getParent();
			constraintLayout.setOnClickListener(this);
			constraintLayout.setOnFocusChangeListener(this);

			textView = rowView.findViewById(R.id.simpledetailTitle);

			smoothScroller = new LinearSmoothScroller(context)
			{
				@Override
				protected int getVerticalSnapPreference()
				{
					return LinearSmoothScroller.SNAP_TO_START;
				}
			};
		}

		@Override
		public void onClick(View view)
		{
            int position = getAdapterPosition();
			VodMovie movie = movies.get(position);
			// A click needs setMultiScreen to have been called on the adapter.
			multiScreen.showVOD(view, movie);
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus)
		{
			int pos = getAdapterPosition();

			if(hasFocus)
			{
				if( (!Constants.LAF_USE_ICONS) && (!Constants.CURRENT_DOMAIN.isUseCustomLayout()) )
					constraintLayout.setBackground(view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null));
				else
				{
					GradientDrawable drawable = (GradientDrawable) view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null);
					drawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);

					constraintLayout.setBackground(drawable);
				}

				// Unlike MovieAdapter, there is no null check here, so setGridLayoutManager must
				// be called before any tile gains focus.
				smoothScroller.setTargetPosition(pos);
				gridLayoutManager.startSmoothScroll(smoothScroller);
			}

			else
				constraintLayout.setBackground(view.getResources().getDrawable(R.drawable.image_view_display, null));
		}

	}//end SimpleMovieViewHolder
}
