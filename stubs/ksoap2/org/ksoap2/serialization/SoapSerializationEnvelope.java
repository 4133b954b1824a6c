/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the
 * request's SOAP 1.1 envelope and reads the answer's result.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** As .asmx services expect: the parameters take the method's namespace. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    /** Only SoapEnvelope.VER11 is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The text of the response element's first child, or null when it has none. */
    public Object getResponse() {
        return response;
    }

    public String toXml() {
        String method = (dotNet ? "" : "n0:") + bodyOut.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        for (Map.Entry<String, Object> p : bodyOut.properties.entrySet()) {
            xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getKey()).append('>');
        }
        return xml.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads a successful answer; HttpTransportSE has already turned an HTTP error or SOAP Fault into an IOException. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser xp = Xml.newPullParser();
        xp.setInput(in, null);
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Body");
        xp.nextTag();
        response = xp.nextTag() == XmlPullParser.START_TAG ? new SoapPrimitive(xp.nextText()) : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
