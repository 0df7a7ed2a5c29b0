package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to the platform's click dispatcher, which toggles
 * the owning {@link Host}.
 */

class ClickHandler extends MouseAdapter {

  @Override
  public void mousePressed(MouseEvent evt) {
    Platform.dispatchClick(Host.getView(owner), evt, () -> Host.toggle(owner));
  }

  private ClickHandler(Host browser) {
    super();
    owner = browser;
  }

  /* Synthetic */ ClickHandler(Host browser3, AccessMarker marker) {
    this(browser3);
  }

  final Host owner;
}
