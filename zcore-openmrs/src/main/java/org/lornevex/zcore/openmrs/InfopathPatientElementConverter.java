/*
 * Writes an InfopathPatientElement as the text of the node XStream has already opened for it, with
 * openmrs_attribute and openmrs_table as attributes, and reads the same shape back. fromString
 * builds an element from text alone.
 */
package org.lornevex.zcore.openmrs;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class InfopathPatientElementConverter implements Converter {

	public boolean canConvert(Class clazz) {
		return clazz.equals(InfopathPatientElement.class);
	}

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		
		InfopathPatientElement  element = (InfopathPatientElement) value;
		// Only attributes and text are written, never child nodes, so the node's name comes from
		// the field that holds the element.
		writer.addAttribute("openmrs_attribute", element.getOpenmrs_attribute());
		writer.addAttribute("openmrs_table", element.getOpenmrs_table());
		writer.setValue(element.getValue());
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		
		InfopathPatientElement element = new InfopathPatientElement();
		// Reads back what marshal writes: the two attributes and the element's own text.
		element.setOpenmrs_attribute(reader.getAttribute("openmrs_attribute"));
		element.setOpenmrs_table(reader.getAttribute("openmrs_table"));
		element.setValue(reader.getValue());
		
		return element;
	}
	
	/**
	 * Not part of the Converter interface. It sets only the value and leaves both attribute fields
	 * null.
	 */
	public Object fromString(String str) {
		
		InfopathPatientElement element = new InfopathPatientElement();
		element.setValue(str);
		
		return element;
	}

}
