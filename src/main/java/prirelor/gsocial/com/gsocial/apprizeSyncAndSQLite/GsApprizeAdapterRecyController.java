/*
 * Feeds a list of ApprizeListModel items to a RecyclerView. Each holder inflates one row layout
 * and shows the item's title, a sync-state icon and an optional thumbnail. The context is taken
 * from the parent in onCreateViewHolder and then used by bindView, which RecyclerView calls on a
 * holder only after creating it. A click on a row is passed, as that row's position, to the
 * ApprizeOnClick given at construction. The two status constants declared here are also the values
 * DatabaseHelper writes and queries.
 */
package prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import prirelor.gsocial.com.gsocial.R;
import prirelor.gsocial.com.gsocial.models.ApprizeListModel;

import java.util.ArrayList;

public class GsApprizeAdapterRecyController extends RecyclerView.Adapter<GsApprizeAdapterRecyController.ViewHolder> {


    /**
     * bindView draws the cloud-done icon in BlueGreen for status 1; any other value, including 0,
     * gets the sync icon in BrightOrange.
     */
    public static final int NAME_SYNCED_WITH_SERVER = 1;
    public static final int NAME_NOT_SYNCED_WITH_SERVER = 0;
    private ArrayList<ApprizeListModel> apprizeListModels;
    private ApprizeOnClick _view;
    private Context mContext;

    public GsApprizeAdapterRecyController(ApprizeOnClick apprizeOnClick, ArrayList<ApprizeListModel> apprizeListModels){
        _view = apprizeOnClick;
        this.apprizeListModels = apprizeListModels;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.apprize_custom_view_recylist, parent , false);
        return new ViewHolder(v);
    }


    /**
     * Only swaps in the new list reference and makes no notify call, so the RecyclerView shows the
     * new items once the adapter is notified of the change.
     */
    public void addData(ArrayList<ApprizeListModel> apprizeListModels){
        this.apprizeListModels = apprizeListModels;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(apprizeListModels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return apprizeListModels.size();
    }

    public interface  ApprizeOnClick{
        public void onApprizeClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thb;
        public ImageView sync;
        private View v;
        public ViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            title = v.findViewById(R.id.apr_title);
            thb = v.findViewById(R.id.img_thb);
            sync = v.findViewById(R.id.apr_img_sync);
        }

        public void bindView(ApprizeListModel apprizeListModel, final int position){
            title.setText(apprizeListModel.getTitle());
            if (apprizeListModel.getStatus() == NAME_SYNCED_WITH_SERVER) {
                sync.setColorFilter(mContext.getResources().getColor(R.color.BlueGreen));
                sync.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_cloud_done_black_24dp));
            } else {
                sync.setColorFilter(mContext.getResources().getColor(R.color.BrightOrange));
                sync.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_sync_blue_24dp));
            }

            // Glide loads the thumbnail only for non-empty strings that URLUtil accepts as URLs. A
            // holder bound before is cleared first, so it keeps no other item's image.
            Glide.clear(thb);
            if (apprizeListModel.getImage_uri() != null && !apprizeListModel.getImage_uri().equals("")) {
                if (URLUtil.isValidUrl(apprizeListModel.getImage_uri())){
                    Glide.with(mContext).load(apprizeListModel.getImage_uri()).into(thb);
                }
            }
            // A new listener is set on every bind, replacing the one left by the holder's previous
            // item, so a click reports the position passed to the latest bindView.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _view.onApprizeClick(position);
                }
            });

        }

    }
}
