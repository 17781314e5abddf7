/*
 * Data holder for a whole InfoPath form: header, patient, encounter, observations, problem list
 * and person, plus namespace URIs, id, name and version strings. Only the three namespace fields
 * and version start with values; every other field stays null until its setter runs. The
 * converters in this package turn the encounter, the patient elements and the multi-value fields
 * into XML.
 */
package org.lornevex.zcore.openmrs;

public class InfopathForm {
	private Header header;
	private InfopathPatient patient;
	private Encounter encounter;
	/**
	 * Observations are held as an OpenMRSEncounter rather than as Observation, and they are
	 * reached through getObs and setObs.
	 */
	private OpenMRSEncounter obs;
	private ProblemList problem_list;
	/**
	 * The namespace URIs start with fixed defaults, which the setters can replace.
	 */
	private String xmlns_xsi = "http://www.w3.org/2001/XMLSchema-instance";
	private String xmlns_xd = "http://schemas.microsoft.com/office/infopath/2003";
	/**
	 * The default OpenMRS namespace points at a formentry schema on a local host and port.
	 */
	private String xmlns_openmrs = "http://localhost:8080/openmrs/moduleServlet/formentry/forms/schema/3-13";
	private String id;
	private String name;
	/**
	 * Version is a string that starts at 0.1.
	 */
	private String version = "0.1";
	private InfopathPerson infopathPerson ;
	public Header getHeader() {
		return header;
	}
	public void setHeader(Header header) {
		this.header = header;
	}
	public InfopathPatient getPatient() {
		return patient;
	}
	public void setPatient(InfopathPatient patient) {
		this.patient = patient;
	}
	public Encounter getEncounter() {
		return encounter;
	}
	public void setEncounter(Encounter encounter) {
		this.encounter = encounter;
	}
	public ProblemList getProblem_list() {
		return problem_list;
	}
	public void setProblem_list(ProblemList problem_list) {
		this.problem_list = problem_list;
	}
	public String getXmlns_xsi() {
		return xmlns_xsi;
	}
	public void setXmlns_xsi(String xmlns_xsi) {
		this.xmlns_xsi = xmlns_xsi;
	}
	public String getXmlns_xd() {
		return xmlns_xd;
	}
	public void setXmlns_xd(String xmlns_xd) {
		this.xmlns_xd = xmlns_xd;
	}
	public String getXmlns_openmrs() {
		return xmlns_openmrs;
	}
	public void setXmlns_openmrs(String xmlns_openmrs) {
		this.xmlns_openmrs = xmlns_openmrs;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public OpenMRSEncounter getObs() {
		return obs;
	}
	public void setObs(OpenMRSEncounter obs) {
		this.obs = obs;
	}
	public InfopathPerson getInfopathPerson() {
		return infopathPerson;
	}
	public void setInfopathPerson(InfopathPerson infopathPerson) {
		this.infopathPerson = infopathPerson;
	}
	
	
}
