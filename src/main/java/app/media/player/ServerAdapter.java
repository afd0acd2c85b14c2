/*
 * Supplies the rows of a spinner of ServerItem entries, both for the closed spinner and for its
 * drop-down list, through one shared builder. Each row is a horizontal layout that holds a logo
 * image and a name. It is built once, then filled again each time Android hands it back for reuse.
 */
package app.media.player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.mivitia.smv.utility.Constants;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.ServerItem;

/** The logon spinner's domains: each row shows the domain's logo, when it has one, and its name. */
public class ServerAdapter extends ArrayAdapter<ServerItem> {

    public ServerAdapter(Context context, ArrayList<ServerItem> servers) {
        // Resource id 0 is passed because row builds its views in code instead of inflating a
        // layout.
        super(context, 0, servers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView);
    }

    /**
     * A non-null convertView must be a row built here, because child 0 is read as the logo and
     * child 1 as the name.
     */
    private View row(int position, View convertView) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(12, 8, 12, 8);
            // The logo side is 40 density-independent pixels turned into pixels, for example 80 at
            // density 2.0; the paddings set above stay raw pixels.
            int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
            row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setTextSize(18);
            name.setPadding(12, 0, 0, 0);
            row.addView(name);
        }
        ServerItem server = getItem(position);
        ImageView logo = (ImageView) row.getChildAt(0);
        ((TextView) row.getChildAt(1)).setText(server.getName());
        // A null or blank image hides the logo with GONE so the name takes its space; visibility
        // is set on both paths because a reused row may carry the other state.
        if (server.getDropDownImage() != null && server.getDropDownImage().trim().length() > 0) {
            logo.setVisibility(View.VISIBLE);
            Constants.picasso.load(server.getDropDownImage()).into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        return row;
    }
}
