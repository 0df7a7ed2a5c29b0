/*
 * Swing action for resetting a Controller, shaped like ApplyAction: it checks
 * Controller.isResetEnabled, may ask a yes/no question over the controller's parent component, and
 * then calls Controller.reset.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction
{
	final Controller owner;

	////////////////////////////////////////////////// CONSTANTS
	
	////////////////////////////////////////////////// CONSTRUCTORS
	
	ResetAction( final Controller owner )
	{
		this.owner = owner;
		Messages.register( this, label );
	}
	
	////////////////////////////////////////////////// METHODS
	
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		// The confirmation dialog is shown only when isResetEnabled returns true, since || stops
		// at the first true operand.
		if( !Controller.isResetEnabled( owner )
			|| !ErrorDialogs.confirmYesNo
				(
					Controller.getParentComponent( owner ),
					Controller.getConfirmMessage( owner )
				)
			)
		{
			Controller.reset( owner );
		}
	}

	////////////////////////////////////////////////// INNER CLASSES
	
	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS
	
	private static final String label = "".intern();
}
