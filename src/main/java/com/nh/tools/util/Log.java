/*
 * Thin logging helpers over android.util.Log, plus two debug dumps. One dump writes a stack trace
 * as indented verbose lines; the other turns an XML pull parser's remaining events into indented
 * text. The one-argument methods log under the fixed TAG, while the two-argument ones pass the
 * caller's tag through.
 */
package com.nh.tools.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Log {
    public static final String TAG = "Tools";
    public static final boolean DEBUG = true;

    public static void v(String name) {
        android.util.Log.v(TAG, name);
    }

    public static void i(String name) {
        android.util.Log.i(TAG, name);
    }

    public static void v(String tag, String value) {
        android.util.Log.v(tag, value);
    }

    public static void i(String tag, String value) {
        android.util.Log.i(tag, value);
    }

    /**
     * Logs one line per frame, each indented two more spaces than the one before. The params are
     * joined with commas and shown only on the first frame, e.g. params a and b give Cls#run(a,b)
     * <Cls.java@12>, followed by an indented line for the next frame.
     */
    public static void showStackTrace(StackTraceElement[] traces, String... params) {
        String prefix = "";

        StackTraceElement element;
        String value = "";

        for (int i = 0; i < params.length; i++) {
            if (i > 0) value += ",";
            value += params[i];
        }

        for (int i = 0; i < traces.length; i++) {
            element = traces[i];

            android.util.Log.v(Log.TAG, prefix +
                    element.getClassName() + "#" +
                    element.getMethodName() + ((i == 0) ? "(" + value + ")" : "")  + " <" +
                    element.getFileName() + "@" + element.getLineNumber() + ">");
            prefix += "  ";
        }
    }

    /**
     * Consumes the parser from its current event to the end of the document, so the parser cannot
     * be read again afterwards. A parse or read error stops the walk and returns the text built so
     * far.
     */
    public static CharSequence getXmlText(XmlPullParser parser) {
        StringBuilder buffer = new StringBuilder("");

        int type;

        try {
            type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                final int depth = parser.getDepth();
                String prefix = "";

                if (parser.getAttributeCount() > 0) {
                }

                boolean line = false;

                // Indents four spaces per level below the root: depth 1 gets none, and depth 3
                // gets eight.
                for (int i = 1; i < depth; i++) {
                    prefix += "    ";
                }

                if (type == XmlPullParser.START_DOCUMENT) {
                    if (name != null) {
                        buffer.append(prefix).append("<").append(name);
                        line = true;
                    }
                } else if (type == XmlPullParser.END_DOCUMENT) {
                    if (name != null) {
                        buffer.append(prefix).append("<").append(name);
                        line = true;
                    }
                } else if (type == XmlPullParser.START_TAG) {
                    buffer.append(prefix).append("<").append(name);
                    line = true;
                } else if (type == XmlPullParser.END_TAG) {
                    buffer.append(prefix).append("</").append(name);
                    line = true;
                } else if (type == XmlPullParser.TEXT) {
                    buffer.append(prefix).append(parser.getText());
                    line = true;
                }

                // XmlPullParser reports -1 attributes for events other than START_TAG, so only
                // start tags get name="value" pairs.
                final int attributes = parser.getAttributeCount();

                for (int i = 0; i < attributes; i++) {
                    buffer.append(" ").append(parser.getAttributeName(i)).append("=\""
                            ).append(parser.getAttributeValue(i)).append("\"");
                }

                if (line) buffer.append(">").append("\n");
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }
}
