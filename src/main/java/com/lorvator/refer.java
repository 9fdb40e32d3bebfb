/*
 * Shows the user's referral code and images, and shares a shortened referral link. onCreate reads
 * the code and banner URL from static fields of MainActivity and loads two images with Picasso.
 * refer builds a long Firebase Dynamic Link URL carrying the code and this app's package name,
 * then asks Firebase to shorten it. On success it opens the system share sheet with a promotional
 * message plus the short link; on failure it shows a toast. The progress dialog opened at the
 * start is dismissed in both branches.
 */
package com.lorvator;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.lorvator.utils.App;
import com.squareup.picasso.Picasso;

public class refer extends AppCompatActivity {

    TextView refcode;
    ImageView banner,refimg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        refcode=findViewById(R.id.refcode);
        // The displayed code is MainActivity.id, the same value the long link below uses directly,
        // so it must be set before this screen opens.
        refcode.setText(MainActivity.id);
        refimg=findViewById(R.id.refimg);
        banner=findViewById(R.id.banner);
        Picasso.get().load(App.server()+"photo/ref_n.png").into(refimg);
        // The banner URL is read from a static field of MainActivity, not fetched here.
        Picasso.get().load(MainActivity.bannerlink).into(banner);

    }

    public void refer(View view) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.show();
        progress.setContentView(R.layout.progress);
        progress.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent
        );

        DynamicLink shareLink =  FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("http://www.api-host.example/ref.php?ref="+refcode.getText().toString()))
                .setDynamicLinkDomain("app-links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build())
                .buildDynamicLink();

        shareLink.getUri();
        // In the link, apn names the Android package to open, and st and sd are the social title
        // and description shown in link previews.
        String link="https://app-links.example/?link=http://www.api-host.example/ref.php?ref="+MainActivity.id
                +"&apn="+getPackageName()+"&st=Join PocketFriend using my RefferLink to get 50coins on signup&sd=Get instant paytm cash,Bgmi Uc,Freefire Diamond,GooglePlay Code and many more rewards free";

        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink().addOnCompleteListener(refer.this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete( Task<ShortDynamicLink> task) {
                        if(task.isSuccessful()){

                            progress.dismiss();
                            // getResult is read only in the success branch, where the task is
                            // known to have a result.
                            Uri shortLink = task.getResult().getShortLink();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I Love *Pocket Friend*, I earn my own pocket money from this. It covers my small expenses. You can also join it and earn 50-500 rupees a day. Yo will Get 20 coins as a signup Bonus. \n\n"+shortLink.toString());
                            sendIntent.setType("text/plain");
                            // ACTION_SEND with text/plain lets the user pick any installed app
                            // that accepts plain text.
                            startActivity(sendIntent);

                        }else{
                            progress.dismiss();
                            // On failure the dialog is closed first so the non-cancelable spinner
                            // does not stay over the toast.
                            Toast.makeText(refer.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void close(View view) {
        finish();
    }
}
