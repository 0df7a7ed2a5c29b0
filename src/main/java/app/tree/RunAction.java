package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction
{
	final MainWindow2 owner;

	////////////////////////////////////////////////// CONSTANTS

	////////////////////////////////////////////////// CONSTRUCTORS

	RunAction( final MainWindow2 owner )
	{
		this.owner = owner;
	}

	////////////////////////////////////////////////// METHODS

	@Override
	public void actionPerformed( final ActionEvent e )
	{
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
