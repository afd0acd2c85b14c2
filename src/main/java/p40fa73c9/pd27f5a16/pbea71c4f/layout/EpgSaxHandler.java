package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.Programme;

/**
 * Reads an XMLTV guide (xmltv.php) with SAX and stores each channel and programme through the
 * compiled statements of the VodDatabase handed in, which holds the open transaction. Programme
 * times move by epgOffsetInt hours.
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
        if (qName.equals("channel")) {
            channel = new EpgChannel();
            channel.setId(attributes.getValue("id"));
            channel.setVisible(true);
        } else if (qName.equals("icon") && channel != null) {
            channel.setIcon(attributes.getValue("src"));
        } else if (qName.equals("programme")) {
            programme = new Programme();
            programme.setChannel(attributes.getValue("channel"));
            programme.setStart(attributes.getValue("start"));
            programme.setStop(attributes.getValue("stop"));
            programme.setTitle("");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("display-name") && channel != null && channel.getDisplayName() == null) {
            channel.setDisplayName(text.toString().trim());
        } else if (qName.equals("title") && programme != null) {
            programme.setTitle(text.toString().trim());
        } else if (qName.equals("desc") && programme != null) {
            programme.setDescription(text.toString().trim());
        } else if (qName.equals("channel") && channel != null) {
            storeChannel(dbRoutines, channel);
            channel = null;
        } else if (qName.equals("programme") && programme != null) {
            storeProgramme(dbRoutines, programme, epgOffsetInt);
            programme = null;
        }
        text.setLength(0);
    }

    private void storeChannel(VodDatabase db, EpgChannel newChannel) {
        if (!"channel".equals(compiled)) {
            db.compileChannelStatement();
            compiled = "channel";
        }
        if (newChannel.getDisplayName() == null) {
            newChannel.setDisplayName(newChannel.getId());
        }
        db.storeEPGChannelInDB(newChannel);
    }

    private void storeProgramme(VodDatabase db, Programme newProgramme, int offset) {
        if (!"programme".equals(compiled)) {
            db.compileEPGStatement();
            compiled = "programme";
        }
        if (!newProgramme.isValid()) {
            return;
        }
        if (offset != 0) {
            newProgramme.adjustTime(offset);
        }
        db.storeEPGInDB(newProgramme);
    }
}
