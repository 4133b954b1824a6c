/*
 * Stand-in for the ksoap2-android client library, which no registry here serves: a small working
 * SOAP 1.1 client written for this app's tasks, with only the members that they use.
 */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version that this client writes. */
    public static final int VER11 = 110;
    /** The namespace of the SOAP 1.1 Envelope, Body and Fault elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
