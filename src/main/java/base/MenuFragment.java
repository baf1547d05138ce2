/*
 * Builds the module menu in code: a GridLayout whose column count subclasses choose. Buttons are
 * added in the order of the configured id list, and each one pushes a MappingFragment for its
 * module onto the activity's back stack.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import common.AppConfig;
import mapping.MappingFragment;

/** The menu: a button for each configured module (1.1.2), which opens the module's view. */
public class MenuFragment extends BaseFragment {

    /**
     * Overridden by the menu variants; the base gives a single column.
     */
    protected int columns() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(columns());
        for (int moduleId : appConfig.getIdList(1, 1, 2)) {
            Button button = new Button(getActivity());
            button.setText(appConfig.getStringValue(1, moduleId, 1));
            button.setOnClickListener(v -> {
                MappingFragment fragment = new MappingFragment();
                // The template id comes from field 6 of the module's row, and each tap builds a
                // new fragment.
                fragment.setModule(appConfig.getIntValue(1, moduleId, 6), moduleId);
                ((BaseActivity) getActivity()).changeFragment(fragment, 0, true);
            });
            grid.addView(button);
        }
        return grid;
    }
}
