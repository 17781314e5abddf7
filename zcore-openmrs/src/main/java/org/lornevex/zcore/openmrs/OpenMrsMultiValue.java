/*
 * Holds one multi-value form field: its value, OpenMRS concept, datatype and field name.
 * OpenMrsMultiValueConverter writes only the concept and value, turning the value into true or
 * false.
 */
package org.lornevex.zcore.openmrs;

public class OpenMrsMultiValue {
	/**
	 * Value is a string; the converter treats exactly "1" as true and any other string as false.
	 */
	private String value;
	private String openmrs_concept;
	private String openmrs_datatype;
	private String fieldName;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getOpenmrs_concept() {
		return openmrs_concept;
	}
	public void setOpenmrs_concept(String openmrs_concept) {
		this.openmrs_concept = openmrs_concept;
	}
	public String getOpenmrs_datatype() {
		return openmrs_datatype;
	}
	public void setOpenmrs_datatype(String openmrs_datatype) {
		this.openmrs_datatype = openmrs_datatype;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
