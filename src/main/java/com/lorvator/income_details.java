/*
 * Lists the user's transaction history and shows the current coin balance. onCreate connects a
 * vertical RecyclerView to historyList through adapterta, then starts two independent requests.
 * getData fetches history.php as a JSON array keyed by the saved email, and getWallet posts the
 * email to getdata.php to refresh the balance. The cached preff balance is shown first and
 * replaced when getWallet's response arrives. historyList is the one list shared with the adapter,
 * so it is cleared and refilled in place rather than reassigned.
 */
package com.lorvator;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorvator.utils.App;
import com.lorvator.utils.Detailsta;
import com.lorvator.utils.adapterta;
import com.lorvator.utils.preff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class income_details extends AppCompatActivity {
   RecyclerView mList;

    private RecyclerView.Adapter adapter;
    private List<Detailsta> historyList;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
TextView totalprize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        mList = findViewById(R.id.mainlist);
        historyList = new ArrayList<>();
        // The adapter keeps this exact list, so later clear/add calls on it plus
        // notifyDataSetChanged are what refresh the rows. Assigning a new list to historyList
        // would leave the adapter showing the old one.
        adapter = new adapterta(getApplicationContext(), historyList);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(mList.getContext(), DividerItemDecoration.VERTICAL);
        // Declares that content changes do not alter the RecyclerView's own size, so it can skip
        // measuring itself again on updates.
        mList.setHasFixedSize(true);
        mList.setLayoutManager(linearLayoutManager);
        mList.addItemDecoration(dividerItemDecoration);
        mList.setAdapter(adapter);
        // Both requests are asynchronous, and Volley delivers responses on the main thread after
        // onCreate returns. So totalprize is already assigned by the time either callback touches
        // it.
        getData();
        getWallet();
totalprize=findViewById(R.id.totalprize);
        // The cached balance shows at once, e.g. "120 Coins" when preff holds "120", until
        // getWallet replaces it.
        totalprize.setText(preff.getString("wallet",getApplicationContext())+" Coins");
    }

    private void getWallet() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.show();
        progress.setContentView(R.layout.progress);
        progress.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent
        );
        StringRequest stringRequest = new StringRequest(Request.Method.POST, App.server()+"getdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.

                        try {
                            JSONObject object = new JSONObject(response);
                            // The server value is saved before it is displayed, so other screens
                            // reading preff see the same balance.
                            preff.setString("wallet",object.getString("wallet"),getApplicationContext());
                            totalprize.setText(preff.getString("wallet",getApplicationContext())+" Coins");
                            progress.dismiss();
                        } catch (JSONException e) {
                            // On malformed JSON the cached balance stays on screen; only the
                            // dialog is closed.
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        progress.dismiss();
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("email", preff.getString("email", getApplicationContext()));

                return MyData;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(stringRequest);
    }

    private void getData() {

        // Uri.encode escapes characters such as '@' and '+' in the email so they survive in the
        // query string. With no method or body given, this request is a GET.
        JsonArrayRequest request = new JsonArrayRequest(App.server()+"history.php?id="+Uri.encode(preff.getString("email", getApplicationContext())),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing first means a refetch replaces the rows instead of appending
                        // duplicates.
                        historyList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // If an element lacks any of the six keys, the exception skips it
                                // before add, and the rest of the array still loads.
                                JSONObject jsonObject = response.getJSONObject(i);

                                Detailsta util = new Detailsta();
                                util.setPoints(jsonObject.getString("point"));
                                util.setType(jsonObject.getString("type"));
                                util.setId(jsonObject.getString("id"));
                                util.setStatus(jsonObject.getString("status"));
                                util.setTnx(jsonObject.getString("tnx"));
                                util.setImg(jsonObject.getString("icon"));
                                historyList.add(util);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs once per array entry, skipped entries included, so the adapter
                            // is refreshed after every element rather than once at the end.
                            adapter.notifyDataSetChanged();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network, timeout or parse error sends the same request again on a fresh
                // queue, and this repeats until one attempt succeeds.
                getData();
            }
        });
        // This queue uses the application context, while getWallet builds its queue from the
        // activity.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void finsh(View view) {
        finish();
    }

    public void close(View view) {
        finish();
    }
}
