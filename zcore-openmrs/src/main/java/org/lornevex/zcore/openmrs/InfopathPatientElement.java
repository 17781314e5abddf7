package org.lornevex.zcore.openmrs;

/**
 * One field of the patient section: its text value and the OpenMRS attribute and table it maps
 * to. InfopathPatientElementConverter writes the two names as XML attributes.
 */
public class InfopathPatientElement {
	private String value;
	private String openmrs_attribute;
	private String openmrs_table;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getOpenmrs_attribute() {
		return openmrs_attribute;
	}
	public void setOpenmrs_attribute(String openmrs_attribute) {
		this.openmrs_attribute = openmrs_attribute;
	}
	public String getOpenmrs_table() {
		return openmrs_table;
	}
	public void setOpenmrs_table(String openmrs_table) {
		this.openmrs_table = openmrs_table;
	}
}
