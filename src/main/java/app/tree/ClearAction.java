/*
 * Swing action with two modes: built for a DocViewer it calls DocViewer.clearFields on that owner,
 * and built for a RecordWindow it clears the filters of the window's current view instead.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction
{
	final DocViewer owner;
	private Runnable task;

	////////////////////////////////////////////////// CONSTANTS
	
	////////////////////////////////////////////////// CONSTRUCTORS
	
	ClearAction( final DocViewer owner )
	{
		this.owner = owner;
		Messages.register( this );
	}

	/** In the record window: drops the view's tag filters. */
	ClearAction( final RecordWindow window )
	{
		// Owner stays null in this mode; the task set next keeps actionPerformed from passing it
		// to clearFields.
		this( (DocViewer) null );
		task = () -> { if( window.currentView() != null ) window.currentView().clearFilters(); };
	}
	
	////////////////////////////////////////////////// METHODS
	
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		if( task != null ) { task.run(); return; }
		DocViewer.clearFields( owner );
	}

	////////////////////////////////////////////////// INNER CLASSES
	
	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS
	
}
