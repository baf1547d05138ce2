/*
 * Menu variant that lays the module buttons out in two columns.
 */
package menu;

import base.MenuFragment;

public class AlternateMenuFragment extends MenuFragment {

    @Override
    protected int columns() {
        return 2;
    }
}
