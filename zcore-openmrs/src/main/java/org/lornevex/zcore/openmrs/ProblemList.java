/*
 * Holds one problem added and one problem resolved as private fields with no accessors in this
 * class.
 */
package org.lornevex.zcore.openmrs;

public class ProblemList {

	private ProblemAdded problemAdded;
	private ProblemResolved problemResolved;
}
