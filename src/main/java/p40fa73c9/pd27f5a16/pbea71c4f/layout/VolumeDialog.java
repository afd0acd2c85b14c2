/*
 * Keeps a volume from 0 to 100 and mirrors it into a horizontal bar and a label. Every change,
 * even one blocked at a limit, goes through refresh, which also restarts the close timer inherited
 * from SelfClosingDialog. Until startDialog has built the views, refresh only restarts the timer.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small volume bar shown while the player's volume changes. It closes itself timeToSleep
 * milliseconds after the last change.
 */
public class VolumeDialog extends SelfClosingDialog {

    private int currentVolume = 100;
    private ProgressBar bar;
    private TextView label;

    public VolumeDialog(Context context) {
        super(context);
    }

    public void setCurrentVolume(int volume) {
        this.currentVolume = volume;
        refresh();
    }

    /**
     * Builds the content and starts the close timer. Called once before show().
     */
    public void startDialog() {
        // Android requires window features to be requested before content is set, so this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 10, 20, 10);
        label = new TextView(getContext());
        bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        layout.addView(label);
        layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        refresh();
    }

    public void increaseVolume() {
        // Stops at 100 to match the bar's maximum. A press at 100 still calls refresh, so repeated
        // presses at the limit keep the dialog open.
        if (currentVolume < 100) {
            currentVolume++;
        }
        refresh();
    }

    public void decreaseVolume() {
        if (currentVolume > 0) {
            currentVolume--;
        }
        refresh();
    }

    private void refresh() {
        if (bar != null) {
            bar.setProgress(currentVolume);
            label.setText(String.format("Volume %s", currentVolume));
        }
        restartCloseTimer();
    }
}
