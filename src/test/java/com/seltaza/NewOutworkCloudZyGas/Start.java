package com.seltaza.NewOutworkCloudZyGas;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start on this host: builds MainActivity through its lifecycle under Robolectric,
 * with the real application class, and prints the launch page it loaded and the plugin services
 * that Cordova registered. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static List<String> services(MainActivity activity) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        List<String> services = new ArrayList<>();
        for (PluginEntry entry : parser.getPluginEntries()) {
            services.add(entry.service);
        }
        return services;
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("launch page: " + appView.getUrl());
        for (String service : services(activity)) {
            System.out.println("plugin: " + service + " -> "
                    + appView.getPluginManager().getPlugin(service).getClass().getName());
        }
    }
}
