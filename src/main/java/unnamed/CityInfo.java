/*
 * Serializable value holding a city's id string and display name; CityPickClickListener parses the
 * id as an integer, and toString prints both fields.
 */
package unnamed;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private String id;
	private String cityName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	@Override
	public String toString() {
		return "Cityinfo [id=" + id + ", city_name=" + cityName + "]";
	}

	
}
