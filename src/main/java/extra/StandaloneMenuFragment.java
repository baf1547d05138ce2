/*
 * Menu variant that keeps the base single-column layout under its own type.
 */
package extra;

import base.MenuFragment;

public class StandaloneMenuFragment extends MenuFragment {
}
