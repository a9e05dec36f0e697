package com.nh.tools.util;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void getXmlTextIndentsEachEventByItsDepth() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a x=\"1\"><b>t</b></a>"));
        assertEquals("<a x=\"1\">\n    <b>\n    t>\n    </b>\n</a>\n", Log.getXmlText(parser).toString());
    }
}
