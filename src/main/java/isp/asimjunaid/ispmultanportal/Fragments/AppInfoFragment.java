/*
 * Shows the installed app's version name, read from the package manager for the app's own package,
 * in a single text view, and sets the activity title.
 */
package isp.asimjunaid.ispmultanportal.Fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import isp.asimjunaid.ispmultanportal.R;

public class AppInfoFragment extends Fragment {

    public static AppInfoFragment newInstance() {
        return new AppInfoFragment();
    }

    private TextView fragAppInfoTxtVersionNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_app_info, container, false);
        fragAppInfoTxtVersionNo = rootView.findViewById(R.id.fragAppInfoTxtVersionNo);
        // Looks up this app's own package with no flags; if the lookup throws, the exception is
        // printed and the text view keeps its layout default.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            fragAppInfoTxtVersionNo.setText("Your Current App Version is "+ packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getActivity().setTitle("App Info");
        return rootView;
    }
}
