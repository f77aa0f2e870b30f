/*
 * Inserts city rows through the app's content provider and reads them back with
 * CommonUtil.getDBCitys. The districts column is stored as JSON array text and is expected to come
 * back as a list of district objects, while a null column stays null. The first assertion requires
 * the table to start empty.
 */
package com.dradano.db;

import android.app.Application;
import android.content.ContentValues;

import com.dradano.db.table.CitysTable;
import com.dradano.modle.City;
import com.dradano.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CityTableTest {

    /**
     * Goes through the provider URI rather than the database, so the provider's insert path and
     * its column mapping are what gets tested.
     */
    private static void insert(Application app, int id, String name, String districts) {
        ContentValues values = new ContentValues();
        values.put(CitysTable.ID, id);
        values.put(CitysTable.NAME, name);
        values.put(CitysTable.DISTRICTS, districts);
        app.getContentResolver().insert(DradanoContentProvider.CITYS_CONTENT_URI, values);
    }

    @Test
    public void citiesInsertedThroughTheProviderAreReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, CommonUtil.getDBCitys(app).size());
        insert(app, 11, "北京", "[{\"id\":1,\"name\":\"朝阳\"},{\"id\":2,\"name\":\"海淀\"}]");
        // The second city gets a null districts value, which is expected to read back as null
        // rather than as an empty list.
        insert(app, 12, "上海", null);

        List<City> cities = CommonUtil.getDBCitys(app);
        assertEquals(2, cities.size());
        // Rows come back in insertion order: index 0 is the city with id 11 and index 1 is the
        // second insert.
        assertEquals(11, cities.get(0).getId());
        assertEquals("北京", cities.get(0).getName());
        assertEquals(2, cities.get(0).getDistricts().size());
        // The district at index 1 is the second object in the JSON, so its name and id must match
        // that object's fields.
        assertEquals("海淀", cities.get(0).getDistricts().get(1).getName());
        assertEquals(2, cities.get(0).getDistricts().get(1).getId());
        assertEquals("上海", cities.get(1).getName());
        assertNull(cities.get(1).getDistricts());
    }
}
