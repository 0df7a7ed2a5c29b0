/*
 * Swing action that, on each firing, stores the navigator's current selection in the owning
 * MainWindow2 and then passes the event and a fixed Category3 model to MainWindow2.editLpdCm.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SubmitAction extends AbstractAction
{
	final MainWindow2 owner;
	final Category3 model;

	////////////////////////////////////////////////// CONSTANTS

	////////////////////////////////////////////////// CONSTRUCTORS

	SubmitAction( final MainWindow2 owner, final Category3 model )
	{
		super();

		this.owner = owner;
		this.model = model;
	}

	////////////////////////////////////////////////// METHODS

	@Override
	public void actionPerformed( final ActionEvent e )
	{
		// Selection is copied first, so editLpdCm runs after the owner holds the ids selected at
		// firing time.
		MainWindow2.setSelectedIds( owner, MainWindow2.getNavigator( owner ).getSelectedIds() );

		MainWindow2.editLpdCm( owner, e, model );
	}

	////////////////////////////////////////////////// INNER CLASSES

	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS

}
