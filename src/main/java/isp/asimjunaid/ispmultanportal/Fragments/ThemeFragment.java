/*
 * Shows a theme settings screen whose three buttons each hand a theme string, "0", "1" or "2", to
 * SharedPrefManager.dashBoardTheme and confirm with a toast. Those are the three values
 * DashboardFragment's onCreateView branches on, so a choice shows up the next time that view is
 * built.
 */
package isp.asimjunaid.ispmultanportal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

public class ThemeFragment extends Fragment {
    private static final String THEME_VALUE = "themeValue";
    private ImageButton fragThemeSetting0, fragThemeSetting1;
    private Button themeTesting;

    /**
     * Stores themeVal in the arguments under "themeValue".
     */
    public static ThemeFragment newInstance(String themeVal) {
        ThemeFragment themeFragment = new ThemeFragment();
        Bundle args = new Bundle();
        args.putString(THEME_VALUE,themeVal);
        themeFragment.setArguments(args);
        return themeFragment;
    }

    /**
     * Left public and empty so the framework can recreate the fragment.
     */
    public ThemeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_setting, container, false);
        getActivity().setTitle("Theme");
        fragThemeSetting0 = view.findViewById(R.id.fragThemeSetting0);
        fragThemeSetting1 = view.findViewById(R.id.fragThemeSetting1);
        themeTesting = view.findViewById(R.id.themeTesting);

        // Nothing here redraws the current screen; the stored value only takes effect when the
        // dashboard's view is next created.
        fragThemeSetting0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getInstance(getContext()).dashBoardTheme("0");
                Toast.makeText(getContext(), "Theme Applied", Toast.LENGTH_SHORT).show();
            }
        });
        fragThemeSetting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getInstance(getContext()).dashBoardTheme("1");
                Toast.makeText(getContext(), "Theme Applied", Toast.LENGTH_SHORT).show();
            }
        });

        // The third button stores "2", the bottom-navigation layout, and its toast reads "Testing"
        // rather than "Theme Applied".
        themeTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getInstance(getContext()).dashBoardTheme("2");
                Toast.makeText(getContext(), "Testing", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
