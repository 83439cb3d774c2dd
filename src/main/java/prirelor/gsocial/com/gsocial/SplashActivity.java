/*
 * Splash screen that sets a custom font on its loading text and starts listening to the root of
 * the Firebase Realtime Database. After about 1.5 seconds a background thread opens MainActivity
 * and finishes this activity. The database listener writes the server URL, its prefix and an
 * update marker into Session. When the marker has changed, it also writes the group list there as
 * JSON. The listener is never removed, so it keeps firing on later database changes, even after
 * the splash has finished.
 */
package prirelor.gsocial.com.gsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import prirelor.gsocial.com.gsocial.core.Session;

import java.util.ArrayList;

public class SplashActivity extends Activity {
    private FirebaseDatabase mDatabase;
    private Intent intent;
    private Session session;
    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        session  = new Session(getApplicationContext());
        Typeface font = Typeface.createFromAsset( getAssets(), "fonts/prompt_light.ttf" );
        TextView t = findViewById(R.id.sh_loading);
        t.setTypeface(font);
        mDatabase = FirebaseDatabase.getInstance();
        gson = new Gson();
        startInstallData();
        final Activity activity = this;

        Thread timer = new Thread(){
            public void run(){
                try{
                    // Waits 1.5 seconds. If interrupted it returns, but the finally block still
                    // runs, so MainActivity opens in both cases.
                    sleep(1500);
                }catch(InterruptedException e){
                    e.printStackTrace();
                    return;
                }finally {
                    if(!isOnline()){

                    }
                    intent = new Intent( activity , MainActivity.class );
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer.start();

    }
    /**
     * Returns true when the active network is connected or connecting. With no active network,
     * getActiveNetworkInfo returns null, and the exception that follows is caught as offline. Only
     * the first flag is ever assigned.
     */
    private boolean isOnline() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try{
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            haveConnectedWifi = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }catch (Exception e){
            haveConnectedWifi = false;
        }

        return haveConnectedWifi || haveConnectedMobile;
    }

    private void startInstallData(){
        DatabaseReference ref = mDatabase.getReference();

        final ArrayList<apprize_group> apprizeGroups = new ArrayList<>();


        ref.addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Each data change rebuilds the list from scratch, so repeated callbacks
                        // do not pile up duplicates.
                        apprizeGroups.clear();

                        // The update marker is read as a Long and later compared as text with the
                        // stored appUp value, so a missing node becomes "null" there.
                        Long l_upgroup = dataSnapshot.child("apprize").child("up").getValue(long.class);
                        // String.valueOf turns a missing node into the text "null", and that text
                        // is stored in Session as is.
                        String url = String.valueOf(dataSnapshot.child("base_url").child("url").getValue());
                        String url_prefix = String.valueOf(dataSnapshot.child("base_url").child("perfix").getValue());
                        session.CreateSessionString("appURL",url);
                        session.CreateSessionString("appURLPrefix",url_prefix);
                        for (DataSnapshot d: dataSnapshot.child("apprize").child("group").getChildren()){
                            apprize_group apprizeGroup = d.getValue(apprize_group.class);
                            apprizeGroups.add(apprizeGroup);
                        }

                        // Example: stored appUp "4" with server up 4 gives up=false and keeps the
                        // old group JSON. Server up 5 stores "5" and rewrites the groups. With no
                        // stored marker, the marker is saved and up stays true.
                        Boolean up = true;

                        if(session.getString("appUp") != null ){
                                if (session.getString("appUp").equals( String.valueOf(l_upgroup))) {
                                    up = false;
                                }else{
                                    session.CreateSessionString("appUp",String.valueOf(l_upgroup));
                                }
                        }else{
                            session.CreateSessionString("appUp",String.valueOf(l_upgroup));
                        }

                        // An empty group list never overwrites the stored groups, even though the
                        // marker above has already been updated.
                        if(up && apprizeGroups.size() > 0) {

                            Log.i("dataSnapshot" ,"update data" );
                            String json = gson.toJson(apprizeGroups);
                            session.CreateSessionString("apprize_group", json);
                        }



                        Log.i("dataSnapshot" , session.getString("apprize_group"));


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.i("dataSnapshot" ,"onCancelled" );
                    }
                });
    }


    /**
     * One child of apprize/group. Firebase needs the no-argument constructor to build it, and
     * child keys it lacks fields for are ignored because of the annotation. Gson writes its m and
     * n fields into the stored JSON.
     */
    @IgnoreExtraProperties
    public static class apprize_group{
        private long m ;
        private String n;
        public apprize_group() {

        }

        public apprize_group(long m ,String n) {
            this.m = m;
            this.n = n;

        }

        public long getM() {
            return this.m;
        }
        public String getN() {
            return this.n;
        }
    }
}
