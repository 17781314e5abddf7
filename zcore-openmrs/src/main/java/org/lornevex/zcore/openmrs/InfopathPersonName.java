/*
 * Holds a person's family, middle and given names as separate strings. InfopathPerson creates one
 * in its constructor and sets all three from its arguments.
 */
package org.lornevex.zcore.openmrs;

public class InfopathPersonName {
	private String family_name;
	private String middle_name;
	private String given_name;
	
	public String getFamily_name() {
		return family_name;
	}
	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}
	public String getMiddle_name() {
		return middle_name;
	}
	public void setMiddle_name(String middle_name) {
		this.middle_name = middle_name;
	}
	public String getGiven_name() {
		return given_name;
	}
	public void setGiven_name(String given_name) {
		this.given_name = given_name;
	}

}
