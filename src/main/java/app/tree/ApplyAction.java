/*
 * Swing action that handles a save request for a DocViewer: each firing goes through static
 * DocViewer helpers that take the owner as their argument, and ends in DocViewer.saveChanges when
 * the condition below holds.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction extends AbstractAction
{
	final DocViewer owner;

	////////////////////////////////////////////////// CONSTANTS
	
	////////////////////////////////////////////////// CONSTRUCTORS
	
	ApplyAction( final DocViewer owner )
	{
		this.owner = owner;
		Messages.register( this, label );
	}
	
	////////////////////////////////////////////////// METHODS
	
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		// Because || short-circuits, the yes/no dialog appears only when isSaveEnabled returns
		// true.
		if( !DocViewer.isSaveEnabled( owner )
				|| !ErrorDialogs.confirmYesNo
					(
							DocViewer.getParentComponent( owner ),
							DocViewer.getConfirmMessage( owner )
				)
		)
		{
			DocViewer.saveChanges( owner );
		}
	}

	////////////////////////////////////////////////// INNER CLASSES
	
	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS
	
	private static final String label = "".intern();
}
