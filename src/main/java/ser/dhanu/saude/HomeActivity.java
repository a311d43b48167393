/*
 * Shows the home grid of cards, each of which opens another screen. The profile card opens doctor
 * editing, one card opens appointment confirmation, and one opens MainActivity for today's
 * appointments. The logout card asks for confirmation in a dialog and then finishes this activity.
 */
package ser.dhanu.saude;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

public class HomeActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private CardView cardProfile;
	private CardView cardConfirmAppointments;
	private CardView cardTodayAppointments;
	private CardView cardLogout;
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
       
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_menu);
        
        cardProfile = (CardView) findViewById(R.id.rl_inspection);
        cardProfile.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opens the profile editor, which reloads the doctor record each time it is
				// created.
				startActivity(new Intent(HomeActivity.this,EditDoctorDetailActivity.class));
			}
		});
        
        cardConfirmAppointments = (CardView) findViewById(R.id.rl_report);
        cardConfirmAppointments.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,ConfirmAppointmentActivity.class));
			}
		});
        
        cardTodayAppointments = (CardView)findViewById(R.id.rl_status);
        cardTodayAppointments.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, MainActivity.class));
			}
		});
        
        cardLogout = (CardView)findViewById(R.id.rl_logout);
        cardLogout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					
					  
						
						 AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
						 LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
						
						// The view is inflated with a null parent because setView hands it to the
						// dialog.
						View myDialog = inflater.inflate(R.layout.logout_dailog,null);
						ImageButton logout = (ImageButton)myDialog.findViewById(R.id.logoutImg);
						logout.setImageResource(R.drawable.logout);
						 
						// A cancelable dialog closes on back or an outside tap, the same as
						// pressing Cancel.
						dialog.setCancelable(true);
						
						dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
							   public void onClick(DialogInterface dialog, int id)
	    						{dialog.cancel();}
							});
	    				dialog.setPositiveButton("YES, Log out", new DialogInterface.OnClickListener()
								{		
									public void onClick(DialogInterface dialog, int which) {
										// Logging out only finishes this activity; no session or
										// database state is cleared here.
										finish();
										}
								});
	    				dialog.setView(myDialog);
	    				dialog.show();
			}
		});
        
        toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar can return null, so the title and icon are set only after this
		// check.
		if(getSupportActionBar() != null){
			getSupportActionBar().setTitle(" S A U D E [Health Professional]");
			toolbar.setTitleTextColor(Color.WHITE);
			getSupportActionBar().setIcon(R.mipmap.ic_launcher);
		}
		
		}
        
	

    @Override
    protected void onResume() {
        super.onResume();
    }
	
}
