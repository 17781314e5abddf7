/*
 * Holds an encounter's date-time, location id and provider id as plain strings. EncounterConverter
 * writes these three values out as separate XML elements and reads them back into a new instance.
 */
package org.lornevex.zcore.openmrs;

public class Encounter {
	private String encounter_datetime;
	private String location_id;
	private String provider_id;
	
	public String getEncounter_datetime() {
		return encounter_datetime;
	}
	public void setEncounter_datetime(String encounter_datetime) {
		this.encounter_datetime = encounter_datetime;
	}
	public String getLocation_id() {
		return location_id;
	}
	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}
	public String getProvider_id() {
		return provider_id;
	}
	public void setProvider_id(String provider_id) {
		this.provider_id = provider_id;
	}
	
}
