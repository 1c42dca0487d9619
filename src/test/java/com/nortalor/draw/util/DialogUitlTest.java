/*
 * Opens the map screen with account extras against the stub server, then fills in DialogUitl's
 * pipe query form and device query form. Each picker field opens a popup whose list_view is
 * clicked by position, and the query button hands a Query to the callback. The checks show that
 * the form sends codes rather than labels or positions, and that the diameter options follow the
 * chosen material.
 */
package com.nortalor.draw.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalor.draw.activity.ModuleMain;
import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServerRule;

/** The query forms of the map screen, with the pickers they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DialogUitlTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private DialogUitl dialogs;
    private DialogUitl.Query query;

    @Before
    public void openTheMapScreen() throws Exception {
        ModuleMain screen = Robolectric.buildActivity(ModuleMain.class, new Intent()
                .putExtra("accountNo", "A001").putExtra("channelType", "2").putExtra("accountType", "1")).setup().get();
        HttpDataUtil.getInstance().locationInfo = 1;
        dialogs = new DialogUitl(screen);
    }

    /** Taps the picker field, then the option at position of the popup it opened. */
    private static void pick(AlertDialog form, int field, int position) {
        // The click opens a fresh popup, so the latest popup window is the one this field just
        // opened.
        form.findViewById(field).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        // A null view and id 0 are enough here, because the position alone chooses the option.
        options.performItemClick(null, position, 0);
    }

    /**
     * Builds the label at position from the adapter of the popup open now, so it must follow the
     * pick that opened the wanted list.
     */
    private static String option(int position) {
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        return ((TextView) options.getAdapter().getView(position, null, options)).getText().toString();
    }

    @Test
    public void gasPipeQueryCodesMaterialAndPressureAndOffersTheMaterialsDiameters() {
        dialogs.showQuery(q -> query = q);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Material option 3 shows its label in the field, while the query later carries its code
        // "3".
        pick(form, R.id.material, 3);
        assertEquals("PE管", ((TextView) form.findViewById(R.id.material)).getText().toString());
        pick(form, R.id.diameter, 3);
        // With this material chosen, diameter option 3 is "PE110".
        assertEquals("PE110", option(3));
        pick(form, R.id.pressure, 4);
        form.findViewById(R.id.query).performClick();
        assertEquals("3", query.getMaterial());
        assertEquals("PE110", query.getDiameter());
        // Pressure option 4 is sent as pipelineType "3", so the code is not the position.
        assertEquals("3", query.getPipelineType());

        dialogs.showQuery(q -> query = q);
        form = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh form with material option 1 lists other diameters, "DN20" at position 1, so the
        // diameter list is rebuilt from the material.
        pick(form, R.id.material, 1);
        pick(form, R.id.diameter, 1);
        assertEquals("DN20", option(1));
    }

    @Test
    public void deviceQueryForAllTypesSendsNoType() {
        dialogs.showQueryDevices(q -> query = q);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        pick(form, R.id.deviceType, 1);
        assertEquals("阀门", ((TextView) form.findViewById(R.id.deviceType)).getText().toString());
        // Choosing option 0 again after a specific type puts the field back to the all-types
        // entry.
        pick(form, R.id.deviceType, 0);
        pick(form, R.id.queryScope, 1);
        form.findViewById(R.id.query).performClick();
        assertEquals("全部", ((TextView) form.findViewById(R.id.deviceType)).getText().toString());
        // The all-types choice sends an empty device type, and scope option 1 is sent as "1".
        assertEquals("", query.getDeviceType());
        assertEquals("1", query.getQueryScope());
    }
}
