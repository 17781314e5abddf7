/*
 * Maps an OpenMrsMultiValue to XML as a boolean. marshal writes the concept as an attribute and
 * the value as true or false text, and unmarshal turns that text back into 1 or 0. Datatype and
 * field name are never written, so both are null after a round trip.
 */
package org.lornevex.zcore.openmrs;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class OpenMrsMultiValueConverter implements Converter {

	public boolean canConvert(Class clazz) {
		return clazz.equals(OpenMrsMultiValue.class);
	}

	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		OpenMrsMultiValue openMrsMultiValue = (OpenMrsMultiValue) source;
		
		writer.addAttribute("openmrs_concept", openMrsMultiValue.getOpenmrs_concept());
		if (openMrsMultiValue.getValue() != null)
		{
			// Only the exact string 1 becomes true. For example, 1 gives true, while 0, yes or 01
			// all give false.
			String value = (openMrsMultiValue.getValue().equals("1") ? "true": "false");
			writer.setValue(value);	
		}
		else 
			writer.setValue("false");
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		OpenMrsMultiValue openMrsMultiValue = new OpenMrsMultiValue();
		
		// Reads back what marshal writes: the concept attribute, and "true" as "1", else "0".
		openMrsMultiValue.setOpenmrs_concept(reader.getAttribute("openmrs_concept"));
		// Any text other than exactly true, including TRUE, reads back as 0.
		openMrsMultiValue.setValue(reader.getValue().equals("true") ? "1" : "0");
		
		return openMrsMultiValue;
	}

}
