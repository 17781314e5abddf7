package org.lornevex.zcore.openmrs;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes an element as two attributes plus text content. The attributes are added before setValue
 * because XStream needs attributes first.
 */
public class InfopathPatientElementConverter implements Converter {

	public boolean canConvert(Class clazz) {
		return clazz.equals(InfopathPatientElement.class);
	}

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		
		InfopathPatientElement  element = (InfopathPatientElement) value;
		writer.addAttribute("openmrs_attribute", element.getOpenmrs_attribute());
		writer.addAttribute("openmrs_table", element.getOpenmrs_table());
		writer.setValue(element.getValue());
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		
		InfopathPatientElement element = new InfopathPatientElement();
		reader.moveDown();
		// Reads text only from the first child node and sets no attributes.
		element.setValue(reader.getValue());
		reader.moveUp();
		
		return element;
	}
	
	/**
	 * Builds an element from plain text, leaving both attributes unset.
	 */
	public Object fromString(String str) {
		
		InfopathPatientElement element = new InfopathPatientElement();
		element.setValue(str);
		
		return element;
	}

}
