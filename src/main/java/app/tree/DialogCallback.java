/*
 * Single-method callback that receives an integer result from a window or dialog when it closes or
 * its value changes.
 */
package app.tree;

/**
 * Told by a window or dialog when it closes or when its value changes; the int is the
 * result (0 = closed/cancelled, 1 = confirmed, or JOptionPane.OK_OPTION).
 */
public interface DialogCallback {

    void onResult(int result);
}
