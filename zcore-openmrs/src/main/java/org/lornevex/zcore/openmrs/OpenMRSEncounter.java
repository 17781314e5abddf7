package org.lornevex.zcore.openmrs;

/**
 * Type of the obs section of an InfoPath form. Declares no fields or methods, so instances carry
 * no data.
 */
public class OpenMRSEncounter {

}
