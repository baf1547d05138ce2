/*
 * Shows one module as a vertical list built in code: the title from field 1 of the module's row
 * comes first. A button follows for each content id, labelled from table 10, and a tap starts
 * VideoActivity with that content id as extra K10. The module id lives in the fragment's
 * arguments, and isFlagSet reads field 7 of the same row.
 */
package mapping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.PhoneUI.VideoActivity;

import base.BaseFragment;
import common.AppConfig;
import common.FlagProvider;

/** One module's view: its title and a button for each of its contents (1.M.10), which plays it. */
public class MappingFragment extends BaseFragment implements FlagProvider {

    /** Kept in the arguments, so that a recreated fragment shows the same module. */
    public void setModule(int templateId, int moduleId) {
        Bundle args = new Bundle();
        args.putInt("templateId", templateId);
        args.putInt("moduleId", moduleId);
        setArguments(args);
    }

    private int moduleId() {
        // Without arguments the id is 0, so a MappingFragment made without setModule reads row 0.
        return getArguments() == null ? 0 : getArguments().getInt("moduleId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(appConfig.getStringValue(1, moduleId(), 1));
        layout.addView(title);
        for (int contentId : appConfig.getIdList(1, moduleId(), 10)) {
            Button button = new Button(getActivity());
            button.setText(appConfig.getStringValue(10, contentId, 1));
            button.setOnClickListener(v -> startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("K10", contentId)));
            layout.addView(button);
        }
        return layout;
    }

    @Override
    public boolean isFlagSet() {
        // Only the value 1 turns the flag on; an absent field reads as 0.
        return AppConfig.getInstance(getActivity()).getIntValue(1, moduleId(), 7) == 1;
    }
}
