// Stand-in for the clinic's web service (SOAP service, JSON endpoints and photo path), written for this project.
// Run: java stubs/server/ClinicServer.java <seed file> <PKCS12 keystore, password changeit, alias service>
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import javax.xml.parsers.*;
import static java.nio.charset.StandardCharsets.*;
import org.w3c.dom.*;

public class ClinicServer {
  static final String NS = "http://service.example/", SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
  // Field names of each record, in seed-file column order; they double as the JSON keys.
  static final String[] DOC = {"DoctorId", "MobileNo", "Registered", "DoctorName", "Email", "Gender", "Qualification",
      "Specialization", "Regno", "WebSite", "DoctorType", "IsActive"};
  static final String[] ADDR = {"AddressSlno", "Address", "Place", "Roster", "Time", "Lat", "Long", "ContactPerson", "CpMobileNo"};
  static final String[] APPT = {"AppointmentID", "DoctorId", "PatientName", "AppointmentStatus", "AppointmentDate"};

  static class Doctor {
    final Map<String, String> f = new HashMap<>(Map.of("Photo", ""));  // DOC fields plus Photo (file name)
    final List<Map<String, String>> addrs = new ArrayList<>();          // ADDR fields
    byte[] photo;
  }

  // All state; every access holds the ClinicServer.class lock.
  static final Map<String, Doctor> doctors = new LinkedHashMap<>();
  static final Map<String, Map<String, String>> appts = new LinkedHashMap<>();  // APPT fields plus Remark
  static final Map<String, String> otps = new HashMap<>();  // mobile -> last code sent
  static int nextSlno = 1;

  public static void main(String[] args) throws Exception {
    for (String line : Files.readAllLines(Path.of(args[0]), UTF_8)) {
      if (line.isBlank() || line.startsWith("#")) continue;
      String[] v = line.split("\\|", -1);
      int n = Map.of("D", DOC.length, "A", ADDR.length + 1, "P", APPT.length, "I", 3).getOrDefault(v[0], -9);
      if (v.length != n + 1) throw new IllegalArgumentException("Bad seed line: " + line);
      switch (v[0]) {
        case "D" -> { Doctor d = new Doctor(); record(d.f, DOC, v, 1); doctors.put(v[1], d); }
        case "A" -> record(address(doctors.get(v[1]), v[2]), ADDR, v, 2);
        case "P" -> appts.put(v[1], record(new HashMap<>(Map.of("Remark", "")), APPT, v, 1));
        case "I" -> { Doctor d = doctors.get(v[1]); d.f.put("Photo", v[2]); d.photo = Base64.getMimeDecoder().decode(v[3]); }
      }
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(args[1])) { ks.load(in, "changeit".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "changeit".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    InetAddress lo = InetAddress.getByName("127.0.0.1");
    HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    var pool = Executors.newFixedThreadPool(8);
    for (HttpServer s : List.of(HttpServer.create(new InetSocketAddress(lo, 80), 0), https)) {
      s.createContext("/", ClinicServer::handle); s.setExecutor(pool); s.start();
    }
    System.out.println("ClinicServer ready on http://127.0.0.1:80 and https://127.0.0.1:443 ("
        + doctors.size() + " doctors, " + appts.size() + " appointments)");
  }

  static Map<String, String> record(Map<String, String> m, String[] keys, String[] values, int from) {
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[from + i]);
    return m;
  }

  static void handle(HttpExchange ex) {
    try {
      String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
      byte[] body = ex.getRequestBody().readAllBytes();
      if (route.equals("POST /service.asmx")) { soap(ex, body); return; }
      String json = null;
      byte[] img = null;
      synchronized (ClinicServer.class) {
        if (route.equals("POST /clinicws.asmx/getPatientAppointmentJSON")) json = appointmentsJson(doctor(body));
        else if (route.equals("POST /ws.asmx/getDoctorsUpdateDocAppJSON")) json = doctorJson(doctor(body));
        else if (route.startsWith("GET /Images/")) {
          String[] p = route.substring(12).split("/", -1);
          Doctor d = p.length == 2 ? doctors.get(p[0]) : null;
          if (d != null && d.photo != null && d.f.get("Photo").equals(p[1])) img = d.photo;
        }
      }
      if (json != null) send(ex, 200, "application/json; charset=utf-8", json);
      else if (img != null) send(ex, 200, route.endsWith(".png") ? "image/png" : "image/jpeg", img);
      else send(ex, 404, "text/plain", "Not Found");
    } catch (Exception e) {
      e.printStackTrace();
      try { send(ex, 500, "text/plain", "Internal error"); } catch (IOException ignored) { }
    } finally {
      ex.close();
    }
  }

  static void soap(HttpExchange ex, byte[] body) throws IOException {
    String op, result, env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>";
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder b = f.newDocumentBuilder();
      b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());  // throws on fatal errors, prints nothing
      Node n = b.parse(new ByteArrayInputStream(body)).getElementsByTagNameNS(SOAP, "Body").item(0);
      for (n = n == null ? null : n.getFirstChild(); n != null && !(n instanceof Element); ) n = n.getNextSibling();  // 1st element
      if (n == null) throw new Exception("No operation in soap:Body");
      op = n.getLocalName();  // the operation's child elements are its parameters
      Map<String, String> p = new HashMap<>();
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
        if (c instanceof Element) p.put(c.getLocalName(), c.getTextContent());
      synchronized (ClinicServer.class) { result = operation(op, p); }
      if (result == null) throw new Exception("Unknown operation: " + op);
    } catch (Exception e) {
      send(ex, 500, "text/xml; charset=utf-8", env + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
          + xml(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
      return;
    }
    send(ex, 200, "text/xml; charset=utf-8", env + "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + xml(result)
        + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>");
  }

  /** Runs one SOAP operation on the state (caller holds the lock); null for an unknown operation. */
  static String operation(String op, Map<String, String> p) {
    String mobile = p.getOrDefault("MobileNo", "");
    switch (op) {
      case "AuthMobileNo": {
        StringBuilder sb = new StringBuilder();
        for (Doctor d : doctors.values()) {
          if (!d.f.get("Registered").equals("1") || !d.f.get("MobileNo").equals(mobile)) continue;
          var a = d.addrs.isEmpty() ? Map.of("Address", "", "Place", "") : d.addrs.get(0);
          sb.append("<tblDoctorDetails DoctorId=\"" + xml(d.f.get("DoctorId")) + "\" DocName=\"" + xml(d.f.get("DoctorName"))
              + "\" Clinicname=\"" + xml(a.get("Address")) + "\" Location=\"" + xml(a.get("Place")) + "\"/>");
        }
        return sb.length() == 0 ? "<NewDataSet />" : "<NewDataSet>" + sb + "</NewDataSet>";
      }
      case "setOTP": {
        if (byMobile(mobile) == null) return "2";
        String code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
        otps.put(mobile, code);
        System.out.println("SMS to " + mobile + ": Your code is:" + code);
        return "1";
      }
      case "sendDoctorRegistration": {
        Doctor d = byMobile(mobile);
        if (d == null || !p.getOrDefault("otpcode", "").equals(otps.get(mobile))) return "0";
        switch (p.getOrDefault("Step", "")) {
          case "0" -> { copy(d.f, p, "DoctorName=Name", "Email", "Gender"); d.f.put("Registered", "1"); }
          case "1" -> copy(d.f, p, "Qualification", "Specialization", "Regno=RegNo", "WebSite", "DoctorType");
          case "2" -> copy(address(d, String.valueOf(nextSlno)), p, "Address", "Place", "Roster=Days", "Time", "Lat", "Long",
              "ContactPerson", "CpMobileNo=ConPerMobileNo");
          default -> { return "0"; }
        }
        return d.f.get("DoctorId");
      }
      case "updateDoctorDetails": {
        Doctor d = doctors.get(p.getOrDefault("DoctorId", ""));
        if (d == null) return "0";
        copy(d.f, p, "DoctorName", "Qualification", "Specialization=Specailization", "MobileNo", "Regno=RegNo", "Email",
            "Gender", "DoctorType", "WebSite", "IsActive");
        if (!p.getOrDefault("ImageFile", "").isEmpty()) d.f.put("Photo", p.get("ImageFile"));
        var a = d.addrs.stream().filter(x -> x.get("AddressSlno").equals(p.get("AddressSlno"))).findFirst()
            .orElseGet(() -> d.addrs.isEmpty() ? address(d, String.valueOf(nextSlno)) : d.addrs.get(0));
        copy(a, p, "Address", "Roster", "Time", "Lat", "Long=Lng", "ContactPerson", "CpMobileNo");
        return "1";
      }
      case "UpdateAppointmentStatus":
      case "sendAppointmentConfirmation": {
        var a = appts.get(p.getOrDefault("AppointmentID", ""));
        String status = op.equals("UpdateAppointmentStatus") ? "1" : p.getOrDefault("IsConfirm", "");
        if (a == null || !status.matches("[01]")) return "0";
        a.put("AppointmentStatus", status);
        a.put("Remark", p.getOrDefault("Remark", a.get("Remark")));
        return "1";
      }
      case "updateDocProfilePic": {
        Doctor d = doctors.get(p.getOrDefault("DoctorID", ""));
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(p.getOrDefault("s", "")); } catch (IllegalArgumentException e) { return "0"; }
        String magic = new String(img, 0, Math.min(img.length, 4), ISO_8859_1);
        String ext = magic.equals("\u0089PNG") ? ".png" : magic.startsWith("\u00ff\u00d8\u00ff") ? ".jpg" : null;
        if (d == null || ext == null) return "0";
        d.f.put("Photo", d.f.get("DoctorId") + ext);
        d.photo = img;
        return "1";
      }
      default: return null;
    }
  }

  /** Copies request parameters into a record: "Field" from the parameter of that name, "Field=Param" from Param ("" if absent). */
  static void copy(Map<String, String> to, Map<String, String> p, String... fields) {
    for (String f : fields) {
      String[] fp = f.split("=");
      to.put(fp[0], p.getOrDefault(fp[fp.length - 1], ""));
    }
  }

  static Doctor byMobile(String mobile) {
    return doctors.values().stream().filter(d -> d.f.get("MobileNo").equals(mobile)).findFirst().orElse(null);
  }

  /** Adds a new, blank address with that serial number to the doctor. */
  static Map<String, String> address(Doctor d, String slno) {
    Map<String, String> a = new HashMap<>();
    for (String k : ADDR) a.put(k, "");
    a.put("AddressSlno", slno);
    nextSlno = Math.max(nextSlno, Integer.parseInt(slno) + 1);
    d.addrs.add(a);
    return a;
  }

  static Doctor doctor(byte[] form) {
    for (String pair : new String(form, UTF_8).split("&")) {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2 && URLDecoder.decode(kv[0], UTF_8).equals("DoctorID"))
        return doctors.get(URLDecoder.decode(kv[1], UTF_8));
    }
    return null;
  }

  static String appointmentsJson(Doctor d) {
    StringJoiner arr = new StringJoiner(",", "[", "]");
    if (d == null) return arr.toString();
    var row = new HashMap<>(d.f);
    row.put("c1", addresses(d, "Address", "Roster"));
    for (Map<String, String> a : appts.values()) {
      if (!a.get("DoctorId").equals(d.f.get("DoctorId"))) continue;
      row.putAll(a);
      arr.add(obj(row, "AppointmentID", "DoctorId", "DoctorName", "PatientName", "AppointmentStatus", "AppointmentDate",
          "Photo", "Gender", "c1"));
    }
    return arr.toString();
  }

  static String doctorJson(Doctor d) {
    if (d == null) return "[]";
    var row = new HashMap<>(d.f);
    row.put("c1", addresses(d, "Address", "Roster", "Lat", "Long", "Time", "ContactPerson", "CpMobileNo", "AddressSlno"));
    return "[" + obj(row, "DoctorId", "DoctorName", "MobileNo", "Qualification", "Specialization", "Gender", "Email",
        "WebSite", "DoctorType", "IsActive", "Regno", "Photo", "c1") + "]";
  }

  /** The doctor's addresses as the text of a JSON array (the "c1" value). */
  static String addresses(Doctor d, String... keys) {
    StringJoiner arr = new StringJoiner(",", "[", "]");
    for (Map<String, String> a : d.addrs) arr.add(obj(a, keys));
    return arr.toString();
  }

  /** A JSON object with the given keys, in that order, and their values as strings. */
  static String obj(Map<String, String> m, String... keys) {
    StringJoiner o = new StringJoiner(",", "{", "}");
    for (String k : keys) o.add(str(k) + ":" + str(m.getOrDefault(k, "")));
    return o.toString();
  }

  static String str(String s) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray())
      sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
    return sb.append('"').toString();
  }

  static String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }

  static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
    byte[] bytes = body instanceof byte[] b ? b : body.toString().getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length);
    ex.getResponseBody().write(bytes);
  }
}
