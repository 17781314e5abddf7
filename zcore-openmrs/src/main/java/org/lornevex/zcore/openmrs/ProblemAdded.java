/*
 * Declares an empty class with no fields or methods.
 */
package org.lornevex.zcore.openmrs;

public class ProblemAdded {
}
