package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/** A white panel that lays out an outline of the model's parts from the left. */
public class ModelOutlinePanel extends JPanel {

    public ModelOutlinePanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
    }
}
