// Stand-in for the ksoap2 library's SoapSerializationEnvelope, written for this project: holds
// the outgoing SoapObject and hands back the reply's result text.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Kept for callers; requests are always written .NET style (method namespace as default xmlns). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the reply's result element ("" when empty), as a String. */
    public Object getResponse() throws SoapFault {
        if (bodyIn == null) throw new SoapFault("No response has been received");
        return bodyIn;
    }
}
