/*
 * Callback interface with one no-argument method, usable as a lambda target.
 */
package app.core.listener;

public interface ActionListener {
    void onComplete();
}
