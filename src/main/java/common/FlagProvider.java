/*
 * Implemented by fragments; true asks the host to keep the screen on.
 */
package common;

/** A fragment that asks for the screen to stay on while it is visible. */
public interface FlagProvider {

    boolean isFlagSet();
}
