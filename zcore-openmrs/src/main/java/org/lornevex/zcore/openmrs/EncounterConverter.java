/*
 * Maps an Encounter to and from XML for XStream. marshal writes each of the three fields as its
 * own child element, whose name joins table and column and which carries openmrs_attribute and
 * openmrs_table attributes, then adds an empty value element. unmarshal walks the child elements
 * and copies back only the three it recognises.
 */
package org.lornevex.zcore.openmrs;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class EncounterConverter implements Converter {

	public boolean canConvert(Class clazz) {
		// Matches the exact class only, so a subclass of Encounter is not handled by this
		// converter.
		return clazz.equals(Encounter.class);
	}

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Encounter encounter = (Encounter) value;
		writer.startNode("encounter.encounter_datetime");
		writer.addAttribute("openmrs_attribute", "encounter_datetime");
		writer.addAttribute("openmrs_table", "encounter");
		// toString is called on the date-time, so a null encounter_datetime throws a
		// NullPointerException here, after the node has already been started.
		writer.setValue(encounter.getEncounter_datetime().toString());
		writer.endNode();
		
		writer.startNode("encounter.location_id");
		writer.addAttribute("openmrs_attribute", "location_id");
		writer.addAttribute("openmrs_table", "encounter");
		writer.setValue(encounter.getLocation_id());
		writer.endNode();
		
		writer.startNode("encounter.provider_id");
		writer.addAttribute("openmrs_attribute", "provider_id");
		writer.addAttribute("openmrs_table", "encounter");
		writer.setValue(encounter.getProvider_id());
		writer.endNode();
		
		// This empty element comes after the three fields and is skipped by unmarshal, because its
		// name matches none of the three branches.
		writer.startNode("value"); 
		writer.endNode();
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		Encounter encounter = new Encounter();
		// Child order does not matter. Unknown children are entered and left without effect, and a
		// child that is missing leaves its field null.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			if (reader.getNodeName().equals("encounter.encounter_datetime"))
				encounter.setEncounter_datetime(reader.getValue());
			else if (reader.getNodeName().equals("encounter.location_id"))
				encounter.setLocation_id(reader.getValue());
			else if (reader.getNodeName().equals("encounter.provider_id"))
				encounter.setProvider_id(reader.getValue());
			// Each moveDown needs a matching moveUp, so the reader is back at the encounter level
			// before hasMoreChildren is checked again.
			reader.moveUp();
		}

		return encounter;
	}

}
