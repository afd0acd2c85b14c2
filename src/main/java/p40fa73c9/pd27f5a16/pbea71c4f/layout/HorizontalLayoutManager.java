package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The linear layout manager of the menu rows and carousels. */
public class HorizontalLayoutManager extends LinearLayoutManager {

    public HorizontalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
