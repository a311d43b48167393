// Stand-in for the ksoap2 library's SoapObject, written for this project: a SOAP method call
// (namespace, method name) with named properties kept in insertion order.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Writes &lt;name xmlns="namespace"&gt; with one child element per property; null is empty. */
    public void appendXml(StringBuilder sb) {
        sb.append('<').append(name);
        if (namespace != null && !namespace.isEmpty()) {
            sb.append(" xmlns=\"").append(SoapEnvelope.escape(namespace)).append('"');
        }
        sb.append('>');
        for (int i = 0; i < names.size(); i++) {
            Object v = values.get(i);
            sb.append('<').append(names.get(i)).append('>');
            if (v instanceof SoapObject) ((SoapObject) v).appendXml(sb);
            else if (v != null) sb.append(SoapEnvelope.escape(v.toString()));
            sb.append("</").append(names.get(i)).append('>');
        }
        sb.append("</").append(name).append('>');
    }
}
