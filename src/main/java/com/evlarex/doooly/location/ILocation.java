/*
 * Declares location operations: starting and stopping updates, and reading latitude, longitude,
 * city and address.
 */
package com.evlarex.doooly.location;

public interface ILocation {

	public abstract void startLocation();

	public abstract void stopLocaiton();

	public abstract Double getLatitude();

    public abstract Double getLongitude();

	public abstract String getCity();

    public abstract String getAddress();

}
