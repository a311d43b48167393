/*
 * Runs a RecyclerView list of today's appointments, showing a slot number, date, patient name, raw
 * status text and a checkbox for each row. Checkbox changes are written into each Appointment's
 * selected flag, so the state survives rebinding. getAppointments hands back the same list, so its
 * owner can find the checked rows. Each position is its own view type, and rows slide in according
 * to the scroll direction.
 */
package ser.dhanu.saude;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TodayAppointmentAdapter extends RecyclerView.Adapter<TodayAppointmentAdapter.TodayViewHolder> {

    /**
     * Position of the previous bind. The -1 start makes the first row use up_from_bottom.
     */
    private int lastPosition = -1;

    /**
     * The context and list of this adapter.
     */
    Context context;
    // Adapter
    List<Appointment> appointments = Collections.emptyList();
    // Members
    Appointment selectedAppointment;
    LayoutInflater inflater;


    int selectedIndex = 0;


    // ViewHolder
    public class TodayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView slotNoView;
        public TextView dateView;
        public TextView patientNameView;
        public TextView statusView;
        CheckBox checkBox;
        // Constructor
        public TodayViewHolder(View v) {
            super(v);
            slotNoView = (TextView) v.findViewById(R.id.slot_no);
            dateView = (TextView) v.findViewById(R.id.date);
            patientNameView = (TextView) v.findViewById(R.id.patient_name);
            statusView = (TextView) v.findViewById(R.id.status);
            checkBox = (CheckBox)v.findViewById(R.id.chkStatus);
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

        }

    }

    // Constructor
    TodayAppointmentAdapter(Context context, List<Appointment> appointments) {
        this.context = context;
        this.appointments = appointments;
        inflater = LayoutInflater.from(context);
    }

    // Number of items in adapter
    @Override
    public int getItemCount() {
        return appointments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one type per position, a holder is reused only for the row at the position it was
        // created for.
        return position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public TodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final TodayViewHolder holder, final int position) {
        bindAppointment(holder, position);
    }


    // Bind an appointment to its row
    public void bindAppointment(final TodayViewHolder holder, final int position) {

        // Backing data
        selectedAppointment = appointments.get(position);

        // Display details
        holder.slotNoView.setText(String.valueOf(position + 1)+ ".");
        holder.dateView.setText(selectedAppointment.date);
        holder.patientNameView.setText(selectedAppointment.patientName);
        // Shown as stored, so a status of "1" appears as "1", unlike the mapped words in
        // AppointmentStatusAdapter.
        holder.statusView.setText(selectedAppointment.status);
        // The checkbox is restored from the model before its listener is set. The tag carries the
        // Appointment so the click handler can reach it from the view alone.
        holder.checkBox.setChecked(appointments.get(position).isSelected());
        holder.checkBox.setTag(appointments.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                Appointment appointment = (Appointment) cb.getTag();
                // The tagged object is the list element itself, so the change shows in the list
                // returned by getAppointments.
                appointment.setSelected(cb.isChecked());
                appointments.get(position).setSelected(cb.isChecked());
            }
        });
        // Same rule as the status list: moving to a higher position uses up_from_bottom, and
        // moving to a lower one uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // getAppointments
    public List<Appointment> getAppointments() {
        // Returns the list given to the constructor, including the selected flags set by the
        // checkboxes.
        return appointments;
    }


    public TodayViewHolder createHolder(ViewGroup parent, int viewType) {
        // ViewList item layout
        View v = inflater.inflate(R.layout.today_appointment_lisitem, parent, false);
        TodayViewHolder holder = new TodayViewHolder(v);
        return holder;
    }




}
