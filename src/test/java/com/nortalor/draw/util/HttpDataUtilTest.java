/*
 * Loads base data from the stub server through the shared HttpDataUtil instance. It checks the
 * team and staff lists, the lookups in the static stringStringMap in both directions, and the
 * material dictionary. The second test shows that MapUtil.code resolves a label within its own
 * field.
 */
package com.nortalor.draw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortalor.draw.pojos.DicByKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HttpDataUtilTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void loadsTeamsStaffAndDictionariesFromTheServer() {
        HttpDataUtil data = HttpDataUtil.getInstance();
        data.loadBaseData();
        data.loadBaseData(); // as the dictionary lookups do while the base data is still loading
        long loaded = 0;
        // Polls for up to 10 seconds, idling the main looper so that callbacks posted there run.
        // Once RESULT, staff and teams are all present, it waits one more second.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (loaded == 0 && data.getRESULT() != null && data.getStaffList().length() > 0 && data.getTeamName().length() > 0) {
                loaded = System.currentTimeMillis();
                end = loaded + 1000; // and the second round's answers
            }
            // Yielding gives the threads doing the network calls time to answer between idles.
            Thread.yield();
        }

        // The two calls leave each name once, each followed by a comma.
        assertEquals("管网一班,管网二班,", data.getTeamName().toString());
        assertEquals("张工,李工,", data.getStaffList().toString());
        // Team and staff labels map to ids. An id followed by "controllerCode" maps back to the
        // staff name.
        assertEquals("t2", HttpDataUtil.stringStringMap.get("管网二班"));
        assertEquals("s1", HttpDataUtil.stringStringMap.get("张工"));
        assertEquals("李工", HttpDataUtil.stringStringMap.get("s2controllerCode"));
        assertNotNull(data.getRESULT());
        List<DicByKey> materials = data.gasDictionary("material");
        assertEquals(3, materials.size());
        assertEquals("PE管", materials.get(2).getDicValue());
        // Dictionary entries are keyed by label plus field name to give the code, and by code plus
        // field name to give the label.
        assertEquals("3", HttpDataUtil.stringStringMap.get("PE管material"));
        assertEquals("钢管", HttpDataUtil.stringStringMap.get("1material"));
    }

    @Test
    public void anOptionLabelTwoFieldsShareTakesTheCodeOfItsOwnField() {
        // The same label gives different codes in different fields: "直埋" is "0" for isUpground but
        // "1" for installType, and "PE" is "14" for valveType but "2" for material.
        assertEquals("0", MapUtil.code("直埋", "isUpground"));
        assertEquals("1", MapUtil.code("架空", "isUpground"));
        assertEquals("1", MapUtil.code("直埋", "installType"));
        assertEquals("14", MapUtil.code("PE", "valveType"));
        assertEquals("2", MapUtil.code("PE", "material"));
    }
}
