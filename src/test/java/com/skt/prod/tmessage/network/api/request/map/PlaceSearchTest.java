package com.skt.prod.tmessage.network.api.request.map;

import static org.junit.Assert.assertEquals;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.model.GeoLocation;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A place search finds the server's places by the typed words, nearest first with their distance. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @Test
    public void placesMatchingTheTextNearestFirst() throws Exception {
        standin.ServiceServer.put("places", "{NAME: '부산광역시청', ADDRESS: '부산광역시 연제구 연산동 1000', LOCATION: {LATITUDE: 35.1798, LONGITUDE: 129.0750}}");
        standin.ServiceServer.put("places", "{NAME: '서울특별시청', ADDRESS: '서울특별시 중구 태평로1가 31', LOAD_ADDRESS: '서울특별시 중구 세종대로 110',"
                + " LOCATION: {LATITUDE: 37.5663, LONGITUDE: 126.9779}}");
        standin.ServiceServer.put("places", "{NAME: '덕수궁', ADDRESS: '서울특별시 중구 정동 5-1', LOCATION: {LATITUDE: 37.5658, LONGITUDE: 126.9751}}");
        AppLauncher.prepareHost();
        new CreateAnonymous().executeRequest();

        // as the location screen searches with location on, from the map's centre
        ArrayList<GeoLocation> places = PlaceSearch.parsePlaceList(
                new PlaceSearch("시청", 37.5665, 126.9780, "DISTANCE").executeRequest().body, true);

        // The third place lacks the searched text and is dropped. The first result lies 0.0002° of
        // latitude (about 22 m) and 0.0001° of longitude (about 9 m there) away, about 24 m in
        // all; the assertion reads the distance text from phone.
        assertEquals(2, places.size());
        assertEquals("서울특별시청 24m", places.get(0).name + " " + places.get(0).phone);
        assertEquals("부산광역시청 325km", places.get(1).name + " " + places.get(1).phone);
    }
}
