/*
 * Wraps calls to one SOAP web service, with one public method per remote operation. Each method
 * builds a SoapObject named after the operation and adds its named properties in order. It then
 * wraps the request in a SOAP 1.1 envelope with .NET-style serialization and posts it to
 * serviceUrl with HttpTransportSE. The method returns either the reply or, on any exception, the
 * exception's text, so callers must inspect the content to tell the outcomes apart.
 * confirmAppointment reads the shared static Session fields instead of taking parameters, so those
 * fields must be set before calling it.
 */
package ser.dhanu.saude;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapClient {

    /**
     * Sent as the namespace of every request element, so it has to agree with the namespace the
     * service itself declares.
     */
    public final String namespace = "http://service.example/";
    /**
     * Prefix of the SOAPAction header: each call sends this followed by the method name, for
     * example this value plus "setOTP".
     */
    public final String actionNamespace = "http://service.example/";
    /**
     * Endpoint for which each call creates a fresh HttpTransportSE; no transport object is reused
     * between calls.
     */
    public final String serviceUrl = "https://webservice.example/service.asmx";

    public SoapClient() {
    }

    /**
     * Sends the mobile number as the single MobileNo property of AuthMobileNo and returns the
     * service's reply as text, leaving its interpretation to the caller.
     */
    public String authMobileNo(String ph_no) {
        String methodName = "AuthMobileNo";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        soapRequest.addProperty("MobileNo", ph_no);

        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapRequest);

        // // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            // Blocks until the HTTP exchange completes; on Android this must run off the main
            // thread, because a main-thread network call throws and would end up as the caught
            // text below.
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            // Any failure, including I/O errors, SOAP faults and parse errors, becomes the
            // exception's text, so a failed call still returns a string instead of throwing.
            response = e.toString();
        }
        // getResponse yields either a primitive or a SoapObject reply, and toString flattens
        // either one into the returned string.
        return response.toString();
    }

    /**
     * Records a confirmation decision for the appointment held in Session; isConfirm and remark
     * are sent exactly as given.
     */
    public String confirmAppointment(String isConfirm, String remark) {
        String methodName = "sendAppointmentConfirmation";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        // The appointment and the user come from Session rather than from parameters, so whatever
        // values Session holds at call time are sent.
        soapRequest.addProperty("AppointmentID", Session.appointmentId);
        soapRequest.addProperty("IsConfirm", isConfirm);
        soapRequest.addProperty("Remark", remark);
        soapRequest.addProperty("UserID", Session.mobileNo);

        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapRequest);

        // // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();
    }

    /**
     * Uploads a doctor's profile picture; img travels under the short property name "s", alongside
     * UserID and DoctorID, all as strings.
     */
    public String updateDocProfilePic(String img, String userID, String docID) {
        String methodName = "updateDocProfilePic";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        soapRequest.addProperty("s", img);
        soapRequest.addProperty("UserID", userID);
        soapRequest.addProperty("DoctorID", docID);

        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapRequest);

        // // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();
    }

    /**
     * Registers a doctor by sending all nineteen arguments as string properties of
     * sendDoctorRegistration, in the order they are added below.
     */
    public String registerDoctor(String name, String qualification, String specialization, String mobileNo, String address,
                                 String place, String email, String gender, String doctor_type, String days, String Lat,
                                 String Lng, String website, String registration_no, String step, String ContactPerson, String CpMobileNo, String Time, String OTPCODE) {
        String methodName = "sendDoctorRegistration";
        SoapObject request = new SoapObject(namespace, methodName);
        request.addProperty("Name", name);
        request.addProperty("Qualification", qualification);
        request.addProperty("Specialization", specialization);
        request.addProperty("MobileNo", mobileNo);
        request.addProperty("Address", address);
        request.addProperty("Place", place);
        request.addProperty("Email", email);
        request.addProperty("Gender", gender);
        request.addProperty("DoctorType", doctor_type);
        request.addProperty("Days", days);
        request.addProperty("Lat", Lat);
        // Lng is sent under the key "Long"; property keys are the service's parameter names and
        // must match them exactly, independent of the Java parameter names.
        request.addProperty("Long", Lng);
        request.addProperty("WebSite", website);
        request.addProperty("RegNo", registration_no);
        request.addProperty("Step", step);
        request.addProperty("ContactPerson", ContactPerson);
        request.addProperty("ConPerMobileNo", CpMobileNo);
        request.addProperty("Time", Time);
        request.addProperty("otpcode", OTPCODE);

        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();
    }

    /**
     * Sends updated doctor details as twenty-one string properties of updateDoctorDetails; element
     * order follows the addProperty calls below, not the parameter list.
     */
    public String updateDoctor(String img, String doctor_id, String doctor_name, String qual, String specialization, String mob_no,
                               String reg_no, String email, String gender, String website, String doc_type, String time, String roster, String cp,
                               String cpno, String lat, String lng, String address, String isactive, String addr_slno, String imgString) {
        String methodName = "updateDoctorDetails";
        SoapObject request = new SoapObject(namespace, methodName);

        // Two image arguments are sent: img under "s" here, and imgString under "ImageFile" at the
        // end.
        request.addProperty("s", img);
        request.addProperty("DoctorId", doctor_id);
        request.addProperty("DoctorName", doctor_name);
        request.addProperty("Qualification", qual);
        request.addProperty("Specailization", specialization);
        request.addProperty("MobileNo", mob_no);
        // address is the eighteenth parameter but is added seventh, right after MobileNo, so
        // reordering the parameters does not change the request layout.
        request.addProperty("Address", address);
        request.addProperty("RegNo", reg_no);
        request.addProperty("Email", email);
        request.addProperty("Gender", gender);
        request.addProperty("DoctorType", doc_type);
        request.addProperty("Roster", roster);
        request.addProperty("Lat", lat);
        request.addProperty("Lng", lng);
        request.addProperty("WebSite", website);
        request.addProperty("Time", time);
        request.addProperty("ContactPerson", cp);
        request.addProperty("CpMobileNo", cpno);
        request.addProperty("IsActive", isactive);
        request.addProperty("AddressSlno", addr_slno);
        request.addProperty("ImageFile", imgString);
        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();
    }

    /**
     * Sends only the given appointment id to UpdateAppointmentStatus; unlike confirmAppointment,
     * it does not read Session.
     */
    public String updateAppointmentStatus(String appointmentID) {
        String methodName = "UpdateAppointmentStatus";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        soapRequest.addProperty("AppointmentID", appointmentID);

        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapRequest);

        // // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();
    }

    /**
     * Asks the service to set an OTP for the mobile number; like every method here, it returns
     * either the service reply or the exception text.
     */
    public String setOtp(String mobileNo) {
        String methodName = "setOTP";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        soapRequest.addProperty("MobileNo", mobileNo);

        // use version 1.1 of SOAP
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // // add the request to the request envelope
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapRequest);

        // // actual webservice call
        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        Object response;
        try {
            transport.call(actionNamespace + methodName, envelope);
            // // the result is available from the response...
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();
    }

}
