/*
 * Fetches a list of messages from mess.php and shows them in a vertical RecyclerView backed by
 * messageList through adapterMess. getData shows a non-cancelable progress dialog and parses each
 * array element into a DetailsMess (points, type, id). It then refills the shared list in place
 * and closes the dialog. On failure it closes the dialog and calls getData again, so the screen
 * keeps requesting until a response arrives. The four click handlers all just finish the activity.
 */
package com.lorvator;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.lorvator.utils.App;
import com.lorvator.utils.DetailsMess;
import com.lorvator.utils.adapterMess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class messageArea extends AppCompatActivity {
   RecyclerView mList;

    private RecyclerView.Adapter adapter;
    private List<DetailsMess> messageList;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_area);
        mList = findViewById(R.id.mainlist);
        messageList = new ArrayList<>();
        // The adapter holds messageList itself, so the list must be mutated in place for
        // notifyDataSetChanged to show new rows.
        adapter = new adapterMess(getApplicationContext(), messageList);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(mList.getContext(), DividerItemDecoration.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(linearLayoutManager);
        mList.addItemDecoration(dividerItemDecoration);
        mList.setAdapter(adapter);
        getData();
    }



    private void getData() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.show();
        progress.setContentView(R.layout.progress);
        progress.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent
        );
        JsonArrayRequest request = new JsonArrayRequest(App.server()+"mess.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing before the loop makes each successful fetch replace the list
                        // instead of adding to it.
                        messageList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // An element missing points, type or id throws before add and is
                                // skipped; the others still load.
                                JSONObject jsonObject = response.getJSONObject(i);
                                DetailsMess util = new DetailsMess();
                                util.setPoints(jsonObject.getString("points"));
                                util.setType(jsonObject.getString("type"));
                                util.setId(jsonObject.getString("id"));
                                messageList.add(util);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            adapter.notifyDataSetChanged();
                        }
                        // Dismissed after the loop, so an empty array still closes the dialog.
                        progress.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismiss before retrying: each getData call opens its own non-cancelable dialog,
                // and without this every failed attempt would leave one more dialog on screen.
                progress.dismiss();
                getData();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    public void backbtn(View view) {
        finish();
    }

    public void skip(View view) {
        finish();
    }

    public void finsh(View view) {
        finish();
    }

    public void closese(View view) {
        finish();
    }
}
