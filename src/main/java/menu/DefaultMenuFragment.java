/*
 * Menu variant that keeps the base single-column layout under its own type.
 */
package menu;

import base.MenuFragment;

public class DefaultMenuFragment extends MenuFragment {
}
