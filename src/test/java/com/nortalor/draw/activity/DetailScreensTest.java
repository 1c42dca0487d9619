/*
 * Drives the device and pipe detail activities under Robolectric, with data from the server that
 * StubServerRule runs. Each screen is built from an Intent that carries the record id and, for
 * devices, a deviceType code. Each test then uses await until the field row labelled "设备名称" shows
 * the expected name. It checks the other rows, header views and lists, and most tests end by
 * clicking the back or close control and asserting the activity is finishing. Two tests first
 * change server records through the HttpApi from RetrofitFactory, so the screen opened afterwards
 * loads the changed data.
 */
package com.nortalor.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.nortalor.draw.adapter.ControlRangeAdapter;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.plugins.PluginHarness;
import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void startServer() throws Exception {
        // locationInfo lives on the shared HttpDataUtil instance, and the fire-hydrant test sets
        // it to 2. Resetting it to 1 before every test keeps that change from reaching tests that
        // run after it in the same process.
        HttpDataUtil.getInstance().locationInfo = 1;
    }

    /**
     * Blocks until done returns true, using PluginHarness.waitFor with a 5000 ms limit; the text
     * names what was awaited.
     */
    private static void await(BooleanSupplier done) {
        PluginHarness.waitFor("the screen's data", done, 5000);
    }

    /** The value shown in the field row labelled label. */
    private static String field(Activity activity, String label) {
        LinearLayout list = activity.findViewById(R.id.list);
        // Every child of R.id.list is treated as a LinearLayout whose child 1 is the label
        // TextView and child 2 the value; a child of another shape would throw ClassCastException.
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            if (((TextView) row.getChildAt(1)).getText().toString().equals(label)) {
                return ((TextView) row.getChildAt(2)).getText().toString();
            }
        }
        // No row matched, for example while the list is still empty, so an await on a field stays
        // false until the data has been drawn.
        return null;
    }

    /**
     * Builds the extras a device detail screen reads: deviceType as a string code (such as "1"
     * with d1, "3" with d6) and the record id.
     */
    private static Intent device(String deviceType, String id) {
        return new Intent().putExtra("deviceType", deviceType).putExtra("id", id);
    }

    private static HttpApi api() {
        // Tests change server records through this API and call blockingFirst, so the change has
        // finished before a screen opens.
        return (HttpApi) RetrofitFactory.getInstance(HttpApi.class).getHttpApi();
    }

    @Test
    public void deviceDetailShowsTheValveWithItsAreaAndLinkedDevices() throws Exception {
        // setup() runs create, start and resume, but the record may still arrive later, which is
        // why the name row is awaited before anything is asserted.
        GasDotDetailActivity activity = Robolectric.buildActivity(GasDotDetailActivity.class, device("1", "d1")).setup().get();
        await(() -> "东路1号阀门".equals(field(activity, "设备名称")));
        assertEquals("设备详情", ((TextView) activity.findViewById(R.id.topMenuMainTv)).getText().toString());
        assertEquals("阀门", ((TextView) activity.findViewById(R.id.deviceType)).getText().toString());
        assertEquals("东路1号", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        FlexboxLayout areas = activity.findViewById(R.id.flexboxlayout);
        assertEquals("东路", ((TextView) areas.getChildAt(0).findViewById(R.id.bt)).getText().toString());
        LRecyclerView linked = activity.findViewById(R.id.recyclerView);
        // The LRecyclerView holds an LRecyclerViewAdapter wrapper; getInnerAdapter unwraps it to
        // reach the ControlRangeAdapter, whose getVoltageList is expected to equal "d6" for d1.
        ControlRangeAdapter devices = (ControlRangeAdapter) ((LRecyclerViewAdapter) linked.getAdapter()).getInnerAdapter();
        assertEquals("d6", devices.getVoltageList());

        // The left top-menu view acts as back and finishes the activity at once, with no looper
        // idle needed.
        activity.findViewById(R.id.topMenuLeftTv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogDeviceDetailShowsPhotosThatOpenThePreview() throws Exception {
        Map<String, String> photos = new HashMap<>();
        photos.put("id", "d1");
        photos.put("devicePic", "a.jpg&&b.jpg");
        // Stores two photo names joined by "&&" on d1 and blocks until the update is done, so the
        // dialog built next reads them.
        api().updateDevice("app/update/valveInfo", photos).blockingFirst();

        DialogDotDetailActivity activity = Robolectric.buildActivity(DialogDotDetailActivity.class, device("1", "d1")).setup().get();
        GridView grid = activity.findViewById(R.id.appearance_grid_view);
        // One grid cell per name split from the "&&" value, so two cells.
        await(() -> grid.getAdapter().getCount() == 2);
        // getView(1, ...) builds the second cell. Clicking its image is recorded by shadowOf as
        // the next started activity instead of a real launch.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the whole list in order, plus index 1, the position of the tapped cell.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), preview.getStringArrayListExtra("urlString"));
        assertEquals(1, preview.getExtras().getInt("index"));

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pipelineDetailShowsTheLine() throws Exception {
        // Pipeline screens take only the id extra, with no deviceType.
        NewPipelineDetailsActivity activity = Robolectric.buildActivity(NewPipelineDetailsActivity.class,
                new Intent().putExtra("id", "p1")).setup().get();
        await(() -> "东路中压管".equals(field(activity, "设备名称")));
        assertEquals("管道详情", ((TextView) activity.findViewById(R.id.topMenuMainTv)).getText().toString());
        assertEquals("管网一班", field(activity, "班组"));
        // A value the record lacks shows empty, not "null".
        assertEquals("", field(activity, "分级等级"));

        activity.findViewById(R.id.topMenuLeftTv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogPipelineDetailShowsTheLine() throws Exception {
        DialogNewPipelineDetailsActivity activity = Robolectric.buildActivity(DialogNewPipelineDetailsActivity.class,
                new Intent().putExtra("id", "p2")).setup().get();
        await(() -> "北街低压支管".equals(field(activity, "设备名称")));
        // Only checks that the photo grid has an adapter; the number of photos for p2 is not
        // asserted.
        assertTrue(((GridView) activity.findViewById(R.id.appearance_grid_view)).getAdapter() != null);

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogDeviceWithoutControlAreaShowsNoAreaTag() throws Exception {
        // d6 has no control area. The range row still shows, but the flexbox holds no tags.
        DialogDotDetailActivity activity = Robolectric.buildActivity(DialogDotDetailActivity.class, device("3", "d6")).setup().get();
        await(() -> "南苑调压器".equals(field(activity, "设备名称")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.range_ll).getVisibility());
        assertEquals(0, ((FlexboxLayout) activity.findViewById(R.id.flexboxlayout)).getChildCount());
    }

    @Test
    public void dialogDeviceDetailShowsTheFireHydrantStateByItsDictionary() throws Exception {
        // Setting locationInfo to 2 before loadBaseData changes which base data is loaded. The
        // await waits until getRESULT is filled, because the hydrant's state text comes from that
        // dictionary.
        HttpDataUtil.getInstance().locationInfo = 2;
        HttpDataUtil.getInstance().loadBaseData();
        await(() -> HttpDataUtil.getInstance().getRESULT() != null);
        Map<String, String> hydrant = new HashMap<>();
        hydrant.put("deviceName", "西街消防栓");
        hydrant.put("state", "2");
        // Registers a new hydrant with state "2". The new id is read from result.id in the JSON
        // response body, so the test does not depend on an id fixed in advance.
        String id = com.alibaba.fastjson.JSON.parseObject(api().registDevice("app/water/regist/fireHydrant", hydrant)
                .blockingFirst().string()).getJSONObject("result").getString("id");

        // Fire hydrants use deviceType "14", with the id just registered.
        DialogDotDetailActivity activity = Robolectric.buildActivity(DialogDotDetailActivity.class, device("14", id)).setup().get();
        await(() -> "西街消防栓".equals(field(activity, "设备名称")));
        // The raw state "2" is expected to show as "损坏", the entry the loaded dictionary gives for
        // it.
        assertEquals("损坏", field(activity, "状态"));
    }
}
