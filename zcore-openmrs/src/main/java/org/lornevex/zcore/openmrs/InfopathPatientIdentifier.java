/*
 * Holds one patient identifier with its type id, location id and preferred flag, all as strings.
 * InfopathPerson creates one of these when the person is built and fills it from its constructor
 * arguments.
 */
package org.lornevex.zcore.openmrs;

public class InfopathPatientIdentifier {
	private String identifier;
	private String identifier_type_id;
	private String location_id;
	/**
	 * preferred is a string, not a boolean, and is stored exactly as given.
	 */
	private String preferred;
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getIdentifier_type_id() {
		return identifier_type_id;
	}
	public void setIdentifier_type_id(String identifier_type_id) {
		this.identifier_type_id = identifier_type_id;
	}
	public String getLocation_id() {
		return location_id;
	}
	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}
	public String getPreferred() {
		return preferred;
	}
	public void setPreferred(String preferred) {
		this.preferred = preferred;
	}
	
}
