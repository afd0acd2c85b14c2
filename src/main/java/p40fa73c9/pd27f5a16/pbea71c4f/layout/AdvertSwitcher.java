package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

/** The logon page's advert area: an image switcher that LogonActivity flips between adverts. */
public class AdvertSwitcher extends ImageSwitcher {

    public AdvertSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
