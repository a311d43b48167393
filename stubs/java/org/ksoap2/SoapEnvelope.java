// Stand-in for the ksoap2 library's SoapEnvelope, written for this project: writes a SOAP 1.1
// request envelope around the outgoing SoapObject and reads the result text (or a fault) from
// the reply with XmlPullParser.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    protected Object bodyOut;
    /** The parsed result text, null until a reply has been read. */
    protected Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document sent by the transport. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        if (bodyOut instanceof SoapObject) {
            ((SoapObject) bodyOut).appendXml(sb);
        } else if (bodyOut != null) {
            sb.append(escape(bodyOut.toString()));
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    /** Reads a reply: keeps the result text, or throws a SoapFault for a soap:Fault body. */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        bodyIn = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        int t;
        do {
            t = p.next();
        } while (t != XmlPullParser.END_DOCUMENT
                && !(t == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())));
        if (t == XmlPullParser.END_DOCUMENT) throw new IOException("No SOAP Body in the response");
        if (!nextChild(p, p.getDepth())) {
            bodyIn = "";
            return;
        }
        if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
            int depth = p.getDepth();
            String code = null, string = null;
            while (nextChild(p, depth)) {
                String name = p.getName();
                String text = readText(p);
                if ("faultstring".equals(name)) string = text;
                else if ("faultcode".equals(name)) code = text;
            }
            throw new SoapFault(string != null && !string.isEmpty() ? string
                    : "SOAP fault" + (code != null ? " " + code : ""));
        }
        bodyIn = nextChild(p, p.getDepth()) ? readText(p) : "";
    }

    /** Moves to the next child START_TAG of the element at parentDepth; false at its end. */
    private static boolean nextChild(XmlPullParser p, int parentDepth) throws IOException, XmlPullParserException {
        while (true) {
            int t = p.next();
            if (t == XmlPullParser.START_TAG && p.getDepth() == parentDepth + 1) return true;
            if (t == XmlPullParser.END_DOCUMENT || (t == XmlPullParser.END_TAG && p.getDepth() == parentDepth)) return false;
        }
    }

    /** All text inside the current element; leaves the parser on its END_TAG. */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        StringBuilder sb = new StringBuilder();
        while (true) {
            int t = p.next();
            if (t == XmlPullParser.TEXT || t == XmlPullParser.CDSECT) sb.append(p.getText());
            if (t == XmlPullParser.END_DOCUMENT || (t == XmlPullParser.END_TAG && p.getDepth() == depth)) break;
        }
        return sb.toString();
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
