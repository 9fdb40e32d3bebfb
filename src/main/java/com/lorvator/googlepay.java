/*
 * Shows the stored wallet balance and sends a withdrawal form: the amount and number fields are
 * posted with the saved email to the server's google.php endpoint. Withdraww checks the input,
 * shows a blocking progress dialog, and sends the POST through a Volley queue made for that one
 * request. The response callback saves any returned wallet value to preff, refreshes the wallet
 * label, and then shows the server's msg in errortxt. The balance is shared through preff under
 * the key "wallet", so this screen reads it on creation and overwrites it only when a response
 * passes the status check.
 */
package com.lorvator;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorvator.utils.App;
import com.lorvator.utils.preff;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class googlepay extends AppCompatActivity {
    MaterialEditText amount,number;
   TextView errortxt,wallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlepay);

        amount=findViewById(R.id.amount);
        number=findViewById(R.id.number);
        errortxt=findViewById(R.id.error);
        wallet=findViewById(R.id.wallet);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The balance comes from the cached preff value, not the server, so it can be stale until
        // a withdrawal response replaces it.
        wallet.setText(preff.getString("wallet",getApplicationContext()));
    }

    public void Withdraww(View view) {
        // Both fields must be non-empty. The single & evaluates both lengths but gives the same
        // result as &&, and the amount is not checked to be a number.
        boolean valid=number.length()!=0&amount.length()!=0;
        if(valid) {
            // Clears the previous message so a new attempt does not show old text.
            errortxt.setText("");
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.show();
            // The custom layout is set after show() because ProgressDialog installs its own layout
            // when first shown. The transparent background hides the default dialog frame behind
            // it.
            progress.setContentView(R.layout.progress);
            progress.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent
            );
            StringRequest stringRequest = new StringRequest(Request.Method.POST, App.server()+"google.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //This code is executed if the server responds, whether or not the response contains data.
                            //The String 'response' contains the server's response.

                            try {
                                JSONObject object = new JSONObject(response);
                                String error = object.getString("msg");
                                // Only a status string exactly two characters long triggers the
                                // wallet update. Any other status still shows msg but leaves the
                                // stored balance unchanged.
                                if(object.getString("status").length()==2){
                                    preff.setString("wallet",object.getString("wallet"),getApplicationContext());
                                    wallet.setText(preff.getString("wallet",getApplicationContext()));
                                }
                                errortxt.setText(error);
                                progress.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not JSON, or that lacks msg, status or wallet,
                                // lands here. The dialog is dismissed on this path too, so the
                                // non-cancelable dialog does not block the screen.
                                errortxt.setText("Something Went Wrong");
                                progress.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //This code is executed if there is an error.
                            errortxt.setText("Error From Server Try again");
                            progress.dismiss();
                        }
                    }) {
                protected Map<String, String> getParams() {

                    Map<String, String> MyData = new HashMap<String, String>();

                    MyData.put("email", preff.getString("email", getApplicationContext()));
                    MyData.put("amount",amount.getText().toString());
                    // The number field's text is sent under the key "country".
                    MyData.put("country",number.getText().toString());
                    return MyData;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            // Sets a 2000 ms initial timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Each tap creates its own queue. Stopping it once the request finishes releases its
            // dispatcher threads instead of leaving one live queue per tap.
            queue.addRequestFinishedListener(finished -> queue.stop());
            queue.add(stringRequest);
        }else{
            errortxt.setText("Fill details Carefully");
        }
    }


    public void backbtn(View view) {
        finish();
    }
}
