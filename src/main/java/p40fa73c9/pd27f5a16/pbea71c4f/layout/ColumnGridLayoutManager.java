package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid of a given number of columns that also carries the item image height a custom layout
 * sets ("imheight"), for the adapters that size their items from it.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    private int imHeight;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public int getImHeight() {
        return imHeight;
    }

    public void setImHeight(int imHeight) {
        this.imHeight = imHeight;
    }
}
