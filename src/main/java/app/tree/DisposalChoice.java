/*
 * Abstract base for a topic-bound confirmation choice: the constructor reads the topic's stored
 * value from the settings, save() writes that same value back when a topic exists, and subclasses
 * answer each option query after confirm shows the prompt.
 */
package app.tree;

import javax.swing.JFrame;

public abstract class DisposalChoice 
{
	protected final RuleSettings2 store;
	protected final Topic topic;
	private final String recordKey;

	protected DisposalChoice(RuleSettings2 settings, Topic topic) {
		store = settings;
		this.topic = topic;
		recordKey = settings.getValueFor(topic);
	}

	public final void save() {
		if (topic != null) {
			store.setValueFor(topic, recordKey);
		}
	}

	public abstract boolean isFirstNo();

	public abstract boolean isThirdNo();

	public abstract boolean isRetained();

	public abstract boolean isSecondNo();

	public abstract boolean isFourthNo();

	public abstract boolean confirm(JFrame parent, boolean filter);

}
