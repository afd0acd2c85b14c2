/*
 * Builds Android widgets from JSON layout items and places them inside a ConstraintLayout, using
 * percentage or pixel guidelines and named sibling views as anchors. Callers first create
 * guidelines with addGuides or look them up with grabGuides, then call one of the add methods.
 * Each add method creates a view with a generated id, adds it to the layout and hands it to
 * handleConstraints. handleConstraints reads positioning keys such as lcon, tcon, rcon, bcon and
 * cv from the same JSON item and resolves names through the shared viewHash, so a view can only be
 * anchored to views registered before it. Images load through Picasso, or through Glide for gif
 * URLs, and several builders attach focus and click behaviour.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Hashtable;
import java.util.LinkedList;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.player.R;
import app.media.player.layout.FocusHandlers;
import smv.client.app.MainMenuActivity;
import app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity;
import app.media.player.vod.CarouselAdapter;
import app.iptv.player.layout.activities.NetworkUtils;
import app.media.player.ui.multiscreen.MultiScreen;
import tv.player.app.series.model.SeriesHeader;
import app.media.player.ui.tv.SeriesCategoriesActivity;
import app.iptv.client.ui.channels.TvCategoriesActivity;
import tv.player.app.vod.model.VodInfo;
import app.media.client.vod.detail.MovieCategoriesActivity;

public class LayoutBuilder {

    /**
     * These flags and sizes are static, so they are shared by every screen built in the process
     * and keep their values from one build to the next until something reassigns them.
     */
    public static boolean hasLiveCats;
    public static boolean hasVodCats;
    public static boolean hasSeriesCats;
    public static boolean hasVodContentList;
    public static boolean hasSeriesContentList;
    public static boolean hasSeriesOverviewList;
    public static boolean hasVodDetail;
    public static boolean hasSeriesDetail;
    public static boolean hasFavourites;
    public static boolean hasnewepg;
    public static boolean hasoldepg;
    public static boolean hasSearchAll;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean ignoreBackgrounds;
    public static String defaultFocus;

    /**
     * Horizontal pixel position that handleConstraints uses as the centre line for items marked
     * cv; each such view's left edge goes half its width to the left of it. As a static float it
     * is 0 until assigned, so centring only lines up once a real value has been set.
     */
    protected static float verticalCenter;

    protected static Hashtable<String, Object> layoutBits;

	// connect a view side to a target side and apply an optional horizontal bias
	protected static void addConstraint(int viewId, int viewSide, int targetId, int targetSide, ConstraintLayout conLayout, ConstraintSet conSet, JSONObject node) {
		// The connection is only recorded in conSet, and callers must call applyTo before it takes
		// effect. The bias is applied again on every connection made for this item, whether
		// horizontal or vertical. An unparsable value is printed and ignored, which leaves the
		// earlier bias in place.
		conSet.connect(viewId, viewSide, targetId, targetSide);
		if (node.has("horizontalbias")) {
			try {
				conSet.setHorizontalBias(viewId, Float.parseFloat(node.getString("horizontalbias")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    // add (or reuse) a guideline described by a json item
	protected static Guideline addGuide(String typeLoc, JSONObject obj, Hashtable<String, Guideline> guideHash, boolean percent, ConstraintLayout conLayout, Context context) throws JSONException {
		// moveVal turns percent strings into fractions, e.g. "25" becomes guidePercent 0.25, while
		// pixel mode uses the raw string as guideBegin 25.
		int moveVal=100;
		Guideline g = null;
		// Guidelines are cached per axis under their raw string, so two items that both use "50"
		// share one guideline. The key ignores the percent flag, so a value first created in one
		// mode is reused unchanged when a later call asks for the other mode.
		if (obj.has(typeLoc) && !guideHash.containsKey(obj.getString(typeLoc))) {
			String valString=obj.getString(typeLoc);
			try {
				float floatVal= Float.parseFloat(valString);
				floatVal= floatVal / moveVal;
				g= new Guideline(context);
				g.setId(View.generateViewId());
				ConstraintLayout.LayoutParams params= new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
				if (percent) {
					params.guidePercent=floatVal;
				} else {
					// In pixel mode the raw string must be an integer; "12.5" throws here, the
					// exception is printed, and the guideline is not added to the layout or the
					// cache.
					params.guideBegin= Integer.parseInt(valString);
				}
				// Left and right locations need vertical guidelines, which fix an x position; top
				// and bottom locations need horizontal ones.
				if (typeLoc.equals("lloc") || typeLoc.equals("rloc")) {
					params.orientation = ConstraintLayout.LayoutParams.VERTICAL;
				} else {
					params.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
				}
				g.setLayoutParams(params);
				conLayout.addView(g);
				guideHash.put(valString, g);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A cached value returns the existing guideline without adding another. When obj lacks
			// the key, g stays null and callers treat that side as having no guide.
			if (obj.has(typeLoc) && guideHash.containsKey(obj.getString(typeLoc))) {
				g=guideHash.get(obj.getString(typeLoc));
			}
		}
		return g;
	}

	/**
	 * Returns guides in top, right, bottom, left order, which differs from grabGuides' left, top,
	 * right, bottom order, so indexes from the two must not be mixed. Top and bottom share one
	 * cache and left and right the other, so a tloc and a bloc with the same value resolve to the
	 * same guideline.
	 */
	protected static Guideline[] addGuides(JSONObject obj, Hashtable<String, Guideline> topBottomGuides, Hashtable<String, Guideline> leftRightGuides, boolean percent, ConstraintLayout conLayout, Context context) throws Exception  {
		Guideline[] ret = new Guideline[4];
		// top
		ret[0] = addGuide("tloc", obj, topBottomGuides, percent, conLayout, context);
		// right
		ret[1] = addGuide("rloc", obj, leftRightGuides, percent, conLayout, context);
		// bottom
		ret[2] = addGuide("bloc", obj, topBottomGuides, percent, conLayout, context);
		// left
		ret[3] = addGuide("lloc", obj, leftRightGuides, percent, conLayout, context);

		return ret;
	}

	// this is a needlessly long parameter list...just use what you need and set the rest to null
    protected static ImageView addImageView(int width, int height, Context context, ConstraintLayout conLayout, Guideline fromLeft, Guideline fromTop, String url, JSONObject node, Hashtable<String, Object> viewHash) {
		// Convenience form with no bottom or right guide.
		return addImageView(width, height, context, conLayout,fromLeft, fromTop, url, node, viewHash, null, null);
    }

	/**
	 * Builds a non-interactive ImageView, adds it to the layout, anchors it and starts loading
	 * url. A width of 0 leaves the size wholly to the constraints: the view gets 0 by 0
	 * ConstraintLayout params and FIT_CENTER, so the whole image shows inside the anchored box.
	 * Any other width fixes both the minimum and maximum size and uses CENTER_CROP. height is only
	 * applied together with a non-zero width.
	 */
	protected static ImageView addImageView(int width, int height, Context context, ConstraintLayout conLayout, Guideline fromLeft, Guideline fromTop, String url, JSONObject node, Hashtable<String, Object> viewHash, Guideline fromBottom, Guideline fromRight) {
		ImageView iv = new ImageView(context);
		iv.setId(View.generateViewId());

		if (width!=0) {
			iv.setMaxWidth(width);
			iv.setMaxHeight(height);
			iv.setMinimumWidth(width);
			iv.setMinimumHeight(height);
		}
		// Images built here never take focus or clicks, so directional navigation passes over
		// them.
		iv.setFocusable(false);
		iv.setClickable(false);

		if (width==0) {
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setAdjustViewBounds(true);
			ConstraintLayout.LayoutParams theLp=new ConstraintLayout.LayoutParams(0, 0);
			iv.setLayoutParams(theLp);
		} else {
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setAdjustViewBounds(true);
		}
		conLayout.addView(iv);

		// The view has to be in the layout before this call, because handleConstraints clones the
		// layout's current children into a ConstraintSet.
		handleConstraints(iv, null, conLayout, fromLeft, fromTop, fromRight, fromBottom, node, viewHash);


		// A null or blank url skips loading and leaves an empty view that still takes part in the
		// constraints.
		if (url!=null && url.trim().length()>0) {
			// On failure the same request is retried once without a callback, so a second failure
			// passes silently.
			Constants.picasso.load(url).fit().into(iv, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					Log.d("PASSO LOAD","SUCCESS");
				}

				@Override
				public void onError(Exception e) {
					Constants.picasso.load(url).fit().into(iv);
				}
			});
		}

		return iv;
	}

	/**
	 * Resolves the logo URL and builds it as a main icon with no target class and every action
	 * flag false, so the result shows an image but is neither clickable nor focusable. A node
	 * value keyed by the current domain name overrides defLogo. A non-empty value not starting
	 * with "http" is treated as relative and prefixed, e.g. prefix "img/" and "logo.png" give
	 * "img/logo.png". logoWidth and logoHeight must parse as integers, or the
	 * NumberFormatException reaches the caller.
	 */
	protected  static void addLogo(JSONObject node, String defLogo, String prefixName, Hashtable<String, Object> viewHash, String logoWidth, String logoHeight, ConstraintLayout constLayout, Guideline leftGuide, Guideline topGuide, Boolean isMainPage, Boolean isSearch, Boolean logo, Context context, AppCompatActivity usedPage, User theUser, String hasFocusString) throws Exception {
		String logoUrl=null;
		logoUrl=defLogo;
		if (node.has(Constants.CURRENT_DOMAIN.getDomainName())) {
			logoUrl = node.getString(Constants.CURRENT_DOMAIN.getDomainName());
			if (prefixName != null) {
				if (!logoUrl.equals("")) {
					if (!logoUrl.startsWith("http")) {
						logoUrl = prefixName + logoUrl;
					}
				}
			}
		}
		ImageView logoImg=addMainIconImage(Integer.parseInt(logoWidth), Integer.parseInt(logoHeight), logoUrl, (Class)null, constLayout, leftGuide, topGuide, false, false, false, context,usedPage, theUser, hasFocusString, node, viewHash);

		// The icon is stored under "logo" only after its own constraints are applied, so later
		// items can anchor to it by that name.
		viewHash.put("logo", logoImg);
	}

	// add the Button used to display the proper logo for our app
	protected static ImageView addMainIconImage(
			int width,
			int height,
			String url,
			Class theClass,
			ConstraintLayout conLayout,
			Guideline fromLeft,
			Guideline fromTop,
			boolean isReload,
			boolean isExit,
			boolean isMessageBox,
			Context context,
			AppCompatActivity useAct,
			User theUser,
			String hasFocusString,
			JSONObject node,
			Hashtable<String, Object> viewHash) {

		// An icon is built from up to three stacked views. imageView is the padded focus and click
		// target. imggif holds the visible image, inset a further 15 px on each side. When url2 is
		// given, imageView2 holds a second image that cross-fades with imggif on focus. Each
		// padding key defaults to 0 when it is missing or not an integer.
		int lpad=0;
		if (node.has("lpad")) {
			try {
				lpad = node.getInt("lpad");
			} catch (Exception ve) {

			}
		}
		int tpad=0;
		if (node.has("tpad")) {
			try {
				tpad = node.getInt("tpad");
			} catch (Exception ve) {

			}
		}
		int rpad=0;
		if (node.has("rpad")) {
			try {
				rpad = node.getInt("rpad");
			} catch (Exception ve) {

			}
		}
		int bpad=0;
		if (node.has("bpad")) {
			try {
				bpad = node.getInt("bpad");
			} catch (Exception ve) {

			}
		}

		// vPad and hPad are sums of opposite paddings and are doubled again below. For example,
		// width 200 with lpad 10 and rpad 10 gives hPad 20, an imageView width of 200 - 40 = 160,
		// and an imggif width of 200 - (20+15)*2 = 130.
		int vPad=tpad+bpad;
		int hPad=lpad+rpad;

		// just make sure we'll have our padding in our outer button
		ImageView imggif=new ImageView(context);
		imggif.setId(View.generateViewId());
		imggif.setMaxHeight(height - (vPad+15)*2);
		imggif.setMaxWidth(width - (hPad+15)*2);
		imggif.setMinimumWidth(width - (hPad+15)*2);
		imggif.setMinimumHeight(height - (vPad+15)*2);
		imggif.setFocusable(false);
		imggif.setClickable(false);
		imggif.setPadding(lpad+15, tpad+15, rpad+15, bpad+15);

		ImageView imageView=new ImageView(context);
		imageView.setId(View.generateViewId());
		imageView.setMaxHeight(height - (vPad*2));
		imageView.setMaxWidth(width - (hPad*2));
		imageView.setMinimumWidth(width - (hPad*2));
		imageView.setMinimumHeight(height - (vPad*2));
		imageView.setFocusable(true);
		imageView.setClickable(true);
		imageView.setPadding(lpad, tpad, rpad, bpad);

		// let's load a URL with gif support if ends with .gif
		if (url!=null && url.endsWith(".gif")) {
			// Glide handles animated gifs; every other URL goes to Picasso with fit(), which
			// scales the image to imggif's laid-out size.
			Glide.with(context).load(url).into(imggif);
		} else {
			Constants.picasso.load(url).fit().into(imggif);
		}

		// this bugger is important for our animated icons
		ImageView imageView2=null;

		// create a 2nd image that will get animated
		if (node.has("url2")) {
			try {
				// A relative url2 is resolved against the directory of url, e.g. url
				// "icons/tv.png" with url2 "tv_anim.gif" becomes "icons/tv_anim.gif". A failure
				// before imageView2 is created, such as a relative url2 with a null url, leaves
				// imageView2 null, and the icon then behaves as a single image.
				String url2=node.getString("url2");
				if (!url2.startsWith("http")) {
					url2=url.substring(0, url.lastIndexOf("/")+1) + url2;
				}
				imageView2=new ImageView(context);
				imageView2.setId(View.generateViewId());
				imageView2.setMaxHeight(height - (vPad+15)*2);
				imageView2.setMaxWidth(width - (hPad+15)*2);
				imageView2.setMinimumWidth(width - (hPad+15)*2);
				imageView2.setMinimumHeight(height - (vPad+15)*2);
				imageView2.setFocusable(false);
				imageView2.setClickable(false);
				imageView2.setPadding(lpad+15, tpad+15, rpad+15, bpad+15);
				if (url2!=null && url2.endsWith(".gif")) {
					Glide.with(context).load(url2).into(imageView2);
				} else {
					Constants.picasso.load(url2).fit().into(imageView2);
				}
			} catch (Exception ne) {

			}
		}

		// Only one click action is installed, chosen in this order: reload, exit confirmation,
		// message popup, then opening theClass. With none of them the icon is made non-clickable
		// and non-focusable.
		if (isReload) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// The cast requires useAct to be a MainMenuActivity; with any other activity the
				// ClassCastException is printed and the click does nothing.
				try {
					((MainMenuActivity)useAct).reloadData();
				} catch (Exception ve) {
					ve.printStackTrace();
				}
				}
			});
		} else {
			if (isExit) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Yes stops the VPN when a connection is up, then finishes this activity
						// and the activities below it in the task that share its affinity; No only
						// closes the dialog.
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										if (NetworkUtils.isConnected()) {
											NetworkUtils.stopVPNOnLogOut();
										}
										useAct.finishAffinity();
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										//No button clicked
										break;
								}
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("Exit?").setPositiveButton("Yes", dialogClickListener)
								.setNegativeButton("No", dialogClickListener).show();
					}
				});

			} else {
				if (isMessageBox) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup is rebuilt on every click from the message_popup layout,
							// so its text is the UiHelper.createMessage result for theUser at
							// click time.
							final Dialog messageDialog=new Dialog(context);

							messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

							messageDialog.setContentView(R.layout.message_popup);

							TextView tv=messageDialog.findViewById(R.id.message_text);
							tv.setText(UiHelper.createMessage(theUser));
							tv.setTextSize(Constants.LAF_MESSAGE_SIZE);

							ScrollView lv=messageDialog.findViewById(R.id.message_scroll);

							// The scroll area gets a rounded border drawn in the highlight colour
							// and stroke width.
							GradientDrawable drawable = new GradientDrawable();
							drawable.setStroke(Constants.LAF_ICON_HIGHLIGHT_SIZE, Constants.LAF_ICON_HIGHLIGHT_COLOR); //specify stroke colour, width for normal drawer
							drawable.setCornerRadius(15);
							lv.setBackground(drawable);

							messageDialog.show();
							// The dialog window is stretched to fill the screen and given a
							// transparent background, so only the bordered scroll area shows. The
							// attributes copied from the shown window are set after the second
							// show.
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							if (messageDialog.getWindow() != null) lp.copyFrom(messageDialog.getWindow().getAttributes());
							lp.width = WindowManager.LayoutParams.MATCH_PARENT;
							lp.height = WindowManager.LayoutParams.MATCH_PARENT;
							lp.alpha = 1.0f;

							messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

							messageDialog.show();
							messageDialog.getWindow().setAttributes(lp);
						}
					});
				} else {
					if (theClass != null) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each click starts theClass with theUser as the "user" extra;
								// since putExtra accepts it, User is Parcelable or Serializable.
								Intent nextActivity = new Intent(context, theClass);
								nextActivity.putExtra("user", theUser);
								context.startActivity(nextActivity);
							}
						});
					} else {
						// With no action and no class, the outer target stays out of focus
						// navigation entirely.
						imageView.setClickable(false);
						imageView.setFocusable(false);
					}
				}
			}
		}

		// fade duration used when we have our second url set
		int doTime=3000;
		if (node.has("at")) {
			try {
				doTime=node.getInt("at");
			} catch (Exception ne) {
			}
		}

		if (imageView2!=null) {
			final ImageView imageViewNew2 = imageView2;
			final int useTime=doTime;
			// Each focus change cross-fades the two images over useTime ms: gaining focus fades
			// imggif out and imageView2 in, and losing focus reverses it. The zero-delay post runs
			// the animation on a later pass of the main looper rather than inside the focus
			// callback.
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ImageView doFade, doUnFade;
							if (hasFocus) {
								doFade=imggif;
								doUnFade=imageViewNew2;
							} else {
								doFade=imageViewNew2;
								doUnFade=imggif;
							}
							doUnFade.animate().alpha(1f).setDuration(useTime).setListener(null);
							doFade.animate().alpha(0f).setDuration(useTime).setListener(null);
						}
					}, 0);
				}
			});
		} else {
			// Without a second image, a null or "1" hasFocusString uses the static
			// FocusHandlers.ImageViewHandler. Any other value scales imggif to 1.2 while the
			// target is focused.
			if (hasFocusString==null || hasFocusString.equals("1")) {
				imageView.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
			} else {
				imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							imggif.setScaleX(1.2F);
							imggif.setScaleY(1.2F);
						} else {
							imggif.setScaleX(1.0F);
							imggif.setScaleY(1.0F);
						}
					}
				});
			}
		}

		// Views are added in this order so that imggif draws above imageView and imageView2 draws
		// above imggif. imageView2 starts fully transparent. All views are anchored together:
		// imggif is the main view, imageView2 the second and imageView the third.
		conLayout.addView(imageView);
		conLayout.addView(imggif);
		if (imageView2!=null) {
			conLayout.addView(imageView2);
			//hide our animated image
			imageView2.setAlpha(0f);
            handleConstraints(imggif, imageView2, imageView, conLayout, fromLeft, fromTop, null,null, node, viewHash);
		} else {
            handleConstraints(imggif, imageView, conLayout, fromLeft, fromTop, null, null, node, viewHash);
        }

		return imageView;
	}

	/**
	 * Builds a scrollable, focusable message text inside a frame. The transparent placeholder
	 * image is anchored with the outer container and receives the highlight border when the text
	 * gains focus, so the frame is a separate view from the text. Width and height come from the
	 * node only when fromRight or fromBottom is missing. With both guides present they stay 0, and
	 * the size follows the constraints.
	 */
	protected static TextView addMainMessageBox(ConstraintLayout conLayout, Guideline fromLeft, Guideline fromTop, String bgcolor, Context context, User mainUser, Hashtable<String, Object> viewHash, JSONObject node, Guideline fromRight, Guideline fromBottom) {
		ImageView messagePlaceHolder=new ImageView(context);
		messagePlaceHolder.setId(View.generateViewId());
		messagePlaceHolder.setFocusable(false);
		messagePlaceHolder.setClickable(false);
		LinearLayout.LayoutParams lvlp=new LinearLayout.LayoutParams(0,0);
		messagePlaceHolder.setLayoutParams(lvlp);
		messagePlaceHolder.setBackgroundColor(Color.TRANSPARENT);

		// The placeholder is added before the container, so the container and its text draw above
		// the border.
		conLayout.addView(messagePlaceHolder);

		int height=0;
		int width=0;
		if (fromRight==null || fromBottom==null) {
			if (node.has("height")) {
				try {
					height = node.getInt("height");
				} catch (Exception ne) {
				}
			}
			if (node.has("width")) {
				try {
					width = node.getInt("width");
				} catch (Exception ne) {
				}
			}
		}

		// llcompat is the outer container; its size is either the node's width and height or 0 by
		// 0, which lets the constraints decide.
		LinearLayoutCompat llcompat=new LinearLayoutCompat(context);
		llcompat.setId(View.generateViewId());
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(width, height);
		llcompat.setLayoutParams(ll);
		llcompat.setFocusable(false);
		llcompat.setClickable(false);
		llcompat.setBackgroundColor(Color.TRANSPARENT);

		conLayout.addView(llcompat);
		
		// llcompat is the main view and messagePlaceHolder the third, so both receive identical
		// constraints and cover the same area.
		handleConstraints(llcompat, messagePlaceHolder, conLayout, fromLeft, fromTop, fromRight, fromBottom, node, viewHash);

		NestedScrollView scrollView=new NestedScrollView(context);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		llcompat.addView(scrollView);
		scrollView.setId(View.generateViewId());
		LinearLayoutCompat.LayoutParams scrlp=new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
		// The scroll view is inset 15 px from the container's sides and bottom and 25 px from its
		// top.
		scrlp.setMargins(15, 25, 15, 15);
		scrollView.setLayoutParams(scrlp);
		scrollView.setFocusable(false);

		// The text fills the scroll view and shows UiHelper.createMessage for mainUser, read once
		// when the layout is built.
		AppCompatTextView tv=new AppCompatTextView(context);
		scrollView.addView(tv);
		tv.setId(View.generateViewId());
		tv.setText(UiHelper.createMessage(mainUser));

		String strIn=null;
		if (node.has("tcolor")) {
			try {
				strIn = node.getString("tcolor");
			} catch (Exception ne) {

			}
			// A colour needs more than six characters, e.g. "#RRGGBB" has seven; shorter strings
			// are ignored, and unparsable ones are printed.
			if (strIn!=null && strIn.length()>6) {
				try {
					tv.setTextColor(Color.parseColor(strIn));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (node.has("tsize")) {
			strIn=null;
			try {
				strIn = node.getString("tsize");
			} catch (Exception ne) {

			}
			if (strIn!=null) {
				try {
					tv.setTextSize(Float.parseFloat(strIn));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// bgcolor is parsed with no length check or catch, so it must be a valid colour string
		// here.
		tv.setBackgroundColor(Color.parseColor(bgcolor));
		tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		tv.setPadding(15, 15, 15, 15);
		tv.setFocusable(true);
		tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the placeholder gets the highlight border, which fades in over one
				// second; on blur the border is removed at once.
				if (hasFocus) {
					GradientDrawable drawable = new GradientDrawable();
					drawable.setStroke(Constants.LAF_ICON_HIGHLIGHT_SIZE, Constants.LAF_ICON_HIGHLIGHT_COLOR); //specify stroke colour, width for normal drawer
					drawable.setCornerRadius(Constants.LAF_ICON_CORNER_RADIUS);
					messagePlaceHolder.setBackground(drawable);
					AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f );
					fadeIn.setDuration(1000);
					messagePlaceHolder.startAnimation(fadeIn);
				} else {
					messagePlaceHolder.setBackground(null);
				}
			}
		});

		return tv;
	}

	// set our margins from a JSON node
	protected static void addMargins(JSONObject margins, View theView) {
		// Missing keys stay 0. The view must already be in a ConstraintLayout so that its params
		// are ConstraintLayout.LayoutParams; otherwise the cast fails, the exception is printed
		// and no margin is set. A non-integer value aborts all four margins in the same way.
		int tm=0, rm=0, bm=0, lm=0;
		try {
			if (margins.has("tm")) {
				tm = margins.getInt("tm");
			}
			if (margins.has("rm")) {
				rm = margins.getInt("rm");
			}
			if (margins.has("bm")) {
				bm = margins.getInt("bm");
			}
			if (margins.has("lm")) {
				lm = margins.getInt("lm");
			}
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)theView.getLayoutParams();
			lp.setMargins(lm, tm, rm, bm);
			theView.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a display-only five-star bar that starts at 0.0 with 0.1 steps and is scaled by
	 * ratingSize on both axes. Scaling only changes drawing, not the measured size that the
	 * constraints work with.
	 */
	protected static RatingBar addRatingBar(String ratingString, String ratingVal, Context context, ConstraintLayout conLayout, Guideline leftGuide, Guideline topGuide, Guideline rightGuide, float ratingSize, JSONObject node, Hashtable<String, Object> viewHash) throws Exception {
		RatingBar rating=new RatingBar(context);
		rating.setId(View.generateViewId());
		rating.setNumStars(5);
		rating.setStepSize(0.1F);

		float rat= Float.valueOf("0.0");
		rating.setRating(rat);

		rating.setClickable(false);
		rating.setFocusable(false);

		rating.setScaleX(ratingSize);
		rating.setScaleY(ratingSize);

		conLayout.addView(rating);

		rating.setIsIndicator(true);

			handleConstraints(rating, null, conLayout, leftGuide, topGuide, rightGuide, null, node, viewHash);
		// The presence of the key alone turns the flag on, and its value is not read.
		// constrainedHeight keeps a wrap-content view inside its constraints.
		if (node.has("constrainheight")) {
			ConstraintLayout.LayoutParams hlp=(ConstraintLayout.LayoutParams)rating.getLayoutParams();
			hlp.constrainedHeight=true;
			rating.setLayoutParams(hlp);
		}
		if (node.has("constrainwidth")) {
			ConstraintLayout.LayoutParams hlp=(ConstraintLayout.LayoutParams)rating.getLayoutParams();
			hlp.constrainedWidth=true;
			rating.setLayoutParams(hlp);
		}

		return rating;
	}

	// add all parameters for a recycler view, including margins
	protected static RecyclerView addRecyclerView(Context context, JSONObject node, ConstraintLayout conLayout, Hashtable<String, Object> viewHash, Guideline fromLeft, Guideline fromTop, Guideline fromRight, Guideline fromBottom) {
		// The short form defaults to a four-column grid.
		return addRecyclerView(context, node, conLayout, viewHash, fromLeft, fromTop, fromRight, fromBottom, true);
	}

	// add all parameters for a recycler view, including margins
	protected static RecyclerView addRecyclerView(Context context, JSONObject node, ConstraintLayout conLayout, Hashtable<String, Object> viewHash, Guideline fromLeft, Guideline fromTop, Guideline fromRight, Guideline fromBottom, Boolean isGrid) {
		// Builds a RecyclerView sized either by a fixed minimum or by its constraints. With a
		// width of, say, "300", the view wraps its content but is at least 300 px wide. With 0 or
		// a missing key the width is 0, so the guides or anchors decide it. Height works the same
		// way. Only grid mode sets a layout manager here; otherwise the caller must set one before
		// the view can lay out items.
		RecyclerView rview=new RecyclerView(context);

		rview.setId(View.generateViewId());

		conLayout.addView(rview);

		// The view is stored under "name" before the constraints are applied; a missing name is
		// silently skipped.
		try {
			viewHash.put(node.getString("name"), rview);
		} catch (Exception e) {

		}

		int width=0;
		if (node.has("width")) {
			try {
				String strWidth = node.getString("width");
				width=Integer.parseInt(strWidth);
			} catch (Exception ne) {
			}
		}
		int height=0;
		if (node.has("height")) {
			try {
				String strHeight = node.getString("height");
				height=Integer.parseInt(strHeight);
			} catch (Exception ne) {
			}
		}

		rview.setMinimumWidth(width);
		rview.setMinimumHeight(height);

		// A positive size becomes WRAP_CONTENT with the minimum set above, and anything else
		// becomes 0, the match-constraint size.
		int useWidth=width>0?ConstraintLayout.LayoutParams.WRAP_CONTENT:0;
		int useHeight=height>0?ConstraintLayout.LayoutParams.WRAP_CONTENT:0;

		GridLayoutManager gridLayoutManager=null;
		if (isGrid) {
			gridLayoutManager = new GridLayoutManager(context, 4);
		}
		ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(useWidth, useHeight);
		// Margins go on fresh params that replace the ones from addView, so they take effect only
		// through setLayoutParams below.
		if (node.has("tm")) {
			try {
				lp.topMargin = node.getInt("tm");
			} catch (Exception ne) {
			}
		}
		if (node.has("rm")) {
			try {
				lp.rightMargin = node.getInt("rm");
			} catch (Exception ne) {
			}
		}
		if (node.has("bm")) {
			try {
				lp.bottomMargin = node.getInt("bm");
			} catch (Exception ne) {
			}
		}
		if (node.has("lm")) {
			try {
				lp.leftMargin = node.getInt("lm");
			} catch (Exception ne) {
			}
		}

		if (isGrid) {
			rview.setLayoutManager(gridLayoutManager);
		}

		// setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
		// can skip relayout of itself.
		rview.setHasFixedSize(true);

		rview.setLayoutParams(lp);

		handleConstraints(rview, null, conLayout, fromLeft, fromTop, fromRight, fromBottom, node, viewHash);

		return rview;
	}

	/**
	 * Builds a horizontally scrolling carousel of menu icons inside a transparent container pinned
	 * to four guides. The item size and padding keys iwidth, iheight, ipt, ipr, ipb and ipl and
	 * the elements array are required. Any missing key, and also a null guide, is caught, and the
	 * method returns null after the container has already been added to the layout.
	 */
	protected static RecyclerView addScrollingMenu(JSONObject node, Context context, ConstraintLayout constLayout, Guideline fromLeft, Guideline fromTop, Guideline toBottom, Guideline fromRight, User user) {
		try {

			LinearLayoutCompat llcompat=new LinearLayoutCompat(context);
			llcompat.setId(View.generateViewId());
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(0, 0);
			llcompat.setLayoutParams(ll);
			llcompat.setFocusable(false);
			llcompat.setClickable(false);

			llcompat.setBackgroundColor(Color.TRANSPARENT);

			constLayout.addView(llcompat);

			RecyclerView recyclerView=new RecyclerView(context);
			recyclerView.setId(View.generateViewId());

			recyclerView.setFocusable(true);
			recyclerView.setClickable(true);

			recyclerView.setMinimumHeight(0);
			recyclerView.setMinimumWidth(0);
			recyclerView.setBackgroundColor(Color.TRANSPARENT);

			int item_width=node.getInt("iwidth");
			int item_height=node.getInt("iheight");
			int item_pt=node.getInt("ipt");
			int item_pr=node.getInt("ipr");
			int item_pb=node.getInt("ipb");
			int item_pl=node.getInt("ipl");

			// our Recycle View items
			JSONArray itemarray=node.getJSONArray("elements");
			LinkedList<MenuItem> menuItems=new LinkedList<>();
			// Each element becomes a MenuItem with its image URL, and its type picks the activity
			// to open, gated by the matching Constants.LAF_SHOW flag. "favs" and "logout" are not
			// gated, and "logout" gets a title instead of a class. An unknown or disabled type
			// still adds an item, with no class set.
			for (int i=0; i<itemarray.length(); i++) {
				JSONObject aMenu=itemarray.getJSONObject(i);
				String mType=aMenu.getString("type");

				MenuItem item=new MenuItem();
				item.setImageURI(aMenu.getString("url"));
				if (Constants.LAF_SHOW_TV && mType.equals("tv")) {
					item.setClassToLinkTo(TvCategoriesActivity.class);
				} else {
					if (Constants.LAF_SHOW_VOD && mType.equals("vod")) {
						item.setClassToLinkTo(MovieCategoriesActivity.class);
					} else {
						if (Constants.LAF_SHOW_SERIES && mType.equals("series")) {
							item.setClassToLinkTo(SeriesCategoriesActivity.class);
						} else {
							if (Constants.LAF_SHOW_SPORTS && mType.equals("sports")) {
								item.setClassToLinkTo(SportsActivity.class);
							} else {
								if (mType.equals("favs")) {
									item.setClassToLinkTo(com.brivetor.player.adapters.MainMenuActivity.class);
								} else {
									if (Constants.LAF_SHOW_CATCH_UP && mType.equals("catchup")) {
										item.setClassToLinkTo(CatchupTvCategoriesActivity.class);
									} else {
										if (Constants.LAF_SHOW_CONFIG && mType.equals("settings")) {
											item.setClassToLinkTo(app.iptv.player.layout.activities.MainMenuActivity.class);
										} else {
											if (mType.equals("logout")) {
												item.setTitle("logout");
											} else {
												// "multi" also needs the user's max_connections
												// string to parse above 1; a non-numeric value
												// throws and aborts the whole menu.
												if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1 && mType.equals("multi")) {
													item.setClassToLinkTo(MultiScreen.class);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				menuItems.addLast(item);

			}

			// The adapter gets the list, user, context, its own RecyclerView and the per-item
			// image size and padding.
			CarouselAdapter menuAdapter=new CarouselAdapter(menuItems);
			menuAdapter.setUser(user);
			menuAdapter.setContext(context);
			menuAdapter.setParentRecycler(recyclerView);
			menuAdapter.setImageHeight(item_height);
			menuAdapter.setImageWidth(item_width);
			menuAdapter.setImagePaddingBottom(item_pb);
			menuAdapter.setImagePaddingLeft(item_pl);
			menuAdapter.setImagePaddingRight(item_pr);
			menuAdapter.setImagePaddingTop(item_pt);

			recyclerView.setAdapter(menuAdapter);

			// A horizontal, non-reversed LinearLayoutManager lays the items out left to right in
			// one row.
			LinearLayoutManager layoutManager=new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			RecyclerView.LayoutParams lv=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
			recyclerView.setLayoutManager(layoutManager);

			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutParams(lv);

			llcompat.addView(recyclerView);

			// 150 px of side padding leaves empty space before the first item and after the last;
			// with clipping on, items are not drawn inside that space.
			recyclerView.setPadding(150, 0, 150, 0);
			recyclerView.setClipToPadding(true);

			// This runs after the first layout pass, when widths are known. The list is scrolled
			// by half the free space: a width of 1200 and a first child of 300 give 450 and a
			// scrollBy(-450, 0). A LinearSnapHelper is then attached so flings settle with an item
			// centred.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					if (recyclerView.getChildAt(0) != null) {
						Log.d("SCROLL", String.format("[%1$s] [%2$s] [%3$s]", recyclerView.getWidth(), recyclerView.getChildAt(0).getWidth(), recyclerView.getWidth()-recyclerView.getChildAt(0).getWidth()));
						int scroll=(recyclerView.getWidth()-recyclerView.getChildAt(0).getWidth())/2;
						recyclerView.scrollBy(-scroll, 0);
					}

					LinearSnapHelper snapHelper=new LinearSnapHelper();
					snapHelper.attachToRecyclerView(recyclerView);
				}
			});

			// Constraints are set directly here, not through handleConstraints, so JSON keys such
			// as lcon or cv have no effect on this menu.
			ConstraintSet theSet=new ConstraintSet();
			theSet.clone(constLayout);

			theSet.connect(llcompat.getId(), ConstraintSet.LEFT, fromLeft.getId(), ConstraintSet.LEFT);
			theSet.connect(llcompat.getId(), ConstraintSet.TOP, fromTop.getId(), ConstraintSet.TOP);
			theSet.connect(llcompat.getId(), ConstraintSet.RIGHT, fromRight.getId(), ConstraintSet.RIGHT);
			theSet.connect(llcompat.getId(), ConstraintSet.BOTTOM, toBottom.getId(), ConstraintSet.BOTTOM);

			theSet.applyTo(constLayout);

			return  recyclerView;
		} catch (Exception ne) {
			ne.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a search box that is always expanded, with a rounded background and a maximum width
	 * worked out as a share of the display width.
	 */
	protected static SearchView addSearchView(int width, int height, Context context, ConstraintLayout conLayout, Guideline fromLeft, Guideline toRight, String uniqueString, User mainUser, String nullString, String uniqueString2, String uniqueString3, String uniqueString4, VodInfo myVod, JSONObject node, Hashtable<String, Object> viewHash, SeriesHeader mySerie, boolean imageBool, boolean imageBool2, Guideline fromRight, Guideline fromBottom) {

		// lets figure out our width-ish
		// assume lloc and rloc are percentages of the screen width
		int percentLeft=100;
		// percentLeft starts as 100 - lloc and then has 100 - rloc subtracted, e.g. lloc "10" and
		// rloc "90" give 90 - 10 = 80. A missing key is printed and skipped, but a non-integer
		// string throws NumberFormatException, which is not caught here.
		try {
			percentLeft=100-Integer.parseInt(node.getString("lloc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			percentLeft -= 100-Integer.parseInt(node.getString("rloc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Integer division of the pixel width by 100 drops the remainder, e.g. 1920 px gives 19
		// and a maximum width of 80 * 19 = 1520 px.
		int testMax=percentLeft * (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels /100);

        SearchView sView=new SearchView(context);
		sView.setId(View.generateViewId());
		sView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_searchbox));
		sView.setFocusable(true);
		sView.setIconifiedByDefault(false);
		sView.setMaxWidth(testMax);
        conLayout.addView(sView);


		// The guide passed as toRight fills the top-guide slot, so it anchors the search box's top
		// edge; fromRight and fromBottom are not passed on.
		handleConstraints(sView, null, conLayout, fromLeft, toRight, null, null, node, viewHash);

        return sView;
    }

	/**
	 * Reads the styling keys and builds the text through addTextView. An item named "plot", in any
	 * letter case, becomes focusable and clickable, wraps its height and gets width 0 so that its
	 * constraints set its width. textWidth and textHeight must parse as integers and "message"
	 * must exist, or the exception reaches the caller. The view is stored under its name last,
	 * after its own constraints are done.
	 */
	protected static TextView addText(JSONObject node, String textWidth, String textHeight, Context context, ConstraintLayout constLayout, Guideline leftGuide, Guideline topGuide, User currentUser, Hashtable<String, Object> viewHash, Guideline fromRight, Guideline fromBottom, VodInfo vodInfo, SeriesHeader seriesInfo) throws Exception {

		String name=null;
		if (node.has("name")) {
			name=node.getString("name");
		}

		String bd=null;
		if (node.has("bd")) {
			bd = node.getString("bd");
		}
		String bg=null;
		if (node.has("background")) {
			bg=node.getString("background");
		}
		String tsize=null;
		if (node.has("tsize")) {
			tsize=node.getString("tsize");
		}
		String tcolor=null;
		if (node.has("tcolor")) {
			tcolor=node.getString("tcolor");
		}

		TextView myText=null;
		if (name!=null && name.equalsIgnoreCase("plot")) {
			myText=addTextView(Integer.parseInt(textWidth), Integer.parseInt(textHeight), context, constLayout, leftGuide, topGuide, node.getString("message"), currentUser, bg, tsize, tcolor, bd, vodInfo, node, viewHash, seriesInfo, true, true, fromRight, fromBottom);
			// the plot wraps its height and takes its width from its constraints
			ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)myText.getLayoutParams();
			layoutParams.height=ConstraintLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width=0;
		} else {
			myText=addTextView(Integer.parseInt(textWidth), Integer.parseInt(textHeight), context, constLayout, leftGuide, topGuide, node.getString("message"), currentUser, bg, tsize, tcolor, bd, vodInfo, node, viewHash, seriesInfo, false, false, fromRight, fromBottom);
		}

		// Only "center" is recognised; any other gravity value keeps the default.
		if (node.has("gravity")) {
			if (node.getString("gravity").equals("center")) {
				myText.setGravity(Gravity.CENTER);
			}
		}
		if (name!=null) {
			viewHash.put(name, myText);
		}

		return myText;
	}

	/**
	 * Creates a focusable TextInputLayout with a "Username" or "Password" hint chosen by
	 * uniqueidentifier, ignoring case; any other identifier leaves it without a hint. No EditText
	 * is added to it here.
	 */
	protected static TextInputLayout addTextBoxView(int width, int height, Context context, ConstraintLayout conLayout, Guideline leftGuide, Guideline topGuide, String nullString, JSONObject node, Hashtable<String, Object> viewHash, String uniqueidentifier) {
		TextInputLayout tview=new TextInputLayout(context);
		tview.setId(View.generateViewId());

		tview.setFocusable(true);

		if (uniqueidentifier.equalsIgnoreCase("username")) {
			tview.setHint("Username");
		} else {
			if (uniqueidentifier.equalsIgnoreCase("password")) {
				tview.setHint("Password");
			}
		}

		conLayout.addView(tview);

		handleConstraints(tview, null, conLayout, leftGuide, topGuide, null, null, node, viewHash);

		return tview;
	}

	/**
	 * Builds a non-interactive TextClock. Both the 12-hour and 24-hour patterns are set to the
	 * same string, so the device's 24-hour setting has no effect. Constants.showTimeAs24Hour alone
	 * picks "HH:mm:ss" (hours 00 to 23) or "hh:mm:ss" (hours 01 to 12).
	 */
	protected static TextClock addTextClock(Context context, Guideline leftGuide, Guideline topGuide, ConstraintLayout conLayout, String clockFormat, String bgcolor, String tsize, String tcolor, JSONObject node, Hashtable<String, Object> viewHash) {
		TextClock tclock=new TextClock(context);
		tclock.setId(View.generateViewId());
		tclock.setClickable(false);
		tclock.setFocusable(false);

		String format="HH:mm:ss";
		if (Constants.showTimeAs24Hour) {
			tclock.setFormat12Hour(format);
			tclock.setFormat24Hour(format);
		} else {
			tclock.setFormat12Hour("hh:mm:ss");
			tclock.setFormat24Hour("hh:mm:ss");
		}
		// Background and text colours need more than six characters; tsize is parsed as a float
		// and applied in scaled pixels.
		if (bgcolor!=null && bgcolor.length()>6) {
			try {
				tclock.setBackgroundColor(Color.parseColor(bgcolor));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (tcolor!=null && tcolor.length()>6) {
			try {
				tclock.setTextColor(Color.parseColor(tcolor));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (tsize!=null) {
			try {
				tclock.setTextSize(Float.parseFloat(tsize));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		conLayout.addView(tclock);

		handleConstraints(tclock, null, conLayout, leftGuide, topGuide, null, null, node, viewHash);

		return tclock;
	}

	// add a TextView to our Layout and set all necessary constraints
	protected static TextView addTextView(int width, int height, Context context, ConstraintLayout constLayout, Guideline leftGuide, Guideline topGuide, String text, User currentUser, String bg, String tsize, String tcolor, String bd, VodInfo vodInfo, JSONObject node, Hashtable<String, Object> viewHash, SeriesHeader seriesInfo, boolean storeBool, boolean storeBool2, Guideline fromRight, Guideline fromBottom) {
		// Creates a TextView and applies, in order, the background, text style, expanded text,
		// focus flags, margins, padding, size limits and constraints. Margins are set after
		// addView, because only then does the view hold ConstraintLayout.LayoutParams to cast.
		TextView textView=new TextView(context);
		textView.setId(View.generateViewId());

		// With bd present, the rounded_button drawable is used and tinted with bg through
		// SRC_ATOP; without it, bg is applied as a plain colour.
		if (bd!=null) {
			try {
				Drawable rect = ContextCompat.getDrawable(context, R.drawable.rounded_button);
				if (bg!=null && (bg.length()>6 && rect!=null)) {
					rect.setColorFilter(Color.parseColor(bg), PorterDuff.Mode.SRC_ATOP);
				}
				textView.setBackground(rect);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (bg!=null && bg.length()>6) {
				try {
					textView.setBackgroundColor(Color.parseColor(bg));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// An "r" key replaces any background chosen above with a GradientDrawable of that corner
		// radius, filled with bg when bg is a valid colour. Without a valid bg it has no fill,
		// which leaves the background transparent.
		if (node.has("r")) {
				GradientDrawable theDraw = new GradientDrawable();
				try {
					theDraw.setCornerRadius(node.getInt("r"));
				} catch (Exception ne) {

				}
				if (bg!=null && bg.length()>6) {
					try {
						theDraw.setColor(Color.parseColor(bg));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				textView.setBackground(theDraw);
			}

		if (tcolor!=null && tcolor.length()>6) {
			try {
				textView.setTextColor(Color.parseColor(tcolor));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (tsize!=null) {
			try {
				textView.setTextSize(Float.parseFloat(tsize));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// check to parse our String to see if it has special thingamajigs to populate

		if (vodInfo!=null) {
			// Placeholders in the text are expanded by UiHelper.parseString, using vodInfo when
			// present, otherwise seriesInfo, otherwise the user alone.
			text=UiHelper.parseString(text, currentUser, vodInfo);
		} else {
			if (seriesInfo!=null) {
				text = UiHelper.parseString(text, currentUser, seriesInfo);
			} else {
				text = UiHelper.parseString(text, currentUser);
			}
		}

		textView.setText(text);

		// Focus and click flags come straight from the caller; addText passes true for "plot" and
		// false for every other item.
		textView.setFocusable(storeBool);
		textView.setClickable(storeBool2);

		// Keys are read in the order tm, rm, bm, lm, and a non-integer value stops the remaining
		// reads but keeps the earlier ones. For example, a bad "bm" leaves tm and rm set and lm at
		// 0.
		int tm=0, rm=0, bm=0, lm=0;
		try {	
			if (node.has("tm")) {
				tm=node.getInt("tm");
			}
			if (node.has("rm")) {
				rm=node.getInt("rm");
			}
			if (node.has("bm")) {
				bm=node.getInt("bm");
			}
			if (node.has("lm")) {
				lm=node.getInt("lm");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Adding the view here is what gives it the ConstraintLayout.LayoutParams cast on the next
		// lines.
		constLayout.addView(textView);

		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)textView.getLayoutParams();
		lp.setMargins(lm, tm, rm, bm);
		textView.setLayoutParams(lp);

		// add padding
		try {
			// The padding keys are tp, rp, bp and lp, and a bad value stops the reads in the same
			// way.
			int tp=0, rp=0, bp=0, lp2=0;
			if (node.has("tp")) {
				tp=node.getInt("tp");
			}
			if (node.has("rp")) {
				rp=node.getInt("rp");
			}
			if (node.has("bp")) {
				bp=node.getInt("bp");
			}
			if (node.has("lp")) {
				lp2=node.getInt("lp");
			}
			textView.setPadding(lp2, tp, rp, bp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// set some defaults in the absence of dictated width/height
		if (width>0) {
			textView.setMaxWidth(width);
			textView.setMinimumWidth(width);
		}
		if (height>0) {
			textView.setMaxHeight(height);
			textView.setMinimumHeight(height);
		}
		// The presence of the key alone enables the flag.
		if (node.has("constrainheight")) {
			ConstraintLayout.LayoutParams hlp=(ConstraintLayout.LayoutParams)textView.getLayoutParams();
			hlp.constrainedHeight=true;
			textView.setLayoutParams(hlp);
		}
		if (node.has("constrainwidth")) {
			ConstraintLayout.LayoutParams hlp=(ConstraintLayout.LayoutParams)textView.getLayoutParams();
			hlp.constrainedWidth=true;
			textView.setLayoutParams(hlp);

		}

		try {
			// "matchparent" set to "true" replaces the params with fresh MATCH_PARENT ones,
			// discarding the margins and constrained flags set above.
			if (node.has("matchparent")) {
				String mPar=node.getString("matchparent");
				if (mPar.equals("true")) {
					textView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		handleConstraints(textView, null, constLayout, leftGuide, topGuide, fromRight, fromBottom, node, viewHash);

		return textView;
	}

	/**
	 * Returns the format, background, text size and text colour in that order; missing keys leave
	 * "HH:mm:ss" for the format and null for the rest.
	 */
	protected static String[] getClockVars(JSONObject node) throws Exception {
		// format, bgcolor, tsize, tcolor
		String[] ret=new String[]{"HH:mm:ss",null,null, null};
		if (node.has("format")) {
			ret[0] = node.getString("format");
		}
		if (node.has("background")) {
			ret[1] = node.getString("background");
		}
		if (node.has("tsize")) {
			ret[2] = node.getString("tsize");
		}
		if (node.has("tcolor")) {
			ret[3] = node.getString("tcolor");
		}

		return ret;
	}

/**
 * Only looks up guidelines already created by addGuides; a value never added, or a missing key,
 * gives null in that slot. The order is left, top, right, bottom.
 */
protected static Guideline[] grabGuides(Hashtable<String, Guideline> leftRightGuides, Hashtable<String, Guideline> topBottomGuides, JSONObject node) throws Exception {
		Guideline[] allGuides=new Guideline[4]; //lloc, tloc, rloc, bloc

		if (node.has("lloc")) {
			allGuides[0] = leftRightGuides.get(node.getString("lloc"));
		}
		if (node.has("tloc")) {
			allGuides[1] = topBottomGuides.get(node.getString("tloc"));
		}
		if (node.has("rloc")) {
			allGuides[2] = leftRightGuides.get(node.getString("rloc"));
		}
		if (node.has("bloc")) {
			allGuides[3] = topBottomGuides.get(node.getString("bloc"));
		}

		return allGuides;
	}

/**
 * Applies the same anchors to up to three views: theView, aView and aView2. The node's cv key
 * replaces all horizontal anchoring with centring on verticalCenter. Otherwise the right side and
 * then the left side are resolved, each from a guideline when one is passed, or else from the
 * rcon/rrcon or lcon/llcon keys. Bottom and then top are always resolved, from guidelines or from
 * bcon/bbcon and tcon/ttcon. A guideline always takes precedence over the matching key.
 */
protected static void handleConstraints(View theView, View aView, View aView2, ConstraintLayout constLayout, Guideline leftGuide, Guideline topGuide, Guideline fromRight, Guideline fromBottom, JSONObject node, Hashtable<String, Object> viewHash) {
		// let's connect this puppy to our layout...if leftGuide and topGuide are defined then we go with those...otherwise lcon and tcon are used
		ConstraintSet tempCon=new ConstraintSet();
		// After each applyTo, tempCon is cloned again from the layout so that later connections
		// build on what earlier steps applied. Connections made from name keys are held until the
		// final applyTo.
		tempCon.clone(constLayout);

		// horizontally centered
		if (node.has("cv")) {
			// anchor each view to a guideline half its width left of our vertical centre

			int testWidth;
			// The left edge goes on a new vertical guideline at verticalCenter minus half the
			// view's width, e.g. a centre of 960 and a maximum width of 300 give a guideline at
			// 810 px. ImageView and TextView use their maximum width. Other views use getWidth,
			// which is 0 before the first layout, so their left edge lands on the centre line
			// itself.
			if (theView!=null) {
				if (theView instanceof ImageView) {
					testWidth=((ImageView) theView).getMaxWidth();
				} else {
					if (theView instanceof TextView) {
						testWidth=((TextView)theView).getMaxWidth();
					} else {
						testWidth=theView.getWidth();
					}
				}
				// Integer halving drops an odd pixel, e.g. 301 becomes 150.
				testWidth=testWidth/2;
				float lloc=verticalCenter;
				lloc=lloc-testWidth;

				Guideline glLloc=new Guideline(theView.getContext());
				glLloc.setId(View.generateViewId());
				ConstraintLayout.LayoutParams testClp=new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
				// The float is truncated to whole pixels for guideBegin.
				testClp.guideBegin = (int)lloc;
				testClp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
				glLloc.setLayoutParams(testClp);

				constLayout.addView(glLloc);

				// Cloning again picks up the newly added guideline, so the applied set includes
				// it.
				tempCon.clone(constLayout);

				tempCon.connect(theView.getId(), ConstraintSet.LEFT, glLloc.getId(), ConstraintSet.RIGHT);

				tempCon.applyTo(constLayout);
			}
			if (aView!=null) {
				if (aView instanceof ImageView) {
					testWidth=((ImageView) aView).getMaxWidth();
				} else {
					if (theView instanceof TextView) {
						testWidth=((TextView)aView).getMaxWidth();
					} else {
						testWidth=aView.getWidth();
					}
				}
				testWidth=testWidth/2;
				float lloc=verticalCenter;
				lloc=lloc-testWidth;

				Guideline glLloc=new Guideline(aView.getContext());
				glLloc.setId(View.generateViewId());
				ConstraintLayout.LayoutParams testClp=new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
				testClp.guideBegin = (int)lloc;
				testClp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
				glLloc.setLayoutParams(testClp);

				constLayout.addView(glLloc);

				tempCon.clone(constLayout);

				tempCon.connect(aView.getId(), ConstraintSet.LEFT, glLloc.getId(), ConstraintSet.RIGHT);


				tempCon.applyTo(constLayout);
			}
			if (aView2!=null) {
				// aView2 is cast to ImageView and centred by its maximum width, and its guideline
				// is created with theView's context.
				int testWidth2=((ImageView)aView2).getMaxWidth();
				testWidth2=testWidth2/2;
				float lloc=verticalCenter;
				lloc=lloc-testWidth2;

				Guideline glLloc=null;
				if (theView!=null) {
					glLloc = new Guideline(theView.getContext());
				}
				if (glLloc!=null) {
					glLloc.setId(View.generateViewId());
				}
				ConstraintLayout.LayoutParams testClp=new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
				testClp.guideBegin = (int)lloc;
				testClp.orientation = ConstraintLayout.LayoutParams.VERTICAL;
				if (glLloc!=null) {
					glLloc.setLayoutParams(testClp);
				}

				constLayout.addView(glLloc);

				tempCon.clone(constLayout);

				if (glLloc!=null) {
					tempCon.connect(aView2.getId(), ConstraintSet.LEFT, glLloc.getId(), ConstraintSet.RIGHT);
				}

				tempCon.applyTo(constLayout);
			}
		} else {

			// right side: a guideline if we have one, otherwise rcon/rrcon
            if (fromRight != null) {
                // Each view's right edge is pinned to the right guideline and applied at once.
                if (theView != null) {
                    addConstraint(theView.getId(), ConstraintSet.RIGHT, fromRight.getId(), ConstraintSet.RIGHT, constLayout, tempCon, node);
                    tempCon.applyTo(constLayout);
                    tempCon.clone(constLayout);
                }

                if (aView != null)
                {
                    addConstraint(aView.getId(), ConstraintSet.RIGHT, fromRight.getId(), ConstraintSet.RIGHT, constLayout, tempCon, node);
                    tempCon.applyTo(constLayout);
                    tempCon.clone(constLayout);
                }
                if (aView2 != null)
                {
                    addConstraint(aView2.getId(), ConstraintSet.RIGHT, fromRight.getId(), ConstraintSet.RIGHT, constLayout, tempCon, node);
                    tempCon.applyTo(constLayout);
                    tempCon.clone(constLayout);
                }
            } else {
				if (node.has("rcon") || node.has("rrcon")) {
                try {
                    String rcon = null;
					// The side numbers are ConstraintSet sides, where 1 is LEFT and 2 is RIGHT.
					// rcon puts this view's right edge on the anchor's left side, so the view sits
					// to its left, while rrcon aligns both right edges. rcon wins when both keys
					// exist.
					String rconSide="1";
					if (node.has("rcon")) {
						rcon = node.getString("rcon");
					} else {
						if (node.has("rrcon")) {
							// our connection is to the Right side as well
							rcon = node.getString("rrcon");
							rconSide="2";
						}
					}

					// "parent" anchors to the ConstraintLayout itself; any other value names a
					// view in viewHash, and an unknown name adds no constraint.
					if (rcon!=null && rcon.equals("parent")) {
						View parent = (View) theView.getParent();
						if (theView != null) {
							addConstraint(theView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, Integer.parseInt(rconSide), constLayout, tempCon, node);
						}
						if (aView != null) {
							addConstraint(aView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, Integer.parseInt(rconSide), constLayout, tempCon, node);
						}

						if (aView2 != null) {
							addConstraint(aView2.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, Integer.parseInt(rconSide), constLayout, tempCon, node);
						}
					} else {
						// The lookup is cast to View, so anything else stored under that name
						// throws; the exception is printed and this side is skipped.
						View rightView = (View) viewHash.get(rcon);

						if (theView != null && rightView != null) {
							addConstraint(theView.getId(), ConstraintSet.RIGHT, rightView.getId(), Integer.parseInt(rconSide), constLayout, tempCon, node);
						}
						if (aView != null && rightView != null) {
							addConstraint(aView.getId(), ConstraintSet.RIGHT, rightView.getId(), Integer.parseInt(rconSide), constLayout, tempCon, node);
						}
						if (aView2 != null && rightView != null) {
							addConstraint(aView2.getId(), ConstraintSet.RIGHT, rightView.getId(), Integer.parseInt(rconSide), constLayout, tempCon, node);
						}
					}
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
				}
            }

	        if (leftGuide != null) {
	            if (theView != null) {
	                // Each view's left edge is pinned to the left guideline and applied at once.
	                addConstraint(theView.getId(), ConstraintSet.LEFT, leftGuide.getId(), ConstraintSet.LEFT, constLayout, tempCon, node);
	                tempCon.applyTo(constLayout);
	                tempCon.clone(constLayout);
	            }
	            if (aView != null)
	            {
	                addConstraint(aView.getId(), ConstraintSet.LEFT, leftGuide.getId(), ConstraintSet.LEFT, constLayout, tempCon, node);
	                tempCon.applyTo(constLayout);
	                tempCon.clone(constLayout);
	            }
	            if (aView2 != null)
	            {
	                addConstraint(aView2.getId(), ConstraintSet.LEFT, leftGuide.getId(), ConstraintSet.LEFT, constLayout, tempCon, node);
	                tempCon.applyTo(constLayout);
	                tempCon.clone(constLayout);
	            }
	        } else {
	            if (node.has("lcon") || node.has("llcon")) {
	                try {
						String lcon = null;
						// lcon uses side 2 (RIGHT), which places this view to the right of the
						// anchor; llcon uses side 1 (LEFT) and aligns the left edges.
						int lconSide=2;
						if (node.has("lcon")) {
							// we connect to the right side of the referenced View
							lcon = node.getString("lcon");
						} else {
							if (node.has("llcon")) {
								// our connection is to the Left side as well
								lcon = node.getString("llcon");
								lconSide=1;
							}
						}

	                    // The parent case also requires a non-null theView; otherwise "parent"
	                    // falls through to an ordinary viewHash lookup.
	                    if (theView != null && lcon!=null && lcon.equals("parent")) {
	                        View parent = (View)theView.getParent();
	                        if (theView != null) {
	                            addConstraint(theView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, lconSide, constLayout, tempCon, node);
	                        }
	                        if (aView != null) {
	                            addConstraint(aView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, lconSide, constLayout, tempCon, node);
	                        }
	                        if (aView2 != null) {
	                            addConstraint(aView2.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, lconSide, constLayout, tempCon, node);
	                        }
	                    } else {
	                        View leftView  = (View)viewHash.get(lcon);
	                        if (leftView!= null && theView != null) {
								addConstraint(theView.getId(), ConstraintSet.LEFT, leftView.getId(), lconSide, constLayout, tempCon, node);
	                        }
	                        if (leftView!= null && aView!= null) {
	                            addConstraint(aView.getId(), ConstraintSet.LEFT, leftView.getId(), lconSide, constLayout, tempCon, node);
	                        }
	                        if (leftView!= null && aView2!= null) {
	                            addConstraint(aView2.getId(), ConstraintSet.LEFT, leftView.getId(), lconSide, constLayout, tempCon, node);
	                        }
	                    }
	                } catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }
		}

        // bottom side: a guideline if we have one, otherwise bcon/bbcon
		if (fromBottom != null) {
			// Vertical anchoring runs after the horizontal part in both the cv and the non-cv
			// case.
			if (theView != null) {
				addConstraint(theView.getId(), ConstraintSet.BOTTOM, fromBottom.getId(), ConstraintSet.BOTTOM, constLayout, tempCon, node);
				tempCon.applyTo(constLayout);
				tempCon.clone(constLayout);
			}
			if (aView != null)
			{
				addConstraint(aView.getId(), ConstraintSet.BOTTOM, fromBottom.getId(), ConstraintSet.BOTTOM, constLayout, tempCon, node);
				tempCon.applyTo(constLayout);
				tempCon.clone(constLayout);
			}
			if (aView2 != null)
			{
				addConstraint(aView2.getId(), ConstraintSet.BOTTOM, fromBottom.getId(), ConstraintSet.BOTTOM, constLayout, tempCon, node);
				tempCon.applyTo(constLayout);
				tempCon.clone(constLayout);
			}
		} else {
			if (node.has("bcon") || node.has("bbcon")) {
				try {
					String bcon = null;
					// bcon uses side 3 (TOP), which places this view above the anchor; bbcon uses
					// side 4 (BOTTOM) and aligns the bottom edges.
					int bconSide = 3;
					if (node.has("bcon")) {
						// we attach to the Top side of our referenced field -- the default is Bottom to Top
						bcon = node.getString("bcon");
						bconSide = 3;
					} else {
						if (node.has("bbcon")) {
							// our connection is to the Bottom side as well
							bcon = node.getString("bbcon");
							bconSide = 4;
						}
					}

					// With bcon, "parent" joins this view's bottom edge to the parent's top side;
					// with bbcon it joins bottom to bottom.
					if (theView != null && bcon != null && bcon.equals("parent")) {
						View parent = (View) theView.getParent();

						addConstraint(theView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, bconSide, constLayout, tempCon, node);

						if (aView != null) {
							addConstraint(aView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, bconSide, constLayout, tempCon, node);
						}
						if (aView2 != null) {
							addConstraint(aView2.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, bconSide, constLayout, tempCon, node);
						}
					} else {
						View lowerView = (View) viewHash.get(bcon);

						if (lowerView != null && theView != null) {
							addConstraint(theView.getId(), ConstraintSet.BOTTOM, lowerView.getId(), bconSide, constLayout, tempCon, node);
						}
						if (lowerView != null && aView != null) {
							addConstraint(aView.getId(), ConstraintSet.BOTTOM, lowerView.getId(), bconSide, constLayout, tempCon, node);
						}
						if (lowerView != null && aView2 != null) {
							addConstraint(aView2.getId(), ConstraintSet.BOTTOM, lowerView.getId(), bconSide, constLayout, tempCon, node);
						}
					}
				} catch (Exception ne) {
					ne.printStackTrace();
				}
			}
		}

		// The top side is resolved last, from topGuide when one is given.
		if (topGuide != null) {
			if (theView != null) {
				addConstraint(theView.getId(), ConstraintSet.TOP, topGuide.getId(), ConstraintSet.TOP, constLayout, tempCon, node);
				tempCon.applyTo(constLayout);
				tempCon.clone(constLayout);
			}
			if (aView != null)
			{
				addConstraint(aView.getId(), ConstraintSet.TOP, topGuide.getId(), ConstraintSet.TOP, constLayout, tempCon, node);
				tempCon.applyTo(constLayout);
				tempCon.clone(constLayout);
			}
			if (aView2 != null)
			{
				addConstraint(aView2.getId(), ConstraintSet.TOP, topGuide.getId(), ConstraintSet.TOP, constLayout, tempCon, node);
				tempCon.applyTo(constLayout);
				tempCon.clone(constLayout);
			}
		} else {
			if (node.has("tcon") || node.has("ttcon")) {
				try {
					String tcon = null;
					// tcon uses side 4 (BOTTOM), which places this view below the named one; ttcon
					// uses side 3 (TOP) and aligns the top edges. In a column of items, each tcon
					// must name an item built earlier, because viewHash only holds views already
					// stored.
					int tconSide = 4;
					if (node.has("tcon")) {
						// we connect to the bottom side of the referenced View -- i.e. below the named field
						tcon = node.getString("tcon");
						tconSide = 4;
					} else {
						if (node.has("ttcon")) {
							// our connection is to the Top side as well
							tcon = node.getString("ttcon");
							tconSide = 3;
						}
					}

					if (theView != null && tcon != null && tcon.equals("parent")) {
						View parent = (View) theView.getParent();

						if (theView != null) {
							addConstraint(theView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, tconSide, constLayout, tempCon, node);
						}
						if (aView != null) {
							addConstraint(aView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, tconSide, constLayout, tempCon, node);
						}
						if (aView2 != null) {
							addConstraint(aView2.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, tconSide, constLayout, tempCon, node);
						}
					} else {
						View upperView = (View) viewHash.get(tcon);

						if (theView != null && upperView != null) {
							addConstraint(theView.getId(), ConstraintSet.TOP, upperView.getId(), tconSide, constLayout, tempCon, node);
						}
						if (aView != null && upperView != null) {
							addConstraint(aView.getId(), ConstraintSet.TOP, upperView.getId(), tconSide, constLayout, tempCon, node);
						}
						if (aView2 != null && upperView != null) {
							addConstraint(aView2.getId(), ConstraintSet.TOP, upperView.getId(), tconSide, constLayout, tempCon, node);
						}
					}
				} catch (Exception ne) {
					ne.printStackTrace();
				}
			}
		}

        // Applies the connections made through name keys and parent anchors, which were not
        // applied inside their own branches.
        tempCon.applyTo(constLayout);
}

		/**
		 * Used where a companion view, such as a frame or click target, must share every anchor of
		 * the main view.
		 */
		protected static void handleConstraints(View theView, View button, ConstraintLayout constLayout, Guideline fromLeft, Guideline topCon, Guideline fromRight, Guideline fromBottom, JSONObject layoutItem, Hashtable<String, Object> viewHash) {
		// button becomes the third view, and the second view is always null here.
		handleConstraints(theView, null, button, constLayout, fromLeft, topCon, fromRight, fromBottom, layoutItem, viewHash);
		}

}
