/*
 * Shows a list of movies as tiles in a RecyclerView and handles what the user does with each tile.
 * Setters supply each tile's size, its text size and the layout manager; a non-null
 * HorizontalLayoutManager takes precedence over the grid manager, both for layout params and for
 * scrolling. Binding fills in the poster, the title, the watched tick and the favourite star from
 * the VodMovie list. Each view holder listens on its poster image: a click opens
 * MovieDetailActivity, focus highlights the tile and smooth-scrolls to it, and a long press
 * toggles the favourite in VodDatabase. scrollToOriginalPosition works with onBindViewHolder to
 * give focus back to a chosen tile.
 */
package app.media.player.vod.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.User;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.VodDatabase;
import smv.client.app.MainMenuActivity;
import app.media.client.vod.detail.MovieDetailActivity;
import tv.player.app.vod.model.VodMovie;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder>
{
	private Context context;
	private LinkedList<VodMovie> movies;
	private boolean favourites = false;
	private User user;
	private RecyclerView parentRecyclerview;
	/**
	 * Position whose poster should take focus the next time it is bound; 0 means nothing is
	 * pending, so position 0 is never restored this way.
	 */
	private int originalPos = 0;
	/**
	 * Tile height in pixels; 0 keeps the height from the layout. The width below is applied only
	 * in horizontal mode.
	 */
	private int height = 0;
	private int width = 0;
	/**
	 * Title text size passed to setTextSize; 0 or less keeps the size from the layout.
	 */
	private int txtHeight = 16;
	private HorizontalLayoutManager linearLayoutManager = null;
	private GridLayoutManager gridLayoutManager;
	private String randomShit = null;
	private MainMenuActivity mainMenu = null;

	/**
	 * Placeholder shown while a poster loads; when it is null, the blank drawable taken from
	 * context is used instead.
	 */
	public Drawable holderImage = null;

	public int numberRecords = 20;

	public  MovieAdapter(LinkedList<VodMovie> movies)
	{
		this.movies = movies;
	}

	@Override
	public MovieAdapter.MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.vodmovies, parent, false);
		MovieViewHolder viewHolder = null;

		// Horizontal mode: the tile width is forced to the width field, which is 0 if setWidth was
		// never called.
		if(linearLayoutManager != null)
		{
			ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
			layoutParam.width = this.width;

			if(this.height > 0)
			{
				// A height taller than the parent is clamped to about 95% of the parent, using
				// integer hundredths: a parent of 1080 gives 10*95 = 950, and a parent of 450
				// gives 4*95 = 380.
				if(height > parent.getHeight())
					layoutParam.height = ((parent.getHeight()/100)*95);

				else
					layoutParam.height = height;
			}

			if(txtHeight > 0)
			{
				TextView txtview = view.findViewById(R.id.detailTitle);
				txtview.setTextSize(txtHeight);
			}

			view.setLayoutParams(layoutParam);
		}
		else
		{
			// This cast relies on the view being inflated against the parent RecyclerView, whose
			// grid manager produces these params. The tile width is left to the layout.
			GridLayoutManager.LayoutParams layoutParam = (GridLayoutManager.LayoutParams) view.getLayoutParams();

			if(this.height > 0)
			{
				if(height > parent.getHeight())
					layoutParam.height = ((parent.getHeight()/100)*95);

				else
					layoutParam.height = height;
			}

			if(txtHeight > 0)
			{
				TextView txtview = view.findViewById(R.id.detailTitle);
				txtview.setTextSize(txtHeight);
			}

			view.setLayoutParams(layoutParam);
		}

		viewHolder = new MovieAdapter.MovieViewHolder(context, view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MovieAdapter.MovieViewHolder viewHolder, int position)
	{
		VodMovie streamOPT = movies.get(position);

		if(streamOPT.isWatched())
			viewHolder.tickImage.setVisibility(View.VISIBLE);

		else
			viewHolder.tickImage.setVisibility(View.INVISIBLE);

		ImageView imageView = viewHolder.movieImage;

		// Any exception from the image load is printed and only the poster is skipped, so the
		// title and star are still bound. When holderImage is null, this path needs setContext to
		// have been called.
		try
		{
			if(holderImage != null)
				Constants.picasso.load(Uri.parse(streamOPT.getIcon())).fit().placeholder(holderImage).into(imageView);

			else
				Constants.picasso.load(Uri.parse(streamOPT.getIcon())).fit().placeholder(context.getDrawable(R.drawable.blank)).into(imageView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		TextView textView = viewHolder.textView;

		// Doubled apostrophes are collapsed, so "Ocean''s" shows as "Ocean's". A null name leaves
		// whatever text the recycled view already had.
		if(streamOPT.getName() != null)
			textView.setText(streamOPT.getName().replace("''", "'"));

		if(streamOPT.isFavourite())
			viewHolder.star.setVisibility(View.VISIBLE);

		else
			viewHolder.star.setVisibility(View.INVISIBLE);

		// Focus moves only when the bound position matches the pending one, and the pending
		// position is then cleared so later rebinds don't pull focus back.
		if(originalPos > 0)
		{
			if(originalPos == position)
			{
				viewHolder.movieImage.requestFocus();
				originalPos = 0;
			}
		}
	}

	/**
	 * Scrolls with whichever manager is active and records the position so the poster requests
	 * focus once it is bound. When the horizontal manager is null, the grid manager must be set.
	 */
	public void scrollToOriginalPosition(int position)
	{
		if(linearLayoutManager != null)
			linearLayoutManager.scrollToPosition(position);

		else
			gridLayoutManager.scrollToPosition(position);

		originalPos = position;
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
	
	public HorizontalLayoutManager getLinearLayoutManager()
	{
		return this.linearLayoutManager;
	}

	public MainMenuActivity getMainMenu()
	{
		return mainMenu;
	}

	public String getRandomShit()
	{
		return randomShit;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setFavourites(boolean favourites)
	{
		this.favourites = favourites;
	}

	public void setGridLayoutManager(GridLayoutManager gridLayoutManager)
	{
		this.gridLayoutManager = gridLayoutManager;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setLinearLayoutManager(HorizontalLayoutManager linearLayoutManager)
	{
		this.linearLayoutManager = linearLayoutManager;
	}

	public void setMainMenu(MainMenuActivity mainMenu)
	{
		this.mainMenu = mainMenu;
	}

	public void setMovies(LinkedList<VodMovie> movies)
	{
		this.movies = movies;
	}

	public void setParentRecyclerview(RecyclerView parentRecyclerview)
	{
		this.parentRecyclerview = parentRecyclerview;
	}

	public void setRandomShit(String randomShit)
	{
		this.randomShit = randomShit;
	}

	public void setTextHeight(int height)
	{
		this.txtHeight = height;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}


	/**
	 * All listeners sit on the poster image, so clicks, focus and long presses on the title or
	 * star do nothing.
	 */
	public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener
	{
		public ImageView movieImage;
		public TextView textView;
		public ImageView star;
		public ImageView tickImage;
		private Context context;
		RecyclerView.SmoothScroller smoothScroller = null;
		
		public MovieViewHolder(Context context, View rowView)
		{
			super(rowView);
			this.context = context;
			movieImage = rowView.findViewById(R.id.moviesImageView);
			movieImage.setOnClickListener(this);
			movieImage.setOnFocusChangeListener(this);
			movieImage.setOnLongClickListener(this);

			star = rowView.findViewById(R.id.star);

			textView = rowView.findViewById(R.id.detailTitle);
			tickImage = rowView.findViewById(R.id.greentick);

			// Snaps the target tile to the start (top) when scrolling vertically. One scroller is
			// built per holder and reused on every focus change.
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
			// The intent carries the user, the stream id, the extension and the cleaned-up name to
			// the detail screen.
			int position = getAdapterPosition();
			VodMovie stream = movies.get(position);
			
			Intent intent = new Intent(context, MovieDetailActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("vod_id", stream.getStream_id());
			intent.putExtra("stream_extension", stream.getExtension());

            if(stream.getName() != null)
				intent.putExtra("name", stream.getName().replace("''", "'"));
		    
		    // This context is the parent's context from onCreateViewHolder, not the adapter's own
		    // context field.
		    context.startActivity(intent);
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus)
		{
			int pos = getAdapterPosition();

			if(hasFocus)
			{
				// The plain highlight is used only when icons and custom layouts are both off.
				// Otherwise the highlight gets a 2-pixel stroke in the configured highlight
				// colour.
				if( (!Constants.LAF_USE_ICONS) && (!Constants.CURRENT_DOMAIN.isUseCustomLayout()) )
					movieImage.setBackground(view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null));
				else
				{
					GradientDrawable drawable = (GradientDrawable) view.getResources().getDrawable(R.drawable.image_view_display_highlighted, null);
					drawable.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);

					movieImage.setBackground(drawable);
				}

				smoothScroller.setTargetPosition(pos);

				// If neither manager is set, only the highlight changes and there is no scroll.
				if(linearLayoutManager != null)
					linearLayoutManager.startSmoothScroll(smoothScroller);

				else
				{
					if(gridLayoutManager != null)
						gridLayoutManager.startSmoothScroll(smoothScroller);
				}

			}

			else
				movieImage.setBackground(view.getResources().getDrawable(R.drawable.image_view_display, null));
		}

		@Override
		public boolean onLongClick(View view)
		{
			int pos = getAdapterPosition();
			VodMovie vodMovie = movies.get(pos);
			// The toggle follows the state stored in VodDatabase, not the in-memory flag. The
			// model and star are updated directly, so no rebind is needed.
			VodDatabase vodDatabase = new VodDatabase();

			if(vodDatabase.isFavouriteStored(1, vodMovie.getStream_id()))
			{
				vodDatabase.removeFavourite(1, vodMovie.getStream_id());

				vodMovie.setFavourite(null);
				star.setVisibility(View.INVISIBLE);
				// This cast requires the holder's context to be an AppCompatActivity.
				UiHelper.cToast("Removed from favourites.", (AppCompatActivity) context, context, Toast.LENGTH_SHORT);
			}
			else
			{
				vodDatabase.storeFavourite(1, vodMovie.getStream_id());
				vodMovie.setFavourite(vodMovie.getStream_id());
				star.setVisibility(View.VISIBLE);
				UiHelper.cToast("Added to favourites.", (AppCompatActivity) context, context, Toast.LENGTH_SHORT);
			}

			// Lets the main menu reload its favourites list when this adapter is attached to one.
			if(mainMenu != null)
				mainMenu.requestFavsData();

			// Returning true consumes the long press, so a click is not fired as well.
			return true;
		}

	}//end MovieViewHolder
}
