// Stand-in for the ksoap2 library's SoapFault, written for this project: the SOAP fault a
// service answered with; the message is the fault's faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
