/*
 * Shows the about page. onCreateView inflates the layout and keeps three text views. onViewCreated
 * then fills two of them from string resources and the third with the installed app's version
 * name, so it relies on those views already being bound.
 */
package prirelor.gsocial.com.gsocial;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Aboutus extends Fragment {


    public Aboutus() {
        // Required empty public constructor
    }


    public static Aboutus newInstance() {
        return new Aboutus();
    }

    private TextView version,gsocial_detail,prirelor_detail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.page_aboutus, container, false);
        version = v.findViewById(R.id.appversion);
        gsocial_detail = v.findViewById(R.id.gsocial_detail);
        prirelor_detail = v.findViewById(R.id.prirelor_detail);

        return v;
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gsocial_detail.setText(getResources().getString(R.string.app_detail));
        prirelor_detail.setText(getResources().getString(R.string.prirelor_context));

        try {
            // Looks up this app's own package with no extra flags. If the package manager cannot
            // find it, the exception is printed and the version view keeps whatever text the
            // layout gave it.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // For example, versionName "1.2" is shown as "version 1.2".
            version.setText("version " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
