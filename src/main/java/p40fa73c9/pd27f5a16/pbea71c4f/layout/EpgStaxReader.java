package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import app.iptv.data.model.stream.EpgChannel;
import app.iptv.data.model.stream.Programme;

/**
 * Reads an XMLTV guide file (xmltv.php) with a pull parser and stores each channel and programme
 * through the compiled statements of the VodDatabase handed in, which holds the open transaction.
 * Programme times move by epgOffsetInt hours.
 */
public class EpgStaxReader {
    public static int epgOffsetInt = 0;

    private VodDatabase dbRoutines;
    private String compiled = null;

    public void setDBRoutines(VodDatabase dbRoutines) {
        this.dbRoutines = dbRoutines;
    }

    public void pullXML(String fileName, Context context) throws Exception {
        InputStream in = context.openFileInput(fileName);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            EpgChannel channel = null;
            Programme programme = null;

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("channel")) {
                        channel = new EpgChannel();
                        channel.setId(parser.getAttributeValue(null, "id"));
                        channel.setVisible(true);
                    } else if (name.equals("display-name") && channel != null && channel.getDisplayName() == null) {
                        channel.setDisplayName(parser.nextText().trim());
                    } else if (name.equals("icon") && channel != null) {
                        channel.setIcon(parser.getAttributeValue(null, "src"));
                    } else if (name.equals("programme")) {
                        programme = new Programme();
                        programme.setChannel(parser.getAttributeValue(null, "channel"));
                        programme.setStart(parser.getAttributeValue(null, "start"));
                        programme.setStop(parser.getAttributeValue(null, "stop"));
                        programme.setTitle("");
                    } else if (name.equals("title") && programme != null) {
                        programme.setTitle(parser.nextText().trim());
                    } else if (name.equals("desc") && programme != null) {
                        programme.setDescription(parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("channel") && channel != null) {
                        storeChannel(channel);
                        channel = null;
                    } else if (parser.getName().equals("programme") && programme != null) {
                        storeProgramme(programme);
                        programme = null;
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    private void storeChannel(EpgChannel channel) {
        if (!"channel".equals(compiled)) {
            dbRoutines.compileChannelStatement();
            compiled = "channel";
        }
        if (channel.getDisplayName() == null) {
            channel.setDisplayName(channel.getId());
        }
        dbRoutines.storeEPGChannelInDB(channel);
    }

    private void storeProgramme(Programme programme) {
        if (!"programme".equals(compiled)) {
            dbRoutines.compileEPGStatement();
            compiled = "programme";
        }
        if (!programme.isValid()) {
            return;
        }
        if (epgOffsetInt != 0) {
            programme.adjustTime(epgOffsetInt);
        }
        dbRoutines.storeEPGInDB(programme);
    }
}
