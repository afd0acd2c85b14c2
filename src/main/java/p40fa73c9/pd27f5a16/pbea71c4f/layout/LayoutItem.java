package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common keys of one custom layout element: type, htype, width, height and url. A url that
 * does not start with "http" gets the layout's url root put in front of it.
 */
public class LayoutItem {
    public String type;
    public String hType;
    public String width;
    public String height;
    public String imageURL;

    public LayoutItem(JSONObject item, String urlroot) throws JSONException {
        type = item.getString("type");
        hType = item.has("htype") ? item.getString("htype") : null;
        width = item.has("width") ? item.getString("width") : null;
        height = item.has("height") ? item.getString("height") : null;
        if (item.has("url")) {
            imageURL = item.getString("url");
            if (urlroot != null && !imageURL.equals("") && !imageURL.startsWith("http")) {
                imageURL = urlroot + imageURL;
            }
        }
    }
}
