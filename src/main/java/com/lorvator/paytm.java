/*
 * Lets the user pick one of three withdrawal tiers and submit a payout request for the entered
 * number. The three tier handlers highlight one RelativeLayout and reset the other two, and each
 * sets both the tier code held in amount and the button label. Withdraww then posts the email,
 * tier code, App.withdraw_key() and number to new_paytm.php. Every outcome (server reply, JSON
 * failure, network error or empty input) is reported in the same popup built from R.layout.popup.
 * btn_with stays disabled while a request is in flight.
 */
package com.lorvator;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorvator.utils.App;
import com.lorvator.utils.preff;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class paytm extends AppCompatActivity {
    EditText number;
    TextView wallet;
    /**
     * Holds a tier code, not a coin count: "1", "2" or "3" as set by the tier handlers.
     */
    String amount;
RelativeLayout paytmrel1,paytmrel2,paytmrel3;
Button btn_with ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        // The default is the first tier's code, so submitting without tapping a tier sends "1".
        amount="1";
        number=findViewById(R.id.number);
        wallet=findViewById(R.id.wallet);
        paytmrel1=findViewById(R.id.paytmrel1);
        paytmrel2=findViewById(R.id.paytmrel2);
        paytmrel3=findViewById(R.id.paytmrel3);
        btn_with=findViewById(R.id.btn_with);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shows the cached preff balance; it changes only when a withdrawal response passes the
        // status check.
        wallet.setText(preff.getString("wallet",getApplicationContext()));
    }

    public void Withdraww(View view) {
        // Only the number is checked; amount always holds a tier code, so it needs no check.
        boolean valid=number.length()!=0;
        if(valid) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.show();
            progress.setContentView(R.layout.progress);
            progress.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent
            );
            // Disabled before sending so repeated taps cannot queue duplicate withdrawals. Each of
            // the three callbacks re-enables it.
            btn_with.setEnabled(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, App.server()+"new_paytm.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //This code is executed if the server responds, whether or not the response contains data.
                            //The String 'response' contains the server's response.

                            try {
                                JSONObject object = new JSONObject(response);
                                String error = object.getString("msg");
                                // Only a status exactly two characters long saves and shows the
                                // returned wallet value. Other statuses still reach the popup with
                                // their msg.
                                if(object.getString("status").length()==2){
                                    preff.setString("wallet",object.getString("wallet"),getApplicationContext());
                                    wallet.setText(preff.getString("wallet",getApplicationContext()));
                                }
                                btn_with.setEnabled(true);
                                progress.dismiss();
                                // The result popup is a ProgressDialog whose content is replaced
                                // after show(), because the dialog installs its own layout when
                                // first shown. It is built with paytm.this because a dialog needs
                                // the activity as its context, not the anonymous listener.
                                final ProgressDialog popup = new ProgressDialog(paytm.this);
                                popup.show();
                                popup.setContentView(R.layout.popup);
                                popup.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
                                Button accept=popup.findViewById(R.id.accept);
                                TextView textView = popup.findViewById(R.id.error);
                                textView.setText(error);


                                ImageView popImage = popup.findViewById(R.id.pop_img);
                                // Picasso loads this image asynchronously from the server's photo
                                // folder. The failure popups do not set pop_img, so they show
                                // whatever the layout gives it.
                                Picasso.get().load(App.server()+"photo/quizkris.png").into(popImage);

                                // Unlike the progress dialog, this popup keeps the default
                                // cancelable setting, so the back key also closes it.
                                accept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popup.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks msg, status or wallet, lands
                                // here. The stored balance is left as it was.
                                e.printStackTrace();
                                btn_with.setEnabled(true);
                                progress.dismiss();
                                final ProgressDialog popup = new ProgressDialog(paytm.this);
                                popup.show();
                                popup.setContentView(R.layout.popup);
                                popup.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
                                Button accept=popup.findViewById(R.id.accept);
                                TextView textView = popup.findViewById(R.id.error);
                                textView.setText("Something Went Wrong");
                                accept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popup.dismiss();
                                    }
                                });

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //This code is executed if there is an error.
                            btn_with.setEnabled(true);
                            progress.dismiss();
                            final ProgressDialog popup = new ProgressDialog(paytm.this);
                            popup.show();
                            popup.setContentView(R.layout.popup);
                            popup.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
                            Button accept=popup.findViewById(R.id.accept);
                            TextView textView = popup.findViewById(R.id.error);
                            textView.setText("Something Went Wrong");
                            accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                }
                            });
                        }
                    }) {
                protected Map<String, String> getParams() {

                    Map<String, String> MyData = new HashMap<String, String>();

                    MyData.put("email", preff.getString("email", getApplicationContext()));
                    MyData.put("amount",amount);
                    // The key from App is sent with every withdrawal request.
                    MyData.put("key",App.withdraw_key());
                    MyData.put("number",number.getText().toString());
                    return MyData;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            // Sets a 2000 ms initial timeout with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A queue is made per request and stopped once it finishes, so no dispatcher threads
            // outlive the call.
            queue.addRequestFinishedListener(finished -> queue.stop());
            queue.add(stringRequest);
        }else{
            // With an empty number no request is sent; the popup only asks for correct details.
            final ProgressDialog popup = new ProgressDialog(this);
            popup.show();
            popup.setContentView(R.layout.popup);
            popup.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
            Button accept=popup.findViewById(R.id.accept);
            TextView textView = popup.findViewById(R.id.error);
            textView.setText("Fill Correct Details");
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
    }


    public void backbtn(View view) {
        finish();
    }

    public void paytm1(View view) {
        // setBackground exists only from API 16 (JELLY_BEAN). Older devices take the
        // setBackgroundDrawable path with the same drawables.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            paytmrel1.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_white));
            paytmrel2.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
            paytmrel3.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
        } else {
            paytmrel1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_white));
            paytmrel2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
            paytmrel3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));

        }
        // Example: tapping the first tier sends amount "1" while the button reads "Withdraw 110
        // Coins". The coin figures live only in these labels; the server receives just the code.
        amount="1";
        btn_with.setText("Withdraw 110 Coins");
    }

    public void paytm2(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            paytmrel2.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_white));
            paytmrel1.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
            paytmrel3.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
        } else {
            paytmrel2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_white));
            paytmrel1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
            paytmrel3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));

        }
        // The second tier pairs code "2" with the 550-coin label. Its own box gets round_white and
        // the other two get boxround.
        amount="2";
        btn_with.setText("Withdraw 550 Coins");
    }

    public void paytm3(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            paytmrel3.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_white));
            paytmrel2.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
            paytmrel1.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
        } else {
            paytmrel3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_white));
            paytmrel2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));
            paytmrel1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.boxround));

        }
        // The third tier pairs code "3" with the 1100-coin label.
        amount="3";
        btn_with.setText("Withdraw 1100 Coins");
    }
}
