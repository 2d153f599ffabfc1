/*
 * Integer codes for a device-id type: 0 for none, 1 for MAC address.
 */
package com.ning.common;

public class DidType {
public final static int None=0;
public final static int MacAdress=1;
}
