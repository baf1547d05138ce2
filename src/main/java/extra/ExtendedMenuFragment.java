/*
 * Menu variant that lays the module buttons out in three columns.
 */
package extra;

import base.MenuFragment;

public class ExtendedMenuFragment extends MenuFragment {

    @Override
    protected int columns() {
        return 3;
    }
}
