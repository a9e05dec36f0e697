/*
 * Reads every row of the system properties tab as name=value. The JVM's own properties must come
 * first, one row each, followed by exactly three rows from getprop output in the listed order.
 */
package com.nh.tools.systemprop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.tools.Host;
import com.nh.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesViewerFragmentTest {

    @Test
    public void listsJvmPropertiesThenEveryGetpropLine() {
        ListView list = Host.openTab(Host.startMain(), R.string.function_name_system_properties_viewer)
                .getView().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "=" + ((TextView) row.findViewById(R.id.sub_title)).getText());
        }
        // Rows before index jvm are the JVM properties, and the rest are getprop lines.
        int jvm = System.getProperties().size();
        assertEquals(jvm + 3, rows.size());
        // Spot-checks one JVM property against the value the running JVM reports.
        assertEquals("java.version=" + System.getProperty("java.version"),
                rows.stream().filter(row -> row.startsWith("java.version=")).findFirst().get());
        assertEquals(Arrays.asList("ro.product.model=Test TV", "ro.build.version.sdk=35", "persist.sys.locale=en-US"),
                rows.subList(jvm, jvm + 3));
    }
}
