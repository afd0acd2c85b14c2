package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an XMLTV guide file (xmltv.php) with a pull parser and stores each channel and programme
 * through the compiled statements of the VodDatabase handed in, which holds the open transaction.
 * Programme times move by epgOffsetInt hours. The elements go to an EpgSaxHandler, which maps them
 * to channels and programmes and stores them as it does for the SAX reading.
 */
public class EpgStaxReader {
    public static int epgOffsetInt = 0;

    private final EpgSaxHandler handler = new EpgSaxHandler();

    public void setDBRoutines(VodDatabase dbRoutines) {
        handler.setDBRoutines(dbRoutines);
    }

    public void pullXML(String fileName, Context context) throws Exception {
        InputStream in = context.openFileInput(fileName);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    handler.openElement(name, attribute -> parser.getAttributeValue(null, attribute));
                    if (handler.takesText(name)) {
                        handler.setText(name, parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    handler.closeElement(parser.getName(), epgOffsetInt);
                }
            }
        } finally {
            in.close();
        }
    }
}
