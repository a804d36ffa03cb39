/*
 * Holds a home's position, radius and address, reporting null coordinates as NO_LAT_LNG and a null
 * radius as 0. Builder either copies an existing home or starts blank, and build validates the
 * values before creating a Home with no id. Equality rests on id alone, so id-less homes,
 * including those from empty, all compare equal.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Home {

	/**
	 * Sentinel for an unset coordinate; real latitudes and longitudes never reach
	 * Double.MAX_VALUE.
	 */
	public static final double NO_LAT_LNG = Double.MAX_VALUE;

	private String id;
	private Double lat;
	private Double lon;
	private Float radius;
	private String street1;
	private String street2;
	private String city;
	private String state;
	private String zip;

	public static Home empty() {
		return new Home();
	}

	Home () {}

	@Nullable
	public String getId () {
		return id;
	}

	public double getLatitude () {
		return lat == null ? NO_LAT_LNG : lat;
	}

	public double getLongitude () {
		return lon == null ? NO_LAT_LNG : lon;
	}

	public float getRadius () {
		return radius == null ? 0 : radius;
	}

	@Nullable
	public String getStreet1 () {
		return street1;
	}

	@Nullable
	public String getStreet2 () {
		return street2;
	}

	@Nullable
	public String getCity () {
		return city;
	}

	@Nullable
	public String getState () {
		return state;
	}

	@Nullable
	public String getZip () {
		return zip;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Home that = (Home) o;

		return !(id != null ? !id.equals(that.id) : that.id != null);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	public static final class Builder {

		private double lat;
		private double lon;
		private float radius;
		private String street1;
		private String street2;
		private String city;
		private String state;
		private String zip;

		public Builder() {}

		/**
		 * seed builder with previous values
		 */
		public Builder(@Nullable Home home) {
			// A null home or missing values leave zeros, which build rejects until latLon and
			// radius are set.
			if (home == null) {
				return;
			}
			lat = home.lat == null ? 0 : home.lat;
			lon = home.lon == null ? 0 : home.lon;
			radius = home.radius == null ? 0 : home.radius;
			street1 = home.street1;
			street2 = home.street2;
			city = home.city;
			state = home.state;
			zip = home.zip;
		}

		public Builder latLon (double lat, double lon){
			this.lat = lat;
			this.lon = lon;
			return this;
		}

		public Builder radius (float radius){
			this.radius = radius;
			return this;
		}

		public Builder street1 (String street1){
			this.street1 = street1;
			return this;
		}

		public Builder street2 (String street2){
			this.street2 = street2;
			return this;
		}

		public Builder city (String city){
			this.city = city;
			return this;
		}

		public Builder state (String state){
			this.state = state;
			return this;
		}

		public Builder zip (String zip){
			this.zip = zip;
			return this;
		}

		public Home build () throws BuildFailure {
			// Either coordinate exactly 0 counts as unset and fails, as do values outside the
			// valid ranges. Example: latLon(47.6, -122.3) with radius(100) builds, while radius(1)
			// or radius(100001) throws "bad radius".
			if (lat == 0 || lon == 0 || lat < -90 || lat > 90 || lon < -180 || lon > 180) {
				throw new BuildFailure("bad lat lon");
			}
			if (radius <= 1 || radius > 100000) {
				throw new BuildFailure("bad radius");
			}

			// The new Home gets no id, so it equals any other id-less Home.
			Home home = new Home();
			home.lat = lat;
			home.lon = lon;
			home.radius = radius;
			home.street1 = street1;
			home.street2 = street2;
			home.city = city;
			home.state = state;
			home.zip = zip;
			return home;
		}
	}

	public static class BuildFailure extends Exception {
		BuildFailure(@NonNull String message) {
			super(message);
		}
	}

	/**
	 * Envelope used as both the request and the response body by the home endpoints.
	 */
	static class HomeWrapper {
		Home home;
	}
}
