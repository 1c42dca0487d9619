/*
 * Checks that drawLine opens the ModuleMain screen for a result, passing the account extras from
 * its argument. It also checks that drawLine switches the drawing module's static base URLs
 * according to the server option, and that the page gets its answer only once that screen returns.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.EnvTypeEnum;
import com.nortalor.draw.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenNativePageTest {

    @Test
    public void drawLineOpensTheMapScreenAndAnswersWhenItCloses() {
        PluginHarness app = new PluginHarness();
        app.exec("OpenNativePage", "drawLine", "map",
                "[{\"accountNo\":\"A001\",\"channelType\":\"2\",\"accountType\":\"1\",\"server\":\"production\"}]");
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(ModuleMain.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("A001", started.intent.getStringExtra("accountNo"));
        assertEquals("2", started.intent.getStringExtra("channelType"));
        assertEquals("1", started.intent.getStringExtra("accountType"));
        // The server value production sets both static base URLs to the product values.
        assertEquals(EnvTypeEnum.PRODUCT.getValue(), HttpUtilSetting.BASE_URL);
        assertEquals(EnvTypeEnum.WEB_PRODUCT.getValue(), Config.WEB_BASE_URL);
        assertTrue(app.results("map").isEmpty());

        // Even a cancelled screen produces an OK answer for the page.
        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(app.await("map", 5000).ok());
    }
}
