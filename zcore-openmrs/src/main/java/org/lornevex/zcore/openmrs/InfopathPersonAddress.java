package org.lornevex.zcore.openmrs;

/**
 * Address lines for the person section. Both stay null until a setter is called.
 */
public class InfopathPersonAddress {
	private String address1;
	private String address2;

	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

}
