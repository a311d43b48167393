/*
 * Runs a RecyclerView list of appointments in which each row shows the patient, doctor, date and a
 * status word, plus confirm and reschedule buttons. Both buttons open a dialog that reads a remark
 * and a yes/no radio choice into the shared confirmFlag and remarks fields. When a mobile or Wi-Fi
 * network is up, the dialog then starts a new ConfirmAppointmentTask, which sends those two fields
 * through SoapClient off the UI thread and shows a success or error alert. The only appointment id
 * this code records before starting the task is the static Session.appointmentId.
 */
package ser.dhanu.saude;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Collections;
import java.util.List;

public class AppointmentStatusAdapter extends RecyclerView.Adapter<AppointmentStatusAdapter.StatusViewHolder> {

    /**
     * Position of the row bound most recently. It starts at -1, so the first bind at position 0
     * counts as moving down the list.
     */
    private int lastPosition = -1;

    /**
     * The context and list of this adapter, used in isConnected and the dialogs.
     */
    Context context;
    // Adapter
    List<Appointment> appointments = Collections.emptyList();
    // Members
    Appointment selectedAppointment;
    LayoutInflater inflater;

    /**
     * Set from the latest dialog submission, "1" when the yes radio is checked and "0" otherwise,
     * and read later by ConfirmAppointmentTask on its background thread.
     */
    String confirmFlag;
    /**
     * Trimmed remark text from the latest dialog submission, sent together with confirmFlag.
     */
    String remarks;

    int selectedIndex = 0;


    // ViewHolder
    public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView doctorNameView;
        public TextView dateView;
        public TextView statusView;
        public Button confirmButton;
        public Button rescheduleButton;
        // Constructor
        public StatusViewHolder(View v) {
            super(v);
            // The row views are looked up once per holder, and every later bind of this holder
            // reuses them.
            nameView = (TextView) v.findViewById(R.id.lblName);
            doctorNameView = (TextView) v.findViewById(R.id.lblDoctorName);
            dateView = (TextView) v.findViewById(R.id.lblDate);
            statusView = (TextView) v.findViewById(R.id.lblStatus);
            confirmButton = (Button) v.findViewById(R.id.btnConfirm);
            rescheduleButton = (Button) v.findViewById(R.id.btnReschedule);
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

        }

    }

    // Constructor
    public AppointmentStatusAdapter(Context context, List<Appointment> appointments) {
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
        // Each position is its own view type. RecyclerView reuses a holder only for rows of the
        // same type, so a holder is rebound only to the row at the position it was created for.
        return position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType passed here is the row position, and createHolder does not use it.
        return createHolder(parent, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final StatusViewHolder holder, final int position) {
        bindAppointment(holder, position);
    }


    // Bind an appointment to its row
    public void bindAppointment(final StatusViewHolder holder, final int position) {

        // Backing data
        selectedAppointment = appointments.get(position);
        // This runs for every row bound, so after a scroll the field holds the id of whichever row
        // was bound last. Both click paths set it again for the clicked row.
        Session.appointmentId = selectedAppointment.appointmentId;
        // Display details
        holder.nameView.setText(position + 1+"." + selectedAppointment.patientName);
        holder.doctorNameView.setText(selectedAppointment.doctorName);
        holder.dateView.setText("Appointment Date :-"+selectedAppointment.date);
        // status must be non-null here. A value other than "", "1" or "0" leaves statusView as the
        // layout or a previous bind left it.
        String status = selectedAppointment.status;
        if(status.equalsIgnoreCase("")){
            holder.statusView.setText("Waiting...");
        }else if(status.equalsIgnoreCase("1")){
            holder.statusView.setText("Done");
        }else if(status.equalsIgnoreCase("0")){
            holder.statusView.setText("Rescheduled");
        }

        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind-time
                // parameter, so it reflects the adapter's current order.
                int position = holder.getAdapterPosition();
                // Lookup appointment by position
                selectedAppointment = appointments.get(position);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
                dialogBuilder.setView(R.layout.confirm_dailog);
                final AlertDialog dialog = dialogBuilder.create();

                // The dialog is shown first because AlertDialog builds its content view only when
                // shown. Before that, the findViewById calls below would find nothing.
                dialog.show();
                Button okButton = (Button)dialog.findViewById(R.id.ok);
                Button cancelButton = (Button)dialog.findViewById(R.id.cancel);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the id to the clicked row, because binds of other rows may have
                        // overwritten it while the dialog was open.
                        Session.appointmentId = selectedAppointment.appointmentId;
                        EditText txtReason = (EditText)dialog.findViewById(R.id.txtRemark);
                        RadioButton rbYes = (RadioButton)dialog.findViewById(R.id.rbYes);
                        remarks= txtReason.getText().toString().trim();
                        // A "no" answer needs a remark. For example, "   " trims to "" and is
                        // refused with an error on the field, and the dialog stays open.
                        confirmFlag = rbYes.isChecked()?"1":"0";

                        if(confirmFlag.equalsIgnoreCase("0")) {
                            if (remarks.isEmpty()) {
                                txtReason.setError("Please write remarks");
                                return;
                            }
                        }

                        // The dialog is dismissed only when the request starts. When offline, the
                        // error alert appears over the still-open dialog, so the user can retry.
                        if(isConnected()) {
                            // The three Integer arguments reach doInBackground, but
                            // updateAppointment does not read them.
                            new ConfirmAppointmentTask().execute(1, 1, 1);
                            // Close dialog
                            dialog.dismiss();
                        }else{
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Saude")
                                    .setContentText("Sorry! You are unable to connect Internet.")
                                    .show();
                        }


                    }
                });
                // if cancel button is clicked, close the custom dialog
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close dialog
                        dialog.dismiss();
                    }
                });



            }
        });
        holder.confirmButton.setTag(holder);

        holder.rescheduleButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // Lookup appointment by position
                selectedAppointment = appointments.get(position);

                // get reschedule_dailog.xml view

                LayoutInflater li = LayoutInflater.from(context);
                // The layout is inflated before the dialog is built, so its fields can be found on
                // promptsView directly, unlike the confirm path, which must wait for show().
                View promptsView = li.inflate(R.layout.reschedule_dailog, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        context, R.style.AppCompatAlertDialogStyle);
                dialogBuilder.setView(promptsView);

                final EditText txtReason = (EditText)promptsView.findViewById(R.id.txtRemark);
                final RadioButton rbYes = (RadioButton)promptsView.findViewById(R.id.rbYes);
                // Recorded when the dialog opens. The Reschedule handler below does not set it
                // again before starting the task.
                Session.appointmentId   = selectedAppointment.appointmentId;
                // Not registered with the builder. It is called from the positive button's View
                // listener set after show(), so its early return keeps the dialog open.
                final DialogInterface.OnClickListener rescheduleListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // get user input
                        remarks= txtReason.getText().toString().trim();
                        // Same rule as the confirm dialog: "1" for yes, otherwise "0", which
                        // requires a non-empty trimmed remark.
                        confirmFlag = rbYes.isChecked()?"1":"0";

                        if(confirmFlag.equalsIgnoreCase("0")) {
                            if (remarks.isEmpty()) {
                                txtReason.setError("Please write remarks");
                                return;
                            }
                        }
                        // Closed by hand, so a refused remark above leaves the dialog open.
                        dialog.dismiss();

                        if(isConnected()) {
                            new ConfirmAppointmentTask().execute(1, 1, 1);

                        }else{
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Saude")
                                    .setContentText("Sorry! You are unable to connect Internet.")
                                    .show();
                        }
                    }
                };
                // The positive button gets no builder listener here because its click handler is
                // replaced after show(). The empty Cancel listener still lets AlertDialog close
                // the dialog on that button.
                dialogBuilder.setPositiveButton("Reschedule", null).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                // create alert dialog
                final AlertDialog alertDialog = dialogBuilder.create();

                // show it
                alertDialog.show();
                // getButton returns the button only after show() has built the dialog. Setting the
                // View listener directly replaces the handler that would close the dialog on every
                // click, so invalid input can keep it open.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rescheduleListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        });
        holder.rescheduleButton.setTag(holder);





        // A row bound at a higher position than the previous bind slides in with up_from_bottom,
        // and a lower one uses down_from_top. For example, binding 4 right after 5 uses
        // down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public StatusViewHolder createHolder(ViewGroup parent, int viewType) {
        // ViewList item layout
        View v = inflater.inflate(R.layout.appointment_status_item, parent, false);
        // The item layout is inflated without attaching it to parent, because RecyclerView
        // attaches the row itself.
        StatusViewHolder holder = new StatusViewHolder(v);
        return holder;
    }

    /**
     * Only mobile and Wi-Fi networks are checked. Any other connected network type returns false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, so each type is
        // null-checked before its state is read.
        if (((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)))
            return true;
        else
            return false;
    }



    /**
     * One task per submission. onPreExecute shows a non-cancelable progress dialog on the UI
     * thread, doInBackground sends confirmFlag and remarks, and onPostExecute closes the progress
     * dialog and shows the outcome.
     */
    private class ConfirmAppointmentTask extends AsyncTask<Integer, Integer, Integer> {

        SoapClient apiClient = new SoapClient();
        /**
         * Built when the task object is created, which happens in a click handler on the UI
         * thread.
         */
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        String responseText;
        protected Integer updateAppointment(Integer... params) {
            Integer result = 0;
            try {
                responseText = apiClient.confirmAppointment(confirmFlag, remarks);
                // Success needs a response of exactly "1". "10" fails the length check, "0" parses
                // to 0, and a null response or a non-digit such as "a" throws and is caught, so
                // each of those gives 0.
                if(responseText.length() == 1) {
                    if(Integer.parseInt(responseText) == 1)
                    result = 1;
                }
            } catch (Exception ex) {
                result = 0;
            }
            return result;
        }

        protected void showResult(Integer result) {
            progressDialog.dismiss();
            apiClient = null;
            // The task reports only success or failure, and a failure says nothing about which
            // step failed.
            if (result == 1) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Updated successfully !!")
                        .show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Something is wrong. Try again...")
                        .show();
            }

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return updateAppointment(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Confirming appointment,Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
}
