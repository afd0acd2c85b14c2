/*
 * Holds one guide channel's ids and display data together with its programmes, kept in the order
 * they were added. The fields are plain get/set pairs. The programme list is public and starts
 * empty. setEPGEntries can replace it or clear it to null, after which addEPGEntry starts a fresh
 * list.
 */
package app.iptv.data.model.stream;

import java.util.LinkedList;

/**
 * A guide channel (an XMLTV channel element) with its programmes.
 */
public class EpgChannel {
    private String id;
    private String displayName;
    /**
     * False until setVisible is called.
     */
    private boolean visible;
    private String icon;
    private String streamId;
    private String epgId;
    /**
     * Public and can be set to null; getEntries returns this same list, so changes made through it
     * show here.
     */
    public LinkedList<Programme> epgEntries = new LinkedList<Programme>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getEpgId() {
        return epgId;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    /** Starts a new list when setEPGEntries(null) has cleared it. */
    public void addEPGEntry(Programme programme) {
        if (epgEntries == null) {
            epgEntries = new LinkedList<Programme>();
        }
        epgEntries.addLast(programme);
    }

    public LinkedList<Programme> getEntries() {
        return epgEntries;
    }

    public void setEPGEntries(LinkedList<Programme> entries) {
        epgEntries = entries;
    }
}
