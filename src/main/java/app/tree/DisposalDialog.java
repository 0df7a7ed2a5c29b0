package app.tree;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class DisposalDialog extends DisposalChoice 
{
	private JRadioButton discardButton;
	private JRadioButton retainButton;
	private final boolean retained;

	private JRadioButton firstYes;
	private JRadioButton secondYes;
	private JRadioButton firstNo;
	private JRadioButton thirdYes;
	private JRadioButton secondNo;
	private JRadioButton fourthYes;
	private JRadioButton thirdNo;
	private JRadioButton fourthNo;

	public DisposalDialog(Session session, Topic topic) {
		super(session.getFilterSet(), topic);
		retained = session.getFilterSet().isEnabledFor(topic);
	}

	@Override
	public boolean isFirstNo() {
		return firstNo != null && firstNo.isSelected();
	}

	@Override
	public boolean isThirdNo() {
		return thirdNo != null && thirdNo.isSelected();
	}

	@Override
	public boolean isSecondNo() {
		return secondNo != null && secondNo.isSelected();
	}

	@Override
	public boolean isFourthNo() {
		return fourthNo != null && fourthNo.isSelected();
	}

	@Override
	public boolean isRetained() {
		return retainButton != null && retainButton.isSelected();
	}

	@Override
	public boolean confirm(JFrame parent, final boolean needsMultiOption)
	{
		final boolean _needsMultiOption=needsMultiOption;
		final boolean _ncd=needsMultiOption;
		final boolean _maturity=needsMultiOption;
		final boolean _isAlterationAllowed=needsMultiOption;
		Box container = Box.createVerticalBox();
		if (topic != null) {
			discardButton = new JRadioButton(Messages.text(strings[7]));
			retainButton = new JRadioButton(Messages.text(strings[11]));
			ButtonGroup group = new ButtonGroup();
			group.add(discardButton);
			group.add(retainButton);
			retainButton.setSelected(retained);
			container.add(new JLabel(Messages.text(strings[5])));
			container.add(discardButton);
			container.add(retainButton);
			container.add(Box.createVerticalStrut(10));
		}
		if (_needsMultiOption) {
			firstYes = new JRadioButton(Messages.text(strings[9]));
			firstNo = new JRadioButton(Messages.text(strings[3]));
			ButtonGroup group = new ButtonGroup();
			group.add(firstYes);
			group.add(firstNo);
			firstNo.setSelected(true);
			container.add(new JLabel(Messages.text(strings[8])));
			container.add(firstYes);
			container.add(firstNo);
			container.add(Box.createVerticalStrut(10));
		}
		if (AppEdition.isBannerShown() && _ncd) {
			secondYes = new JRadioButton(Messages.text(strings[9]));
			secondNo = new JRadioButton(Messages.text(strings[3]));
			ButtonGroup group = new ButtonGroup();
			group.add(secondYes);
			group.add(secondNo);
			secondNo.setSelected(true);
			container.add(new JLabel(Messages.text(strings[2])));
			container.add(secondYes);
			container.add(secondNo);
			container.add(Box.createVerticalStrut(10));
		}
		if (_maturity) {
			thirdYes = new JRadioButton(Messages.text(strings[9]));
			thirdNo = new JRadioButton(Messages.text(strings[3]));
			ButtonGroup group = new ButtonGroup();
			group.add(thirdYes);
			group.add(thirdNo);
			thirdNo.setSelected(true);
			container.add(new JLabel(Messages.text(strings[10])));
			container.add(thirdYes);
			container.add(thirdNo);
			container.add(Box.createVerticalStrut(10));
		}
		if (_isAlterationAllowed) {
			fourthYes = new JRadioButton(Messages.text(strings[9]));
			fourthNo = new JRadioButton(Messages.text(strings[3]));
			ButtonGroup group = new ButtonGroup();
			group.add(fourthYes);
			group.add(fourthNo);
			fourthNo.setSelected(true);
			container.add(new JLabel(Messages.text(strings[6])));
			container.add(fourthYes);
			container.add(fourthNo);
			container.add(Box.createVerticalStrut(10));
		}
		String object = topic == null?Messages.text(strings[12]):Messages.text(strings[0]);
		String title = String.format(strings[4], object, Messages.text(strings[1]));
		int selection = JOptionPane.showConfirmDialog(parent, container, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, AppEdition.getIcon());
		switch (selection) {
		case JOptionPane.OK_OPTION: {
			if (topic != null) {
				store.setEnabledFor(topic, retainButton.isSelected());
			}
			return true;
		}
		default: {
			return false;
		}
	}
	}

	private final static String[] strings;

	// Decodes the packed resource strings: length-prefixed chunks, each XOR-masked with a key and a 7-step pattern
	static {
		String[] strings_ = new String[13];
		int index = 0;
		String string = "";
		int limit = string.length();
		int chunk = '\u0007';
		int start = 0;
		int k = 24;
		boolean last = false;
		while (limit > 0) {
			char[] char3 = string.substring(start, start + chunk).toCharArray();
			int x3 = 0;
			do {
				int params;
				switch (x3 % 7) {
				case 0:
					params = 25;
					break;
				case 1:
					params = 5;
					break;
				case 2:
					params = 64;
					break;
				case 3:
					params = 116;
					break;
				case 4:
					params = 63;
					break;
				case 5:
					params = 25;
					break;
				default:
					params = 86;
				}
				char3[x3] = (char) (char3[x3] ^ (k ^ params));
				x3++;
			} while (x3 < char3.length);
			strings_[index++] = new String(char3).intern();
			start += chunk;
			if (start < limit) {
				chunk = string.charAt(start);
				start++;
				continue;
			}
			if (last) {
				break;
			}
			string = "";
			limit = string.length();
			chunk = '\u0003';
			start = 0;
			k = 80;
			last = true;
		}
		strings = strings_;
	}
}
