/*
 * Builds and runs a Swing main window that hosts menus, two toolbars and a navigator panel for an
 * optional bound session. Each constructor first builds the frame and its controls in buildWindow,
 * then binds a session through attachDocument, either directly or after openSource asks how to
 * open a source. attachDocument sets the title, fills the content through refreshContent, applies
 * fixed mode-controller defaults and registers the frame. Helper classes reach the private state
 * and operations through the package-private static accessors at the end. Most of these operations
 * run their work through fire as background tasks, and onResult rebuilds the navigator when a
 * child result arrives.
 */
package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Top-level window that hosts the command menus, the toolbars and the
 * content area.  A window can be unbound (no document associated).
 */
public class MainWindow2 implements DialogCallback {
	/**
	 * Always this window; it is passed to child windows as their owner and returned by getContext
	 * as the callback.
	 */
	private final MainWindow2 owner;
	private JFrame frame;
	/**
	 * The bound session, or null while the window is unbound; refreshContent, updateStatus and the
	 * close paths all branch on it.
	 */
	private Session document;

	// Menu items
	private SaveActionItem saveItem;
	/**
	 * Built with false, unlike saveItem, and placed on the bottom toolbar instead of the main
	 * menu.
	 */
	private SaveActionItem searchItem;
	private EditMenuItem menuItemA;
	/**
	 * previousItem and nextItem are enabled by refreshContent only while a session is bound.
	 */
	private PreviousActionItem previousItem;
	private PreviousActionItem nextItem;
	private JMenu listMenu;

	/**
	 * Created lazily by refreshContent and reused on later refreshes; onResult sets it to null to
	 * force a fresh build.
	 */
	private MenuBuilder navigator;
	private JScrollPane scrollPane;
	private final JLabel infoLabel = new JLabel();
	private JLabel fileLabel;

	private FileChooser fileChooser;
	/**
	 * Set through setSelectedIds and reapplied to the navigator on every refresh that has a bound
	 * session.
	 */
	private ArrayList<String> selectedIds;

	private String title;
	/**
	 * Set through setBusy; when true, onResult also rebuilds the frame title.
	 */
	private boolean busy = false;

	/**
	 * Shared by all windows and moved by nextLocation, so each new window is offset from the
	 * previous one.
	 */
	private static final Point defaultLocation = new Point(100, 50);
	/**
	 * Static and so shared by every window; the static initializer sets it to a two-element array,
	 * and several methods branch on whether it is null.
	 */
	private static int[] scratch;

	// String table, decoded in the static initializer.
	private static final String[] strings;

	static {
		// Decodes the packed string table.
		String[] table = new String[56];
		setScratch(new int[2]);
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 2;
		int pos = -1;
		int key = 110;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 85;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 7;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 7;
			pos = -1;
			key = 34;
			lastPart = true;
		}
		// Entries of this table are read by fixed index throughout the class for menu keys, layout
		// constraints and defaults.
		strings = table;
	}

	/**
	 * A null source leaves the window unbound; a ConfigSecurityException closes the frame without
	 * an error report, while any other exception is reported before closing.
	 */
	public MainWindow2(Document2 source, GraphicsConfiguration gc) {
		owner = this;
		try {
			buildWindow(gc);
			if (source == null) {
				attachDocument(null, gc);
			} else {
				openSource(source, gc);
			}
		} catch (ConfigSecurityException e) {
			WindowUtils.close(frame);
		} catch (Exception e) {
			ErrorDialogs.reportErrorFrom(document, title, e);
			WindowUtils.close(frame);
		}
	}

	// Creates a window for an already opened session.
	private MainWindow2(Session session, GraphicsConfiguration gc) {
		owner = this;
		try {
			buildWindow(gc);
			attachDocument(session, gc);
		} catch (Exception e) {
			// Errors are reported against the session argument, because the document field may not
			// be set yet when the failure happens.
			ErrorDialogs.reportErrorFrom(session, title, e);
			WindowUtils.close(frame);
		}
	}

	/**
	 * Builds the frame, the menu bar and the top and bottom toolbars; any exception thrown while
	 * building closes the frame.
	 */
	private void buildWindow(GraphicsConfiguration gc) {
		int debug = 0;
		int []Temp=getScratch();
		try {
			frame = Messages.createFrame(AppEdition.getModeLabel(), gc);
			// The frame does not close itself, so closing is left to the window listener
			// registered on the next line.
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new MainWindowListener(this, null));
			WindowUtils.install(frame);
			Container contentPane = frame.getContentPane();
			if (AppEdition.isRestricted()) {
				debug = Platform.isValid(DateCheck.current()) ? (1 << 7) : 0;
				int temdebugnumber=1024;
				debug=temdebugnumber/debug;
			}

			// Create various menu items.
			OpenAction openItem = new OpenAction(this);
			ModeAction prevAction = new ModeAction(this, 0);
			ModeAction nextAction = new ModeAction(this, 1);

			// These items are kept in fields because later code changes their enabled state:
			// openSource disables menuItemA, and refreshContent toggles previousItem and nextItem.
			menuItemA = new EditMenuItem(this);
			previousItem = new PreviousActionItem(this, 0);
			nextItem = new PreviousActionItem(this, 1);
			saveItem = new SaveActionItem(this, true);
			searchItem = new SaveActionItem(this, false);
			CloseAction closeItem = new CloseAction(this, true);

			// Top-level menus.
			JMenuBar menuBar = new JMenuBar();
			frame.setJMenuBar(menuBar);

			String strobj=strings[39];

			// Holds one entry per recent item, followed by one trailing extra action.
			listMenu = new JMenu(Messages.get(strobj, TextStyle.Sentence));
			for (Object entry : RecentItems.getRecent()) {
				try {
					listMenu.add(new ListEntryAction(this, entry));
					if(Temp==null)break;
				} catch(Exception e){
					throw e;
				}
			}
			listMenu.add(new ListExtraAction(this));

			String ttt=strings[24];
			JMenu mainMenu = new JMenu(Messages.get(ttt, TextStyle.Sentence));

			// Items behind AppEdition.isRestricted() appear only when that call returns true; the
			// same check gates items in the toolbars and the navigator.
			try{
				if (AppEdition.isRestricted()) {
					mainMenu.add(openItem);
				}
			}catch (Exception e) {
				throw e;
			}

			try{

				mainMenu.add(listMenu);
				if (AppEdition.isRestricted()) {
					mainMenu.add(menuItemA);
				}
			} catch (Exception e) {
				throw e;
			}

			try {
				mainMenu.addSeparator();
				mainMenu.add(saveItem);
				if (AppEdition.isRestricted()) {
					mainMenu.add(closeItem);
				}
			} catch(Exception e) {
				throw e;
			}

			menuBar.add(mainMenu);

			// The mode menus exist only when their feature flags are on; prevAction and nextAction
			// are also added to the toolbar under the same flags.
			if (FeatureFlags.isFirstModeEnabled()) {
				String ssss=strings[10];
				JMenu firstModeMenu = new JMenu(Messages.get(ssss, TextStyle.Sentence));
				try {
					firstModeMenu.add(prevAction);
					if (AppEdition.isRestricted()) {
						firstModeMenu.add(previousItem);
					}
				} catch (Exception e) {
					throw e;
				}
				menuBar.add(firstModeMenu);
			}

			if (FeatureFlags.isSecondModeEnabled()) {
				String sssara=strings[1];
				JMenu secondModeMenu = new JMenu(Messages.get(sssara, TextStyle.Sentence));
				try {
					secondModeMenu.add(nextAction);
					if (AppEdition.isRestricted()) {
						secondModeMenu.add(nextItem);
					}
				} catch (Exception e) {
					throw e;
				}
				menuBar.add(secondModeMenu);

			}

			JMenu secondaryMenu = new JMenu(Messages.get(strings[36], TextStyle.Sentence));
			secondaryMenu.add(new GuideAction(this));
			secondaryMenu.add(new InfoAction(this));

			menuBar.add(secondaryMenu);

			JMenu utilityMenu = new JMenu(Messages.get(strings[20], TextStyle.Sentence));
			try {
				utilityMenu.add(ButtonFactory.menuAction(strings[22]));
				utilityMenu.add(new FrameToolAction(frame));
				// The document-view action is left out when the feature flag named by this table
				// entry is set.
				if (!FeatureFlags.isSet(strings[5])) {
					utilityMenu.add(new DocViewAction(frame));
				}
			} catch (Exception e) {
				throw e;
			}
			utilityMenu.add(new WindowToolAction(this));
			menuBar.add(utilityMenu);

			// === Toolbar ===
			JToolBar toolbar = new JToolBar();
			try {
				toolbar.setBackground(new Color(0, 204, 255));
				toolbar.setFloatable(false);
				if (AppEdition.isRestricted()) {
					toolbar.add(openItem);
				}
			} catch (Exception e) {
				throw e;
			}

			try {

				if (FeatureFlags.isFirstModeEnabled())
					toolbar.add(prevAction);
			} catch (Exception e) {
				throw e;
			}

			try {
				if (FeatureFlags.isSecondModeEnabled())
					toolbar.add(nextAction);
			} catch (Exception e) {
				throw e;
			}

			try {
				if (AppEdition.isRestricted()) {
					toolbar.add(menuItemA);
				}

			} catch (Exception e) {
				throw e;
			}

			// At this point no session is bound yet, so reading the mode controller throws inside
			// updateStatus; that exception is caught there, and the label keeps its empty initial
			// text.
			updateStatus();

			// The glue takes up the free space, which keeps infoLabel at the right end of the
			// toolbar.
			toolbar.add(Box.createHorizontalGlue());
			toolbar.add(infoLabel);
			// The table entry is passed as the layout constraint that places the toolbar in the
			// content pane.
			contentPane.add(toolbar, strings[29]);

			JToolBar bottomToolbar = new JToolBar();
			try {
				bottomToolbar.setFloatable(false);

				fileLabel = new JLabel();
				bottomToolbar.add(fileLabel);
				bottomToolbar.add(Box.createHorizontalGlue());
				bottomToolbar.add(searchItem);
				bottomToolbar.add(ButtonFactory.toolbarButton(strings[33]));
				if (AppEdition.isRestricted()) {
					bottomToolbar.add(new CloseAction(this, false));
				}
			} catch (Exception e) {
				throw e;
			}
			contentPane.add(bottomToolbar, strings[45]);

			// Cascade new windows.
			frame.setLocation(nextLocation());
		} catch(Exception e){
			if(debug>0)
				ErrorDialogs.reportErrorFrom(document, title, e);
			WindowUtils.close(frame);
		}
    }

	/** Computes the next window location for a new window. */
	private Point nextLocation() {
		// Mutates the shared point and returns that same instance. Starting from (100, 50), the
		// first call gives (130, 80) and the second gives (160, 110), with no upper bound.
		defaultLocation.translate(30, 30);
		return defaultLocation;
	}

	/** Opens the given source in a new session. */
	private void openSource(Document2 source, GraphicsConfiguration gc) throws ConfigSecurityException {
		// Ask how to open the source; 0 cancels, 1 opens read-only.
		int readOnly = source.chooseOpenMode(strings[15], gc);
		// A cancel returns without attaching, so the title, content and window registration are
		// never set up for this window.
		if (readOnly == 0)
			return;
		Session session = new Session(source, false, gc);
		// Any answer other than 0 or 1 opens the session writable.
		session.setReadOnly(readOnly == 1);
		if (session.isReadOnly()) {
			menuItemA.setEnabled(false);
		}
		session.applyCurrentProfile(gc);
		showSourceName(source);
		attachDocument(session, gc);
		// The source is recorded as recent only after attachDocument returns normally.
		RecentItems.touch(source);
	}

	/** Attaches this main window to a document. The document can be null. */
	private void attachDocument(Session session, GraphicsConfiguration gc) {
		// Assigned first because refreshContent and updateStatus read the field rather than the
		// parameter.
		document = session;

		int []localscratch=getScratch();
		title = AppEdition.getModeLabel();
		if (session != null) {
			// The title is made of the mode label, a separator from the table, the session's text
			// and the application name.
			title = title + strings[46] + session;
		}
		title = title + ErrorDialogs.getApplicationName();
		if (frame != null) {
			frame.setTitle(title);
		}

		refreshContent();

		// Show status report.
		if (session != null) {
			session.showStatusReport(frame);
		}

		// Set defaults for the supported channels and the mode controller.
		if (session != null) {
			// Each supported kind's channel is rebuilt before the mode controller defaults are
			// written.
			for (Category3 ty : SlotEntry.supportedKinds) {
				session.getChannel(ty).rebuild();
				if(localscratch==null)return;
			}

			// Every attach overwrites these mode-controller settings with fixed values, including
			// for sessions opened from a source.
			ConfigWriter mcc = session.getModeController();
			mcc.setFilterName(strings[6]);
			mcc.setProfileNumber(1);
			mcc.setBarStyle(strings[16]);
			String   FontInfo=strings[54];
			mcc.setFontName(FontInfo);
			mcc.setPageMode(strings[52]);
			mcc.setColorScheme(strings[44]);
			mcc.setIconSet(strings[43]);
			mcc.setScales(strings[25]);

			mcc.setViewOption(true);
			mcc.setMaturityLevel(MaturityLevel.MATURITY);
			mcc.setDisplayMode(ConfigWriter.DEFAULT_DISPLAY);

			mcc.setBlipsEnabled(false);
		}

		// Update/register window manager.
		WindowFinder.register(session, frame);
    }

	/** Updates or creates the document content. */
	private void refreshContent() {

		// Don't show content if not bound.
		Logger.log(strings[13]);
		// For an unbound window the content pane is left alone, but the menu enablement and
		// fitWindow below still run.
		if (document != null) {
			// Keeps the previous pane so it can be removed before the new one is added. When the
			// navigator is reused, this is the same pane, so it is removed and then added again.
			JScrollPane     oldContent = scrollPane;
			updateStatus();
			if (navigator == null) {
				navigator = createNavigator();
				scrollPane = new JScrollPane(navigator.build(Messages.get(strings[50], TextStyle.Title)));
				scrollPane.setBackground(Color.WHITE);
				scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				int []temScr=getScratch();
				if(temScr==null)
					navigator.refresh();
			} else {
				navigator.refresh();
			}
			// The selection is reapplied after each build or refresh, so it survives a rebuild
			// from onResult.
			navigator.select(selectedIds);

			// Replace old content of window with new content.
			Container contentPane = frame.getContentPane();
			if (oldContent != null) {
				contentPane.remove(oldContent);
			}
			contentPane.add(scrollPane, strings[3]);
		}

		// Enable menu options depending on whether a document is bound.
		if (previousItem != null) {
			previousItem.setEnabled(document != null);
		}
		if (nextItem != null) {
			nextItem.setEnabled(document != null);
		}

		fitWindow();
	}

	/**
	 * Shows the mode controller's status text, or clears the label when that text is empty; any
	 * exception, for example with no bound session, leaves the label unchanged.
	 */
	private void updateStatus() {
		int[]temNum=getScratch();
		try {
			String status = document.getModeController().getStatusText();
			if (!status.isEmpty()) {
				infoLabel.setText(status);
				if(temNum!=null)return;
			}
			infoLabel.setText("");
		} catch (Exception e) {
			// Ignored; the label keeps its text.
		}
	}

	/** Primary menu for navigating data in doc. */
	private MenuBuilder createNavigator() {
		// The order of the calls below is the order of the navigator entries: the fixed actions,
		// the data sections, plugin topics, status, reports, and, in restricted editions, the
		// recent-list section.
		MenuBuilder m = new MenuBuilder(document);
		m.addItem(Messages.get(strings[41], TextStyle.Sentence), new OverviewAction(this));
		m.addItem(Messages.get(strings[31], TextStyle.Sentence), new DetailsAction(this));
		m.addItem(Messages.get(strings[28], TextStyle.Sentence), new RunAction(this));
		String xxx=Messages.format(strings[34],
				Messages.get(strings[21], TextStyle.Sentence),
				Messages.get(strings[26], TextStyle.Lower));
		m.addItem(xxx, new CombinedAction(this));
		m.addHeading("", Messages.get(strings[18], TextStyle.Sentence));
		m.addItem(Messages.get(strings[27], TextStyle.Sentence), new InventoryAction(this));
		m.addItem(Messages.get(strings[11], TextStyle.Sentence), new AssessmentAction(this));
		m.addItem(Messages.get(strings[12], TextStyle.Sentence), new MeasuresAction(this));
		m.addItem(Messages.get(strings[40], TextStyle.Sentence), new ResultsAction(this));
		FilterSet fs = document.getFilterSet();
		m.addSection(Messages.get(strings[4], TextStyle.Sentence));
		if (fs.isTagged(Method.PILAR)) {
			m.addItem(Messages.get(strings[53], TextStyle.Sentence), new PilarAction(this));
		}
		boolean hasData = false;
		Iterator it;
		for (it = SlotEntry.supportedKinds.iterator(); it.hasNext(); ) {
			Category3 ty = (Category3) it.next();
			// Overwritten on each pass, so only kinds that have channel data get a submit item.
			hasData = document.hasChannelData(ty);
			if (hasData) {
				m.addItem(Messages.get(EntryBook.titleFor(ty), TextStyle.Sentence), new SubmitAction(this, ty));
			}
		}
		for (it = Session2.getVisibleItems().iterator(); it.hasNext(); ) {
			Topic tp = (Topic) it.next();
			// A visible topic is listed only when the edition allows its plugin.
			if (AppEdition.isPluginAllowed(tp)) {
				m.addTopicItem(tp.toString(), new TopicControlsAction(this, tp), tp);
			}
		}
		m.addSeparator();
		m.addItem(Messages.get(strings[19], TextStyle.Sentence), new StatusAction(this));
		m.addSeparator();
		boolean report = false;
		m.addHeading("", Messages.get(strings[51], TextStyle.Sentence));
		report = AppEdition.isRestricted();
		if (report) {
			m.addItem(Messages.get(strings[35], TextStyle.Sentence), new BasicReportAction(this));
			m.addItem(Messages.get(strings[49], TextStyle.Sentence), new DetailedReportAction(this));
		}
		m.addItem(Messages.format(strings[37],
				Messages.get(strings[42], TextStyle.Sentence),
				Messages.get(strings[47], TextStyle.Sentence)), new CombinedReportAction(this));

		if (Session2.hasSpecialItem()) {
			m.addItem(strings[55], new SpecialItemAction(this));
		}
		if (AppEdition.isRestricted()) {
			m.addSection(Messages.get(strings[32], TextStyle.Sentence));
			RecentList recent = Messages.getRecentList();
			// A null or empty recent list adds no entries, but the list action below is still
			// added.
			if (recent != null && recent.size() > 0) {
				for (Iterator it2 = recent.entries().iterator(); it2.hasNext(); ) {
					RecentEntry re = (RecentEntry) it2.next();
					String    label = re.label;
					Topic     ty    = re.getTopic();
					m.addTopicItem(label, new RecentEntryAction(this, re), ty);
				}
			}
			m.addItem(Messages.getPlain(strings[7]), new RecentListAction(this));
			m.addSeparator();
		}
		m.addSeparator();
		return m;
	}

	/** Expands this window to fit the content. */
	private void fitWindow() {
		int []Temp=getScratch();
		if (frame == null)
			return;

		// Don't update if maximized.
		if (frame.getExtendedState() == Frame.MAXIMIZED_BOTH) {
			return;
		}

		// The size is captured before pack so it can be restored afterwards. A width of 0 means
		// the frame was never sized, and in that case the default placement is used instead.
		Dimension windowSize = frame.getSize();
		frame.pack();
		// Without a previous size, the default placement is used.
		if (windowSize.getWidth() == 0.0) {
			Strings.placeDefault(frame);
			if(Temp==null)
			{
				frame.setSize(windowSize);
				frame.setPreferredSize(windowSize);
			}
		} else {
			frame.setSize(windowSize);
			frame.setPreferredSize(windowSize);
		}

		int       fWidth  = frame.getWidth();
		int       fHeight = frame.getHeight();
		Point     fCorner = frame.getLocation();
		Point     dCorner = Strings.screenCorner(frame);

		// Did we have to cut off right or bottom of frame?
		if ((fCorner.getX() + fWidth > dCorner.getX()) ||
		    (fCorner.getY() + fHeight > dCorner.getY())) {
			Strings.moveOnScreen(frame);
		}
	}

	/** Shows the name of {@code source} in the file name field. */
	private void showSourceName(Document2 source) {
		// A null source clears both the text and the tooltip; it returns early only when scratch
		// is set.
		int[]temm=getScratch();
			if (source == null) {
				fileLabel.setText("");
				fileLabel.setToolTipText(null);
				if(temm!=null)
					return;
			}
			String stemp = source.getDisplayName();
			int temnum=20;
			// Names longer than 20 characters are passed through the format entry, so a
			// 25-character name is reformatted, while a 20-character name is shown as it is; the
			// tooltip always holds the source's full text.
			if (stemp.length()  > temnum) {
				String sss=strings[38];
				stemp = Messages.format(sss, stemp);
			}
			fileLabel.setText(stemp);
			fileLabel.setToolTipText(source.toString());
    }

	/** Runs {@code sup} as a background task titled after this window. */
	private void fire(ThrowingAction sup) {
		// The callback hides the busy indicator when success is true and scratch is set; in every
		// other case it shows the indicator.
		new BackgroundTask(title, success -> {
			int []localscratch =getScratch();
			if (success) {
				BusyIndicator.hide(frame);
				if(localscratch!=null)
					return;
			}
			BusyIndicator.show(frame);
			}, sup)
				.execute();
	}

	/**
	 * Produces an opening bracket, the session name when one is bound, a space and the entry; for
	 * a session named A and the entry B, the result is "[A B".
	 */
	private String describe(String entry) {
		StringBuilder buf = new StringBuilder();
		buf.append('[');
		if (this.document != null) {
			buf.append(document.getName2());
		}
		buf.append("");
		buf.append(' ').append(entry);
		return buf.toString();
	}

	/**
	 * Starts like describe, then appends the menu item, preceded by its parent's text cut to 25
	 * characters plus a marker when that text is longer. If the event is null or its source is not
	 * a MenuItem, it appends the action command and each detail instead.
	 */
	private String describeEvent(ActionEvent ev, String... details) {
		StringBuilder buf = new StringBuilder();
		int[]Temp=getScratch();
		buf.append('[');
		try {
			if (document != null) {
				buf.append(document.getName2());
			}
		}catch(Exception e){
			throw e;
		}
		buf.append(strings[0]);
		try {
			MenuItem item = (MenuItem)ev.getSource();
			if (item.getParent() != null) {
				String parentName = item.getParent().toString();
				if (parentName.length() > 25) {
					parentName = parentName.substring(0, 25) + strings[14];
				}
				buf.append(parentName).append(strings[8]);
			}
			buf.append(item);
		} catch (Exception e) {
			try {
				if (ev != null) {
					buf.append(ev.getActionCommand());
				}
			}catch(Exception ee){
				throw ee;
			}
			for (int n=0; n<details.length; ++n) {
				try {
					// A separator goes before each detail, except the first one when there is no
					// event text before it.
					if (ev != null || n > 0) {
						buf.append(strings[48]);
					}
				}catch(Exception ee){
					throw ee;
				}
				buf.append(' ').append(Messages.getPlain(details[n]));
				if(Temp==null)
					break;
			}
		}
		return buf.toString();
	}

	private void doEditMagmaN(ActionEvent e) {
		// The child window is built inside the background task, and the frame's graphics
		// configuration is read when that task runs.
		fire(() ->new ViewWindow(document,owner,describeEvent(e),frame.getGraphicsConfiguration()));

	}

	private void doEditLpdCm(ActionEvent e, Category3 ty)  {
		fire(() -> new LpdCmWindow(document, owner, ty,
						describeEvent(e), frame.getGraphicsConfiguration()));
    }

	private void doReport_Assets_Basic(GraphicsConfiguration gc) {
		fire(() -> new ReportWriter7(document, gc));
	}

	private void doReport_Contramedidas(GraphicsConfiguration gc) {
		fire(() -> new ReportBuilder3(document, DisplayMode.ALL, gc));
	}

	private void doShowControles(Topic type) {
		fire(() -> {
			// The topic is first mapped to the session's own entry, and the filter panel is then
			// opened for that entry.
			Topic    ty = document.internEntry(type);
			new FilterPanel(document, ty, null, owner, describe(strings[9]),
					frame.getGraphicsConfiguration());

		});
	}

	/**
	 * A missing file shows an error and stops. The chooser is created once per window and starts
	 * in the loader source's directory when that lookup succeeds. The finally block hides the busy
	 * indicator on every path, including the early returns.
	 */
	private void copyRecentFile(RecentEntry recent) {
		try {
			File file = recent.file;
			if (!file.exists()) {
				ErrorDialogs.showErrorDialogWithSource(Messages.getPlain(strings[30]), document,
						Messages.format(strings[17], file.getCanonicalPath()));
				return;
			}
			if (fileChooser == null) {
				fileChooser = new FileChooser();
				try {
					fileChooser.setDirectory(document.getLoaderSource().getDirectory());
				} catch (Exception ignored) {
					// Ignored; no initial directory is set.
				}
			}
			// A dialog result of 1 ends the method without exporting anything.
			if (fileChooser.showDialog(frame) == 1) {
				return;
			}
			File outFile = fileChooser.getSelectedFile();
			if (outFile == null) {
				return;
			}
			// The export target is derived from both the recent file and the chosen file, and the
			// file is then exported as the entry's kind.
			File inFile = FileExporter.targetFile(file, outFile);
			FileExporter.export(frame, document, file, inFile, recent.getKind());
		} catch(Exception e){
			ErrorDialogs.reportErrorFrom( document,
					Messages.getPlain(strings[23]), e);
		} finally {
			BusyIndicator.hide(frame);
		}
	}

	/** Closes this bound document. */
	private void closeDocument(GraphicsConfiguration gc) {
		// When the session is enabled for switching, a refused confirmSwitch returns early and
		// leaves the window open; otherwise the profile is restored before the session shuts down
		// and its source is released. An unbound window just closes.
		if (document != null) {
			if (Session.isEnabledFor(document)) {
				if (!document.confirmSwitch(gc)) {
					return;
				}
				document.restoreCurrentProfile(gc);
			}
			document.getLifecycle().shutdown();
			document.getPrintManager().setActive(false);
			releaseSource(gc);
		}

		WindowUtils.close(frame);
	}

	/**
	 * Closes without asking: the profile is always restored, and the print manager is not touched.
	 */
	private void discardDocument(GraphicsConfiguration gc) {
		if (document != null) {
			document.restoreCurrentProfile(gc);
			document.getLifecycle().shutdown();
			releaseSource(gc);
		}

		WindowUtils.close(frame);
	}

	/** Removes the lock file this window wrote when it took its document for editing. */
	private void releaseSource(GraphicsConfiguration gc) {
		// Read-only sessions and sessions with no owner leave the marker in place.
		if (!document.isReadOnly() && document.getOwner() != null) {
			document.getOwner().deleteMarker(gc);
		}
	}

	/** Has the opened doc been modified? */
	private boolean isDocumentModified() {
		// An unbound window counts as unmodified; a bound session counts as modified only when it
		// is enabled and dirty.
		if (document == null)
			return false;
		return Session.isEnabledFor(document) && document.isDirty();
	}

	@Override
	public void onResult(int major) {
		updateStatus();
		if (busy) {
			title = AppEdition.getModeLabel();
			if (this.document != null) {
				title = title + strings[2] + this.document;
			}
			title = title + ErrorDialogs.getApplicationName();
			if (frame != null) {
				frame.setTitle(title);
			}
		}
		navigator = null;
		refreshContent();
	}

	/**
	 * Because the field is static, this changes the early-return branches for every window.
	 */
	public static void setScratch(int[] scratch) {
		MainWindow2.scratch = scratch;
	}

	public static int[] getScratch() {
		return scratch;
	}

	/**
	 * These static accessors let other classes in the package read the window's private state and
	 * call its private operations by passing the window explicitly.
	 */
	static void setBusy(MainWindow2 window, boolean busy) {
		window.busy = busy;
	}

	static MenuBuilder getNavigator(MainWindow2 window) {
		return window.navigator;
	}

	static void setSelectedIds(MainWindow2 window, ArrayList<String> ids) {
		window.selectedIds = ids;
	}

	static Session getDocument(MainWindow2 window) {
		return window.document;
	}

	static DialogCallback getContext(MainWindow2 window) {
		return window.owner;
	}

	static JFrame getFrame(MainWindow2 window) {
		return window.frame;
	}

	static String describeEvent(MainWindow2 window, ActionEvent e, String... details) {
		return window.describeEvent(e, details);
	}

	static void fire(MainWindow2 window, ThrowingAction task) {
		window.fire(task);
	}

	static void editMagmaN(MainWindow2 window, ActionEvent e) {
		window.doEditMagmaN(e);
	}

	static void editLpdCm(MainWindow2 window, ActionEvent e, Category3 ty) {
		window.doEditLpdCm(e, ty);
	}

	/**
	 * Reports open with the frame's current graphics configuration, which is read at the time of
	 * the call.
	 */
	static void reportAssetsBasic(MainWindow2 window) {
		window.doReport_Assets_Basic(window.frame.getGraphicsConfiguration());
	}

	static void reportContramedidas(MainWindow2 window) {
		window.doReport_Contramedidas(window.frame.getGraphicsConfiguration());
	}

	static void showControles(MainWindow2 window, Topic type) {
		window.doShowControles(type);
	}

	static void copyRecent(MainWindow2 window, RecentEntry recent) {
		window.copyRecentFile(recent);
	}

	/**
	 * true takes the confirming closeDocument path, and false takes the discardDocument path,
	 * which does not ask.
	 */
	static void closeWindow(MainWindow2 window, boolean confirm) {
		GraphicsConfiguration gc = window.frame.getGraphicsConfiguration();
		if (confirm) window.closeDocument(gc); else window.discardDocument(gc);
	}
}
