package org.lornevex.zcore.openmrs;

/**
 * Header section of an InfoPath form. Declares no fields or methods, so instances carry no data.
 */
public class Header {

}
