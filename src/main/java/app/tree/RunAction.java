/*
 * Swing action with two modes. Built for a MainWindow2, it marks the owner busy, stores the
 * navigator's selected ids and opens a SettingsDialog2 for the owner's document and context; built
 * for a MainWindow3, it commits the selection of that window's current result panel.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction
{
	final MainWindow2 owner;
	private Runnable task;

	////////////////////////////////////////////////// CONSTANTS

	////////////////////////////////////////////////// CONSTRUCTORS

	RunAction( final MainWindow2 owner )
	{
		this.owner = owner;
	}

	/** In the results window: assigns the ticked entries' accounts. */
	RunAction( final MainWindow3 window )
	{
		// Owner is null in this mode, so the task must handle every firing; only this constructor
		// registers with Messages.
		this( (MainWindow2) null );
		task = () -> { ResultTablePanel panel = MainWindow3.currentPanelOf( window ); if( panel != null ) panel.commitSelection( true ); };
		Messages.register( this );
	}

	////////////////////////////////////////////////// METHODS

	@Override
	public void actionPerformed( final ActionEvent e )
	{
		// Task mode returns here, before any MainWindow2 call.
		if( task != null ) { task.run(); return; }
		MainWindow2.setBusy( owner, true );

		MainWindow2.getScratch();

		MainWindow2.setSelectedIds( owner, MainWindow2.getNavigator( owner ).getSelectedIds() );

		new SettingsDialog2(
			MainWindow2.getDocument( owner ),

			MainWindow2.getContext( owner ),

			MainWindow2.describeEvent(
				owner,

				e,

				new String[0]
			),

			MainWindow2.getFrame( owner ).getGraphicsConfiguration()
		);

		if( Messages.getEnabled() != 0 ) MainWindow2.setScratch( new int[3] );
	}

	////////////////////////////////////////////////// INNER CLASSES

	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS

}
