/*
 * Groups a patient's demographic fields for a form. Each field is an InfopathPatientElement rather
 * than a plain string, so it can carry its OpenMRS column and table names beside its value.
 * InfopathPatientElementConverter writes each element as two attributes plus text. All fields
 * start null, and nothing in this class fills or checks them.
 */
package org.lornevex.zcore.openmrs;

public class InfopathPatient {
	/**
	 * Birth date and the estimated flag are kept as element text, with no date or boolean parsing
	 * done here.
	 */
	private InfopathPatientElement birthdate;
	private InfopathPatientElement birthdate_estimated;
	private InfopathPatientElement family_name;
	/**
	 * The medical record number and patient_id are separate elements, and this class does not link
	 * one to the other.
	 */
	private InfopathPatientElement medical_record_number;
	private InfopathPatientElement middle_name;
	private InfopathPatientElement patient_id;
	private InfopathPatientElement sex;
	private InfopathPatientElement tribe;
	/**
	 * The two address lines are kept in separate elements and are never joined by this class.
	 */
	private InfopathPatientElement address1; 
	private InfopathPatientElement address2;
	/**
	 * Names are split across the family, middle and given fields; no full name is built here, so
	 * callers must set each part themselves.
	 */
	private InfopathPatientElement given_name;
	public InfopathPatientElement getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(InfopathPatientElement birthdate) {
		this.birthdate = birthdate;
	}
	public InfopathPatientElement getBirthdate_estimated() {
		return birthdate_estimated;
	}
	public void setBirthdate_estimated(InfopathPatientElement birthdate_estimated) {
		this.birthdate_estimated = birthdate_estimated;
	}
	public InfopathPatientElement getFamily_name() {
		return family_name;
	}
	public void setFamily_name(InfopathPatientElement family_name) {
		this.family_name = family_name;
	}
	public InfopathPatientElement getMedical_record_number() {
		return medical_record_number;
	}
	public void setMedical_record_number(InfopathPatientElement medical_record_number) {
		this.medical_record_number = medical_record_number;
	}
	public InfopathPatientElement getMiddle_name() {
		return middle_name;
	}
	public void setMiddle_name(InfopathPatientElement middle_name) {
		this.middle_name = middle_name;
	}
	public InfopathPatientElement getPatient_id() {
		return patient_id;
	}
	public void setPatient_id(InfopathPatientElement patient_id) {
		this.patient_id = patient_id;
	}
	public InfopathPatientElement getSex() {
		return sex;
	}
	public void setSex(InfopathPatientElement sex) {
		this.sex = sex;
	}
	public InfopathPatientElement getTribe() {
		return tribe;
	}
	public void setTribe(InfopathPatientElement tribe) {
		this.tribe = tribe;
	}
	public InfopathPatientElement getAddress1() {
		return address1;
	}
	public void setAddress1(InfopathPatientElement address1) {
		this.address1 = address1;
	}
	public InfopathPatientElement getAddress2() {
		return address2;
	}
	public void setAddress2(InfopathPatientElement address2) {
		this.address2 = address2;
	}
	public InfopathPatientElement getGiven_name() {
		return given_name;
	}
	public void setGiven_name(InfopathPatientElement given_name) {
		this.given_name = given_name;
	}
	
	
}
