package app.tree;

/**
 * Told by a window or dialog when it closes or when its value changes; the int is the
 * result (0 = closed/cancelled, 1 = confirmed, or JOptionPane.OK_OPTION).
 * Callers use several names for the same notification; all lead to onResult.
 */
public interface DialogCallback {

    void onResult(int result);

    default void setResult(int result) {
        onResult(result);
    }

    default void onValueChanged(int result) {
        onResult(result);
    }

    default void notifyState(int result) {
        onResult(result);
    }

    default void dialogClosed(int result) {
        onResult(result);
    }

    default void close(int result) {
        onResult(result);
    }

    default void onFinished(int result) {
        onResult(result);
    }

    default void onChanged(int result) {
        onResult(result);
    }

    default void refresh(int result) {
        onResult(result);
    }

    default void updateBackground(int result) {
        onResult(result);
    }
}
