/*
 * Base of the app's fragments: it gives the hosting activity two no-op navigation hooks for
 * subclasses to override.
 */
package base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /** Called when the fragment is about to be replaced or closed. */
    public void onLeave() {
    }

    /** Called when the fragment is on top again after a back-stack change. */
    public void onBecameCurrent() {
    }
}
