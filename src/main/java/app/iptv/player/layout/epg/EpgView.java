/*
 * Draws a scrollable programme guide: a time bar along the top, a channel-name column on the left,
 * and one row per LiveStream with Programme blocks placed along a time axis. Programme lists come
 * from an EpgCallback through retrieveEPG and are held in epgInformation, keyed by EPG channel id;
 * a channel with no entry falls back to a shared list of hourly "No data available" placeholders.
 * D-pad keys, touch, click and long click change the selection (selectedChannel, selectedProgram)
 * and the scroll targets, then report back through the callback. onDraw eases the real scroll
 * toward those targets on every frame. When the selection or a drag crosses a trigger row,
 * pageData slides a window of loaded channels forward or back, fetching new EPG and dropping old;
 * setCallback must come before setChannelList, because setChannelList fetches straight away.
 */
package app.iptv.player.layout.epg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.LiveStream;
import app.iptv.data.model.stream.Programme;

public class EpgView extends View {
	private final static String TAG = EpgView.class.getName();
	/**
	 * The colour and size statics below are defaults. The constructor copies most of them into
	 * paints and final fields, so the setters at the end of the class affect only views built
	 * later. The few read again while drawing or touching take effect at once.
	 */
	private static int HIGHLIGHTED_PROGRAM_COLOR = 0xFF036FFC;
	private static int HIGHLIGHTED_PROGRAM_TEXT_COLOR = 0xFFFFFFFF;
	private static int BACKGROUND_COLOR = 0xFF333333;
	private static int PROGRAM_COLOR = 0xFF666666;
	private static int CURRENTPROGRAM_COLOR = 0xFF666666;
	private static int CURRENT_TIME_COLOR = 0xB4DD1030;
	/**
	 * CHANNEL_HEIGHT, PROGRAM_MARGIN and TIMEBAR_HEIGHT are multiplied by display density in the
	 * constructor, so they are density-independent units rather than px.
	 */
	private static int CHANNEL_HEIGHT = 40;
	/**
	 * Pixels per millisecond before density scaling. Thirty minutes is 1,800,000 ms; times 0.00006
	 * that gives 108 px at density 1, or 216 px at density 2.
	 */
	private static float DEFAULT_TIME_SCALE = 0.00006f;
	private static float PROGRAM_MARGIN = 4;
	private static float TIMEBAR_WIDTH = 4;
	/**
	 * Length in ms of one easing step in animateLogic; elapsed time is used up in chunks of this
	 * size.
	 */
	private static int TIME_THRESHOLD = 16;
	/**
	 * Remaining distance in px below which missingAnimations treats an eased value as settled, so
	 * onDraw stops asking for more frames.
	 */
	private static float ANIM_THRESHOLD = 0.01f;
	private static float TIMEBAR_HEIGHT = 18;
	private static int LINE_COLOUR = 0xFFFFFFFF;
	private static int CHANNEL_TEXT_COLOUR = 0xFFFFFFFF;
	private static int TIME_BAR_COLOUR = 0xFFFFFFFF;
	private static int PROGRAM_TEXT_COLOUR = 0xFFFFFFFF;
	private static int CURRENTPROGRAM_TEXT_COLOUR = 0xFFFFFFFF;
	private static int CLOCK_FONT_COLOR = 0xFFFF0000;
	/**
	 * Read on every drawTimeBar, so setShowClock takes effect from the next frame.
	 */
	private static boolean showclock = false;
	/**
	 * Read only in the constructor, where the clock's day names are chosen.
	 */
	private static int CLOCK_DAY_FORMAT = 1;
	private static boolean CLOCK_SHOW_SECONDS = true;
	/**
	 * Selects the marker drawCurrentTime paints on the time bar at the current time: 0 none, 1
	 * line, 2 dot, 3 triangle, 4 rhombus. It is read on every frame.
	 */
	private static int TIME_BAR_STYLE = 4;
	private static int TIME_BAR_END_SIZE = 30;
	/**
	 * Delay before the first redraw is posted after construction or attach. After that the
	 * runnable reposts itself every 30 ms, whatever this value is.
	 */
	private static int EPG_REFRESH_RATE_MILLIS = 1000;
	
	private static float CLOCK_FONT_SIZE = 35;
	
	private static float CHANNEL_FONT_SIZE = 40;

	private static float TIME_FONT_SIZE = 30;

	private static float PROGRAM_FONT_SIZE = 30;
	/**
	 * Shared by all instances and decoded again by each constructor; it is drawn scaled into the
	 * star rect for favourite channels.
	 */
	private static Bitmap favouritesIcon = null;
	
	
	/**
	 * When true, the constructor takes colours and sizes from these statics. When false, it reads
	 * the EPG styleable attributes and uses the statics only as fallbacks for some of them.
	 */
	private static boolean useSetValues = false;
	
	/**
	 * Placeholder programme list shared by every instance and built once by createFakeEPGEntries.
	 * Any channel whose EPG id has no entry in epgInformation draws and navigates through this
	 * list.
	 */
	private static LinkedList<Programme> fakePrograms = null;
	
	private EpgCallback callback;
	
	/**
	 * Number of channel rows pageData moves the loaded window by when its limit argument is 0 or
	 * 1.
	 */
	private static int PAGE_VALUE = 5;

	private static boolean dragDown = false;

	/**
	 * Static, so setTimeFormat changes the time bar labels of every instance; Locale.UK fixes the
	 * symbols the pattern produces.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", Locale.UK);
	
	/**
	 * Grid rows in display order: row i is channelList.get(i). selectedChannel, epgStart and the
	 * trigger points are all indexes into this list.
	 */
	private LinkedList<LiveStream> channelList;
	
	//channel epg data <id <list <programme>>>
	private Hashtable<String, LinkedList<Programme>> epgInformation = null;
	
	/**
	 * Holds the result of the first retrieveEPG call made by setChannelList.
	 */
	private LinkedList<EpgChannel> channelWithEPG;
	
	private int channelListStart = 0;
	
	
	//paints, all the paints!
	private final Paint paintChannelText;
	private final Paint paintProgramText;
	private final Paint paintProgram;
	private final Paint paintLine;
	private final Paint paintDateTime;
	private final Paint paintTimeBar;
	private final Paint paintCurrentTime;
	
	private final Paint paintTimeBarText;
    /**
     * Bounds of the sample "88:88" in the time font. The time labels and the clock use them to
     * centre text vertically in the time bar.
     */
    private Rect timeBarTextBoundaries;
	
	/**
	 * Scratch rectangle, refilled by getTextBounds for each channel name and programme title while
	 * drawing.
	 */
	private Rect textBoundaries;
	private Rect clockTextBoundaries;
	
	
	//colours
	private final int highlightedProgramTextColor;
	private final int programTextColor;
	private final int programColor;
	private final int highlightedProgramColor;
	private int backgroundColor;
	
	
	/**
	 * Horizontal room left for the channel icon before the name text. The margin terms cancel, so
	 * it equals (int)channelHeight, the icon square's width.
	 */
	private final int iconPad;
	

	private Context context;

	/**
	 * These three sizes are fixed in px at construction, from either the statics or the XML
	 * attributes.
	 */
	private final float programMargin;
	private final float channelHeight;
	private final float timebarHeight;

	/**
	 * Row index at the top of the grid when the current drag began, or -1 outside a drag. On
	 * release, onTouchEvent compares it with the current top row to choose the paging direction.
	 */
	private int scrollingStartChanel = -1;
	/**
	 * -1 means nothing is selected yet. drawEPGBody then takes the first programme airing now that
	 * it paints.
	 */
	private int selectedChannel = -1; //index of selected channel
	/**
	 * Index into the selected channel's programme list, or into fakePrograms when that channel has
	 * no data.
	 */
	private int selectedProgram = -1; //index of selected program
	/**
	 * Set to 10 in the constructor. pageData and setChannelList keep EPG loaded for maxVisibleRows
	 * * 3 = 30 channels at a time.
	 */
	private int maxVisibleRows = -1;
	/**
	 * Index in channelList of the first channel of the loaded window.
	 */
	private int epgStart = 0;

	/**
	 * Wall-clock time of the last ACTION_DOWN. ACTION_UP uses it to tell a tap, a play press and a
	 * favourite press apart.
	 */
	private long keyDown;

	/**
	 * Row indexes shared by all instances. Selecting or scrolling past scrollDownTriggerPoint
	 * pages forward, going above scrollUpTriggerPoint pages back, and pageData moves both trigger
	 * points after each page.
	 */
	private static int scrollUpTriggerPoint = 0;
	private static int scrollDownTriggerPoint = 0;

	/**
	 * Middle of the loaded window; pageData keeps it updated and the down-key handler logs it.
	 */
	private int epgMidPoint = 0;

	//vertical offset kept between channel changes with the d-pad
	private float ty;
	
	/**
	 * Resolves styling once: paints, colours and px sizes come first, then the listeners, the
	 * clock formatter and the first delayed redraw. Any statics must therefore be set before the
	 * view is inflated.
	 */
	public EpgView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		paintChannelText = new Paint();
		paintChannelText.setAntiAlias(true);
		paintChannelText.setTextSize(CHANNEL_FONT_SIZE);
		
		paintProgramText = new Paint();
		paintProgramText.setAntiAlias(true);
		paintProgramText.setTextSize(PROGRAM_FONT_SIZE);
		paintProgram = new Paint();
		paintProgram.setAntiAlias(true);
		paintProgram.setStyle(Paint.Style.FILL);

		paintLine = new Paint();
		paintLine.setColor(LINE_COLOUR);
		paintLine.setTextSize(PROGRAM_FONT_SIZE);
		paintLine.setAntiAlias(true);
		timeBarTextBoundaries = new Rect();
		// Measuring a fixed sample gives one text height for every label, so labels share a
		// baseline whatever digits they show.
		paintLine.getTextBounds("88:88", 0, 5, timeBarTextBoundaries);
		
		paintDateTime = new Paint();
		paintDateTime.setColor(CLOCK_FONT_COLOR);
		paintDateTime.setTextSize(CLOCK_FONT_SIZE);
		paintDateTime.setAntiAlias(true);
		clockTextBoundaries = new Rect();
		paintDateTime.getTextBounds("Thursday 00:00", 0, 14, clockTextBoundaries);
		
		paintTimeBar = new Paint();
		paintTimeBar.setTextSize(TIME_FONT_SIZE);
		paintTimeBar.setAntiAlias(true);
		timeBarTextBoundaries = new Rect();
		paintTimeBar.getTextBounds("88:88", 0, 5, timeBarTextBoundaries);
		paintTimeBarText = new Paint();
		paintTimeBarText.setTextSize(TIME_FONT_SIZE);
		paintTimeBarText.setAntiAlias(true);
		paintTimeBarText.getTextBounds("88:88", 0, 5, timeBarTextBoundaries);
		paintCurrentTime = new Paint();
		paintCurrentTime.setStyle(Paint.Style.FILL);

		// Display density. The density-independent defaults are multiplied by it; for example,
		// CHANNEL_HEIGHT 40 gives 80 px at density 2.
		final float scale = getResources().getDisplayMetrics().density;
		if (useSetValues)
		{
			highlightedProgramTextColor = HIGHLIGHTED_PROGRAM_TEXT_COLOR;
			highlightedProgramColor = HIGHLIGHTED_PROGRAM_COLOR;
			
			paintChannelText.setColor(CHANNEL_TEXT_COLOUR);			
			paintTimeBar.setColor(TIME_BAR_COLOUR);
			paintTimeBarText.setColor(CURRENT_TIME_COLOR);
			paintCurrentTime.setColor(CURRENT_TIME_COLOR);
			
			programTextColor = PROGRAM_TEXT_COLOUR;
			
			backgroundColor = BACKGROUND_COLOR;
			programColor = PROGRAM_COLOR;
				
			channelHeight =  scale * (float)CHANNEL_HEIGHT;
			programMargin = PROGRAM_MARGIN * scale;
			timebarHeight = TIMEBAR_HEIGHT * scale;
		}
		else
		{
			// Attributes come from the layout through the EPG styleable; any attribute left unset
			// falls back to the default passed in each call.
			final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EPG, 0, 0);
	
			try {
				backgroundColor = a.getColor(R.styleable.EPG_backgroundColor, BACKGROUND_COLOR);
				
				paintChannelText.setColor(a.getColor(R.styleable.EPG_channelTextColor, Color.WHITE));
				paintCurrentTime.setColor(a.getColor(R.styleable.EPG_currentTimeColor, CURRENT_TIME_COLOR));
				paintTimeBar.setColor(a.getColor(R.styleable.EPG_timebarTextColor, Color.WHITE));
				
				highlightedProgramColor = a.getColor(R.styleable.EPG_highlightedProgramColor, HIGHLIGHTED_PROGRAM_COLOR);
				programColor = a.getColor(R.styleable.EPG_programColor, PROGRAM_COLOR);
				channelHeight =  a.getDimension(R.styleable.EPG_channelHeight, scale * (float)CHANNEL_HEIGHT);
				programMargin = a.getDimension(R.styleable.EPG_programMargin, PROGRAM_MARGIN * scale);
				timebarHeight = a.getDimension(R.styleable.EPG_timebarHeight, TIMEBAR_HEIGHT * scale);
				programTextColor = a.getColor(R.styleable.EPG_programTextColor, Color.WHITE);
				highlightedProgramTextColor = a.getColor(R.styleable.EPG_highlightedProgramTextColor, Color.BLACK);
				
			} finally {
				// Recycling in finally returns the TypedArray even if a lookup throws.
				a.recycle();
			}
		}


		iconPad = (int)programMargin + (int)channelHeight - (int)programMargin;
		// Axis scale in px per ms, density-adjusted like the other sizes.
		timeScale = DEFAULT_TIME_SCALE * scale;
		// Scrolling starts at the axis origin with no animation pending.
		scrollX = 0;
		scrollY = 0;
		scrollXTarget = 0;
		scrollYTarget = 0;
		zooming = false;
		// The name column starts as wide as a row is tall. Because shortChannelMode and
		// switchNameWidth are both true, the first onDraw sets a quarter-screen target and the
		// column eases out to it.
		chNameWidthTarget = channelHeight;
		chNameWidth = chNameWidthTarget;
		shortChannelMode = true; //channel names make squared
		switchNameWidth = true;

		textBoundaries = new Rect();

		// Base time for animateLogic. It uses the monotonic clock, so changes to the wall clock do
		// not disturb the easing.
		timeStart = SystemClock.elapsedRealtime();
		// Time at x = 0 of the programme axis. With now 30 minutes after it, the current-time bar
		// starts 108 * density px to the right of the name column.
		initialTimeValue = System.currentTimeMillis() - (30 * 60 * 1000); //default to 1/2 hour range
		// Construction time; remoteEPGItems drops programmes that ended before it.
		realInitialTimeValue = System.currentTimeMillis();
		calendar = Calendar.getInstance();
		// Cache of time bar labels keyed by the epoch ms of each half-hour tick, so each label is
		// formatted once per view.
		dateFormatted = new HashMap<Long, String>();
		
		// Returning true consumes a key; returning false lets focus navigation act on it, for
		// example moving focus out of the view.
		setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// After cleanRequestFocus, every event is swallowed until the first key-up, which
				// clears the flag. This stops the key that moved focus here from being handled
				// again.
				if (ignoreEvents && event.getAction() == KeyEvent.ACTION_UP)
				{
					ignoreEvents = false;								
					return true;
				}
				
				if (ignoreEvents)
				{
					return true;
				}

				// Right acts on key-up only and moves the selection one programme along the
				// selected channel.
				if(event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
										
					//scroll to next program
					if (selectedProgram != -1)
					{							
						// This lookup recurs throughout the class: a channel with no entry under
						// its EPG id uses the shared placeholder list.
						LinkedList<Programme> programs = epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()) ? epgInformation.get(channelList.get(selectedChannel).getEpgChannelId()) : fakePrograms;
						
						//check we're not out of range
						Programme s = null;
						
						if (selectedProgram + 1 < programs.size())
						{
							s = programs.get(selectedProgram + 1);
						}
	
						Programme p = programs.get(selectedProgram);
						
						if (selectedProgram != -1 && s != null)
						{
							// Moving from a real programme onto a placeholder is refused, so the
							// selection stays inside known data; moves from one placeholder to
							// another are allowed.
							if (s.getTitle().equals("No data available") && !p.getTitle().equals("No data available"))
							{
								//exit out
							}
							else
							{
								selectedProgram ++;
								
								long start = s.getStartTimeLong();
								long end = s.getEndTimeLong();
								
								float startX = getTimeHorizontalPosition(start);
								float endX = getTimeHorizontalPosition(end);
								
								// The screen x of a time is startX - frScrollX + frChNameWidth.
								// Adding startX - frScrollX to the scroll target lines the
								// programme's start up with the name column. Example: startX 900,
								// frScrollX 300, column 200: the start shows at 800, and after the
								// target grows by 600 it sits at 200.
								if (endX - frScrollX + frChNameWidth > getMeasuredWidth() && startX - frScrollX + frChNameWidth > frChNameWidth)
								{
									scrollScreen(startX - frScrollX , 0);
								}
								else if (startX - frScrollX + frChNameWidth > getMeasuredWidth())
								{
									scrollScreen(startX - frScrollX, 0);
								}
								
								// invalidate starts the easing toward the new target.
								invalidate();	
								
								if (s != null && callback != null)
								{
									callback.programSelected(s);
								}															
							}
						}
					}
				}
				else if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode())
				{
					//scroll to prev program
					//check we're not out of range
					Programme s = null;
					
					// Left mirrors right: it acts on key-up and moves one programme back.
					LinkedList<Programme> programs = epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()) ? epgInformation.get(channelList.get(selectedChannel).getEpgChannelId()) : fakePrograms;
					
					if (selectedProgram != -1 && selectedProgram > 0)
					{
						s = programs.get(selectedProgram - 1);
					}
					
					if (s != null)
					{
						Programme p = programs.get(selectedProgram);
						if (s.getTitle().equals("No data available") && !p.getTitle().equals("No data available"))
						{
							//exit out
						}
						else
						{
							selectedProgram --;
							
							long start = s.getStartTimeLong();
							
							//if selected program is passed the initial time value, stick the thing on the left 
							if (start < initialTimeValue)
							{
								start = initialTimeValue;
							}
							
							float startX = getTimeHorizontalPosition(start);
							
							// If the programme's start lies left of the grid's visible edge, the
							// view scrolls back so the start lines up with the name column.
							if ((startX - frScrollX) < frChNameWidth)
							{
								scrollScreen(startX - frScrollX, 0);
							}
							else if (startX < frChNameWidth + frScrollX)
							{
								scrollScreen(startX - frScrollX, 0);
							}
							
							invalidate();
							
							if (s != null && callback != null)
							{
								callback.programSelected(s);
							}								
						}
					}
				}
				else if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode())
				{	
					// Down and Up act on key-down, so holding the key repeats through the rows.
					if (selectedChannel < channelList.size() - 1)
					{
						// p is the reference programme on the current row, and its start time
						// picks the matching programme on the next row. An index past the end
						// falls back to the last programme, or, for an empty list, to the
						// placeholder at that index.
						Programme p = null;
						
						if (epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()))
						{
							LinkedList<Programme> programs = epgInformation.get(channelList.get(selectedChannel).getEpgChannelId());
							if (selectedProgram < programs.size())
							{
								p = programs.get(selectedProgram);
							}
							else
							{
								if (programs.size() > 0)
								{
									p = programs.getLast();
								}
								else
								{
									p = fakePrograms.get(selectedProgram);
								}
							}
						}
						else
						{
							p = fakePrograms.get(selectedProgram);							
						}					
						
						// Resetting the marquee offset and timer starts the newly selected name
						// from its resting position.
						selectedChannel ++;
						channelOffset = 0;
						channelTimer = System.currentTimeMillis();
	
						float scrollUpdate = 0;
		                
						// firstRow is the channel at the top of the visible grid, taken from the
						// eased scroll.
						int firstRow = (int)(frScrollY / channelHeight);
		                int lastRow = firstRow + ((int)((getMeasuredHeight() - timebarHeight) / channelHeight)) + 1;
		                if (lastRow >= channelList.size())
		                {
		                	lastRow = channelList.size() ;
		                }
		                
		                // Passing the down trigger pages the loaded window forward before the new
		                // row's programmes are looked up.
		                if (selectedChannel > scrollDownTriggerPoint)
		                {
		                	Log.d(TAG, String.format("selected [%s] epgstart [%s]  epgMidPoint [%s]", selectedChannel, epgStart, epgMidPoint));
		                	pageData(true, 0);
		                }
		                
		                LinkedList<Programme> programs;
		                if (epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()))
		                {
		                	programs = epgInformation.get(channelList.get(selectedChannel).getEpgChannelId());
		                }
		                else
		                {
		                	programs = fakePrograms;
		                }
		                
		                
		                // Takes the first programme on the new row that ends after the reference
		                // starts, so the highlight moves to whatever overlaps or follows it in
		                // time; a one-entry list picks that entry. Example: reference 20:00-21:00,
		                // row with 19:00-20:30 then 20:30-22:00: the first ends at 20:30, later
		                // than 20:00, so it is chosen.
		                for (int j = 0; j < programs.size(); j ++)
		                {
			                if ((programs.size() == 1) || (programs.get(j).getEndTimeLong() > p.getStartTimeLong()))
			                {
			                	selectedProgram = j;
				              
				                //also known as the programObject
				            	long start = programs.get(j).getStartTimeLong();
				            	long end = programs.get(j).getEndTimeLong();
				            		
				            	//convert program to x-axis pixel locations	                
				            	float startX = getTimeHorizontalPosition(start);
	
								// One row of scroll is added when this test finds the newly
								// selected row reaching past the bottom of the grid.
								float currentPositionFromVerticalOrigin = frScrollY - (firstRow * channelHeight);
								if(((selectedChannel + 1) * channelHeight) +  
										(currentPositionFromVerticalOrigin) > 
										getMeasuredHeight() - timebarHeight)
								{
									scrollUpdate += channelHeight;
								}
								
		
								//update scroll x
			                	float scrollx = 0.0f;
			                	boolean tyReset = false;
			                	
			                	// ty records how far a downward scroll was cut short by the bottom
			                	// clamp in scrollScreen. It is seeded with the target before
			                	// scrolling and afterwards keeps the shortfall, or 0 if there was
			                	// none. Example: target 500, step 40, maximum 520: the new target
			                	// is 520 and ty becomes 500 + 40 - 520 = 20.
			                	if (ty == 0)
			                	{
			                		ty = scrollYTarget;
			                		tyReset = true;
			                	}		                	
			                	
			                	// A programme that began before the axis origin aligns the origin
			                	// instead of its own start. The test reduces to tx < frScrollX,
			                	// meaning the origin is scrolled off the left.
			                	if (start < initialTimeValue)
			                	{
			                		float tx = getTimeHorizontalPosition(initialTimeValue);
			                		
			                		if (tx + frChNameWidth < frScrollX + frChNameWidth)
			                		{
			                			scrollx = tx - frScrollX;
			                		}
			                		
			                	}
			                	else if (startX < frScrollX)
			                	{
			                		// A programme starting left of the view is scrolled into view;
			                		// otherwise the horizontal scroll stays as it is.
			                		scrollx = startX - frScrollX;
		                		}
			                	
			                	scrollScreen(scrollx, scrollUpdate);
			                	
			                	if (tyReset)
			                	{
			                		if (ty + scrollUpdate != scrollYTarget)
			                		{
			                			ty = (ty + scrollUpdate - scrollYTarget) ;
			                		}
			                		else
			                		{
			                			ty = 0;
			                		}
			                	}
			                	
								invalidate();
			                	
			                	if (programs.get(j) != null && callback != null)
			                	{
			                		callback.programSelected(programs.get(j));
			                	}
								
				                // Only the first matching programme is taken.
				                break;
			                }
		                }
					}
				}
				else if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode())
				{
					//scroll to channel up
					if (selectedChannel > 0)
					{
						Programme p = null;
						if (epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()))
						{
							// Up mirrors Down. The reference lookup is wrapped so that an
							// exception is printed and the handler carries on.
							try
							{
								LinkedList<Programme> programs = epgInformation.get(channelList.get(selectedChannel).getEpgChannelId());										
								if (selectedProgram < programs.size())
								{
									p = programs.get(selectedProgram);
								}
								else
								{
									if (programs.size() > 0)
									{
										p = programs.getLast();
									}
									else
									{
										p = fakePrograms.get(selectedProgram);																			
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
						}
						else
						{
							p = fakePrograms.get(selectedProgram);							
						}					
						
						selectedChannel --;	
						channelOffset = 0;
						channelTimer = System.currentTimeMillis();
						float scrollUpdate = 0;
		                
						int firstRow = (int)(frScrollY / channelHeight);
		                int lastRow = firstRow + ((int)((getMeasuredHeight() - timebarHeight) / channelHeight)) + 1;
		                if (lastRow >= channelList.size())
		                {
		                	lastRow = channelList.size() ;
		                }
		                
		                // Going above the up trigger pages the window back before the new row is
		                // read.
		                if (selectedChannel < scrollUpTriggerPoint)
	                	{		    	
		                	pageData(false, 0);		    	
	                	}
		                
		                LinkedList<Programme> programs;
		                
		                if (epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()))
		                {
		                	programs = epgInformation.get(channelList.get(selectedChannel).getEpgChannelId());										
		                }
		                else
		                {
		                	programs = fakePrograms;
		                }
		                
		                for (int j = 0; j < programs.size(); j ++)
		                {
			                if ((programs.size() == 1) || (programs.get(j).getEndTimeLong() > p.getStartTimeLong()))
			                {
			                	selectedProgram = j;
				                
				                //also known as the programObject
				            	long start = programs.get(j).getStartTimeLong();
				            	long end = programs.get(j).getEndTimeLong();
				            		
				            	//convert program to x-axis pixel locations	                
				            	float startX = getTimeHorizontalPosition(start);
				            	float endX = getTimeHorizontalPosition(end);
	
				            		
				                if(programs.size() > 2 && startX < frScrollX && startX >= initialTimeValue)
				                {
				                }
	
				                //change screenview if needed
				                if ((((selectedChannel + 1) * channelHeight) - frScrollY) - ty < timebarHeight)
				                {
				                	scrollUpdate -= channelHeight - ty;
				                	ty = 0;
				                }
				                
				                //update scroll x
				                float scrollx = 0.0f;
				                                	
			                	if (start < initialTimeValue)
			                	{
			                		float tx = getTimeHorizontalPosition(initialTimeValue);
			                		
			                		if (tx + frChNameWidth < frScrollX + frChNameWidth)
			                		{
			                			scrollx = tx - frScrollX;
			                		}
			                		
			                	}
			                	else if (startX < frScrollX)
			                	{
			                		scrollx = startX - frScrollX;
		                		}
			                	
			                	scrollScreen(scrollx, scrollUpdate);
			                	
								invalidate();
			                	                	
			                	if (programs.get(j) != null && callback != null)
			                	{
			                		callback.programSelected(programs.get(j));
			                	}
								
				                break;
			                }
		                }
					}
					else
					{
						// On the top row, Up returns false so focus can leave the view upward.
						return false;
					}
				}			
				else if(event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode())
				{
					// Play/pause on key-up passes the selected channel, with its programme list,
					// to playChannel.
					if (callback != null)
					{
						//get the channel
						LinkedList<Programme> programs = epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()) ? epgInformation.get(channelList.get(selectedChannel).getEpgChannelId()) : fakePrograms;
						LiveStream stream = channelList.get(selectedChannel);
						
						//build the epg channel
						EpgChannel epgChannel = new EpgChannel();
						epgChannel.setEpgId(stream.getEpgChannelId());
						epgChannel.setDisplayName(stream.getName());
						epgChannel.setEPGEntries(programs);
						epgChannel.setId(stream.getStreamId());
						epgChannel.setStreamId(stream.getStreamId());
						
						
						callback.playChannel(epgChannel);
					}
				}
				else if((19 == event.getKeyCode() && selectedChannel > 0) || (21 == event.getKeyCode()))
				{
					//consume these events
				}
				else
				{
					// Any other event returns false and is left to the framework.
					return false;
				}
		
				return true;
			}
		});
		
		// A long press toggles the favourite of the selected channel, not the pressed row. The
		// host is told first, then the stream's flag flips between null and "true".
		this.setOnLongClickListener( new OnLongClickListener() {
			public boolean onLongClick(View v) {
				
				LiveStream stream = channelList.get(selectedChannel);			
				
				EpgChannel epgChannel = new EpgChannel();
				epgChannel.setEpgId(stream.getEpgChannelId());
				epgChannel.setDisplayName(stream.getName());
				epgChannel.setId(stream.getStreamId());
				epgChannel.setStreamId(stream.getStreamId());
				
				EpgView.this.callback.toggleFavourite(epgChannel);
				
				stream.setFavourite(stream.isFavourite() ? null : "true");
				
				return true;
			}

		});
		
		// A click reports the currently selected channel and programme through programClicked.
		this.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				
				LinkedList<Programme> programs = epgInformation.containsKey(channelList.get(selectedChannel).getEpgChannelId()) ? epgInformation.get(channelList.get(selectedChannel).getEpgChannelId()) : fakePrograms;
				Programme p = programs.get(selectedProgram);
				
				if (callback != null)
				{
					EpgChannel epgChannel = new EpgChannel();
					LiveStream stream = channelList.get(selectedChannel);
					epgChannel.setEpgId(stream.getEpgChannelId());
					epgChannel.setDisplayName(stream.getName());
					epgChannel.setEPGEntries(programs);
					epgChannel.setId(stream.getStreamId());
					epgChannel.setStreamId(stream.getStreamId());
					
					callback.programClicked(epgChannel, p);
				}
				

			}
		});

		// Fixed row count used for paging sizes; it is not derived from the view's height.
		maxVisibleRows = 10;
		
		scrollX = getMeasuredWidth() / 0.4f * -1;
		firstTrigger = false;
		
		// Each constructor decodes the star again into the shared static.
		EpgView.favouritesIcon = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		
		theClock = Calendar.getInstance();
		// The first redraw is delayed by EPG_REFRESH_RATE_MILLIS; the runnable then keeps
		// redrawing.
		handler.postDelayed(runnable, EPG_REFRESH_RATE_MILLIS); 

			// Day names are fixed here from CLOCK_DAY_FORMAT and captured by the formatter. Format
			// 0 leaves them empty, so the clock text starts with a space.
			String sday, smon, stue, swed, sthu, sfri, ssat;
			if (CLOCK_DAY_FORMAT == 1)
			{	
				sday = "Sun";
				smon = "Mon";
				stue = "Tue";
				swed = "Wed";
				sthu = "Thu";
				sfri = "Fri";
				ssat = "Sat";
			}
			else if (CLOCK_DAY_FORMAT == 2)
			{
				sday = "Sunday";
				smon = "Monday";
				stue = "Tuesday";
				swed = "Wednesday";
				sthu = "Thursday";
				sfri = "Friday";
				ssat = "Saturday";
			}
			else
			{
				sday = ""; smon = ""; stue = ""; swed = ""; sthu = ""; sfri = ""; ssat = "";
			}
			
			// Constants.showTimeAs24Hour and CLOCK_SHOW_SECONDS choose one of four formatters
			// once; changing either later has no effect on this view. Example for Thursday
			// 14:05:09 with short names: "Thu 14:05:09", "Thu 02:05:09 PM", "Thu 14:05", "Thu
			// 02:05 PM".
			if (Constants.showTimeAs24Hour && CLOCK_SHOW_SECONDS)
			{
				//SHOW SECONDS
				//SHOW TIME IN 24H FORMAT
				esoDateFormat = new DateFormatter() {
				
					@Override
					public String getDate(Calendar date) {
						// The nested conditionals map DAY_OF_WEEK to a name, with Saturday as the
						// final fallthrough.
						return String.format("%s %02d:%02d:%02d",
						
						date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? sday :
							
							date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? smon :
								
								date.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? stue :
									
									date.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? swed :
										
										date.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? sthu :
											
											date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? sfri :
											
												ssat ,
											
												
												
								date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
					}
				
				};
				
			}
			else if (!Constants.showTimeAs24Hour && CLOCK_SHOW_SECONDS)
			{
				//SHOW SECONDS
				//SHOW TIME IN 12H FORMAT
				esoDateFormat = new DateFormatter() {
					
					@Override
					public String getDate(Calendar date) {
						// The 12-hour variants use Calendar.HOUR, which runs from 0 to 11, and
						// take the suffix from AM_PM.
						return String.format("%s %02d:%02d:%02d %s",
						
						date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? sday :
							
							date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? smon :
								
								date.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? stue :
									
									date.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? swed :
										
										date.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? sthu :
											
											date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? sfri :
											
												ssat ,
											
												
												
								date.get(Calendar.HOUR), date.get(Calendar.MINUTE), date.get(Calendar.SECOND),
								date.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
					}
					
				};
			}
			else if (Constants.showTimeAs24Hour)
			{
				//HIDE SECONDS
				//SHOW TIME IN 24H FORMAT
				esoDateFormat = new DateFormatter() {
					
					@Override
					public String getDate(Calendar date) {
						return String.format("%s %02d:%02d",
						
						date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? sday :
							
							date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? smon :
								
								date.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? stue :
									
									date.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? swed :
										
										date.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? sthu :
											
											date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? sfri :
											
												ssat ,
											
												
												
								date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
					}
					
				};
			}
			else
			{
				//HIDE SECONDS
				//SHOW TIME IN 12H FORMAT

				esoDateFormat = new DateFormatter() {
					
					@Override
					public String getDate(Calendar date) {
						return String.format("%s %02d:%02d %s",
						
						date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? sday :
							
							date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? smon :
								
								date.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? stue :
									
									date.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? swed :
										
										date.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? sthu :
											
											date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? sfri :
											
												ssat ,
											
												
												
								date.get(Calendar.HOUR), date.get(Calendar.MINUTE),  
								date.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
					}
					
				};
			}
	}
	
	/**
	 * Turns a Calendar into the clock text that drawTimeBar paints when showclock is set.
	 */
	public interface DateFormatter
	{
		String getDate(Calendar date);
	}
	
	/**
	 * One of the four implementations chosen in the constructor.
	 */
	DateFormatter esoDateFormat;

	/**
	 * Fixed-step easing: each 16 ms of elapsed time moves scrollX, scrollY and chNameWidth a
	 * quarter of the way to their targets. The frame values are then interpolated part way into
	 * the next step, so motion stays smooth whatever the frame rate.
	 */
	private void animateLogic() {
		final long dt = SystemClock.elapsedRealtime();

		// accTime carries any remainder shorter than one step into the next frame.
		accTime += dt - timeStart;
		timeStart = dt;

		while (accTime > TIME_THRESHOLD) {
			scrollX += (scrollXTarget - scrollX) / 4;
			scrollY += (scrollYTarget - scrollY) / 4;
			chNameWidth += (chNameWidthTarget - chNameWidth) / 4;
			accTime -= TIME_THRESHOLD;
		}

		// Example: scrollX 0, target 100, 40 ms elapsed. Two steps give 25 and then 43.75, leaving
		// 8 ms, so a = 0.5 and frScrollX = 43.75 + 0.5 * 14.0625, about 50.78.
		final float a = (float) accTime / TIME_THRESHOLD;

		//lerp
		frScrollX = (1 - a) * scrollX + a * (scrollX + (scrollXTarget - scrollX) / 4);
		frScrollY = (1 - a) * scrollY + a * (scrollY + (scrollYTarget - scrollY) / 4);
		frChNameWidth = (1 - a) * chNameWidth + a * (chNameWidth + (chNameWidthTarget - chNameWidth) / 4);
	}

	/**
	 * Maps a tap to a channel and a time, then reports either the channel or the programme under
	 * it.
	 */
	private void clickProgram(final float x, final float y) {
		LinkedList<Programme> programs;
		Programme program;

		// The horizontal position uses the scroll target and the vertical one uses the eased
		// scroll; horizontal is the axis time at the tapped grid x.
		final long horizontal = getHorizontalPositionTime(scrollXTarget + x - frChNameWidth);
		// Example: y 300, frScrollY 250, time bar 45, rows 100 px tall: (300 + 250 - 45) / 100 =
		// 5.05, so row 5.
		final int vertical = (int)((y + frScrollY - timebarHeight) / channelHeight);
		// Taps below the last row are ignored.
		if (vertical >= channelList.size())
		{
			return;
		}

		programs = epgInformation.containsKey(channelList.get(vertical).getEpgChannelId()) ? epgInformation.get(channelList.get(vertical).getEpgChannelId()) : fakePrograms;        
		
		// Taps inside the name column report the channel rather than a programme.
		if (x < frChNameWidth)
		{
			//user clicked the channel
			if (callback != null)
			{
				EpgChannel epgChannel = new EpgChannel();
				LiveStream stream = channelList.get(vertical);
				epgChannel.setDisplayName(stream.getName());
				epgChannel.setId(stream.getStreamId());
				epgChannel.setStreamId(stream.getStreamId());
				epgChannel.setEPGEntries(programs);
				
				callback.channelClicked(epgChannel);
			}
				
			return;
		}
		
		// The first programme whose [start, end) contains the tapped time becomes the selection. A
		// tap over a gap changes nothing.
		for(int i = 0; i < programs.size(); i ++ )
		{
			program = programs.get(i);
			
			if(horizontal >= program.getStartTimeLong() && horizontal < program.getEndTimeLong()) 
			{				
				selectedProgram = i;
				selectedChannel = vertical;
				
				if (callback != null)
				{
					EpgChannel epgChannel = new EpgChannel();
					LiveStream stream = channelList.get(vertical);
					epgChannel.setDisplayName(stream.getName());
					epgChannel.setEPGEntries(programs);
					epgChannel.setId(stream.getStreamId());
					epgChannel.setStreamId(stream.getStreamId());
					
					
					callback.programClicked(epgChannel, program);
				}			
				return;
			}            
		}
	}

	private void drawBackground(final Canvas canvas) {
		// Unpacks the ARGB int into the four components that drawARGB expects.
		canvas.drawARGB(
				backgroundColor >> 24, 
				backgroundColor >> 16 & 0xFF, 
				backgroundColor >> 8 & 0xFF, 
				backgroundColor & 0xFF);
	}

	private void drawCurrentTime(final Canvas canvas, final long currentTimeValue) {	
		// Screen x of now. At construction, now is 30 minutes past the origin, which is 108 *
		// density px along the axis, less the scroll, plus the name column.
		final float x = getTimeHorizontalPosition(currentTimeValue) - frScrollX + frChNameWidth;
		float y = 0; // 0 is top of the view

		switch(TIME_BAR_STYLE)
		{
		case 0:		//none
			break;
		case 1:		//line only
			y = timebarHeight;
			break;
		case 2:		//dot
			y = timebarHeight;
			// The dot is centred half its size above the time bar's bottom edge, with radius
			// TIME_BAR_END_SIZE.
			canvas.drawCircle(x, (y -  (TIME_BAR_END_SIZE / 2)), TIME_BAR_END_SIZE, paintTimeBar);
			break;
		case 3:		//triangle
			// The triangle and rhombus are anchored 4 px below the time bar's bottom edge; both
			// use TIME_BAR_END_SIZE.
			drawTriangle(canvas, paintTimeBar, (int)x, (int)timebarHeight + 4, TIME_BAR_END_SIZE);
			y = timebarHeight;
			break;
		case 4:		//rhombus
			drawRhombus(canvas, paintTimeBar, (int)x, (int)timebarHeight + 4, TIME_BAR_END_SIZE);
			y = timebarHeight;
			break;
		}

		//draw whole top panel current time bar
		canvas.drawRect(x - TIMEBAR_WIDTH/2, y, x + TIMEBAR_WIDTH/2, timebarHeight, paintTimeBar);

		//draw rest of current time bar
		canvas.clipRect(frChNameWidth, 0, getMeasuredWidth(), getMeasuredHeight());
		// The clip set just before keeps this part of the bar out of the name column.
		// drawCurrentTime runs last in onDraw, so nothing else is drawn under the clip it leaves
		// in place.
		canvas.drawRect(x - TIMEBAR_WIDTH/2, timebarHeight, x + TIMEBAR_WIDTH/2, getMeasuredHeight(), paintTimeBar);

	}

	/**
	 * Paints the visible rows, each with its name column entry, a separator line and its programme
	 * blocks.
	 */
	private void drawEPGBody(final Canvas canvas, final long currentTimeValue, final float y) {
		if (channelList == null)
		{
			return;
		}
		
		// Only the rows that can be seen are drawn; lastRow is capped at the last index of
		// channelList.
		int firstRow = (int)(frScrollY / channelHeight);
        int lastRow = firstRow + ((int)((getMeasuredHeight() - timebarHeight) / channelHeight)) + 1;
        if (lastRow >= channelList.size())
        {
        	lastRow = channelList.size() -1  ;
        }
        
        // The part of the top row scrolled above the grid; every row is drawn shifted up by it.
        float currentPositionFromVerticalOrigin = y - (firstRow * channelHeight);

        canvas.save();
        // Rows are clipped to below the time bar, so partly scrolled rows do not paint over it.
        canvas.clipRect(0, timebarHeight, getMeasuredWidth(), getMeasuredHeight());
        //draw EPG bars for each row
       
        for(int i = firstRow; i <= lastRow; i ++ ) {
            // Example: rows 100 px tall, time bar 45, y 250: firstRow is 2 with offset 50, so row
            // 2's top is -5 and row 3's is 95.
            final float barTop = (i - firstRow) * channelHeight - currentPositionFromVerticalOrigin + timebarHeight;
            final float barChannelHeight = barTop + channelHeight;
            float programTop;
            float programChannelHeight;
            
            //draw channel name region
            //draw channel image if exists
            if (!shortChannelMode)
            {
            	// Names, icons and stars are drawn only in wide mode, which onDraw switches to on
            	// its first frame.
            	if (channelList.get(i).getName() != null) {
            		paintChannelText.getTextBounds(channelList.get(i).getName(), 0, channelList.get(i).getName().length(), textBoundaries);	                        

            		canvas.save();
            		// Clipped to the name column less two margins, so icons and text never reach
            		// the programme area.
            		canvas.clipRect(0, 0, frChNameWidth - programMargin * 2, this.getMeasuredHeight());

            		if (channelList.get(i).getIconImage() != null)
            		{                        	
            			// The icon fills a square one row tall, inset by the margin.
            			iconRect.left = (int)programMargin; 
            			iconRect.right = (int)programMargin + (int)channelHeight - (int)programMargin;
            			iconRect.top = (int)barTop + (int)programMargin; 
            			iconRect.bottom = (int)barTop + (int)channelHeight - (int)programMargin;
            			canvas.drawBitmap(channelList.get(i).getIconImage(), null, iconRect, paintChannelText);
            		}
            		canvas.restore();                        	                        	
            		canvas.save();
            		canvas.clipRect(0, 0, frChNameWidth - programMargin * 2, this.getMeasuredHeight());
            		
            		if (channelList.get(i).isFavourite())
            		{
            			// The favourite star covers the top-left quarter of the icon square.
            			star.left = (int)programMargin; 
                		star.right = ((int)(channelHeight / 2))  + (int)programMargin;
                		star.top = (int)barTop + (int)programMargin;
                		star.bottom = ((int)(channelHeight/2)) + ((int)barTop) + (int)programMargin;	                       		
                		
            			canvas.drawBitmap(favouritesIcon, null, star, paintChannelText);
            		}
            		
            		//restore clipping
            		canvas.restore();
            		            		
            		canvas.save();
            		canvas.clipRect((int)programMargin + (int)channelHeight, 0, frChNameWidth - programMargin * 2, this.getMeasuredHeight());                    	
            		// Marquee for the selected row's name, used only when it is wider than the
            		// column after the icon. The offset grows 1 px on frames more than 30 ms
            		// apart. A second copy trails six margins behind the first copy's end, and
            		// when it reaches the first copy's resting x the offset resets, so the loop
            		// looks continuous.
            		if (selectedChannel == i && paintChannelText.measureText(channelList.get(i).getName()) > frChNameWidth - programMargin * 2 - iconPad) 
            		{                    
            			if (System.currentTimeMillis() - channelTimer > 30)
            			{                            		
            				channelOffset ++;                            	
            				channelTimer = System.currentTimeMillis();
            			}
            			
                            
            			canvas.drawText(channelList.get(i).getName(), (programMargin * 2) - channelOffset + iconPad, barTop + (channelHeight - textBoundaries.height()) / 2  + textBoundaries.height(), paintChannelText);
                            
                            canvas.drawText(
                            		
                            		channelList.get(i).getName(), 
                            		(programMargin * 8) + paintChannelText.measureText(channelList.get(i).getName()) - channelOffset + iconPad, barTop + (channelHeight - textBoundaries.height()) / 2  + textBoundaries.height(), paintChannelText);
                            if ((programMargin * 8) + paintChannelText.measureText(channelList.get(i).getName()) - channelOffset <= (programMargin * 2))
                            {
                            	channelOffset = 0;
                            	channelTimer = System.currentTimeMillis();
                            }
            		}
            		else
            		{
            			// Other names are drawn at rest, centred vertically using the measured
            			// text height.
            			canvas.drawText(channelList.get(i).getName(), (programMargin * 2) + iconPad, barTop + (channelHeight - textBoundaries.height()) / 2  + textBoundaries.height(), paintChannelText);
            		}
            		canvas.restore();                    		
                }
            }
                        
            //draw line for this row
            canvas.drawLine(0, barChannelHeight, getMeasuredWidth(), barChannelHeight, paintLine);

            //draw program section
            canvas.save();
            // Programme blocks are clipped to the right of the name column.
            canvas.clipRect(frChNameWidth, 0, getMeasuredWidth(), getMeasuredHeight());
            
            LinkedList<Programme> programs;
            if (epgInformation.containsKey(channelList.get(i).getEpgChannelId()))
            {
            	programs = epgInformation.get(channelList.get(i).getEpgChannelId());
            }
            else
            {
            	programs = fakePrograms;
            }
            
            // Lists are expected in start order: the break below stops at the first programme
            // starting past the right edge, and blocks ending more than 200 px left of the view
            // are skipped.
            for(int j = 0; j < programs.size(); j ++ ) {
            	Programme pt = programs.get(j);

            	//also known as the programObject
            	long start = pt.getStartTimeLong();
            	long end = pt.getEndTimeLong();
            	
            	// Programmes that began before the axis origin are drawn from x = 0.
            	if (start <= initialTimeValue)
            	{
            		start = initialTimeValue;
            	}
            		
            	//convert program to x-axis pixel locations	                
            	final float startX = getTimeHorizontalPosition(start);
            	final float endX = getTimeHorizontalPosition(end);	                
                //if the program is beyond the end or before the start of the screen view: ignore it
                if(startX - frScrollX + frChNameWidth > getMeasuredWidth())
                    break;
                else if(endX - frScrollX + frChNameWidth < -200)
                    continue;

                calendar2.setTimeInMillis(pt.getStartTimeLong());                

                //colour current program
                if(start <= currentTimeValue && end > currentTimeValue) {
                	// A programme airing now is highlighted if nothing is selected yet or if it is
                	// the selection. In the first case it also becomes the selection, so the
                	// initial highlight lands on the first airing programme drawn, starting from
                	// the top visible row.
                	if (selectedProgram == -1 || (selectedProgram == j && selectedChannel == i))
                	{
                		paintProgram.setColor(highlightedProgramColor);
                		paintProgramText.setColor(highlightedProgramTextColor);
                	
                		selectedChannel = i;
                		selectedProgram = j;
                	}
                	else
                	{
                		// Other programmes airing now use the current-programme colours, which are
                		// read from the statics on every frame.
                		paintProgram.setColor(CURRENTPROGRAM_COLOR);
                		paintProgramText.setColor(CURRENTPROGRAM_TEXT_COLOUR);
                	}
                }
                else
                {
                    // A programme that is not airing gets the highlight only when it is the
                    // selection.
                    if(selectedProgram != -1 && selectedProgram == j && selectedChannel == i)
                    {
                    	paintProgram.setColor(highlightedProgramColor);
                    	paintProgramText.setColor(highlightedProgramTextColor);
                    }
                    else
                    {
                    	paintProgram.setColor(programColor);
                    	paintProgramText.setColor(programTextColor);
                    }
                }
                // Each block is inset by one margin on every side, with corners of radius one
                // margin.
                programTop = barTop +  programMargin;
                programChannelHeight = barChannelHeight -  programMargin;
                canvas.drawRoundRect(
                		startX +  programMargin - frScrollX + frChNameWidth, 
                		programTop, 
                		endX -  programMargin - frScrollX + frChNameWidth, 
                		programChannelHeight, 
                		programMargin,  programMargin, 
                		paintProgram);

                //clip to roundrect
                canvas.save();
                // Titles are clipped two margins inside the block, so long titles are cut off
                // rather than spilling into their neighbours.
                canvas.clipRect(startX +  programMargin*2 - frScrollX + frChNameWidth, programTop, endX -  programMargin*2 - frScrollX + frChNameWidth, programChannelHeight);

                //draw the title, cut off by the clip
                paintProgramText.getTextBounds(pt.getTitle(), 0, pt.getTitle().length(), textBoundaries);
                
                // The baseline centres the title's measured height within the block.
                canvas.drawText(
                		pt.getTitle(), 
                		startX +  programMargin*2 - frScrollX + frChNameWidth, 
                		barTop + textBoundaries.height() + (channelHeight -  programMargin*2 - textBoundaries.height())/2, 
                		paintProgramText);

                //restore clipping to the channel region
                canvas.restore();
            }                        	            

            canvas.restore();
        }
        
        //draw name seperator line
        canvas.drawLine(frChNameWidth, timebarHeight, frChNameWidth, getMeasuredHeight(), paintLine);
        canvas.restore();
	}

	private Calendar theClock;
	
	/**
	 * Draws the optional clock, then half-hour ticks and labels across the grid, then the line
	 * under the bar.
	 */
	private void drawTimeBar(final Canvas canvas, final long currentTimeValue) {
		
		Calendar calendar = this.calendar;
		// Floors the axis origin to the hour, for example 13:47:20 to 13:00:00, so ticks fall on
		// hours and half hours.
		calendar.setTimeInMillis(initialTimeValue);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		
		//floor date to the hour
		long startLong = calendar.getTimeInMillis();
		
		// Screen x of the first tick; it may lie left of the name column.
		float x = getTimeHorizontalPosition(startLong) - frScrollX + frChNameWidth;
		
		if (showclock)
		{
			//draw clock here.
			int day = theClock.get(Calendar.DAY_OF_WEEK);
			// The clock is refreshed from wall time on every frame.
			theClock.setTimeInMillis(System.currentTimeMillis());
			
			canvas.drawText(esoDateFormat.getDate(theClock), programMargin * 4, ((timebarHeight - timeBarTextBoundaries.height())/2) + timeBarTextBoundaries.height() , paintDateTime);
			
		}
		
		// Walks half-hour steps until it passes the right edge; ticks and labels left of the name
		// column are skipped.
		while(x < getMeasuredWidth())
		{
			if(x >= frChNameWidth) 
				canvas.drawLine(x, 0, x, timebarHeight, paintLine);

			
			if(x >= frChNameWidth && x + timeBarTextBoundaries.width() > 0)
			{		
				// Each tick's label is formatted once and then read back from the cache.
				if(dateFormatted.containsKey(startLong))
				{
					String timestr = dateFormatted.get(startLong);					
					canvas.drawText(timestr, x + programMargin, ((timebarHeight - timeBarTextBoundaries.height())/2) + timeBarTextBoundaries.height() , paintTimeBarText);
				}
				else
				{
		            String timestr = dateFormatter.format(new Date(startLong));	 		                
		            dateFormatted.put(startLong, timestr);
		            canvas.drawText(timestr, x + programMargin, ((timebarHeight - timeBarTextBoundaries.height())/2) + timeBarTextBoundaries.height() , paintTimeBarText);
				}                
			}
			
			

			// next half hour
			calendar2.setTimeInMillis(startLong);
            // Next tick, 30 minutes later.
            startLong += 30 * 60 * 1000;
			x = getTimeHorizontalPosition(startLong) - frScrollX + frChNameWidth;	
		}

		// draw the line under the time bar
		canvas.drawLine(0, timebarHeight, getMeasuredWidth(), timebarHeight, paintLine); 
	}

	public Calendar calendar2 = Calendar.getInstance();
	/**
	 * Replaces the shared formatter. Labels already cached in a view's dateFormatted keep the text
	 * they were made with.
	 */
	static public void setTimeFormat(String format) {
		dateFormatter = new SimpleDateFormat(format, Locale.UK);
	}
	
	/**
	 * Inverse of getTimeHorizontalPosition. Example: at density 2, timeScale is 0.00012, so x =
	 * 216 maps to the origin plus 1,800,000 ms.
	 */
	private long getHorizontalPositionTime(final float x) {
        return (long) (x / timeScale + initialTimeValue);
	}

	/**
	 * Linear mapping, 0 px at initialTimeValue and negative for earlier times.
	 */
	private float getTimeHorizontalPosition(final long time) {
		// time in milliseconds
		// return is in pixels
		return (time - initialTimeValue) * timeScale;
	}
	
	
	private long accTime;
	/**
	 * Created on the thread that builds the view, so runnable runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	
	// creating runnable for calling handler
	private Runnable runnable = new Runnable()
	{
		// While posted, it redraws every 30 ms. This moves the current-time bar and the clock and
		// advances the marquee even when nothing else changes.
		public void run()
		{
			invalidate();
			// this repetition must be inside of run
			// method of runnable
			handler.postDelayed(this, 30);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a single repeating chain when the view is attached again.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, EPG_REFRESH_RATE_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop, so a detached view no longer redraws.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		// Also removes the posted runnable when the view is collected.
		super.finalize();
		Handler handler = this.handler;
		if (handler != null)
		{
			handler.removeCallbacks(runnable);
			this.handler = null;
		}
	}
	
	 @Override
	    protected void onDraw(Canvas canvas) {
	 		// Eased values are updated first; everything drawn below reads the fr values.
	 		animateLogic();

	        // A pending width switch toggles between the square column and a quarter of the screen
	        // width, for example 480 px on a 1920 px wide display.
	        if (switchNameWidth)
	        {
	        	if (shortChannelMode)
	        	{
	        		chNameWidthTarget = getResources().getDisplayMetrics().widthPixels / 4;
	        		shortChannelMode = false;
	        	}
	        	else
	        	{
	        		chNameWidthTarget = channelHeight;
	        		shortChannelMode = true;
	        	}
	            
	        	switchNameWidth = false;
	        }
	        
	        // One timestamp is shared by every part of the frame, so the highlight and the
	        // current-time bar agree.
	        final long currentTimeValue = System.currentTimeMillis();
	        
	        
	        
	        //fill background
	        drawBackground(canvas);	                	        

	        //draw rows 
	        drawEPGBody(canvas, currentTimeValue, frScrollY);

	        //draw time bar
	        drawTimeBar(canvas, currentTimeValue);	        
	        
	        
	        //draw current time bar
	        drawCurrentTime(canvas, currentTimeValue);

	        //call next frame if animations are not finished
	        if(missingAnimations())
	        	invalidate();
	    }

	    /**
	     * True while any eased value is more than ANIM_THRESHOLD from its target, which keeps
	     * onDraw requesting frames.
	     */
	    private boolean missingAnimations() {
	        return Math.abs(scrollXTarget - scrollX) > ANIM_THRESHOLD ||
	               Math.abs(scrollYTarget - scrollY) > ANIM_THRESHOLD ||
	               Math.abs(chNameWidthTarget - chNameWidth) > ANIM_THRESHOLD;
	    }
	    
	    /**
	     * Eased scroll, advanced in steps by animateLogic.
	     */
	    private float scrollX, scrollY;
	    /**
	     * Scroll targets, written by scrollScreen and clamped there.
	     */
	    private float scrollXTarget, scrollYTarget;
	    private long timeStart;
	    private float timeScale;
	    /**
	     * Eased name column width and its target; onDraw sets the target when it switches width.
	     */
	    private float chNameWidth, chNameWidthTarget;
	    /**
	     * shortChannelMode true means a square name column; switchNameWidth asks onDraw to toggle
	     * the mode on its next frame.
	     */
	    private boolean shortChannelMode, switchNameWidth;
	    private final Calendar calendar;
	    private final HashMap<Long, String> dateFormatted;
	    /**
	     * Frame-interpolated values that all drawing and row calculations use.
	     */
	    private float frScrollX, frScrollY;
	    private float frChNameWidth;
	    /**
	     * Only cleared in this class; while it is true, the next touch event is swallowed.
	     */
	    private boolean zooming;
	    /**
	     * Axis origin, fixed for the view's lifetime.
	     */
	    private final long initialTimeValue;
	    private final long realInitialTimeValue;

	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	        if(zooming) {
	        	zooming = false;
	            return true;
	        }

	        //move logic
	        switch(ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            dragX = ev.getX();
	            dragY = ev.getY();
	            
	            startDragX = dragX;
	            startDragY = dragY;
	            
	            keyDown = System.currentTimeMillis();
	            
	            // Stops the parent from intercepting, so drags scroll the grid rather than an
	            // enclosing container.
	            this.getParent().requestDisallowInterceptTouchEvent(true);
	            dragged = false;
	            return true;
	        // On release, movement of more than 6 px in x or in y, measured from the press to the
	        // last move position, counts as a drag.
	        case MotionEvent.ACTION_UP:
	        	//if we havent dragged that much, pretend we are clicking the program
	        	if (startDragX  - dragX < -6 || startDragX - dragX > 6 )
	        	{
	        		dragged = true;
	        	}
	            else if (startDragY  - dragY < -6 || startDragY - dragY > 6 )
	        	{
	        		dragged = true;
	        	}
	        	
	        	if (!dragged)
	        	{
	        		Log.d("TOUCHDOWN", String.format("%s", System.currentTimeMillis() - keyDown));
	        		// By duration: under 1.3 s goes through clickProgram, over 4 s toggles the
	        		// favourite of the selected channel, and anything between plays the tapped
	        		// row's channel. Example: a 2 s hold calls playChannel.
	        		if ((System.currentTimeMillis() - keyDown) < 1300)
	        		{
	        			clickProgram(ev.getX(), ev.getY());	        			
	        		}
	        		else if ((System.currentTimeMillis() - keyDown) > 4000)
	        		{
	        			//favourite
	        			
	        			//get the channel
	        			LiveStream stream = channelList.get(selectedChannel);			
	        			
	        			EpgChannel epgChannel = new EpgChannel();
	        			epgChannel.setEpgId(stream.getEpgChannelId());
	        			epgChannel.setDisplayName(stream.getName());
	        			epgChannel.setId(stream.getStreamId());
	        			epgChannel.setStreamId(stream.getStreamId());
	        			
	        			EpgView.this.callback.toggleFavourite(epgChannel);
	        			
	        			stream.setFavourite(stream.isFavourite() ? null : "true");
	        		}
	        		else 
	        		{
	        			//play channel
	        			playChannel(ev.getX(), ev.getY());
	        		}
	        		
	        	}
	        	else
	        	{
		    		// After a drag, paging goes forward if the top row moved below its drag-start
		    		// row and the visible bottom row passes the down trigger. Otherwise, a top row
		    		// above the up trigger pages back.
		    		int firstRow = (int)(frScrollY / channelHeight);
			        int lastRow = firstRow + ((int)((getMeasuredHeight() - timebarHeight) / channelHeight)) + 1;
			        if (firstRow > scrollingStartChanel)
			        {
			        	Log.d("PAGEDATA", String.format("DOWN [%s] [%s]", epgStart, lastRow));
			        	//down standard for seeing if we need page data.. down
			        	if (lastRow > scrollDownTriggerPoint)
			        	{
			        		pageData(true, 0);
			        	}			        
			        }
			        else if (firstRow < scrollUpTriggerPoint)
		        	{		    	
			        	pageData(false, 0);		    	
		        	}
			        			        
			        // Ends the drag, so the next move records a new start row.
			        this.scrollingStartChanel = -1;
	        	}

	        	
	        	 // The parent may intercept touch events again.
	        	 this.getParent().requestDisallowInterceptTouchEvent(false);
	        	
	            return true;
	        case MotionEvent.ACTION_MOVE:
	            final float curX = ev.getX();
	            float curY = ev.getY();
	            
	            // Points over the time bar count as y = 0. The unscaled static TIMEBAR_HEIGHT is
	            // used here, not the px field.
	            if (curY < TIMEBAR_HEIGHT)
	            {
	            	curY = 0;
	            }
	            
	            // Records the top row on the first move of a drag.
	            if (scrollingStartChanel == -1)
	            {
	            	scrollingStartChanel = (int)(frScrollY / channelHeight);
	            }

	            // The content follows the finger: dragging left by 50 px raises the x target by
	            // 50.
	            scrollScreen(dragX - curX, dragY - curY);
	            dragX = curX;
	            dragY = curY;	            

	            return true;

	        default:
	            return false;
	        }
	    }
	    
	    /**
	     * Set by cleanRequestFocus and cleared by the next key-up in the key listener.
	     */
	    private boolean ignoreEvents = false;
	    private static boolean firstTrigger = false;
	    private float dragX;
	    private float dragY;
	    private float startDragX;
	    private float startDragY;
	    private boolean dragged;

	/**
	 * Slides the window of channels with loaded EPG by newLimit rows. Going forward, it fetches
	 * the rows just past the window's end and frees those leaving at the top; going back, it does
	 * the reverse. The window spans maxVisibleRows * 3 channels from epgStart, and the trigger
	 * points move with it.
	 */
	private void pageData(boolean forward, int limit) {
		// Does nothing when the whole channel list fits in one window.
		if (maxVisibleRows * 3 >= channelList.size())
		{
			return;
		}
		
		// A limit of 0 or 1 gives 5 rows; a limit of 4 gives 5 + 3 = 8.
		int newLimit = PAGE_VALUE;
		
		if (limit - 1 > 0)
		{
			newLimit+= limit - 1;
		}
		
		int visibleRows = (maxVisibleRows);
		
		if (forward)
		{
			// Never moves past the list end. Example: 100 channels, epgStart 68, window 30: 68 +
			// 30 + 5 exceeds 100, so newLimit becomes 2.
			if ((epgStart + (visibleRows * 3) + newLimit) > channelList.size())
			{
				newLimit = channelList.size() - (epgStart + (visibleRows * 3));
			}		
			
			
			String[] channelids = new String[newLimit]; 
			
			int x = 0;						
			
			//cannot just start from epgStart because first time
			//we would not be able to grab data
			for (x = 0; x < newLimit; x++)
			{
				if (epgStart + x + (visibleRows * 3) < channelList.size())
				{
					channelids[x] = channelList.get(epgStart + x + (visibleRows * 3)).getEpgChannelId();			
					channelList.get(epgStart + x + (visibleRows * 3)).loadIconImage(200, 200);
				}
			}
			
	        // stillInUse collects the EPG ids of channels that stay in the window. A leaving
	        // channel that shares its id with one that stays keeps its data.
	        stillInUse.clear();
			// remove some from top
			for (x = newLimit; x < (newLimit + (visibleRows * 3)) ; x++)
			{
				if (epgStart + x >= channelList.size())
				{
					break;
				}
				stillInUse.put(channelList.get(epgStart + x).getEpgChannelId(), "");
			}
			
			//clean up
			for (x = 0; x < newLimit; x++)
			{
				// Frees the icon of each row leaving at the top and drops its EPG unless the id is
				// still in use.
				channelList.get(epgStart + x).cleanIconImage();
				if (epgInformation.containsKey(channelList.get(epgStart + x).getEpgChannelId()))	
				{
					if (!stillInUse.containsKey(channelList.get(epgStart + x).getEpgChannelId()))
					{
						epgInformation.remove(channelList.get(epgStart + x).getEpgChannelId());
					}
				}
			}
			
			
			// Example: 100 channels, epgStart 0, triggers 0 and 15, newLimit 5: rows 30 to 34 are
			// fetched, rows 0 to 4 are freed, epgStart becomes 5, and the triggers become 15 and
			// 20.
			epgStart += newLimit;
			epgMidPoint += newLimit;
			
			scrollUpTriggerPoint = scrollDownTriggerPoint;
			scrollDownTriggerPoint = scrollUpTriggerPoint + newLimit;
			
			if (newLimit > 0)
			{
				// The callback must be set. Returned channels are stored by getId(), existing
				// entries are not overwritten, empty lists are skipped, and each insert prunes
				// expired programmes.
				LinkedList<EpgChannel> channelsWithEPG = callback.retrieveEPG(channelids);
				
				for (EpgChannel ch : channelsWithEPG)
				{
					if (!epgInformation.containsKey(ch.getId()))
					{
						if (ch.getEntries() != null && ch.getEntries().size() > 0)
						{
							epgInformation.put(ch.getId(), ch.getEntries());
							remoteEPGItems();
						}
					}
				}


				
			}			
		}
		else
		{
			// Going back moves at most epgStart rows, so the window never starts before row 0.
			if ((epgStart - newLimit) < 0)
			{
				newLimit = epgStart;
			}

			epgStart-= newLimit;
			epgMidPoint -= (newLimit * 2);
			
			scrollDownTriggerPoint = scrollUpTriggerPoint;
			scrollUpTriggerPoint = scrollDownTriggerPoint - newLimit;

			
			// Near the top, the midpoint resets to half a window, 15 rows for a 30-row window.
			if (epgStart <= 2)
			{
				epgMidPoint = (visibleRows * 3) / 2;
			}
			
			int x = 0;						
			
			stillInUse.clear();
			// remove some from bottom
			for (x = newLimit; x < (newLimit + (visibleRows * 3)); x++)
			{
				if (epgStart + x >= channelList.size())
				{
					break;
				}
				stillInUse.put(channelList.get(epgStart + x).getEpgChannelId(), "");
			}			
			
			//clean up
			for (x = 0; x < newLimit; x++)
			{
				// For each row leaving at the bottom, frees its icon and drops its EPG only when
				// the id is absent from stillInUse.
				channelList.get(epgStart + x + (visibleRows * 3)).cleanIconImage();
				if (epgInformation.containsKey(channelList.get(epgStart + x + (visibleRows * 3)).getEpgChannelId()))	
				{
					if (!stillInUse.containsKey(channelList.get(epgStart + x + (visibleRows * 3)).getEpgChannelId()))
					{
						epgInformation.remove(channelList.get(epgStart + x + (visibleRows * 3)).getEpgChannelId());
					}
				}
			}
			
			// Fetches EPG and icons for the rows entering at the top.
			String[] channelids = new String[newLimit]; 
			for (x = 0; x < newLimit; x++)
			{
				channelids[x] = channelList.get(epgStart + x).getEpgChannelId();			
				channelList.get(epgStart + x).loadIconImage(200, 200);
			}
			
			if (newLimit > 0)
			{			
				LinkedList<EpgChannel> channelsWithEPG = callback.retrieveEPG(channelids);				
				
				for (EpgChannel ch : channelsWithEPG)
				{					
					if (!epgInformation.containsKey(ch.getId()))
					{
						if (ch.getEntries() != null && ch.getEntries().size() > 0)
						{
							epgInformation.put(ch.getId(), ch.getEntries());
							remoteEPGItems();
						}
					}					
				}
			}
						
		}
	}

	/**
	 * Used as a set of EPG ids; the values are always empty strings.
	 */
	private static Hashtable stillInUse = new Hashtable<String,String>();
	/**
	 * Marquee state is static, so all instances share one scrolling offset and timer.
	 */
	private static int channelOffset = 0;
	private static long channelTimer = 0;
	
	/**
	 * Scratch rectangles reused for every icon and star drawn.
	 */
	private static Rect iconRect = new Rect();
	
	private static Rect star = new Rect();

	/**
	 * Draws a diamond centred on (x, y) whose diagonals are size long, so with size 30 it spans 15
	 * px each way.
	 */
	public void drawRhombus(Canvas canvas, Paint paint, int x, int y, int size) {
	    int halfSize = size/2;

	    Path path = new Path();
	    path.moveTo(x, y+halfSize);
	    path.lineTo(x-halfSize,y);
	    path.lineTo(x,y-halfSize);
	    path.lineTo(x+halfSize,y);
	    path.lineTo(x,y+halfSize);
	    path.close();
	    canvas.drawPath(path, paint);
	}

	/**
	 * Draws a triangle pointing down with its tip at (x, y), a top edge sideLength wide and a
	 * height of sideLength / 2.
	 */
	public void drawTriangle(Canvas canvas, Paint paint, int x, int y, int sideLength)
	{

	    // Create a Path object to hold our triangle
	    Path trianglePath = new Path();      

	    // Create a Triangle using the Path and LineTo from our X/Y location
	    trianglePath.moveTo( x , y );   
	    trianglePath.lineTo( x - (sideLength/2), y - (sideLength/2));     
	    trianglePath.lineTo( x + (sideLength/2), y - (sideLength/2));               
	    trianglePath.lineTo( x , y );

	    // Close the triangle Path 
	    trianglePath.close();

	    canvas.drawPath(trianglePath, paint);
	}	
	
	
	/**
	 * Drops programmes that ended before realInitialTimeValue and removes channels left empty. It
	 * then rewrites each remaining list's first start to the axis origin, so the first block
	 * begins at x = 0.
	 */
	public void remoteEPGItems() {
		LinkedList<Programme> removed = new LinkedList<Programme>();
		
		for (LiveStream l : channelList)
		{
			if (epgInformation.containsKey(l.getEpgChannelId()))
			{
				// Walks from the front and stops at the first programme ending after the cutoff;
				// this relies on the list being in start order.
				for (Programme p : epgInformation.get(l.getEpgChannelId()))
				{
					
					if (p.getEndTimeLong() > this.realInitialTimeValue)
					{
						break;
					}
					
					removed.add(p);
				
				}
				
				for (Programme p : removed)
				{
					epgInformation.get(l.getEpgChannelId()).remove(p);
				}
				
				
				// A channel whose list is emptied loses its entry and falls back to the
				// placeholders.
				if (epgInformation.get(l.getEpgChannelId()).isEmpty())
				{
					epgInformation.remove(l.getEpgChannelId());
					continue;
				}
				
				// Minute precision in the default time zone; for example, an origin of 13:17:42
				// becomes 1317 in the hour-minute part.
				SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
				
				epgInformation.get(l.getEpgChannelId()).getFirst().setStart(
						localDateFormat.format(new Date(this.initialTimeValue)));
			}
		}
	}
	
	/**
	 * Plays the channel on the tapped row; taps below the last row are ignored.
	 */
	private void playChannel(float x, float y) {
		getHorizontalPositionTime(scrollXTarget + x - frChNameWidth);
		int vertical = (int)((y + frScrollY - timebarHeight) / channelHeight);
		if (vertical >= channelList.size())
		{
			return;
		}
		
				
		LinkedList<Programme> programs = epgInformation.containsKey(channelList.get(vertical).getEpgChannelId()) ? epgInformation.get(channelList.get(vertical).getEpgChannelId()) : fakePrograms;
		
		if (callback != null)
		{
			EpgChannel epgChannel = new EpgChannel();
			LiveStream stream = channelList.get(vertical);
			epgChannel.setDisplayName(stream.getName());
			epgChannel.setEPGEntries(programs);
			epgChannel.setId(stream.getStreamId());
			epgChannel.setStreamId(stream.getStreamId());
			
			
			callback.playChannel(epgChannel);
		}			
	}

	/**
	 * Adds the deltas to the targets and clamps them. Horizontal scroll cannot go left of
	 * -chNameWidth. Vertical scroll stays between 0 and the point where the last row meets the
	 * bottom: for 100 rows of 100 px, a 1000 px view and a 45 px time bar, that is 10000 - 1000 +
	 * 1 + 45 = 9046.
	 */
	private void scrollScreen(float x, float y) {
		scrollXTarget += x;
		scrollYTarget += y;

		if (scrollXTarget < -chNameWidth)
		{
			scrollXTarget = -chNameWidth;
		}
		if (scrollYTarget < 0)
		{
			scrollYTarget = 0;
		}

		float maxScroll = channelList.size() * channelHeight - getMeasuredHeight() + 1 + timebarHeight;
		if (maxScroll < 0)
		{
			maxScroll = 0;
		}
		if (scrollYTarget > maxScroll)
		{
			scrollYTarget = maxScroll;
		}

		int firstRow = (int)(frScrollY / channelHeight);
		int lastRow = firstRow + ((int)((getMeasuredHeight() - timebarHeight) / channelHeight)) + 1;
		if (lastRow >= channelList.size())
		{
			lastRow = channelList.size();
		}

		// Triggers a frame, which starts the easing toward the new targets.
		invalidate();
	}
	    
	    /**
	     * These setters write the shared statics. Most are read only by the constructor, so call
	     * them before the view is built; the exceptions apply from the next frame.
	     */
	    public static void setBACKGROUND_COLOR(int color) {
	    	BACKGROUND_COLOR = color;
	    }
	    
	    public static void setCHANNEL_FONT_SIZE(float size) {
	    	CHANNEL_FONT_SIZE = size;
	    }
	    
	    public static void setCHANNEL_HEIGHT(int height) {
	    	CHANNEL_HEIGHT = height;
	    }
	    
	    public static void setCHANNEL_TEXT_COLOUR(int colour) {
	    	CHANNEL_TEXT_COLOUR = colour;
	    }
	    
	    /**
	     * Read while drawing, so it takes effect on the next frame.
	     */
	    public static void setCURRENTPROGRAM_COLOR(int color) {
	    	CURRENTPROGRAM_COLOR = color;
	    }
	    
	    public static void setCURRENTPROGRAM_TEXT_COLOUR(int colour) {
	    	CURRENTPROGRAM_TEXT_COLOUR = colour;
	    }
	    
	    public static void setCURRENT_TIME_COLOR(int color) {
	    	CURRENT_TIME_COLOR = color;
	    }
	    
	    /**
	     * Any value outside 0 to 2 falls back to short day names.
	     */
	    public static void setClockDayFormat(int format) {
	    	//0 = no day, 1 = short day names, 2 = full day names
	    	if (format >= 0 && format <= 2)
	    	{
	    		CLOCK_DAY_FORMAT = format;
	    	}
	    	else
	    	{
	    		CLOCK_DAY_FORMAT = 1;
	    	}
	    }
	    
	    public static void setClockFontColor(int color) {
	    	CLOCK_FONT_COLOR = color;
	    }
	    
	    public static void setClockFontSize(float size) {
	    	CLOCK_FONT_SIZE = size;
	    }
	    
	    public static void setClockShowSeconds(boolean show) {
	    	CLOCK_SHOW_SECONDS = show;
	    }
	    
	    public static void setClockTimeBarEndSize(int size) {
	    	TIME_BAR_END_SIZE = size;
	    }
	    
	    /**
	     * Read while drawing; values 0 to 4 pick the marker, and any other value draws only the
	     * bar.
	     */
	    public static void setClockTimeBarStyle(int style) {
	    	TIME_BAR_STYLE = style;
	    }
	    
	    public static void setDEFAULT_TIME_SCALE(float scale) {
	    	DEFAULT_TIME_SCALE = scale;
	    }
	    
	    /**
	     * Values under 1000 are raised to 1000. It sets only the delay before the first post;
	     * later redraws follow the runnable's own 30 ms period.
	     */
	    public static void setEpgRefreshRateMillis(int millis) {
	    	//never refresh faster than once a second
	    	if (millis < 1000)
	    	{
	    		EPG_REFRESH_RATE_MILLIS = 1000;
	    	}
	    	else
	    	{
	    		EPG_REFRESH_RATE_MILLIS = millis;
	    	}
	    }
	    
	    public static void setHIGHLIGHTED_PROGRAM_COLOR(int color) {
	    	HIGHLIGHTED_PROGRAM_COLOR = color;
	    }
	    
	    public static void setHIGHLIGHTED_PROGRAM_TEXT_COLOR(int color) {
	    	HIGHLIGHTED_PROGRAM_TEXT_COLOR = color;
	    }
	    
	    public static void setLINE_COLOUR(int colour) {
	    	LINE_COLOUR = colour;
	    }
	    
	    public static void setPROGRAM_COLOR(int color) {
	    	PROGRAM_COLOR = color;
	    }
	    
	    public static void setPROGRAM_FONT_SIZE(float size) {
	    	PROGRAM_FONT_SIZE = size;
	    }
	    
	    /**
	     * Stored as a float and multiplied by density in the constructor.
	     */
	    public static void setPROGRAM_MARGIN(int margin) {
	    	PROGRAM_MARGIN = margin;
	    }
	    
	    public static void setPROGRAM_TEXT_COLOUR(int colour) {
	    	PROGRAM_TEXT_COLOUR = colour;
	    }
	    
	    public static void setShowClock(boolean showclock) {
	    	EpgView.showclock = showclock;
	    }
	    
	    public static void setTIMEBAR_HEIGHT(float height) {
	    	TIMEBAR_HEIGHT = height;
	    }
	    
	    public static void setTIMEBAR_WIDTH(float width) {
	    	TIMEBAR_WIDTH = width;
	    }
	    
	    public static void setTIME_BAR_COLOUR(int colour) {
	    	TIME_BAR_COLOUR = colour;
	    }
	    
	    public static void setTIME_FONT_SIZE(float size) {
	    	TIME_FONT_SIZE = size;
	    }
	    
	    /**
	     * Chooses the statics over XML attributes for views built afterwards.
	     */
	    public static void setUseSetValues(boolean useSetValues) {
	    	EpgView.useSetValues = useSetValues;
	    }
	    
	    /**
	     * retrieveEPG receives EPG channel ids. The getId() values of the returned channels become
	     * epgInformation keys, which are looked up with LiveStream.getEpgChannelId, so the two
	     * must match. The other methods are called when the user plays, clicks, selects or marks a
	     * favourite.
	     */
	    interface EpgCallback
	    {
	    	public LinkedList<EpgChannel> retrieveEPG(String[] channelId);
	    	public void playChannel(EpgChannel channel);
	    	public void channelClicked(EpgChannel channel);
	    	public void programClicked(EpgChannel channel, Programme program);
	    	public void programSelected(Programme program);
	    	public void toggleFavourite(EpgChannel channnel);
	    }
	    
	    /**
	     * Builds the shared placeholder list once: up to 48 "No data available" slots, each ending
	     * on an hour boundary, starting at this view's initialTimeValue.
	     */
	    public void createFakeEPGEntries()
	    {
	    	if (fakePrograms != null)
	    	{
	    		//already created
	    		return;
	    	}
	    	
	    	fakePrograms = new LinkedList<Programme>();
	    	
	    	Calendar instance = Calendar.getInstance();
	    	instance.setTimeInMillis(initialTimeValue);
	    	
	    	for (int x = 0; x < 48; x++)
	    	{
	    		Programme p = new Programme();
	    		p.setTitle("No data available");
	    		// Start and stop are written as year, month, day, hour and minute digits, the same
	    		// layout remoteEPGItems writes with yyyyMMddHHmm.
	    		p.setStart(String.format("%s%02d%02d%02d%02d", 
	    				instance.get(Calendar.YEAR),
	    				instance.get(Calendar.MONTH) + 1,
	    				instance.get(Calendar.DAY_OF_MONTH),
	    				instance.get(Calendar.HOUR_OF_DAY),
	    				instance.get(Calendar.MINUTE)));
	    		// Rounds up to the next hour boundary. From 13:45, adding an hour gives 14:45,
	    		// whose minutes exceed 30, so another hour gives 15:45, floored to 15:00. From
	    		// 13:20, the slot ends at 14:00. Later slots then run one hour each.
	    		instance.add(Calendar.HOUR_OF_DAY, 1);
	    		if (instance.get(Calendar.MINUTE) > 30)
	    		{
	    			instance.add(Calendar.HOUR_OF_DAY, 1);    			
	    		}
	    		instance.set(Calendar.MINUTE, 0);
	    		instance.set(Calendar.SECOND, 0);
	    		instance.set(Calendar.MILLISECOND, 0);
	    		
	    		
	    		p.setStop(String.format("%s%02d%02d%02d%02d", 
	    				instance.get(Calendar.YEAR),
	    				instance.get(Calendar.MONTH) + 1,
	    				instance.get(Calendar.DAY_OF_MONTH),
	    				instance.get(Calendar.HOUR_OF_DAY),
	    				instance.get(Calendar.MINUTE)));	    
	    		
	    		if (p.getEndTimeLong() > initialTimeValue)
	    		{
		    		fakePrograms.addLast(p);
	    		}
	    		else
	    		{
	    			Log.d("ESOTERIC FE REMOVAL", "Remove fake entry from fake entries list.");
	    		}
	    	}		    		
	    }

		/**
		 * Swallows key events until the next key-up, then takes focus.
		 */
		public void cleanRequestFocus() {
			
			ignoreEvents = true;
			
			this.requestFocus();
		}

		public LinkedList<LiveStream> getChannelList() {
			return channelList;
		}

		/**
		 * Must come before setChannelList, which calls retrieveEPG at once.
		 */
		public void setCallback(EpgCallback callback) {
			this.callback = callback;
		}

		/**
		 * Null or empty lists are ignored. Otherwise it resets epgInformation, loads the first
		 * window, prunes expired programmes and selects what is airing now.
		 */
		public void setChannelList(LinkedList<LiveStream> channelListStreams) {
			
			if (channelListStreams == null || channelListStreams.size() == 0)
			{
				return;
			}
			
			channelList = channelListStreams;
			
			epgInformation = new Hashtable<String,LinkedList<Programme>>();
			
			createFakeEPGEntries();
						
			// The placeholder list is also stored under a fixed key of its own.
			epgInformation.put("fakeEPGEntry", fakePrograms);
			
			// The window is min(30, list size). For 12 channels the midpoint and down trigger are
			// 6, but pageData never pages because the whole list fits.
			int firstEPGOfPageSize = maxVisibleRows * 3;
			
			if (channelList.size() < firstEPGOfPageSize)
			{
				firstEPGOfPageSize = channelList.size();
			}
			
			epgStart = 0;
			
			if (firstEPGOfPageSize > 0)
			{
				epgMidPoint = firstEPGOfPageSize / 2;
			}
			
			scrollUpTriggerPoint = 0;
			scrollDownTriggerPoint = epgMidPoint;
			
			String[] ids = new String[firstEPGOfPageSize]; 
			
			int x = 0;
			for (x = 0; x < firstEPGOfPageSize; x++)
			{
				ids[x] = channelList.get(x).getEpgChannelId();
				channelList.get(x).loadIconImage(200, 200);
			}
			
						
			// The callback must already be set here.
			channelWithEPG = callback.retrieveEPG(ids);
			
			for (EpgChannel ch : channelWithEPG)			{
				if (!epgInformation.containsKey(ch.getId()))
				{
					if (ch.getEntries() != null && ch.getEntries().size() > 0)
					{
						epgInformation.put(ch.getId(), ch.getEntries());
					}
				}
				
			}
			
			long nowish = System.currentTimeMillis();
			
			remoteEPGItems();
			
			long initialValue = this.initialTimeValue;
			
			
			
			// Finds the first channel, in list order, whose first programme spans now. It scrolls
			// to that programme's start, or by 0 px when it began before the origin, since the
			// origin sits at x = 0. It then reports the programme through programSelected.
			for (LiveStream l : channelList)
			{
				if (epgInformation.containsKey(l.getEpgChannelId()))
				{
					
					Programme p = epgInformation.get(l.getEpgChannelId()).getFirst();
					
					if (p.getStartTimeLong() <= nowish)
					{
						if (p.getEndTimeLong() >= nowish)
						{
							//initial selected
							
							//check if we need to move the screen
							if (p.getStartTimeLong() < initialValue)
							{
								scrollScreen(getTimeHorizontalPosition(this.initialTimeValue) , 0);
							}
							else
							{
								scrollScreen(getTimeHorizontalPosition(p.getStartTimeLong()) , 0);
							}
							
							this.callback.programSelected(p);
							
							break;
						}
					}
				}
			}
			
			invalidate();
			
		}
}
