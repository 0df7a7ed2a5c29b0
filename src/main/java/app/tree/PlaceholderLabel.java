/*
 * Draws a hint label inside a text component while the component's document is empty. The label
 * listens to the target's focus changes and to text inserts and removals, and re-checks its
 * visibility on each one. The show condition picks whether the hint appears while the target has
 * focus, while it lacks focus, or in both cases.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class PlaceholderLabel extends JLabel implements FocusListener, DocumentListener {

    private JTextComponent target;
    private Document document;
    private ShowCondition showCondition;

    private boolean dismissed;
    private int focusLostCount;

    public PlaceholderLabel(String text, JTextComponent target) {
        this(text, target, ShowCondition.ALWAYS);
    }

    public PlaceholderLabel(String text, JTextComponent target, ShowCondition showCondition) {
        this.target = target;
        setShowCondition(showCondition);
        this.document = target.getDocument();
        setText(text);
        setFont(target.getFont());
        setForeground(target.getForeground());
        setBorder(new EmptyBorder(target.getInsets()));
        setHorizontalAlignment(SwingConstants.LEADING);
        target.addFocusListener(this);
        document.addDocumentListener(this);
        // The BorderLayout makes the label fill the target's area, and the inset-based border set
        // above lines the hint up with the target's own text.
        target.setLayout(new BorderLayout());
        target.add(this);
        updateVisibility();
        // 0.5f becomes 127 in the int overload, because (int) 127.5 truncates. It is applied after
        // the foreground is copied from the target, so only the alpha differs.
        setAlpha(0.5f);
    }

    public void setAlpha(float alpha) {
        setAlpha((int) (alpha * 255.0f));
    }

    public void setAlpha(final int alpha) {
        // Clamps to 0..255, which the Color constructor requires; for example, 300 becomes 255 and
        // -5 becomes 0.
        final int dstAlpha = alpha > 255 ? 255 : (alpha < 0 ? 0 : alpha);
        final Color foreground = getForeground();
        final int red = foreground.getRed();
        final int green = foreground.getGreen();
        final int blue = foreground.getBlue();
        // Keeps the current RGB, so repeated calls change only the transparency.
        super.setForeground(new Color(red, green, blue, dstAlpha));
    }

    public void setShowCondition(ShowCondition showCondition) {
        this.showCondition = showCondition;
    }

    private void updateVisibility() {
        // Any text in the document hides the hint, whatever the show condition is.
        if (document.getLength() > 0 || (dismissed && focusLostCount > 0)) {
            setVisible(false);
        } else if (target.hasFocus()) {
            if (showCondition == ShowCondition.ALWAYS || showCondition == ShowCondition.FOCUS_GAINED) {
                setVisible(true);
            } else {
                setVisible(false);
            }
        } else if (showCondition == ShowCondition.ALWAYS || showCondition == ShowCondition.FOCUS_LOST) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    @Override
    public void focusGained(final FocusEvent e) {
        updateVisibility();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        // Counted before the update, so the check in updateVisibility already sees this focus
        // loss.
        focusLostCount++;
        updateVisibility();
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        updateVisibility();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        updateVisibility();
    }

    /**
     * Attribute changes leave the document length unchanged, so visibility cannot change here.
     */
    @Override
    public void changedUpdate(final DocumentEvent e) {
    }
}
