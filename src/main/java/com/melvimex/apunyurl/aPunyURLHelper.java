/*
 * Holds the puny and ASCII forms parsed from one reply; each stays null until the handler sees its
 * element.
 */
package com.melvimex.apunyurl;

public class aPunyURLHelper {

	  private String puny = null;
	  private String ascii = null;

	  public aPunyURLHelper(){
	  }
	
	  public String getPuny() {
	    return this.puny;
	  }
	
	  public void setPuny(String puny) {
	    this.puny = puny;
	  }
	
	  public String getASCII() {
	    return this.ascii;
	  }
	
	  public void setASCII(String ascii) {
	    this.ascii = ascii;
	  }
}
