/*
 * Holds one profile record (an ID, a parent scope, a start and end time, a status, three text
 * fields, a tag subtree and child nodes) and converts it to and from a tree form. writeTo emits an
 * object that carries only the values actually set, followed by one wrapped entry per child.
 * readFrom rebuilds an instance from a node whose name matches the key writeTo closes with, and
 * resolves child references through resolveInto. BuildInfo.buildTimeMillis marks an unset time.
 * Default IDs come from a static counter.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ProfileNode
{
	private final Session context;

	/**
	 * Shared by all instances; each constructor takes the next value as its default ID, and
	 * readFrom replaces it when the stream carries a non-empty one.
	 */
	private static int instanceCount;

	private String uniqueId;
	private AuditDetail parentScope;

	private final List<Node2> children = new ArrayList<>();

	/**
	 * The build time is the unset marker: only values strictly after it count as set in writeTo,
	 * hasStartTime and hasEndTime.
	 */
	private long startTime = BuildInfo.buildTimeMillis;
	private long endTime = BuildInfo.buildTimeMillis;

	private TagSet subtree;
	private String label;
	private String description;
	private String notes;
	private ModeFlag status;

	public ProfileNode(Session context)
	{
		this.context = context;

		uniqueId = String.valueOf(instanceCount++);
		parentScope = context.getSourceRegistry().getRoot();
		subtree = new TagSet(context);
	}

	public void writeTo(TagWriter output, boolean full)
	{
		int[] flags = Node3.getFlags();

		output.startObject(keys[19]);

		output.putString(keys[6], getUniqueId());

		// A freshly constructed profile still holds the build time, so it writes no start or end
		// attribute.
		if (startTime > BuildInfo.buildTimeMillis)
			output.putString(keys[20], Long.toString(startTime));

		if (endTime > BuildInfo.buildTimeMillis)
			output.putString(keys[10], Long.toString(endTime));

		if (status != null)
			output.putInt(keys[12], status.ordinal());

		output.writeObject(keys[9], parentScope == null ?
			context.getSourceRegistry().getRoot() : parentScope.getName());

		output.putOptional(keys[15], label);
		output.putOptional(keys[5], description);
		output.putOptional(keys[14], notes);

		// The subtree writes its own part into the same object before the children.
		if (subtree != null && !subtree.isEmpty())
			subtree.writeTo(output, full);

		for (Node2 n : children)
		{
			if (flags != null)
				return;

			if (n == null && flags == null)
				continue;

			output.startObject(keys[23]);
			n.writeNode(output, null);
			output.closeObject(keys[13]);

			if (flags != null)
				break;
		}

		output.closeObject(keys[18]);
	}

	public static ProfileNode readFrom(Node stream, Session context)
	{
		int[] flags = Node3.getFlags();

		if (!stream.getNodeName().equals(keys[18]))
			return null;

		ProfileNode profile = new ProfileNode(context);

		try
		{
			profile.setUniqueId(stream.getAttribute(keys[22]));
			// A missing attribute parses as 0 and is stored raw, bypassing the setters' clamp; a
			// non-numeric value throws, and the outer catch makes readFrom return null.
			profile.startTime = Long.parseLong(stream.getAttributeOrDefault(keys[21], "0"));
			profile.endTime = Long.parseLong(stream.getAttributeOrDefault(keys[0], "0"));

			if (stream.hasAttribute(keys[3]))
				profile.status = ModeFlag.values()[stream.getInt(keys[3], 0)];

			// A failed parent lookup is swallowed here, leaving the registry root the constructor
			// set.
			try
			{
				String s = stream.findElement(keys[1]).getValue();
				profile.parentScope = context.getSourceRegistry().getNode(s);
			}
			catch (Exception ignored) { }

			profile.subtree.readFrom(stream);
			String value;

			for (Node n : stream.childNodes())
			{
				value = n.getNodeName();

				if (value.equals(keys[2]))
				{
					profile.label = n.getValue();

					if (flags == null)
						continue;
				}

				if (value.equals(keys[11]))
				{
					profile.description = n.getValue();

					if (flags == null)
						continue;
				}

				if (value.equals(keys[8]))
				{
					profile.notes = n.getValue();

					if (flags == null)
						continue;
				}

				// Unmatched child names are ignored; only child-reference nodes add to the
				// children list.
				if (value.equals(keys[13]))
					resolveInto(context, profile.children, n);

				if (flags != null)
					break;
			}

			return profile;
		}
		catch (Exception ignored) { }

		return null;
	}

	/**
	 * Resolves one child reference. A catalog ID ends resolution whether or not it is found;
	 * otherwise a topic name plus an entry name (the second attribute is read only if the first is
	 * absent) select an entry. Unresolvable references are dropped silently, so a read profile can
	 * have fewer children than the stream listed.
	 */
	private static void resolveInto(Session context, List<Node2> siblings, Node n)
	{
		if (n == null)
			return;

		String s = n.getAttribute(keys[4]);

		Node2 child;

		if (s != null)
		{
			child = Session2.getRootCatalog().findItem(s);

			if (child != null)
				siblings.add(child);

			// Returning here means a catalog ID that is not found never falls back to the topic
			// lookup.
			return;
		}

		s = n.getAttribute(keys[17]);

		if (s == null)
			return;

		Topic topic = context.lookupEntry(s);

		if (topic == null)
			return;

		s = n.getAttribute(keys[16]);

		if (s == null)
			s =	n.getAttribute(keys[7]);

		if (s == null)
			return;

		child = topic.getEntry(s);

		if (child != null)
			siblings.add(child);
	}

	/**
	 * Gets the unique ID of the profile node.
	 *
	 * @return the unique ID of the profile node.
	 */
	public String getUniqueId()
	{
		return uniqueId == null ? "" : uniqueId;
	}

	public void setUniqueId(String value)
	{
		// Null or empty input keeps the current ID, so getUniqueId never returns empty after
		// construction.
		if (value == null || value.length() == 0)
			return;

		uniqueId = value;
	}

	public AuditDetail getParentScope()
	{
		return parentScope;
	}

	public void setParentScope(AuditDetail profile)
	{
		this.parentScope = profile;
	}

	/**
	 * Returns the live list, so changes made through it show up in the next writeTo.
	 */
	public List<Node2> getChildren()
	{
		return children;
	}

	public long getStartTime()
	{
		// The clamp writes back to the field. A raw 0 from readFrom becomes the build time on
		// first read, and hasStartTime then reports false.
		if (startTime < BuildInfo.buildTimeMillis)
			startTime = BuildInfo.buildTimeMillis;

		return startTime;
	}

	public void setStartTime(long value)
	{
		if (value < BuildInfo.buildTimeMillis)
			value = BuildInfo.buildTimeMillis;

		startTime = value;
	}

	public long getEndTime()
	{
		if (endTime < BuildInfo.buildTimeMillis)
			endTime = BuildInfo.buildTimeMillis;

		return endTime;
	}

	public void setEndTime(long value)
	{
		if (value < BuildInfo.buildTimeMillis)
			value = BuildInfo.buildTimeMillis;

		endTime = value;
	}

	public TagSet getSubtree()
	{
		return subtree;
	}

	public String getLabel()
	{
		return label == null ? "" : label;
	}

	public void setLabel(String value)
	{
		label = value;
	}

	public String getDescription()
	{
		return description == null ? "" : description;
	}

	public void setDescription(String value)
	{
		description = value;
	}

	public String getNotes()
	{
		return notes == null ? "" : notes;
	}

	public void setNotes(String value)
	{
		notes = value;
	}

	public ModeFlag getStatus()
	{
		// A null status reads as Unknown here, yet writeTo omits it entirely.
		return status == null ? ModeFlag.Unknown : status;
	}

	public void setStatus(ModeFlag value)
	{
		status = value;
	}

	@Override
	public String toString() { return getUniqueId(); }

	public static String formatDuration(long time)
	{
		// Unset times, those at or before the build time, format as an empty string instead of a
		// date.
		if (time <= BuildInfo.buildTimeMillis)
			return "";

		return BuildInfo.fromEpochMillis(time).format(Messages.dateFormat);
	}

	public boolean hasEndTime()
	{
		return endTime > BuildInfo.buildTimeMillis;
	}

	public boolean hasStartTime()
	{
		return startTime > BuildInfo.buildTimeMillis;
	}

	private static final String[] keys;

	// Decodes the key table and resets the instance counter.
	static
	{
		String[] temp = new String[24];
		int n = 0;

		String s = "";
		int length = s.length();
		char c = 3;
		int i = -1;
		int key = 0x12;
		boolean last = false;

		while (length > 0)
		{
			char[] b = s.substring(++i, i + c).toCharArray();
			int j = 0;

			do
			{
				b[j] = (char) (b[j] ^ key ^ switch (j % 0x07)
				{case 0 -> 0x69; case 1 -> 0x1b; case 2 -> 0x57; case 3 -> 0x1f; case 4 -> 0x54; case 5 -> 0x31; default -> 0x31;});
			}
			while (++j < b.length);

			temp[n++] = new String(b).intern();

			if ((i += c) < length)
			{
				c = s.charAt(i);
				continue;
			}

			if (last)
				break;

			s = "";
			length = s.length();
			c = 2;
			i = -1;
			key = 0x79;
			last = true;
		}

		keys = temp;
		// The counter is zeroed after the key table is built, so the first constructed profile
		// gets ID "0".
		instanceCount = 0;
	}
}
