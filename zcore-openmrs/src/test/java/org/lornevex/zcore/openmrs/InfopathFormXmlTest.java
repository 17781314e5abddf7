/*
 * Builds forms and obs values in memory, writes them with XStream and checks the XML text against
 * what the registered converters are expected to produce. setUp makes a fresh XStream for each
 * test, so the type permission that readsBackWhatItWrites adds does not reach the other tests. One
 * test checks the patient and encounter elements, one reads written XML back into objects, and one
 * checks how an obs value becomes true or false.
 */
package org.lornevex.zcore.openmrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * Writes an InfopathForm as OpenMRS XML with the three converters registered, as a caller does.
 */
public class InfopathFormXmlTest {

	private XStream xstream;

	@Before
	public void setUp() {
		// NoNameCoder keeps the underscores of names such as openmrs_attribute as they are.
		xstream = new XStream(new DomDriver("UTF-8", new NoNameCoder()));
		xstream.registerConverter(new EncounterConverter());
		xstream.registerConverter(new InfopathPatientElementConverter());
		xstream.registerConverter(new OpenMrsMultiValueConverter());
		// The aliases give the root elements the names form and obs that the expected strings
		// start with.
		xstream.alias("form", InfopathForm.class);
		xstream.alias("obs", OpenMrsMultiValue.class);
	}

	private static InfopathPatientElement element(String attribute, String table, String value) {
		InfopathPatientElement element = new InfopathPatientElement();
		element.setOpenmrs_attribute(attribute);
		element.setOpenmrs_table(table);
		element.setValue(value);
		return element;
	}

	/**
	 * Every obs built here has the same concept, so the tests differ only in the value.
	 */
	private static OpenMrsMultiValue multiValue(String value) {
		OpenMrsMultiValue multiValue = new OpenMrsMultiValue();
		multiValue.setOpenmrs_concept("1234^FEVER^99DCT");
		multiValue.setValue(value);
		return multiValue;
	}

	/** A form with a patient's family name and an encounter. */
	private static InfopathForm form() {
		InfopathPatient patient = new InfopathPatient();
		patient.setFamily_name(element("family_name", "patient_name", "Banda"));
		Encounter encounter = new Encounter();
		encounter.setEncounter_datetime("2026-12-18");
		encounter.setLocation_id("12");
		encounter.setProvider_id("7");
		InfopathForm form = new InfopathForm();
		form.setPatient(patient);
		form.setEncounter(encounter);
		return form;
	}

	@Test
	public void writesFormWithPatientElementsAndEncounter() {
		InfopathForm form = form();
		form.getPatient().setSex(element("gender", "patient", "F"));
		form.setInfopathPerson(new InfopathPerson("ID-1", "2", "12", "1", "Banda", null, "Mary",
				"Plot 4", "Lusaka", "1980-01-01", "0", "F"));

		String xml = xstream.toXML(form);

		assertTrue(xml, xml.contains(
				"<family_name openmrs_attribute=\"family_name\" openmrs_table=\"patient_name\">Banda</family_name>"));
		assertTrue(xml, xml.contains("<sex openmrs_attribute=\"gender\" openmrs_table=\"patient\">F</sex>"));
		// Encounter fields are expected as elements named encounter.<field>, each with the field
		// name as openmrs_attribute and encounter as openmrs_table.
		assertTrue(xml, xml.contains(
				"<encounter.encounter_datetime openmrs_attribute=\"encounter_datetime\" openmrs_table=\"encounter\">2026-12-18</encounter.encounter_datetime>"));
		assertTrue(xml, xml.contains(
				"<encounter.location_id openmrs_attribute=\"location_id\" openmrs_table=\"encounter\">12</encounter.location_id>"));
		assertTrue(xml, xml.contains(
				"<encounter.provider_id openmrs_attribute=\"provider_id\" openmrs_table=\"encounter\">7</encounter.provider_id>"));
		// The address line given to the InfopathPerson constructor is expected as a plain element
		// with no attributes.
		assertTrue(xml, xml.contains("<address1>Plot 4</address1>"));
	}

	@Test
	public void readsBackWhatItWrites() {
		// fromXML refuses classes that the XStream security framework has not allowed, so the
		// package's types are permitted before anything is read.
		xstream.allowTypesByWildcard(new String[] { "org.lornevex.zcore.openmrs.*" });

		InfopathForm read = (InfopathForm) xstream.fromXML(xstream.toXML(form()));

		InfopathPatientElement familyName = read.getPatient().getFamily_name();
		assertEquals("Banda", familyName.getValue());
		assertEquals("family_name", familyName.getOpenmrs_attribute());
		assertEquals("patient_name", familyName.getOpenmrs_table());
		assertEquals("2026-12-18", read.getEncounter().getEncounter_datetime());
		assertEquals("12", read.getEncounter().getLocation_id());
		assertEquals("7", read.getEncounter().getProvider_id());
		// The obs is written as true, as the last test shows, yet the value read back is expected
		// to be 1 again.
		OpenMrsMultiValue obs = (OpenMrsMultiValue) xstream.fromXML(xstream.toXML(multiValue("1")));
		assertEquals("1234^FEVER^99DCT", obs.getOpenmrs_concept());
		assertEquals("1", obs.getValue());
	}

	@Test
	public void multiValueIsTrueOnlyForOne() {
		// Only 1 maps to true, while 0 and a null value both map to false. The whole output is the
		// bare element with no XML declaration.
		assertEquals("<obs openmrs_concept=\"1234^FEVER^99DCT\">true</obs>", xstream.toXML(multiValue("1")));
		assertEquals("<obs openmrs_concept=\"1234^FEVER^99DCT\">false</obs>", xstream.toXML(multiValue("0")));
		assertEquals("<obs openmrs_concept=\"1234^FEVER^99DCT\">false</obs>", xstream.toXML(multiValue(null)));
	}
}
