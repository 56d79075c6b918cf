/*
 * Builds a fixed list of five watch-zone filter items, each with a title and a description, in
 * display order. Each call returns a new, independently modifiable ArrayList.
 */
package au.gov.elririo.sa.test;

import au.gov.elririo.sa.domain.models.WatchZoneFilterItem;

import java.util.ArrayList;
import java.util.List;

public class TestFilterDataFactory {

    public static List<WatchZoneFilterItem> getTestFilterList() {
        List<WatchZoneFilterItem> watchZoneFilterItems = new ArrayList<>();
        // Each item is an anonymous subclass that calls the setters from an instance initializer,
        // so getClass() on it is not WatchZoneFilterItem itself. Being created in a static method,
        // it holds no reference to an enclosing object.
        watchZoneFilterItems.add(new WatchZoneFilterItem() {
            {
                setTitle("Emergency Services Warnings");
                setDescription("Emergency Services Warnings");
            }
        });

        watchZoneFilterItems.add(new WatchZoneFilterItem() {
            {
                setTitle("All Warnings");
                setDescription("Emergency Services Warnings");
            }
        });

        watchZoneFilterItems.add(new WatchZoneFilterItem() {
            {
                setTitle("All Warnings and Fire Incidents");
                // The pieces keep their own leading spaces, so the joined text has two spaces
                // before "and" and two before "cyclones".
                setDescription("Includes all Emergency Service's warnings for fire, flood, smoke, evacuations " +
                        " and all weather warnings for storms and " +
                        " cyclones.");
            }
        });

        watchZoneFilterItems.add(new WatchZoneFilterItem() {
            {
                setTitle("Everything");
                setDescription("Emergency Services Warnings");
            }
        });

        watchZoneFilterItems.add(new WatchZoneFilterItem() {
            {
                setTitle("Custom notifications");
                setDescription("Emergency Services Warnings");
            }
        });

        return watchZoneFilterItems;
    }
}
