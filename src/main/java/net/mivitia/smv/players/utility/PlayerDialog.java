/*
 * Shows a dialog of playback options and sends each button press to one of two owners: a movie
 * detail screen or a series episode holder. The constructor used decides the owner, and every
 * click branch tries the detail screen first, then the series holder. The HW and clear-watched
 * options are read only once, in onCreate, so their setters must be called before the dialog is
 * first shown. Choosing an option dismisses the dialog before the chosen player is launched or
 * watched state is cleared.
 */
package net.mivitia.smv.players.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.Stream4Less.R;
import net.mivitia.smv.players.VLCPlay;
import net.mivitia.smv.players.VODPlay;

import app.media.player.layout.FocusHandlers;
import p40fa73c9.pd27f5a16.pbea71c4f.layout.UiHelper;
import app.media.player.vod.adapter.DetailInfo;
import app.media.client.vod.detail.MovieDetailActivity;

public class PlayerDialog extends Dialog implements
        View.OnClickListener {

    public DetailInfo.SeriesViewHolder seriesViewHolder;
    /**
     * Set only by the single-argument constructor. When non-null it wins over seriesViewHolder in
     * every click branch and supplies the PackageManager for the external player check.
     */
    public MovieDetailActivity parentClass;
    /**
     * Read only in onCreate and switched on through showClearWatched(); nothing here turns it back
     * off.
     */
    private boolean showClearWatched=false;
    private boolean showVLCWithHWOption=false;
    public Class selectedClass;
    public PlayerDialog(Context context) {
        super(context);
        // The context must be a MovieDetailActivity, or this cast throws ClassCastException when
        // the dialog is constructed.
        this.parentClass = (MovieDetailActivity)context;
    }
    public PlayerDialog(DetailInfo.SeriesViewHolder seriesViewHolder, Context context) {
        super(context);
        // parentClass stays null here, so clicks go to the series holder and the toast falls back
        // to the owner activity.
        this.seriesViewHolder=seriesViewHolder;
    }

    public boolean isShowVLCWithHWOption(){
        return showVLCWithHWOption;
    }
    /**
     * Must be called before the first show(), because onCreate reads the flag once when the views
     * are built.
     */
    public void setShowVLCWithHWOption(boolean show){
        this.showVLCWithHWOption=show;
    }
    public void showClearWatched(){
        this.showClearWatched=true;
    }

    @Override
    public void onClick(View v) {
        // Each option dismisses the dialog first, so the chooser is gone before the next screen
        // starts or the watched state changes.
        switch (v.getId()) {
            case R.id.vlcWithHW:{
                dismiss();
                if (parentClass != null) {
                    // The detail screen gets an extra true argument on this path, while the series
                    // holder gets the same single-argument VLC launch as the plain button.
                    parentClass.fireIntent(VLCPlay.class,true);
                }else{
                    if (seriesViewHolder != null) {
                        seriesViewHolder.fireIntent(VLCPlay.class);
                    }
                }
                break;
            }
            case R.id.clearplayed: {
                dismiss();
                if (parentClass != null) {
                    parentClass.clearWatched();
                }else{
                    if (seriesViewHolder != null) {
                        seriesViewHolder.clearWatched();
                    }
                }
                break;
            }
            case R.id.button:
                dismiss();

                if (parentClass != null) {
                    parentClass.fireIntent(VLCPlay.class);
                }else{
                    if (seriesViewHolder != null) {
                        seriesViewHolder.fireIntent(VLCPlay.class);
                    }
                }
                break;
            case R.id.buttonexo:
                dismiss();

                if (parentClass != null) {
                    parentClass.fireIntent(VODPlay.class);
                }else{
                    if (seriesViewHolder != null) {
                        seriesViewHolder.fireIntent(VODPlay.class);
                    }
                }
                break;
            case R.id.buttonmx:
                // This option dismisses only when one of the two checked packages resolves.
                // Otherwise the dialog stays open and a toast is shown instead.
                if(isMXIntentAvailable()) {
                    dismiss();
                    if (parentClass != null) {
                        parentClass.fireMXIntent();
                    } else {
                        if (seriesViewHolder != null) {
                            seriesViewHolder.fireMXIntent();
                        }
                    }
                    break;
                }else{
                    // With no detail screen, the owner activity is cast to AppCompatActivity for
                    // the toast, so the dialog is expected to have been shown from one.
                    UiHelper.cToast("Player not installed",parentClass!=null?parentClass:(androidx.appcompat.app.AppCompatActivity)getOwnerActivity(),getContext(),0);
                }
        }
    }

    /**
     * Builds a VIEW intent bound to one package and asks the PackageManager whether any activity
     * resolves it. The second package is tried only when the first does not resolve, so true means
     * at least one of the two resolves.
     */
    private boolean isMXIntentAvailable(){
        PackageManager manager=null;
        if (parentClass!=null){
            manager = parentClass.getPackageManager();
        }else{
            manager=this.getContext().getPackageManager();
        }
        Intent i = new Intent("android.intent.action.VIEW");
        i.setPackage("com.mxtech.videoplayer.pro");
        if (i.resolveActivity(manager) != null) {
            return true;
        }else{
            Intent i2 = new Intent("android.intent.action.VIEW");
            i2.setPackage("com.mxtech.videoplayer.ad");
            return i2.resolveActivity(manager) != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_dialog_layout);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own backgrounds show
        // around the buttons.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageButton button1 = findViewById(R.id.button);
        button1.setOnFocusChangeListener(FocusHandlers.ImageButtonHandler);
        // Without the HW option, its whole container is hidden rather than just the button, so no
        // empty slot is left in the layout.
        if (showVLCWithHWOption) {
            ImageButton button12 = findViewById(R.id.vlcWithHW);
            button12.setOnFocusChangeListener(FocusHandlers.ImageButtonHandler);
            button12.setOnClickListener(this);
        }else{
            ConstraintLayout l1=(ConstraintLayout)findViewById(R.id.vdb1_1);
            l1.setVisibility(View.GONE);
        }
        ImageButton button2 = findViewById(R.id.buttonexo);
        button2.setOnFocusChangeListener(FocusHandlers.ImageButtonHandler);
        ImageButton button7 = findViewById(R.id.buttonmx);
        button7.setOnFocusChangeListener(FocusHandlers.ImageButtonHandler);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button7.setOnClickListener(this);
        //Enable clear watched from series episode.
        if (showClearWatched) {
            // The clear-watched container is made visible only here. When the flag is off it stays
            // as the layout declares it, and its button gets no click listener.
            ConstraintLayout l4=(ConstraintLayout)findViewById(R.id.vdb4);
            l4.setVisibility(View.VISIBLE);
            ImageButton button3 = findViewById(R.id.clearplayed);
            button3.setOnFocusChangeListener(FocusHandlers.ImageButtonHandler);
            button3.setOnClickListener(this);
        }

        // Gives initial focus to the button that launches VLCPlay, so key navigation starts there.
        button1.requestFocus();
    }

}
