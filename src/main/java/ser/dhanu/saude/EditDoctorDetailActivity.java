/*
 * Loads the current doctor's profile from a remote web service, shows it in an editable form, and
 * sends the edited values back through a SOAP client. onCreate wires the views, reads
 * Session.doctorId from the local database and starts LoadDoctorTask. That task posts the id,
 * parses the JSON reply and fills both the inputs and the fields that have no input of their own,
 * such as the doctor id, type, active flag, photo, roster, coordinates and address serial. The
 * submit button copies the input text into those same fields and starts UpdateDoctorTask, which
 * sends them all. On a reply of "1" it mirrors a few of them into the local Login table and clears
 * the form. The fields are the state shared between the load, the listeners and the update.
 */
package ser.dhanu.saude;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDoctorDetailActivity extends AppCompatActivity {
	
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
    @Override
    public void onBackPressed() {
        super.onBackPressed();
       
    }
    private Button submitButton;
    private MultiSelectionSpinner dayOpenedSpinner;
    private Spinner doctorSpinner;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioButton otherButton;
    private String addressCount;
    private String addressSlno;
    private String isActive;
    private String doctorId;
    private String doctorName;
    private String degree;
    private String specialist;
    private String mobileNo;
    private FloatingActionButton floatingButton;
    private String address;
    private String address1;
    private String email;
    private String gender;
    private String doctorType;
    private String roster;
    private String timing;
    private String latitude;
    private String longitude;
    private String regNo;
    private String website;
    private String contactPerson;
    private String contactMobile;
    private Toolbar toolbar;
    private SwitchCompat statusSwitch;
    private ImageView locationIcon;
    private ImageView nextIcon;
    private ImageView previousIcon;
    private ProgressBar progressBar;
    private TextView latLngText;
    private String photo;
    private CircleImageView doctorPhoto;
    SwipeRefreshLayout refreshLayout;
    private EditText nameEdit;
    private EditText degreeEdit;
    private EditText specialistEdit;
    private EditText timingEdit;
    private EditText addressEdit;
    private EditText address1Edit;
    private EditText mobileEdit;
    private EditText emailEdit;
    private EditText regnoEdit;
    private EditText websiteEdit;
    private EditText contactPersonEdit;
    private EditText mobile1Edit;
    private TextInputLayout nameLayout;
    private TextInputLayout degreeLayout;
    private TextInputLayout specialistLayout;
    private TextInputLayout timingLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout address1Layout;
    private TextInputLayout mobileLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout regnoLayout;
    private TextInputLayout websiteLayout;
    private TextInputLayout contactPersonLayout;
    private TextInputLayout mobile1Layout;
    
    boolean isBusy = false;
    boolean isChanged=false;

	int saveCount=0;
	
	private final int galleryRequestCode=1313;
	private final int cameraRequestCode=1313;
	private Uri photoUri = null;
	private String photoPath = null;
    /**
     * Builds a form-encoded body by UTF-8 percent-encoding each key and value and joining the
     * pairs with "&". For example, {DoctorID=7} gives "DoctorID=7". Pair order follows HashMap
     * iteration, so it is not fixed. URLEncoder.encode throws NullPointerException on a null
     * value, so Session.doctorId must be set before LoadDoctorTask runs.
     */
    private String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()){
            // The flag puts "&" only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
        
    /**
     * Empties the text inputs after a successful update. Fields such as doctorId, roster,
     * coordinates and gender keep their values until the next load.
     */
    private void clearInputs(){
    	emailEdit.setText(null);
    	nameEdit.setText(null);
    	degreeEdit.setText(null);
    	timingEdit.setText(null);
    	addressEdit.setText(null);
    	specialistEdit.setText(null);
    	mobileEdit.setText(null);
    	regnoEdit.setText(null);
    	websiteEdit.setText(null);
    	mobile1Edit.setText(null);
    	contactPersonEdit.setText(null);
    }
    /**
     * Fetches the doctor record on a worker thread and fills the form on the UI thread.
     * doInBackground returns one of three things: the response body, the literal "unsuccessful"
     * for a non-200 status, or an exception's toString. The last two are not JSON, so
     * onPostExecute's parse fails and shows the error dialog.
     */
    private class LoadDoctorTask extends AsyncTask<String, Void, String> {
    	URL url = null;
    	HttpURLConnection connection;
    	HashMap<String, String> params;
		@Override
		protected String doInBackground(String... p) {
			try {
	        	// The params are built inside the first try, so a malformed URL returns early
	        	// before any connection is opened.
	        	params = new HashMap<>();
	            params.put("DoctorID", Session.doctorId);
	            url = new URL("https://service.example/ws.asmx/getDoctorsUpdateDocAppJSON");
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            return e.toString();
	        }	
	        
	        try {
	            connection = (HttpURLConnection) url.openConnection();
	            // Timeouts are in milliseconds: 10 s to connect and 15 s per read. Exceeding
	            // either raises an IOException that the handlers below catch.
	            connection.setReadTimeout(15000);
	            connection.setConnectTimeout(10000);
	            connection.setRequestMethod("POST");
	            connection.setDoInput(true);
	            // setDoOutput must be on before getOutputStream is called, or the POST body cannot
	            // be written.
	            connection.setDoOutput(true);

	            OutputStream os = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

	            // The body is written and its streams closed before getResponseCode, which sends
	            // the request and waits for the reply.
	            writer.write(encodeParams(params));
	            writer.flush();
	            writer.close();
	            os.close();

	        } catch (IOException e) {
	            e.printStackTrace();
	            // The connection is released here because the finally block below covers only the
	            // read step.
	            connection.disconnect();
	            return e.toString();
	        }
	        
	       try{
	    	   if(connection.getResponseCode()==200){
	    		   InputStream is = connection.getInputStream();
	    		   BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    		   StringBuilder result = new StringBuilder();
	    		   String line;
	    		   // Lines are appended without separators, so the body is joined into one string;
	    		   // the dropped line breaks do not affect JSON parsing.
	    		   while((line=reader.readLine())!=null){
	    			   result.append(line);
	    		   }
	    		   return result.toString();
	    	   }else{
	    		   return "unsuccessful";
	    	   }
	       }catch (IOException e) {
	    	   e.printStackTrace();
	    	   return e.toString();
	       } finally {
				// Runs after both a successful and a failed read, so the connection is always
				// released after a response code is requested.
				connection.disconnect();
			}
		}	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The swipe layout's spinner shows for every load, whether onCreate or a swipe gesture
			// started it.
			refreshLayout.setRefreshing(true);
		}
		@Override
		protected void onPostExecute(String result) {
			refreshLayout.setRefreshing(false);
			// An empty result is skipped with no message; any other non-JSON text ends in the
			// JSONException branch.
			if(!TextUtils.isEmpty(result)){
				try {
					JSONArray jsonarray = new JSONArray(result); 
					// Each element writes into the same inputs, so if the array holds several
					// doctors the last one is what stays on screen.
					for(int i=0;i<jsonarray.length();i++){
						JSONObject doctor = jsonarray.getJSONObject(i);
						doctorId = doctor.getString("DoctorId");
						nameEdit.setText(doctor.getString("DoctorName"));
						mobileEdit.setText(doctor.getString("MobileNo"));
					    degreeEdit.setText(doctor.getString("Qualification"));
					    specialistEdit.setText(doctor.getString("Specialization"));
					    gender=doctor.getString("Gender");
					    // Maps the gender code to a button: "0" selects male, "1" selects female,
					    // and any other value selects other. Checking a button also fires the
					    // genderGroup listener, which sets gender again from the button's
					    // position.
					    if (gender.equalsIgnoreCase("0")) {
                            maleButton.setChecked(true);
                            
                        } else if (gender.equalsIgnoreCase("1")) {
                            femaleButton.setChecked(true);
                        } else {
                            otherButton.setChecked(true);
                        }
					    emailEdit.setText(doctor.getString("Email"));
					    websiteEdit.setText(doctor.getString("WebSite"));
					    doctorType=doctor.getString("DoctorType");
					    isActive=doctor.getString("IsActive");
					    regnoEdit.setText(doctor.getString("Regno"));
					    photo=doctor.getString("Photo");
					    // "c1" holds a JSON array encoded as a string, so it is parsed a second
					    // time. addressCount records how many addresses came back.
					    JSONArray addrResp = new JSONArray(doctor.getString("c1"));
					    addressCount=String.valueOf(addrResp.length());
					    // As with doctors, each address overwrites the same inputs and fields, so
					    // the last address wins.
					    for(int j=0;j<addrResp.length();j++){
					    	JSONObject addrDetl = addrResp.getJSONObject(j);
					    	addressEdit.setText(addrDetl.getString("Address"));
					    	roster = addrDetl.getString("Roster");
					        // The roster is a ", "-separated list of days. For example, "Monday,
					        // Friday" becomes ["Monday", "Friday"]. The names must match entries
					        // in days exactly for setSelection to mark them.
					        List<String> list = Arrays.asList(roster.split(", "));
					        String[] openedDays= list.toArray(new String[list.size()]);
							String[] days = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday","Sunday"};
							// The items are reset before each selection, so the spinner always
							// offers the seven days in this order.
							dayOpenedSpinner.setItems(days);
							dayOpenedSpinner.setSelection(openedDays);
					    	latitude=addrDetl.getString("Lat");
					    	longitude=addrDetl.getString("Long");
					    	timingEdit.setText(addrDetl.getString("Time"));
					    	contactPersonEdit.setText(addrDetl.getString("ContactPerson"));
					    	mobile1Edit.setText(addrDetl.getString("CpMobileNo"));
					    	addressSlno=addrDetl.getString("AddressSlno");
					    }
					    // Submit is enabled here, once a doctor object and all its addresses have
					    // parsed without error.
					    submitButton.setEnabled(true);
				    }
				}catch(JSONException e){
					// A missing key or malformed JSON lands here. Inputs set before the failure
					// keep their new values.
					SweetAlertDialog pDialog = new SweetAlertDialog(EditDoctorDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
					pDialog.setTitleText("Oops...").setContentText("Something went wrong !!").show();
				}
			}
		}
	
		
    }
    /**
     * Sends every field through SoapClient.updateDoctor in the background and reduces the reply to
     * 1 for success or 0 for failure. The Integer arguments passed to execute are not read.
     */
    private class UpdateDoctorTask extends AsyncTask<Integer, Void, Integer>{
    	SoapClient client = new SoapClient();
    	SweetAlertDialog progressDialog=new SweetAlertDialog(EditDoctorDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
    	String response;
    	protected Integer doInBackground(Integer... params) {
    		try{
    			// The argument order must match updateDoctor's parameter list. All values come
    			// from fields set by the load, the listeners and the submit handler, so submitting
    			// before a load completes sends null for doctorId and the other loaded fields.
    			response = client.updateDoctor(null, doctorId, doctorName, degree, specialist, mobileNo, regNo, email, gender, website, doctorType, timing, roster, contactPerson, contactMobile, latitude, longitude, address, isActive,addressSlno,photo);
    			int retVal=0;
    			// Only a reply of exactly "1" counts as success. For example, "1" gives 1, while
    			// "0" or "10" gives 0. A single non-digit character throws NumberFormatException
    			// and a null response throws NullPointerException; the catch below turns both into
    			// 0.
    			if(response.length()==1 && Integer.parseInt(response)==1){
    				retVal=1;
    			}else{
    				retVal=0;
    			}
    			 return retVal;
    		}
    		catch(Exception e){return 0;}
    	}	
	
    protected void onPreExecute(){
		super.onPreExecute();
		progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		progressDialog.setTitleText("Updating Doctor Details,Please Wait...");
		// The dialog cannot be dismissed while the request is running; onPostExecute closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		client = null;
		// On success, copies a subset of the sent values into the local Login row. degree goes
		// into "adhaar_no" and specialist into "rel_name". sqlEscapeString wraps the mobile number
		// in quotes and doubles any single quotes, so it can be used as a literal in the where
		// clause.
		if(result!=0){
			ContentValues row = new ContentValues();
			row.put("name",doctorName);
			row.put("mobile_no",mobileNo);
			row.put("email", email);
			row.put("gender", gender);
			row.put("adhaar_no", degree);
			row.put("rel_name", specialist);
			SaudeApp.getDatabase().updateLogin("Login", row, "mobile_no="+DatabaseUtils.sqlEscapeString(String.valueOf(Session.mobileNo)));
			clearInputs();
			SweetAlertDialog pDialog = new SweetAlertDialog(EditDoctorDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
			pDialog.setTitleText("Saude").setContentText("Doctor Details Updated Successfully !!").show();
		}else{
			SweetAlertDialog pDialog = new SweetAlertDialog(EditDoctorDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
			pDialog.setTitleText("Saude").setContentText("Something went wrong.Try again !!").show();
		}
		
	}
	
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_update);
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Edit Details");
		}
		
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swifeRefresh);
        dayOpenedSpinner = (MultiSelectionSpinner)findViewById(R.id.spnDayopened);
		floatingButton = (FloatingActionButton)findViewById(R.id.fab);
		doctorPhoto = (CircleImageView) findViewById(R.id.imageView1);
		statusSwitch = (SwitchCompat)findViewById(R.id.switchButton);
		progressBar = (ProgressBar)findViewById(R.id.pBar);
        latLngText = (TextView)findViewById(R.id.latLng);
        locationIcon = (ImageView)findViewById(R.id.doctor_location);
        nextIcon = (ImageView)findViewById(R.id.next);
        previousIcon = (ImageView)findViewById(R.id.previous);
        genderGroup = (RadioGroup)findViewById(R.id.rgGender);
        maleButton = (RadioButton)findViewById(R.id.rbMale);
        femaleButton = (RadioButton)findViewById(R.id.rbFemale);
        otherButton = (RadioButton)findViewById(R.id.rbOther);
        nameEdit=(EditText)findViewById(R.id.input_name);      
    	degreeEdit=(EditText)findViewById(R.id.input_degree);
    	specialistEdit=(EditText)findViewById(R.id.input_specialist);
    	timingEdit=(EditText)findViewById(R.id.input_timing);
    	addressEdit=(EditText)findViewById(R.id.input_address);
    	address1Edit=(EditText)findViewById(R.id.input_address1);
    	mobileEdit=(EditText)findViewById(R.id.input_mobile);
    	emailEdit=(EditText)findViewById(R.id.input_email);
    	regnoEdit=(EditText)findViewById(R.id.input_regno);
    	websiteEdit=(EditText)findViewById(R.id.input_website);
    	contactPersonEdit=(EditText)findViewById(R.id.input_contact_person);
    	mobile1Edit=(EditText)findViewById(R.id.input_mobile1);
        
    	nameLayout = (TextInputLayout)findViewById(R.id.input_layout_name);
    	degreeLayout = (TextInputLayout)findViewById(R.id.input_layout_degree);
        specialistLayout = (TextInputLayout)findViewById(R.id.input_layout_specialist);
        timingLayout = (TextInputLayout)findViewById(R.id.input_layout_timing);
        addressLayout = (TextInputLayout)findViewById(R.id.input_layout_address);
        address1Layout = (TextInputLayout)findViewById(R.id.input_layout_address1);
        mobileLayout = (TextInputLayout)findViewById(R.id.input_layout_mobile);
        emailLayout = (TextInputLayout)findViewById(R.id.input_layout_email);
        regnoLayout = (TextInputLayout)findViewById(R.id.input_layout_regno);
        websiteLayout = (TextInputLayout)findViewById(R.id.input_layout_website);
        contactPersonLayout = (TextInputLayout)findViewById(R.id.input_layout_contact_person);
        mobile1Layout = (TextInputLayout)findViewById(R.id.input_layout_mobile1);
		submitButton = (Button)findViewById(R.id.btn_submit);
		doctorSpinner = (Spinner)findViewById(R.id.spnDoctor);
		// The id must be read before LoadDoctorTask starts, because the load posts
		// Session.doctorId.
		Session.doctorId = SaudeApp.getDatabase().getLastRegId();
    	
			new LoadDoctorTask().execute();
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            /**
             * Called when a swipe gesture triggers a refresh.
             */
			@Override
            public void onRefresh() {
				// Each swipe starts a fresh task; earlier tasks are not cancelled.
				new LoadDoctorTask().execute();
            }
        });
		
		
      
        
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The gender code comes from the button's position in the group, not its view id.
                // The layout order must therefore be male, female, other to match the codes read
                // in onPostExecute. An index outside 0–2 leaves gender unchanged.
                View radioButton = findViewById(checkedId);
                int index = group.indexOfChild(radioButton);

                switch (index) {
                    case 0: // first button(male)
                    	gender = "0";
                        break;
                    case 1: // second button(female)
                    	gender = "1";
                        break;
                    case 2: // third button(other)
                    	gender = "2";
                        break;
                }
            }
        });
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                    long id) {
                String selected = parent.getSelectedItem().toString();
                // Keeps the text before the first ".", for example "3.Dentist" gives "3". The dot
                // is escaped because split takes a regex, where "." matches any character. Text
                // with no dot is used whole.
                doctorType = selected.split("\\.")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
		
		submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            // Copies each text input into the fields that UpdateDoctorTask reads. gender,
            // doctorType, coordinates, photo, isActive and addressSlno are not set here; they keep
            // the values from the load or the listeners.
            roster=dayOpenedSpinner.getSelectedItemsAsString();
            doctorName = nameEdit.getText().toString();    
            degree = degreeEdit.getText().toString();
            specialist = specialistEdit.getText().toString();
          
            mobileNo = mobileEdit.getText().toString();
            
            address = addressEdit.getText().toString();
            address1 = address1Edit.getText().toString();
            
            timing = timingEdit.getText().toString();
            email = emailEdit.getText().toString();
            regNo = regnoEdit.getText().toString();
            website = websiteEdit.getText().toString();
            contactPerson = contactPersonEdit.getText().toString();
            contactMobile = mobile1Edit.getText().toString();
            new UpdateDoctorTask().execute(1,1,1);
            }});
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The id is read again on every resume, but the form reloads only from onCreate or a
        // swipe.
        Session.doctorId = SaudeApp.getDatabase().getLastRegId();
    }
	/**
	 * Called when the activity has become visible.
	 */
    @Override
	public void onStart() {
		super.onStart();
		
	}
	/**
	 * Called when the activity is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
	}
}
