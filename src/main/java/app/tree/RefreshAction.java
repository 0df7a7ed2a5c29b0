/*
 * Swing action that, on every firing, calls Controller.refresh for the controller it was built
 * with and ignores the event; it registers itself with Messages when constructed.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
	/**
	 * Controller passed to refresh; set once in the constructor.
	 */
	final Controller owner;

	////////////////////////////////////////////////// CONSTANTS
	
	////////////////////////////////////////////////// CONSTRUCTORS
	
	RefreshAction( final Controller owner )
	{
		this.owner = owner;
		Messages.register( this );
	}
	
	////////////////////////////////////////////////// METHODS
	
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		Controller.refresh( owner );
	}

	////////////////////////////////////////////////// INNER CLASSES
	
	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS
	
}
