/*
 * Declares an empty utility class with no members.
 */
package org.lornevex.zcore.openmrs;

public class OpenMrsUtils {

}
