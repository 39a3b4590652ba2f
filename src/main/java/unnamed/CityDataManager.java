/*
 * Lazily created singleton that keeps a full city list and a filtered sublist, each paired with a
 * parallel list of the cities' ids. updateCityList replaces the full list with the given cities,
 * and filterCities replaces the filtered list with the entries a map holds for one key. Both
 * return the manager's own internal list rather than a copy, so a later call changes what an
 * earlier caller holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityDataManager {

    public static CityDataManager instance;
    private ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();
    private ArrayList<CityInfo> filteredCityInfos = new ArrayList<CityInfo>();
    private ArrayList<String> pendingNames = new ArrayList<String>();
    /**
     * Holds the ids, not the display names, of the entries in cityInfos, in the same order;
     * updateCityList rebuilds both together.
     */
    public ArrayList<String> cityNames = new ArrayList<String>();
    /**
     * Ids of the entries in filteredCityInfos, in the same order; filterCities rebuilds both
     * together.
     */
    public ArrayList<String> filteredNames = new ArrayList<String>();
    public ArrayList<String> recentNames = new ArrayList<String>();

    public ArrayList<String> getCityNames() {
        return this.cityNames;
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static CityDataManager getInstance() {
        if (instance == null)
            instance = new CityDataManager();
        return instance;
    }

    private CityDataManager() {}

    public ArrayList<CityInfo> updateCityList( List<CityInfo> cities ) {
        // Clearing first makes each call a full replacement; an empty input leaves both lists
        // empty.
        if (this.cityNames.size() > 0) {
            this.cityNames.clear();
        }
        if (this.cityInfos.size() > 0) {
            this.cityInfos.clear();
        }
        for (int i = 0; i < cities.size(); i++) {
            this.cityInfos.add(cities.get(i));
            this.cityNames.add(cities.get(i).getId());
        }
        return this.cityInfos;
    }

    public ArrayList<CityInfo> filterCities( HashMap<String, List<CityInfo>> citiesMap, String city ) {
        if (this.filteredNames.size() > 0) {
            this.filteredNames.clear();
        }
        if (this.filteredCityInfos.size() > 0) {
            this.filteredCityInfos.clear();
        }
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        // A missing key or a null value leaves both filtered lists empty, so the caller gets an
        // empty list back.
        List<CityInfo> mapCities = citiesMap.get(city);
        if (mapCities != null) {
            for (int i = 0; i < mapCities.size(); i++) {
                this.filteredCityInfos.add(mapCities.get(i));
                this.filteredNames.add(mapCities.get(i).getId());
            }
        }
        return this.filteredCityInfos;
    }

}
