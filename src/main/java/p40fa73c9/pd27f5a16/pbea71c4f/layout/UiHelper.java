/*
 * Static helpers for an activity's screen: hiding the system bars, adding or removing a tagged
 * spinner in a ConstraintLayout, showing an inflated custom toast, and building display text by
 * replacing bracketed placeholders such as [name] or [plot] with user, domain, VOD or series
 * values. createMessage picks one of three message sources. The public parseString overloads build
 * on each other: the user and domain substitution runs first, then the shared content keys in the
 * private overload, then the keys specific to the content type. Several methods read shared static
 * state in Constants (current domain, logo, welcome and message texts), and createMessage writes
 * the substituted domain message back into it. getEditText and showConfig are standalone view and
 * navigation helpers.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import app.iptv.player.layout.activities.MainMenuActivity;
import tv.player.app.series.model.SeriesHeader;
import tv.player.app.vod.model.VodInfo;

public class UiHelper {



    /**
     * Convenience form that hides the bars without touching the keep-screen-on flag.
     */
    public static void HideBars(Window windows)
    {
        HideBars(windows, false);
    }
    public static void HideBars(Window window, boolean keepScreenOn) {
        View decorView = window.getDecorView();
        // The stable and fullscreen layout flags let content draw behind the bars so it does not
        // jump when they hide or show. IMMERSIVE_STICKY makes bars that are swiped in transient,
        // so they hide again on their own.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_IMMERSIVE
                  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setBackgroundColor(Color.TRANSPARENT);
        // This only ever adds the keep-screen-on flag. Passing false leaves any flag set by an
        // earlier call in place.
        if (keepScreenOn)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Adds a progress bar to the middle of the given layout
     */
    public static void addProgressBar( AppCompatActivity activity, int layoutId)
    {
        // layoutId must name a ConstraintLayout in the activity's current view, and that same id
        // is the constraint target below.
        ConstraintLayout c = activity.findViewById(layoutId);
        ProgressBar pb = c.findViewWithTag("progressBarTag");
        // The tag lookup makes repeat calls idempotent, so a layout never gets a second spinner.
        if (pb == null)
        {
            pb = new ProgressBar(activity, null);
            pb.setId(View.generateViewId());
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(300, 300);
            // Constraining all four sides to the parent's own id centres the 300x300 pixel spinner
            // both horizontally and vertically.
            params.bottomToBottom = layoutId;
            params.topToTop = layoutId;
            params.leftToLeft = layoutId;
            params.rightToRight = layoutId;
            pb.setLayoutParams(params);
            c.addView(pb);
            // removeProgressBar and later addProgressBar calls find the spinner through this tag.
            pb.setTag("progressBarTag");
            c.requestLayout();
        }
    }

    /**
     * Will remove progress bar from given layoutId.
     */
    public static void removeProgressBar( AppCompatActivity activity, int layoutId)
    {
        ConstraintLayout c = activity.findViewById(layoutId);
        ProgressBar pb = c.findViewWithTag("progressBarTag");
        // Nothing happens if no spinner was added, so removal can be called without checking
        // first.
        if (pb != null)
        {
            c.removeView(pb);
        }
    }

    /**
     * Custom toast
     */
    public static void cToast(String text, final AppCompatActivity activity, Context context,int timeDuration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // toast_layout_root is looked up only to supply layout params. If it is not in the
        // activity's current view, the root is null.
        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

       TextView tv = layout.findViewById(R.id.text);
       tv.setText(text);

        ImageView img = layout.findViewById(R.id.logon_logo);
        if (img != null) {
            // The logo is loaded into the toast image only when a non-blank logo URL is
            // configured; otherwise the layout's own image stays.
            if (Constants.LAF_LOGO != null && Constants.LAF_LOGO.trim().length() > 0) {
                Constants.picasso.load(Constants.LAF_LOGO).into(img);
            }
        }
        // timeDuration goes straight to setDuration, so it is expected to be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(timeDuration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Creates an overall message used for display
     */
    public static String createMessage(User user) {

        // Priority order: a non-empty domain message first, otherwise the LAF_GENERIC_MESSAGE
        // template, otherwise a built default greeting.
        StringBuffer sb = new StringBuffer();
        if ( Constants.CURRENT_DOMAIN != null && Constants.CURRENT_DOMAIN.getMESSAGE( )!= null && Constants.CURRENT_DOMAIN.getMESSAGE().length( ) > 0)
        {
            // The domain message is substituted once and cached on the domain object. Later calls
            // return text filled with the first user's details, even when a different user is
            // passed.
            if ( Constants.CURRENT_DOMAIN.isMessageParsed( ) )
            {
                sb.append(Constants.CURRENT_DOMAIN.getMESSAGE());
            }
            else
            {
                // The flag is set before the text is overwritten, so the stored text, already
                // substituted, is never substituted a second time.
                Constants.CURRENT_DOMAIN.setMessageParsed( true );
                Constants.CURRENT_DOMAIN.setMESSAGE( parseString( Constants.CURRENT_DOMAIN.getMESSAGE( ), user ) );
                sb.append(Constants.CURRENT_DOMAIN.getMESSAGE());
            }
        }
        else
        {
            if (Constants.LAF_GENERIC_MESSAGE!= null && Constants.LAF_GENERIC_MESSAGE.length( ) > 0 )
            {
                // Same token set as parseString(message, user), written inline for the generic
                // template.
                String parsedMessage = Constants.LAF_GENERIC_MESSAGE. replaceAll("\\[name\\]", user.getUsername( ));
                parsedMessage = parsedMessage.replaceAll("\\[exdt\\]", user.getExpiryDateFormatted( ));
                parsedMessage = parsedMessage.replaceAll("\\[domain\\]", Constants.CURRENT_DOMAIN.getDomainName( ));
                parsedMessage = parsedMessage.replaceAll("\\[mc\\]", user.getMax_connections( ));
                if ( parsedMessage.contains( "[exdy]" ) )
                {
                    // 999 is used when the user has no usable expiry value, including the literal
                    // string null.
                    String daysLeft = "999";
                    if ( user.getExp_date() != null && user.getExp_date().trim().length() > 0 && !user.getExp_date().trim().equalsIgnoreCase("null") ) {
                        Calendar expDate= Calendar.getInstance();
                        // Expiry is read as epoch seconds. A non-numeric value throws
                        // NumberFormatException from here, and it is not caught in this method.
                        Long ts = Long.parseLong( user.getExp_date() );
                        ts = ts * 1000L;
                        // Integer division by 86,400,000 ms per day truncates toward zero. An
                        // expiry 216,000,000 ms ahead gives 2, and one 12 hours past gives 0; the
                        // result turns negative only after a full day has passed.
                        Long longDaysLeft = ((ts  - expDate.getTimeInMillis( ))/86400000);
                        expDate.setTimeInMillis(ts);
                        daysLeft = longDaysLeft + "" ;
                    }
                    parsedMessage = parsedMessage.replaceAll( "\\[exdy\\]", daysLeft );
                }
                sb.append(parsedMessage);
            }
            else
            {
                // With username demo and an expiry 5 days ahead, the text starts "demo logged in.
                // 5 days till renewal on the " and then the dd-MMM-yyyy date, followed by a blank
                // line.
                sb.append(String.format("%s logged in. ", user.getUsername()));
                if (user.getExp_date() != null && user.getExp_date().trim().length() > 0 && !user.getExp_date().trim().equalsIgnoreCase("null") ) {
                    Calendar expDate = Calendar.getInstance();
                    Long ts = Long.parseLong(user.getExp_date());
                    ts = ts * 1000L;
                    Long daysLeft = ((ts - expDate.getTimeInMillis()) / 86400000);
                    expDate.setTimeInMillis(ts);
                    String date = getDate(expDate);
                    sb.append(String.format("%s days till renewal on the %s.", daysLeft, date));
                }
                sb.append("\n\n");
                // LAF_WELCOME and LAF_MOTD are each appended only when non-blank, and each is
                // followed by a blank line.
                if (Constants.LAF_WELCOME != null && Constants.LAF_WELCOME.trim().length( ) > 0 ) {
                    sb.append(String.format("%s\n\n", Constants.LAF_WELCOME));
                }
                if (Constants.LAF_MOTD != null && Constants.LAF_MOTD.trim().length( ) > 0 ) {
                    sb.append(String.format("%s\n\n", Constants.LAF_MOTD));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Formats the date with a default pattern
     */
    public static String getDate(Calendar exp) {
        Date date = exp.getTime();
        // The pattern gives a two-digit day, the month name abbreviated in the default locale, and
        // a four-digit year. A new formatter is built on each call, so no formatter state is
        // shared between calls.
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
        String date1 = format1.format(date);
        return date1;
    }

    public static String parseString( String message, User user )
    {
        // Tokens are regex patterns with escaped brackets, and each replaceAll replaces every
        // occurrence. [domain] reads Constants.CURRENT_DOMAIN, which must be set before this is
        // called.
        String result = message.replaceAll( "\\[name\\]", user.getUsername( ) );
        result = result.replaceAll( "\\[exdt\\]", user.getExpiryDateFormatted( ) );
        result = result.replaceAll( "\\[domain\\]", Constants.CURRENT_DOMAIN.getDomainName( ) );
        result = result.replaceAll( "\\[mc\\]", user.getMax_connections( ) );
        // The [exdy] value is computed only when the token is present. It uses the same
        // seconds-to-days truncation as createMessage and falls back to 999.
        if ( result.contains( "[exdy]" ) )
        {
            String daysLeft = "999";
            if ( user.getExp_date() != null && user.getExp_date().trim().length() > 0 && !user.getExp_date().trim().equalsIgnoreCase("null") ) {
                Calendar expDate= Calendar.getInstance();
                Long ts = Long.parseLong( user.getExp_date() );
                ts = ts * 1000L;
                Long longDaysLeft = ((ts  - expDate.getTimeInMillis( ))/86400000);
                expDate.setTimeInMillis(ts);
                daysLeft = longDaysLeft + "" ;
            }
            result = result.replaceAll( "\\[exdy\\]", daysLeft );
        }
        return result;
    }

    /**
     * Keys are :
     *
     * [plot]
     * [mpaa]
     * [actors]
     * [genre]
     * [release]
     * [age]
     * [director]
     * [duration]
     * [vodname]
     *
     * and
     * [name]
     * [exdt]
     * [domain]
     * [mc]
     */
    public static String parseString( String message, User user, VodInfo vodInfo )
    {
        // User and domain tokens go first, then the shared content keys, then the keys only VOD
        // items have. Text inserted by an earlier step is scanned again by the later steps.
        String result = parseString( message, user );
        result = parseString(result,user,vodInfo.getPlot(),vodInfo.getMpaa_rating(),vodInfo.getActors(),vodInfo.getGenre(),vodInfo.getReleasedate());
        if (result.contains("[vodname]"))
        {
            // A missing or blank value becomes N/A. quoteReplacement keeps any $ or backslash in
            // the value literal.
            if ( vodInfo.getName() == null || vodInfo.getName().trim().length() == 0 )
            {
                result = result.replaceAll( "\\[vodname\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[vodname\\]",Matcher.quoteReplacement(vodInfo.getName()));
        }
        if (result.contains("[age]"))
        {
            if ( vodInfo.getAge() == null || vodInfo.getAge().trim().length() == 0 )
            {
                result = result.replaceAll( "\\[age\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[age\\]",Matcher.quoteReplacement(vodInfo.getAge()));
        }
        if (result.contains("[director]"))
        {
            if ( vodInfo.getDirector() == null || vodInfo.getDirector().trim().length() == 0 )
            {
                result = result.replaceAll( "\\[director\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[director\\]",Matcher.quoteReplacement(vodInfo.getDirector()));
        }
        if (result.contains("[duration]"))
        {
            if ( vodInfo.getDuration() == null || vodInfo.getDuration().trim().length() == 0 )
            {
                result = result.replaceAll( "\\[duration\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[duration\\]",Matcher.quoteReplacement(vodInfo.getDuration()));
        }
        return result;
    }

    /**
     * Keys are :
     * [plot]
     * [mpaa]
     * [actors]
     * [genre]
     * [release]
     * [seriesname]
     * and
     * [name]
     * [exdt]
     * [domain]
     * [mc]
     */
    public static String parseString( String message, User user, SeriesHeader series )
    {
        String postUserAndMessage = parseString( message, user );
        // Series fields map onto the shared keys: getPlots to [plot], getRating to [mpaa], getCast
        // to [actors], getReseasDate to [release].
        String result = parseString( postUserAndMessage,user,series.getPlots(),series.getRating(),series.getCast(),series.getGenre(),series.getReseasDate());
        if (result.contains("[seriesname]"))
        {
            if ( series.getName() == null || series.getName().trim().length() == 0 )
            {
                result = result.replaceAll( "\\[seriesname\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[seriesname\\]",Matcher.quoteReplacement(series.getName()));
        }
        return result;
    }
    /**
     * Keys are :
     * [plot]
     * [mpaa]
     * [actors]
     * [genre]
     * [release]
     */
    private static String parseString( String message, User user, String plot,String mpaa,String actors,String genre,String release )
    {
        // Each key is replaced only when it is present. A missing value yields N/A, except [plot],
        // which gets a full sentence instead.
        String result = message;

        if (result.contains("[plot]"))
        {
            if ( plot == null || plot.trim().length() == 0 )
            {
                result = result.replaceAll( "\\[plot\\]", "There is no plot information currently available." );
            }
            else
            {
                // A plot such as "costs $5" becomes "costs \$5" here, so replaceAll emits "$5"
                // literally.
                if ( plot.indexOf("$") > -1 )
                {
                    // '$' is a group reference in replaceAll's replacement text
                    plot = plot.replace("$", "\\$");
                }
                result = result.replaceAll("\\[plot\\]",plot);
            }
        }
        if (result.contains("[mpaa]"))
        {
            if ( mpaa == null || mpaa.trim().length() == 0 )
            {
                result = result.replaceAll( "\\[mpaa\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[mpaa\\]",Matcher.quoteReplacement(mpaa));
        }
        if (result.contains("[actors]"))
        {
            if ( actors == null || actors.trim().length() == 0 )
            {
                result = result.replaceAll( "\\[actors\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[actors\\]",Matcher.quoteReplacement(actors));
        }
        if (result.contains("[genre]"))
        {
            if ( genre == null || genre.trim().length() == 0 )
            {
                result = result.replaceAll( "\\[genre\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[genre\\]",Matcher.quoteReplacement(genre));
        }
        if (result.contains("[release]"))
        {
            if ( release == null || release.trim().length() == 0 )
            {
                result = result.replaceAll( "\\[release\\]", "N/A" );
            }
            else
                result = result.replaceAll("\\[release\\]",Matcher.quoteReplacement(release));
        }
        return result;
    }

    /**
     * Recursively gets the first instance of an edittext control
     */
    public static EditText getEditText(final Context context,final View view) {
        try {
            EditText result = null;

            // The search is depth-first over children in index order. The first EditText reached
            // wins, even when a shallower one sits in a later sibling.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    final View child = viewGroup.getChildAt(i);
                    result = getEditText( context, child );
                    if ( result instanceof EditText )
                        return result;
                }
            } else if ( view instanceof EditText ) {
                return ((EditText) view);
            }

            return null;
        } catch (Exception ex) {
            ex.printStackTrace( );
            return null;
        }
    }

    public static void showConfig(View view, User user)
    {
        Intent intent = new Intent(view.getContext(),MainMenuActivity.class);
        // The User travels in the intent extras under the key "user".
        intent.putExtra("user", user);
        view.getContext().startActivity(intent);
    }

    public static String parseString(User user) {
        // Unlike createMessage, this substitutes the current domain message on every call and
        // neither reads nor sets the parsed flag. The domain and its message must be non-null.
        return parseString( Constants.CURRENT_DOMAIN.getMESSAGE(),user);

    }
}
