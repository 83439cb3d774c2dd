/*
 * Shows one report's title, content and optional image, which arrive as fragment arguments, and
 * puts the actions for that report behind a floating button. The five-argument newInstance packs
 * the id, title, content, sync status and image URL into the bundle. onCreateView binds the views,
 * and onViewCreated fills them and begins a fragment transaction that is kept for later. The
 * button opens a dialog whose choices depend on the sync status. Deleting removes the row through
 * DatabaseHelper and then uses the saved transaction to return to the list. Resending calls
 * NetworkStateChecker's receiver directly.
 */
package prirelor.gsocial.com.gsocial;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;
import prirelor.gsocial.com.gsocial.core.ArrayAdapterWithIcon;
import prirelor.gsocial.com.gsocial.core.NetworkStateChecker;

import static prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.GsApprizeAdapterRecyController.NAME_NOT_SYNCED_WITH_SERVER;

public class ApprizeDeatil extends Fragment {

    /**
     * Bundle keys shared by newInstance and by the getArguments reads in onViewCreated and the
     * click handlers. A key that differs between writer and reader yields null for strings and 0
     * for ints.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_SYNC = "sync";
    private static final String ARG_ID= "id";
    private static final String ARG_IMAGE= "img";



    /**
     * Static, so all instances share it; setupListener assigns a new helper each time a view is
     * set up.
     */
    private static DatabaseHelper db;
    private FloatingActionButton fab;
    private ImageView arrpize_detail_image;
    private TextView title,content;
    /**
     * Begun in onViewCreated and committed only inside gotoLists, after a confirmed delete.
     */
    private FragmentTransaction transaction;


    public ApprizeDeatil() {
        // Required empty public constructor
    }

    public static ApprizeDeatil newInstance() {
        return new ApprizeDeatil();
    }
    /**
     * Example: newInstance(3, "t", "c", 0, null) stores id 3, sync 0 and a null image. That null
     * image later makes onViewCreated skip the Glide load.
     */
    public static ApprizeDeatil newInstance(int id, String title, String content, int sync, String img) {
        ApprizeDeatil fragment = new ApprizeDeatil();
        Bundle args = new Bundle();


        Log.d("de",content);
        args.putInt(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putInt(ARG_SYNC, sync);
        args.putString(ARG_IMAGE, img);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_apprize_deatil, container, false);

        arrpize_detail_image = v.findViewById(R.id.arrpize_detail_image);
        title = v.findViewById(R.id.apprize_detail_title);
        content = v.findViewById(R.id.apprize_detail_content);
        fab = v.findViewById(R.id.fab_detail);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String image_of_url = getArguments().getString(ARG_IMAGE);
        // The transaction is begun before any click, so gotoLists adds its replace to this one
        // rather than starting its own.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        title.setText( getArguments().getString(ARG_TITLE) );
        content.setText( getArguments().getString(ARG_CONTENT) );

        // Loads only when the string is non-null and URLUtil accepts it as a URL. Otherwise the
        // image view keeps the drawable set by the layout.
        if (image_of_url != null && URLUtil.isValidUrl(image_of_url)){
            Glide.with(getContext())
                    .load(image_of_url)
                    .into(arrpize_detail_image);
        }


        setupListener();
    }
     private  void setupListener(){
         db = new DatabaseHelper(getContext());
         fab.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // The label and icon arrays are parallel: the icon at index i goes with the label
                 // at index i. The unsynced case swaps in longer arrays that keep the same
                 // pairing.
                 String[]  be_items ={"ลบรายการ"};
                 Integer[] be_icon ={R.drawable.ic_clear_red_24dp};
                 // unsynced entries can also be sent again
                 if(getArguments().getInt(ARG_SYNC)==NAME_NOT_SYNCED_WITH_SERVER){
                     be_items =new String[] {"ลบรายการ","ส่งข้อมูลอีกครั้ง"};
                     be_icon =new Integer[] {R.drawable.ic_clear_red_24dp,R.drawable.ic_sync_blue_24dp};
                 }
                 // Copied into final locals so the anonymous dialog listener below can read
                 // whichever arrays were chosen.
                 final String[] items = be_items;
                 final Integer[] icons = be_icon;
                 ListAdapter adapter = new ArrayAdapterWithIcon(ApprizeDeatil.this.getActivity(), items, icons);
                 AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                 builder.setTitle("แจ้งเตือน")
                         .setAdapter(adapter, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialogInterface, int i) {
                                 // Choices are matched by their label text, not by position.
                                 // Changing a label in the arrays above means changing the
                                 // matching string here too.
                                 if (items[i].equals("ลบรายการ")) {
                                     AlertDialog.Builder builder_delete = new AlertDialog.Builder(getContext());
                                     builder_delete.setMessage("ข่าวสารนี้จะถูกลบออกจากรายการ")
                                             .setTitle("ลบรายการ")
                                             .setIcon(R.drawable.ic_clear_red_24dp)
                                             .setPositiveButton("ใช่",
                                                     new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialogInterface, int i) {
                                                            // Removes the local row with the id argument;
                                                            // gotoLists then leaves this screen.
                                                            db.removeRow(getArguments().getInt(ARG_ID));
                                                            gotoLists();
                                                         }
                                                     })
                                             .setNegativeButton("ยกเลิก",
                                                     new DialogInterface.OnClickListener() {
                                                         // Cancel only lets the dialog close, and nothing is
                                                         // changed.
                                                         public void onClick(DialogInterface dialogInterface, int i) {
                                                         }
                                                     });
                                     AlertDialog alertDialog_delete = builder_delete.create();

                                     alertDialog_delete.show();
                                 }else if (items[i].equals("ส่งข้อมูลอีกครั้ง")) {
                                     // Resend runs the sync now with this fragment's context, so
                                     // the unsynced reports are posted.
                                     new NetworkStateChecker().onReceive(getContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                                 }
                             }
                         });
                 AlertDialog alertDialog = builder.create();
                 alertDialog.show();



             }
         });


    }








    /**
     * Replaces the content frame with a fresh list. It also pops the back stack down to and
     * including the entry named GST2, which apprize_list adds when it opens this detail, so going
     * back cannot return to the deleted report. It commits the transaction begun in onViewCreated.
     */
    private void gotoLists(){
        transaction.replace(R.id.frameLayout,apprize_list.newInstance("Gsocial"),"apprizeLists");
        getActivity().getSupportFragmentManager().popBackStack("GST2", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }

}
