package com.amap.api.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The search stand-ins answer through Android's Geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocodingTest.AddressBook.class)
public class GeocodingTest {

    /** A geocoder that knows one address and remembers what it was asked. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        static String asked;

        static Address address() {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "浙江省杭州市西湖区龙井路1号");
            address.setFeatureName("龙井村");
            address.setLatitude(30.22);
            address.setLongitude(120.13);
            return address;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            asked = latitude + "," + longitude;
            listener.onGeocode(Collections.singletonList(address()));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            asked = name;
            listener.onGeocode(Collections.singletonList(address()));
        }
    }

    @Test
    public void reverseGeocodeAnswersTheGeocodersAddressOnTheMainThread() throws Exception {
        final List<String> answers = new ArrayList<>();
        GeocodeSearch search = new GeocodeSearch(RuntimeEnvironment.getApplication());
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                answers.add(rCode + " " + result.getRegeocodeAddress().getFormatAddress());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(30.22, 120.13), 500, GeocodeSearch.AMAP));
        assertEquals(0, answers.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("30.22,120.13", AddressBook.asked);
        assertEquals(Collections.singletonList("1000 浙江省杭州市西湖区龙井路1号"), answers);
    }

    @Test
    public void inputtipsSuggestPlacesForTheKeywordInTheCity() {
        final List<Tip> tips = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        Inputtips inputtips = new Inputtips(context, new InputtipsQuery("龙井", "杭州"));
        inputtips.setInputtipsListener((list, rCode) -> {
            assertEquals(1000, rCode);
            tips.addAll(list);
        });
        inputtips.requestInputtipsAsyn();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("杭州 龙井", AddressBook.asked);
        assertEquals(1, tips.size());
        assertEquals("龙井村", tips.get(0).getName());
        assertEquals(30.22, tips.get(0).getPoint().getLatitude(), 1e-9);
    }
}
