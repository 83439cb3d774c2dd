/*
 * Builds a form of four chained spinners, pv, ap, tb and vl, where picking an entry in one spinner
 * loads the choices for the next through apiGetLocation. Every list starts with a placeholder
 * whose data is "0". Choosing a real entry enables the next spinner, cuts every lower list back to
 * its placeholder and sends a findLocation request carrying the codes picked so far. Results come
 * back through the ResLocation callbacks, which refill the matching adapter and select the
 * placeholder again, so the chain waits for the user's next pick. The public getters read the data
 * of each current selection.
 */
package prirelor.gsocial.com.gsocial.CUSTOM_VIEWS;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import prirelor.gsocial.com.gsocial.R;
import prirelor.gsocial.com.gsocial.models.LocationModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class location_spinner extends FrameLayout implements ApiGetLocation.ResLocation {

    /**
     * Created in each constructor before setup_view, because bindView already sends the first
     * request through it and this view is its callback target.
     */
    private ApiGetLocation apiGetLocation;
    private Spinner pv,ap,tb,vl;
    private ArrayList<String> emptyItems = new ArrayList<String>();
    /**
     * Backing lists of the four real adapters. ArrayAdapter keeps the given list as its store, so
     * clear and add on an adapter change these lists too, and the getters read them by selected
     * position.
     */
    private ArrayList<LocationModel> locationPv = new ArrayList<LocationModel>();
    private ArrayList<LocationModel> locationAp = new ArrayList<LocationModel>();
    private ArrayList<LocationModel> locationTb = new ArrayList<LocationModel>();
    private ArrayList<LocationModel> locationVl = new ArrayList<LocationModel>();
    private ArrayList<location_code_tn> location_code_tns = new ArrayList<>();
    private MySpinnerAdapterLocationApi adapterLocationPv,adapterLocationAp,adapterLocationTb,adapterLocationVl;
    private Context mContext;
    /**
     * Codes of the latest selection per level, empty until the first one; later requests reuse the
     * earlier codes, e.g. the tb request sends pv_code and ap_code along with tb_code.
     */
    private String pv_code = "",ap_code = "",tb_code = "",vl_code = "";



    /**
     * All four constructors follow the same order: keep the context for toasts, create
     * apiGetLocation, then build the view.
     */
    public location_spinner(@NonNull Context context) {
        super(context);
        mContext = context;
        apiGetLocation = new ApiGetLocation(context, location_spinner.this);
        setup_view(null);
    }

    public location_spinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        apiGetLocation = new ApiGetLocation(context, location_spinner.this);
        setup_view(attrs);
    }

    public location_spinner(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        apiGetLocation = new ApiGetLocation(context, location_spinner.this);
        setup_view(attrs);
    }

    /**
     * Callable only on API 21 and up, where FrameLayout has this four-argument constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public location_spinner(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        apiGetLocation = new ApiGetLocation(context, location_spinner.this);
        setup_view(attrs);
    }

    /**
     * Order matters: inflate adds the spinners so bindView can find them, and both must finish
     * before listeners and adapters are attached to those spinners.
     */
    private void setup_view(AttributeSet attrs){
        inflate(getContext(), R.layout.location_picker, this);
        bindView();
        setupListener();
        setAdapter();
    }

    private void setAdapter(){
        // The lower three spinners start disabled; each is enabled only when a real entry is
        // chosen in the spinner above it.
        ArrayAdapter<String> emptyAdapter = new MySpinnerAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, emptyItems);
        ap.setAdapter(emptyAdapter);
        ap.setEnabled(false);
        tb.setAdapter(emptyAdapter);
        tb.setEnabled(false);
        vl.setAdapter(emptyAdapter);
        vl.setEnabled(false);

        // Four fixed entries, one per level key, each given as type, code, then label to match the
        // constructor's argument order.
        location_code_tns.add(new location_code_tn("pv","30","นครราชสีมา"));
        location_code_tns.add(new location_code_tn("ap","01","เมืองนครราชสีมา"));
        location_code_tns.add(new location_code_tn("tb","16","จอหอ"));
        location_code_tns.add(new location_code_tn("vl","50241","บ้านสระตาราช"));

        // Each list gets its placeholder at index 0 with data "0"; the listeners and getters rely
        // on this "0" to tell no choice from a real one.
        locationPv.add(new LocationModel(getResources().getString(R.string.pv_text), "0"));
        locationAp.add(new LocationModel(getResources().getString(R.string.ap_text), "0"));
        locationTb.add(new LocationModel(getResources().getString(R.string.tb_text), "0"));
        locationVl.add(new LocationModel(getResources().getString(R.string.vl_text), "0"));

        adapterLocationPv = new MySpinnerAdapterLocationApi(getContext(), R.layout.support_simple_spinner_dropdown_item, locationPv){
            @Override
            public boolean isEnabled(int position){
                // Position 0 is the placeholder; reporting it as disabled keeps it from being
                // picked in the dropdown.
                return position != 0;
            }
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Both branches set a colour because dropdown views are recycled, and a row reused
                // from position 0 would otherwise stay gray.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // Same placeholder rules as the pv adapter, over locationAp.
        adapterLocationAp = new MySpinnerAdapterLocationApi(getContext(), R.layout.support_simple_spinner_dropdown_item, locationAp){
            @Override
            public boolean isEnabled(int position){
                return position != 0;
            }
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // Same placeholder rules, over locationTb.
        adapterLocationTb = new MySpinnerAdapterLocationApi(getContext(), R.layout.support_simple_spinner_dropdown_item, locationTb){
            @Override
            public boolean isEnabled(int position){
                return position != 0;
            }
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // Same placeholder rules, over locationVl.
        adapterLocationVl = new MySpinnerAdapterLocationApi(getContext(), R.layout.support_simple_spinner_dropdown_item, locationVl){
            @Override
            public boolean isEnabled(int position){
                return position != 0;
            }
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // These replace the empty adapter set above; the disabled state of ap, tb and vl is kept.
        pv.setAdapter(adapterLocationPv);
        ap.setAdapter(adapterLocationAp);
        tb.setAdapter(adapterLocationTb);
        vl.setAdapter(adapterLocationVl);

    }

    /**
     * Returns the data of the selected pv entry, "0" while the placeholder is selected;
     * getAp_code, getTb_code and getVl_code work the same way for their levels.
     */
    public String getPv_code(){
        return locationPv.get(pv.getSelectedItemPosition()).getData();
    }

    public String getAp_code(){
        return locationAp.get(ap.getSelectedItemPosition()).getData();
    }

    public String getTb_code(){
        return locationTb.get(tb.getSelectedItemPosition()).getData();
    }

    public String getVl_code(){
        return locationVl.get(vl.getSelectedItemPosition()).getData();
    }

    private void setupListener(){
        pv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Placeholder data "0" is ignored, which also stops the cascade when OnPvSuccess
                // resets the selection to 0.
                pv_code = locationPv.get(position).getData();
                if (!pv_code.equals("0")){
                    ap.setEnabled(true);
                    // Level 3 cuts ap, tb and vl back to their placeholders before the new
                    // request, so lower choices from the previous pv entry cannot remain. Example:
                    // choosing an entry with data "30" leaves each lower list holding only its
                    // placeholder and requests step_amphurs with "30".
                    resetLocationPicker(3);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.textColorPrimary));
                    apiGetLocation.findLocation("step_amphurs", pv_code);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ap_code = locationAp.get(position).getData();
                if (!ap_code.equals("0")){
                    tb.setEnabled(true);
                    // Level 2 clears only tb and vl, so the ap list just chosen from stays intact;
                    // the request sends both pv_code and ap_code.
                    resetLocationPicker(2);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.textColorPrimary));
                    apiGetLocation.findLocation("step_tumbons", pv_code, ap_code);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                tb_code = locationTb.get(position).getData();
                if (!tb_code.equals("0")){
                    vl.setEnabled(true);
                    // Level 1 clears vl only, then step_villages is requested with all three
                    // codes.
                    resetLocationPicker(1);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.textColorPrimary));
                    apiGetLocation.findLocation("step_villages", pv_code, ap_code, tb_code);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        vl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // vl is the last level, so a choice only recolours the shown text and sends no
                // request.
                vl_code = locationVl.get(position).getData();
                if (!vl_code.equals("0")){
                    ((TextView) view).setTextColor(getResources().getColor(R.color.textColorPrimary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindView(){
        pv = findViewById(R.id.pv_spinner);
        ap = findViewById(R.id.ap_spinner);
        tb = findViewById(R.id.tb_spinner);
        vl = findViewById(R.id.vl_spinner);
        // OnPvSuccess fills adapterLocationPv, which setAdapter creates only after this call. The
        // result must therefore arrive after setup_view has returned.
        apiGetLocation.findLocation("step_provinces");
    }

    /**
     * Static, so it holds no reference to the outer view. The font field initializer runs after
     * super(...) has stored the context, which is why getContext() works there. ArrayAdapter shows
     * each LocationModel through its toString().
     */
    private static class MySpinnerAdapterLocationApi extends ArrayAdapter<LocationModel> {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/prompt_light.ttf");
        private MySpinnerAdapterLocationApi(Context context, int resource, List<LocationModel> items) {
            super(context, resource, items);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout resource must be a bare TextView for this cast and the one in
            // getDropDownView, since ArrayAdapter was given no text view id.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
    }

    /**
     * Same font handling for plain String items; used only for the empty adapter in setAdapter.
     */
    private static class MySpinnerAdapter extends ArrayAdapter<String> {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/prompt_light.ttf");
        private MySpinnerAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
    }

    /**
     * Passes one clear call per level to apiGetLocation, covering all four request kinds.
     */
    public void ClearDispost(){
        apiGetLocation.clearDisposablePv();
        apiGetLocation.clearDisposableAp();
        apiGetLocation.clearDisposableTb();
        apiGetLocation.clearDisposableVl();

    }

    @Override
    public void OnPvSuccess(ArrayList<LocationModel> pv) {
        // The refill puts the placeholder back at index 0 before the results. Selecting 0 makes
        // the pv listener see "0", so no request starts until the user picks. The parameter
        // shadows the field, hence this.pv for the spinner.
        adapterLocationPv.clear();
        adapterLocationPv.add(new LocationModel(getResources().getString(R.string.pv_text), "0"));
        adapterLocationPv.addAll(pv);
        this.pv.setSelection(0);
    }

    @Override
    public void OnApSuccess(ArrayList<LocationModel> ap) {
        // Same refill for the ap list; setSelection(0) holds tb and vl back until the user picks
        // an ap entry.
        adapterLocationAp.clear();
        adapterLocationAp.add(new LocationModel(getResources().getString(R.string.ap_text), "0"));
        adapterLocationAp.addAll(ap);
        this.ap.setSelection(0);
    }

    @Override
    public void OnTbSuccess(ArrayList<LocationModel> tb) {
        // Same refill for the tb list.
        adapterLocationTb.clear();
        adapterLocationTb.add(new LocationModel(getResources().getString(R.string.tb_text), "0"));
        adapterLocationTb.addAll(tb);
        this.tb.setSelection(0);
    }

    @Override
    public void OnVlSuccess(ArrayList<LocationModel> vl) {
        // Same refill for the vl list; the vl listener ignores the resulting placeholder selection
        // as well.
        adapterLocationVl.clear();
        adapterLocationVl.add(new LocationModel(getResources().getString(R.string.vl_text), "0"));
        adapterLocationVl.addAll(vl);
        this.vl.setSelection(0);
    }

    @Override
    public void OnPvUnuccess(@NonNull Throwable e) {
        // Errors only show a short toast prefixed with "::". No list is changed, so the level
        // keeps what the last reset or refill left in it. The other three failure callbacks do the
        // same.
        Toast.makeText(mContext,":: "+e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnApUnuccess(@NonNull Throwable e) {
        Toast.makeText(mContext,":: "+e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnTbUnuccess(@NonNull Throwable e) {
        Toast.makeText(mContext,":: "+e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnVlUnuccess(@NonNull Throwable e) {
        Toast.makeText(mContext,":: "+e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnPvSubscribe(@NonNull Disposable disposable) {

    }

    @Override
    public void OnApSubscribe(@NonNull Disposable disposable) {

    }

    @Override
    public void OnTbSubscribe(@NonNull Disposable disposable) {

    }

    @Override
    public void OnVlSubscribe(@NonNull Disposable disposable) {

    }

    /**
     * level counts how many levels to clear from the bottom up: 3 clears ap, tb and vl, 2 clears
     * tb and vl, 1 clears vl, and 0 or less clears nothing. Each cleared list gets its placeholder
     * back, so index 0 stays valid for the getters.
     */
    private void resetLocationPicker(int level){
        if(level >= 3){
            adapterLocationAp.clear();
            adapterLocationAp.add(new LocationModel(getResources().getString(R.string.ap_text), "0"));
        }
        if (level >= 2){
            adapterLocationTb.clear();
            adapterLocationTb.add(new LocationModel(getResources().getString(R.string.tb_text), "0"));
        }
        if (level >= 1){
            adapterLocationVl.clear();
            adapterLocationVl.add(new LocationModel(getResources().getString(R.string.vl_text), "0"));
        }
    }

    /**
     * Plain holder of a level type key, a code and a text label; the constructor takes them as
     * type, code, tn, while the fields are listed as code, tn, type.
     */
    private class location_code_tn{
        private String code;
        private String tn;
        private String type;

        public location_code_tn(String type,String code,String tn){
            this.code = code;
            this.tn = tn;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        public String getTn() {
            return tn;
        }
    }
}
