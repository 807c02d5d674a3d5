/*
 * Signs a user in with a user name and password. onCreate skips straight to the dashboard when the
 * "login" preferences already hold UserID and FullName; otherwise it wires a show-password toggle,
 * a forgot-password link and a login button. The button checks both fields locally, counts down
 * the attempt counter and starts AsyncUsers. AsyncUsers sends the credentials as query parameters,
 * parses the JSON reply and, on a "Successful" status, writes the user to the shared preferences
 * and the session before opening the dashboard. Because startup reads the same preferences that a
 * success writes, one success lets later launches bypass this screen.
 */
package com.acme.rms.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.acme.rms.Function.SessionManagement;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.R;
import com.acme.rms.Starting.SplashScreenMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity asks the user for a user name and password and signs in
 * against the user service. It also offers a show-password check box and
 * a link to the forgot password screen.
 */
public class LoginActivity extends Activity {

    /**
     * Created in onCreate before any click can start AsyncUsers, which uses it on the background
     * thread to record the login session.
     */
    SessionManagement session;
    AsyncUsers myAsyncTask;
    private EditText txtUserName;
    private EditText txtPassword;
    private TextView lblAlert;
    /**
     * Set by AsyncUsers just before the status check and passed to createLoginSession; they hold
     * fixed values, not anything taken from the reply.
     */
    private String DEPT_ID, BTW_ID;

    /**
     * Remaining tries: it starts at 5 and drops by one for each click that passes local
     * validation, so the fifth such click brings it to 0 and disables the button. It lives only as
     * long as this activity instance.
     */
    int attempt_counter = 5 ;

    /**
     * The "login" preference file: onCreate reads its UserID and FullName keys to decide whether
     * to skip sign-in, and AsyncUsers writes them on success.
     */
    SharedPreferences sp;

    private ProgressBar loadingProgressBar;
    private CheckBox show_password;

    private TextView forgotpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        //Session Manager
        session = new SessionManagement(getApplicationContext());

        txtUserName = (EditText) findViewById(R.id.email);
        txtPassword = (EditText) findViewById(R.id.login_password);
        lblAlert = (TextView) findViewById(R.id.lblAlert);

        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        show_password  = (CheckBox) findViewById(R.id.show_hide_password);
        forgotpassword = (TextView) findViewById(R.id.forgot_password);

        // Check Login Status
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Both keys must be present. loadDashboard finishes the activity, but onCreate still runs
        // to its end and wires the listeners below.
        if (sp.contains("UserID") && sp.contains("FullName")) {
            loadDashboard();
        }


        // These are the same views as txtUserName and txtPassword, so the text the listener
        // validates is exactly the text AsyncUsers reads for the request.
        final EditText username = (EditText)findViewById(R.id.email);
        final EditText password = (EditText)findViewById(R.id.login_password);
        final TextView attempts = (TextView)findViewById(R.id.textView_Count);
        final Button login_btn = (Button)findViewById(R.id.loginBtn);





        loadingProgressBar.setVisibility(View.GONE);

        getLayoutInflater().inflate(R.layout.login_layout, null);

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Log.e("Constraints","Click On Forgot password");
                loadForgotPassword();
            }
        });



        // Unchecked masks the password with dots; checked swaps in HideReturnsTransformationMethod
        // so the characters show as typed.
        show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView , boolean checked){
                if(!checked){
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Log.i("checker", "true");
                }else{
                    Log.i("checker","false");
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }

        });

        login_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Shown first and hidden again in every rejecting branch. On the request path it
                // stays visible until AsyncUsers reports a failure or leaves the screen.
                loadingProgressBar.setVisibility(View.VISIBLE);

                // Checks run in order and stop at the first failure: empty user, user over 15
                // characters, empty password, password over 15. Lengths are measured after trim,
                // so "  abc  " counts as 3, while the request sends the text as typed.
                if ("".equals(username.getText().toString().trim())){
                    lblAlert.setText("User and Password is not correct");
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    username.requestFocus();


                }
                else if (username.getText().toString().trim().length()>15){
                    lblAlert.setText("Username too long");
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    username.requestFocus();

                }
                else if ("".equals(password.getText().toString().trim())){
                    lblAlert.setText("User and Password is not correct");
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    password.requestFocus();

                }
                else if (password.getText().toString().trim().length()>15){
                    lblAlert.setText("Password too long");
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    password.requestFocus();

                }
                else {
                    // Decremented only after both fields pass, so the number shown is the count
                    // left after this try.
                    attempt_counter--;
                    attempts.setText(Integer.toString(attempt_counter));

                    // At 0 the button is disabled and the lock message shown, but execution falls
                    // through, so this last try is still sent.
                    if (attempt_counter==0){
                        login_btn.setEnabled(false);
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                        lblAlert.setText("Your Account has been locked ! try Forgot Option");
                    }
                    // A fresh task is needed for each click because an AsyncTask instance can
                    // execute only once; myAsyncTask keeps the latest one.
                    myAsyncTask = new AsyncUsers();
                    myAsyncTask.execute();


                }
            }
        });
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task, so Back from the dashboard
     * cannot return to this screen. CLEAR_TASK only takes effect alongside NEW_TASK.
     */
    private void loadDashboard() {
        Intent intent = new Intent(getApplicationContext(), SplashScreenMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens LoginForgot the same way, replacing the whole task, so this login screen is gone
     * afterwards.
     */
    private void loadForgotPassword() {
        Intent intent = new Intent(getApplicationContext(), LoginForgot.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }



    /**
     * Runs the sign-in request off the UI thread, reading the field texts and the enclosing
     * activity's sp and session. Its changes to lblAlert and the progress bar all go through
     * runOnUiThread.
     */
    private class AsyncUsers extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Constraints", "Json Data is downloading");
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Log.e("Constraints","txtUserName__C: "+ txtUserName.getText().toString());


            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
            // Uri.encode percent-escapes the user input, so a name like "a&b" is sent as "a%26b"
            // and cannot split into an extra query parameter.
            String url = "https://api.service.example/api/getUsers?Account=YOUR_ACCOUNT_ID&Token=YOUR_API_TOKEN&UserName="
                    + Uri.encode(txtUserName.getText().toString()) + "&UPassword=" + Uri.encode(txtPassword.getText().toString());



            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);

            Log.e("Constraints", "Response from url: " + jsonStr);

            // A null from makeServiceCall is treated as no reply and leads to the server message
            // below; any non-null text goes to the JSON parser.
            if (jsonStr != null) {
                try {
                    // getString throws JSONException when a key is missing. A reply lacking any of
                    // the four keys, or text that is not a JSON object, therefore lands in the
                    // catch branch.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String ID = jsonObj.getString("UserID");
                    String FullName = jsonObj.getString("FullName");
                    String User_Email = jsonObj.getString("Email_ID");
                    String UserStatus = jsonObj.getString("userstatus");
                    DEPT_ID = "2";
                    BTW_ID = "IN (0,11)";

                // Only the exact, case-sensitive value "Successful" counts as a sign-in; any other
                // status shows the not-correct message.
                if (UserStatus.equals("Successful")) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Email_ID", User_Email);
                    editor.putString("FullName", FullName);
                    editor.putString("UserID", ID);
                    editor.putString("userstatus", UserStatus);
                    // commit writes synchronously, so the UserID and FullName keys that onCreate
                    // checks are stored before the dashboard opens.
                    editor.commit();

                    session.createLoginSession(FullName, User_Email, ID, DEPT_ID, BTW_ID);
                    Log.e("Constraints", "Session: " + session.getUserDetails());

                    Log.e("Constraints", "User and Password is correct: " + UserStatus);

                    // Finishes this activity; the progress bar is left visible because the screen
                    // is going away.
                    loadDashboard();
                } else {
                    Log.e("Constraints", "User and Password is not correct: ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lblAlert.setText("User and Password is not correct");
                            loadingProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            } catch(final JSONException e){
                Log.e("Constraints", "Json parsing error: " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lblAlert.setText("Json parsing error: " + e.getMessage());
                        loadingProgressBar.setVisibility(View.INVISIBLE);

                    }
                });

            }
        } else {
            // Reached when no body came back at all; hiding the progress bar lets the user try
            // again.
            Log.e("Constraints", "Couldn't get json from server.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblAlert.setText("Couldn't get API from server !");
                    loadingProgressBar.setVisibility(View.INVISIBLE);

                }
            });
        }

        // Nothing is passed on to onPostExecute; every outcome has already been delivered above.
        return null;
    }


    }
}
