package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import androidx.arch.core.util.Function;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.Programme;

/**
 * Reads an XMLTV guide (xmltv.php) with SAX and stores each channel and programme through the
 * compiled statements of the VodDatabase handed in, which holds the open transaction. Programme
 * times move by epgOffsetInt hours. EpgStaxReader reads the guide with a pull parser and hands its
 * elements to the same openElement, takesText, setText and closeElement.
 */
public class EpgSaxHandler extends DefaultHandler {
    public static int epgOffsetInt = 0;

    private VodDatabase dbRoutines;
    private EpgChannel channel;
    private Programme programme;
    private StringBuilder text = new StringBuilder();
    private String compiled = null;

    public void setDBRoutines(VodDatabase dbRoutines) {
        this.dbRoutines = dbRoutines;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        openElement(qName, attributes::getValue);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (takesText(qName)) {
            setText(qName, text.toString());
        } else {
            closeElement(qName, epgOffsetInt);
        }
        text.setLength(0);
    }

    /**
     * A channel or programme element starts a new one from its attributes (looked up by name); an
     * icon sets the open channel's icon.
     */
    void openElement(String name, Function<String, String> attribute) {
        if (name.equals("channel")) {
            channel = new EpgChannel();
            channel.setId(attribute.apply("id"));
            channel.setVisible(true);
        } else if (name.equals("icon") && channel != null) {
            channel.setIcon(attribute.apply("src"));
        } else if (name.equals("programme")) {
            programme = new Programme();
            programme.setChannel(attribute.apply("channel"));
            programme.setStart(attribute.apply("start"));
            programme.setStop(attribute.apply("stop"));
            programme.setTitle("");
        }
    }

    /**
     * Whether the element's text is wanted: the open channel's first display-name, the open
     * programme's title and desc.
     */
    boolean takesText(String name) {
        return (name.equals("display-name") && channel != null && channel.getDisplayName() == null)
                || ((name.equals("title") || name.equals("desc")) && programme != null);
    }

    /** Sets the text of an element that takesText, trimmed. */
    void setText(String name, String value) {
        if (name.equals("display-name")) {
            channel.setDisplayName(value.trim());
        } else if (name.equals("title")) {
            programme.setTitle(value.trim());
        } else {
            programme.setDescription(value.trim());
        }
    }

    /**
     * The end of a channel or programme element stores it; programme times move by offset hours.
     */
    void closeElement(String name, int offset) {
        if (name.equals("channel") && channel != null) {
            storeChannel(channel);
            channel = null;
        } else if (name.equals("programme") && programme != null) {
            storeProgramme(programme, offset);
            programme = null;
        }
    }

    private void storeChannel(EpgChannel newChannel) {
        if (!"channel".equals(compiled)) {
            dbRoutines.compileChannelStatement();
            compiled = "channel";
        }
        if (newChannel.getDisplayName() == null) {
            newChannel.setDisplayName(newChannel.getId());
        }
        dbRoutines.storeEPGChannelInDB(newChannel);
    }

    private void storeProgramme(Programme newProgramme, int offset) {
        if (!"programme".equals(compiled)) {
            dbRoutines.compileEPGStatement();
            compiled = "programme";
        }
        if (!newProgramme.isValid()) {
            return;
        }
        if (offset != 0) {
            newProgramme.adjustTime(offset);
        }
        dbRoutines.storeEPGInDB(newProgramme);
    }
}
