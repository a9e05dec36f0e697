/*
 * Checks the project's Log helper against Robolectric's captured log. Messages go under the tag
 * Tools. A stack trace prints its first frame with the given arguments and the later frames
 * indented. getXmlText prints pull-parser events one per line, indented four spaces per depth.
 */
package com.nh.tools.util;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void logsUnderTheToolsTagAndIndentsEachStackFrame() {
        Log.v("plain");
        // Expected form is Class#method <File@line>: only the first frame gets the arguments,
        // joined by commas in parentheses, and each later frame is indented two spaces.
        Log.showStackTrace(new StackTraceElement[] {
                new StackTraceElement("Top", "run", "Top.java", 12),
                new StackTraceElement("Caller", "call", "Caller.java", 3)}, "a", "b");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tools")) {
            lines.add(item.msg);
        }
        assertEquals(Arrays.asList("plain", "Top#run(a,b) <Top.java@12>", "  Caller#call <Caller.java@3>"), lines);
    }

    @Test
    public void getXmlTextIndentsEachEventByItsDepth() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a x=\"1\"><b>t</b></a>"));
        // The text inside b is printed at b's own depth, four spaces, as t followed by >; a's
        // start tag keeps its attribute.
        assertEquals("<a x=\"1\">\n    <b>\n    t>\n    </b>\n</a>\n", Log.getXmlText(parser).toString());
    }
}
