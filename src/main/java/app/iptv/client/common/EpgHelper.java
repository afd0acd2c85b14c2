package app.iptv.client.common;

import java.util.LinkedList;

import app.iptv.data.model.stream.Programme;

/**
 * Prepares a channel's programmes for EpgAdapter: a header row (description "**header**") before
 * each new day, and, when the preview player takes the place of the title, one with the channel
 * name at the top.
 */
public class EpgHelper {
    private static final String HEADER = "**header**";

    public LinkedList<Programme> addHeaders(LinkedList entries, boolean withTVPreview, String channelName) {
        LinkedList<Programme> rows = new LinkedList<Programme>();
        if (withTVPreview) {
            rows.add(header(channelName));
        }
        if (entries == null) {
            return rows;
        }
        String day = null;
        for (Object entry : entries) {
            Programme programme = (Programme) entry;
            if (!HEADER.equalsIgnoreCase(programme.getDescription()) && programme.getStartTimeLong() > 0) {
                String startDay = programme.getStartDay();
                if (startDay != null && !startDay.equals(day)) {
                    rows.add(header(startDay));
                    day = startDay;
                }
            }
            rows.add(programme);
        }
        return rows;
    }

    private Programme header(String title) {
        Programme header = new Programme();
        header.setDescription(HEADER);
        header.setTitle(title);
        return header;
    }
}
