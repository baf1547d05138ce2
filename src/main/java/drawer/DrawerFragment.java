package drawer;

import base.MenuFragment;

/** The module list in the drawer. */
public class DrawerFragment extends MenuFragment {
}
