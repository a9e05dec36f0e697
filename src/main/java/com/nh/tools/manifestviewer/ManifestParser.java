/*
 * Reads the compiled AndroidManifest.xml of another installed package and rebuilds it as indented
 * XML-like text. The text is written to "<packageName>.xml" in the storage directory. A pull loop
 * turns each start tag, text node and end tag into one line, indented by depth. The file's
 * absolute path is returned whenever the package exists, even if parsing or writing failed and the
 * file is empty or partial. Null is returned only when the package cannot be found.
 */
package com.nh.tools.manifestviewer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import com.nh.tools.util.Log;
import com.nh.tools.util.Utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManifestParser {
    private static final String FILE_EXTENSION = ".xml";

    protected static String createManifestXml(Context context, String packageName) {
        Context appContext = null;
        try {
            // Flags 0 give a context for the other package's resources and assets without loading
            // its code.
            appContext = context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        AssetManager assetManager = appContext.getAssets();
        ArrayList<String> contentsArray = new ArrayList<>();
        try {
            // The package's AssetManager opens the binary manifest stored at the root of that
            // package.
            XmlResourceParser applicationManifestXML = assetManager
                    .openXmlResourceParser("AndroidManifest.xml");

            // contentText and tagName carry over between loop passes. Only indent is reset at the
            // end of each pass.
            String indent = "";
            String contentText = null;
            String tagName = "";

            try {
                // Parse the XML
                int eventType = applicationManifestXML.getEventType();

                // Then loop through the xml tags
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    // get how deep in the hierarchy we are
                    int depth = applicationManifestXML.getDepth();

                    // On the first pass, START_DOCUMENT leaves contentText null, so nothing is
                    // added for it.
                    switch (eventType) {
                    // If this is the start tag, create our own start tag with
                    // all it's properties and values
                    case XmlPullParser.START_TAG:
                        tagName = applicationManifestXML.getName();
                        StringBuilder tempText = new StringBuilder().append("<")
                                .append(tagName);

                        // Add all the properties found in the tag, key/value
                        // pairs
                        for (int i = 0; i < applicationManifestXML
                                .getAttributeCount(); i++) {
                            // Attributes whose name comes back null are left out of the rebuilt
                            // tag.
                            if (applicationManifestXML.getAttributeName(i) != null) {
                                tempText.append(" ")
                                        .append(applicationManifestXML
                                                .getAttributeName(i))
                                        .append("=\"")
                                        .append(applicationManifestXML
                                                .getAttributeValue(i))
                                        .append("\"");
                            }
                        }

                        // finally close start tag
                        tempText.append(">");
                        contentText = tempText.toString();
                        break;

                    // If this is an text tag, create our own text tag
                    case XmlPullParser.TEXT:
                        contentText = applicationManifestXML.getText();
                        break;

                    // If we've reached the end tag, create our own end tag
                    case XmlPullParser.END_TAG:
                        tagName = applicationManifestXML.getName();
                        contentText = new StringBuilder().append("</")
                                .append(tagName).append(">").toString();
                        break;
                    }

                    // indent by depth, then add the found content to the array
                    for (int i = depth - 1; i > 0; i--)
                        indent += "    ";

                    if (contentText != null)
                        contentsArray.add(new StringBuilder().append(indent)
                                .append(contentText).toString());

                    // indent is cleared after advancing so that the next pass starts from zero
                    // before adding its own depth.
                    eventType = applicationManifestXML.next();
                    indent = "";
                }
            } catch (XmlPullParserException e) {
                // A parse error stops the loop but keeps the lines collected so far, and the
                // parser is still closed below.
                e.printStackTrace();
            }
            applicationManifestXML.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String storagePath = Utilities.getStorageAbsolutePath();
        File storageDir = new File(storagePath);

        // mkdir creates only the last directory level, and its result is not checked. An existing
        // directory is left as is.
        storageDir.mkdir();

        // Gives, for example, "<storage>/com.example.app.xml", so each call for the same package
        // replaces the earlier dump.
        File dest = new File(new StringBuilder().append(storageDir.getPath())
                .append("/").append(packageName).append(FILE_EXTENSION)
                .toString());

        try {
            if (dest.exists())
                dest.delete();

            dest.createNewFile();

            // If the new file is not writable, the failure is only logged and the empty file's
            // path is still returned.
            if (dest.canWrite()) {
                FileWriter writer = new FileWriter(dest);
                BufferedWriter fileWrite = new BufferedWriter(writer);
                // Each collected line is written followed by "\n", one entry per line.
                for (String s : contentsArray)
                    fileWrite.write(new StringBuilder().append(s).append("\n")
                            .toString());

                fileWrite.flush();
                fileWrite.close();
            } else {
                Log.v("Cannot write file: " + dest.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even when parsing or writing failed above.
        return dest.getAbsolutePath();
    }
}
