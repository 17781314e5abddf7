/*
 * Gathers a person's identifier, name, address, birth date, estimated-birth-date flag and gender
 * for a form. The constructor takes twelve string values and spreads them over a nested
 * identifier, name and address object plus three plain fields. Setters can later replace any
 * nested object whole.
 */
package org.lornevex.zcore.openmrs;

public class InfopathPerson {
	
	/**
	 * Created at the field declaration, so it exists before the constructor body writes into it.
	 * The name and address objects are created inside the constructor instead.
	 */
	private InfopathPatientIdentifier patient_identifier = new InfopathPatientIdentifier();
	private InfopathPersonName person_name;
	private InfopathPersonAddress person_address;
	private String birthdate;
	private String birthdate_estimated;
	private String gender;
	
	/**
	 * Order matters because every parameter is a String. The identifier fields come first, then
	 * the family, middle and given names, then two address lines, birth date, estimated flag and
	 * gender. No no-argument constructor exists.
	 */
	public InfopathPerson(String identifier, String identifier_type_id, String location_id, String preferred, String family_name, String middle_name, String given_name, String address1, String address2, String birthdate, String bd_estimated, String gender)
	{
		this.patient_identifier.setIdentifier(identifier);
		this.patient_identifier.setIdentifier_type_id(identifier_type_id);
		this.patient_identifier.setLocation_id(location_id);
		this.patient_identifier.setPreferred(preferred);
		this.person_name = new InfopathPersonName();
		this.person_name.setFamily_name(family_name);
		this.person_name.setMiddle_name(middle_name);
		this.person_name.setGiven_name(given_name);
		this.person_address = new InfopathPersonAddress();
		this.person_address.setAddress1(address1);
		this.person_address.setAddress2(address2);
		this.setBirthdate(birthdate);
		this.setBirthdate_estimated(bd_estimated);
		this.setGender(gender);
	}

	public InfopathPatientIdentifier getPatient_identifier() {
		return patient_identifier;
	}

	public void setPatient_identifier(InfopathPatientIdentifier patient_identifier) {
		this.patient_identifier = patient_identifier;
	}

	public InfopathPersonName getPerson_name() {
		return person_name;
	}

	public void setPerson_name(InfopathPersonName person_name) {
		this.person_name = person_name;
	}

	public InfopathPersonAddress getPerson_address() {
		return person_address;
	}

	public void setPerson_address(InfopathPersonAddress person_address) {
		this.person_address = person_address;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthdate_estimated() {
		return birthdate_estimated;
	}

	public void setBirthdate_estimated(String birthdate_estimated) {
		this.birthdate_estimated = birthdate_estimated;
	}
	
	
}
