/*
 * A plain data record for one appointment. The list adapters read its public string fields, and a
 * selection flag is reached through setSelected and isSelected. Each of the eight array fields
 * starts as ten null slots.
 */
package ser.dhanu.saude;

public class Appointment {

    // Members
    public String appointmentId;
    public String doctorId;
    public String patientName;
    public String gender;
    public String doctorName;
    public String address;
    public String date;
    public String reason;
    /**
     * Package-private and false by default. TodayAppointmentAdapter keeps its row checkbox state
     * here, so a checked row stays checked when the row is bound again.
     */
    boolean selected;
    public String [] history = new String[10];
    public String [] prescriptions = new String[10];
    public String [] reports = new String[10];
    public String [] vitals = new String[10];
    public String [] symptoms = new String[10];
    public String [] diagnoses = new String[10];
    public String [] medications = new String[10];
    public String [] allergies= new String[10];
    public String addressCount;
    public String roster;
    /**
     * Shown by both appointment lists: "" means waiting, "1" done and "0" rescheduled.
     */
    public String status;
    public String photo;

   public String getAppointmentId(){
       return appointmentId;
   }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

}
