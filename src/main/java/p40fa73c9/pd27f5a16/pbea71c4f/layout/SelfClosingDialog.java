package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What VolumeDialog and AudioDelayDialog share: the player's small dialog that closes itself
 * timeToSleep milliseconds after the last change.
 */
public abstract class SelfClosingDialog extends Dialog {

    private int timeToSleep = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public SelfClosingDialog(Context context) {
        super(context);
    }

    public void setTimeToSleep(int millis) {
        this.timeToSleep = millis;
    }

    /**
     * Starts the close timer again, after a change.
     */
    protected void restartCloseTimer() {
        handler.removeCallbacks(closer);
        handler.postDelayed(closer, timeToSleep);
    }
}
