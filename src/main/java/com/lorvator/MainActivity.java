/*
 * Loads the signed-in user's data from the server when the activity is created, and routes each
 * home button to the screen named by its tag. getData posts the e-mail kept in preff to
 * getdata.php. The reply's wallet is written back into preff, and the referral id and banner link
 * go into static fields.
 */
package com.lorvator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorvator.utils.App;
import com.lorvator.utils.preff;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so the values are shared by every instance and outlive this one. Both stay null
     * until a reply parses, and each successful reply overwrites them.
     */
    public static String id, bannerlink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getData();
    }

    private void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, App.server() + "getdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fields are read in order: wallet, then id, then banner. A reply
                            // missing a field, such as a fail status, throws JSONException at that
                            // field. Earlier fields are already saved and later ones keep their
                            // old values.
                            JSONObject object = new JSONObject(response);
                            preff.setString("wallet", object.getString("wallet"), getApplicationContext());
                            id = object.getString("id");
                            bannerlink = object.getString("banner");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null) {
            // Volley sends this map as a form-encoded POST body. If no e-mail was saved, preff
            // supplies an empty string.
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("email", preff.getString("email", getApplicationContext()));
                return MyData;
            }
        };
        // A new queue is made for each call. The finished listener stops it after its single
        // request, so its dispatcher threads don't keep running.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(stringRequest);
    }

    /** Each home button names the screen it opens in its tag. */
    public void open(View view) {
        // A tag of googlepay starts com.lorvator.googlepay, because the tag is appended to the
        // package name to form the activity class.
        startActivity(new Intent().setClassName(this, getPackageName() + "." + view.getTag()));
    }
}
