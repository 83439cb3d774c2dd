/*
 * Lists reports from the local database in a RecyclerView and opens a create screen from the
 * floating button or a detail screen for a tapped row. onCreateView builds the list, the
 * DatabaseHelper and the adapter. onViewCreated attaches the adapter, loads the rows and registers
 * a receiver that reloads on DATA_SAVED_BROADCAST; onDestroyView unregisters it. The adapter calls
 * back through onApprizeClick with a position, which indexes the same list that loadApprize fills.
 */
package prirelor.gsocial.com.gsocial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.GsApprizeAdapterRecyController;
import prirelor.gsocial.com.gsocial.core.recy;
import prirelor.gsocial.com.gsocial.models.ApprizeListModel;

import java.util.ArrayList;

public class apprize_list extends Fragment implements GsApprizeAdapterRecyController.ApprizeOnClick{

    private static final String ARG_PARAM1 = "param1";
    /**
     * Intent action that triggers a reload; a sender has to use exactly this string for the
     * receiver's filter to match.
     */
    public static final String DATA_SAVED_BROADCAST = "com.gsocial.gmac.gsocial.datasaved";


    private String mParam1;
    private RecyclerView recyclerView;
    private GsApprizeAdapterRecyController  gsApprizeAdapterRecyController;
    private FloatingActionButton fab;
    private ArrayList<ApprizeListModel> apprizeModels;
    private static DatabaseHelper db;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Static and set only by the two-argument factory, then handed on to ApprizeCreate. The
     * one-argument factory leaves any earlier value in place.
     */
    private static MainActivity mainActivity;

    public apprize_list() {
        // Required empty public constructor
    }
    public static apprize_list newInstance(String param1) {
        apprize_list fragment = new apprize_list();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static apprize_list newInstance(String param1,MainActivity mainActivity) {
        apprize_list.mainActivity = mainActivity;
        apprize_list fragment = new apprize_list();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.page_apprize_list, container, false);
        fab = v.findViewById(R.id.fab);
        recyclerView = v.findViewById(R.id.ApprizeRecyList);

        // The adapter gets this list instance, and loadApprize clears and refills it before
        // passing it to addData.
        apprizeModels = new ArrayList<ApprizeListModel>();
        db = new DatabaseHelper(getContext());
        gsApprizeAdapterRecyController = new GsApprizeAdapterRecyController(apprize_list.this, apprizeModels);
        return v;
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transaction can be committed once, so the add button and item clicks each begin a new
        // one.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace( R.id.frameLayout, ApprizeCreate.newInstance("G-Social",mainActivity),"apprizeCreates" );
                // Named MP2 so that going back from the create screen returns to this list.
                transaction.addToBackStack("MP2");
                transaction.commit();
            }
        });

        // bindItem attaches the adapter first, then loadApprize fills the list and notifies the
        // adapter.
        bindItem();
        loadApprize();

        // reload the list whenever new data has been saved
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(context, "broadcastReceiver",Toast.LENGTH_LONG);
                loadApprize();
            }
        };
        getContext().registerReceiver(broadcastReceiver, new IntentFilter(DATA_SAVED_BROADCAST));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated registers a new receiver for each view.
        getContext().unregisterReceiver(broadcastReceiver);
    }

    private void loadApprize(){
        // Clearing first makes each reload replace the rows instead of appending to them.
        apprizeModels.clear();
         Cursor cursor= db.getApprize();
        // An empty table leaves the list empty, and the cursor is still closed below.
        if (cursor.moveToFirst()) {

            do{


                // Columns are found by the names from DatabaseHelper's getters, so the mapping
                // does not depend on column order in the query.
                ApprizeListModel apprizeListModel = new ApprizeListModel( cursor.getInt( cursor.getColumnIndex(DatabaseHelper.getColumnId()) ) ,
                        cursor.getString( cursor.getColumnIndex(DatabaseHelper.getColumnTitle()) ),
                        cursor.getString( cursor.getColumnIndex(DatabaseHelper.getColumnContent()) ),
                        cursor.getInt( cursor.getColumnIndex(DatabaseHelper.getColumnStatus()) ),
                        cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnImg())));
                Log.i("Database_", apprizeListModel.getTitle());
                apprizeModels.add(apprizeListModel);
            }while(cursor.moveToNext());

        }
        cursor.close();
        if (gsApprizeAdapterRecyController != null) {
            gsApprizeAdapterRecyController.addData(apprizeModels);
            gsApprizeAdapterRecyController.notifyDataSetChanged();

        }else{
            Toast.makeText(getContext()," NULL ",Toast.LENGTH_LONG).show();
        }
    }

    private void bindItem(){
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager	mLayoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new recy(getContext()));

        recyclerView.setAdapter( gsApprizeAdapterRecyController);
    }


    @Override
    public void onApprizeClick(int i) {
        // The position indexes apprizeModels, which lines up with the adapter's row because both
        // use the same list.
        ApprizeListModel apprizeListModel = apprizeModels.get(i);
        Log.d("aprc",apprizeListModel.getContent());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(
                R.id.frameLayout,
                ApprizeDeatil.newInstance(
                        apprizeListModel.getId(),
                        apprizeListModel.getTitle(),
                        apprizeListModel.getContent(),
                        apprizeListModel.getStatus(),
                        apprizeListModel.getImage_uri()
                ),
                "apprizeDetail");
        // ApprizeDeatil pops back through this GST2 entry, inclusively, after a delete.
        transaction.addToBackStack("GST2");
        transaction.commit();
    }
}
