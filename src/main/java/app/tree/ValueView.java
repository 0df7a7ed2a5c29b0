/*
 * Card panel that shows one page at a time. Each page is registered under its index as a string,
 * and a listener on the SelectionModel calls setIndex to switch pages.
 */
package app.tree;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Shows one of its pages at a time, the one a {@link SelectionModel} picks.
 */
class ValueView extends JPanel {
    private final CardLayout cards = new CardLayout();
    private final SelectionModel selector;

    ValueView(SelectionModel selector, Component... pages) {
        setLayout(cards);
        this.selector = selector;
        for (int i = 0; i < pages.length; i++) {
            add(pages[i], String.valueOf(i));
        }
        selector.addListener(new ValueChangeListener(this, selector));
    }

    static ValueView getPanel(ValueView view) {
        return view;
    }

    void setIndex(int index) {
        // An index with no matching page leaves the shown page as it is.
        cards.show(this, String.valueOf(index));
    }
}
