// Stand-in for the ksoap2 library's HttpTransportSE, written for this project: POSTs the SOAP 1.1
// envelope over HttpURLConnection and lets the envelope parse the reply.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    envelope.parseResponse(in);
                }
                return;
            }
            if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    try (InputStream in = err) {
                        // A scratch envelope: only a fault matters here, a normal body is not a result.
                        new SoapEnvelope(envelope.version).parseResponse(in);
                    } catch (SoapFault fault) {
                        throw fault;
                    } catch (IOException | XmlPullParserException | RuntimeException notAFault) {
                        // fall through to the status error
                    }
                }
            }
            // The library's HttpTransportSE reports this as an HttpResponseException that also
            // carries the status code, but this stub throws a plain IOException with only the
            // message.
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            conn.disconnect();
        }
    }
}
