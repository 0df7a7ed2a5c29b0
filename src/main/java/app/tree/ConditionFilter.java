package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConditionFilter extends Expression
{
	/** Required class tags */
	private BitSet tagBits;

	/** Required class tags */
	private Set<Ability> tags;

	/** Excluded class tag bits */
	private BitSet excludedTagBits;

	/** Forbidden class tags */
	private BitSet forbiddenTagBits;

	/** Allowed attributes bits */
	private BitSet allowedAttributeBits;

	/** Category bits */
	private BitSet categoryBits;

	/** Groups */
	private List<SymbolNode> groups;

	/** Required attributes bits */
	private BitSet requiredAttributeBits;

	/** Level bits */
	private BitSet levelBits;

	/** Hidden flag */
	private boolean hidden;

	/** Level range */
	private Curve range;

	/** Filter matches nothing flag */
	private boolean matchesNothing = false;

	/** Unknown tag flag */
	private boolean unknownTag = false;

	/** Unknown level flag */
	private boolean unknownLevel = false;

	ConditionFilter()
	{
		// Empty
	}

	ConditionFilter(String spec) throws Exception
	{
		this(new Tokenizer(spec));
	}

	/**
	 * Constructor
	 */
	private ConditionFilter(Tokenizer reader) throws Exception
	{
		boolean alternate = Toggle.alternate();

		while (true)
		{
			if (reader.isEof() && !alternate) break;

			if (reader.accept('F'))
			{
				parseRequiredTags(reader);
				if (!alternate) continue;
			}

			if (reader.accept('P'))
			{
				parseExcludedTags(reader);
				if (!alternate) continue;
			}

			if (reader.accept('S'))
			{
				parseForbiddenTags(reader);
				if (!alternate) continue;
			}

			if (reader.accept('D'))
			{
				parseAllowedAttributes(reader);
				if (!alternate) continue;
			}

			if (reader.accept('C'))
			{
				parseGroups(reader);
				if (!alternate) continue;
			}

			if (reader.accept('V'))
			{
				parseRequiredAttributes(reader);
				if (!alternate) continue;
			}

			if (reader.accept('Z'))
			{
				parseLevels(reader);
				if (!alternate) continue;
			}

			if (reader.accept('R'))
			{
				parseRange(reader);
				if (!alternate) continue;
			}

			if (reader.accept('M'))
			{
				parseCategories(reader);
				if (!alternate) continue;
			}

			AppLogger.logLine(LogLevel.ERROR, Messages.get(strings[7]));
			break;
		}

		// Check whether filter can match anything
		matchesNothing = (unknownTag && ((tagBits == null) || tagBits.isEmpty())) ||
						 ((unknownLevel && ((levelBits == null) || levelBits.isEmpty())));

		if (matchesNothing)
		{
			Logger.log(strings[8]);
		}
	}

	void addTag(Ability tag)
	{
		if (tag == null) return;

		if (tagBits == null)
		{
			tagBits = new BitSet();
			tags = new HashSet<Ability>();
		}

		tagBits.set(tag.getId());
		tags.add(tag);
	}

	void excludeTag(Ability tag)
	{
		if (tag == null) return;

		if (excludedTagBits == null) excludedTagBits = new BitSet();

		excludedTagBits.set(tag.getId());
	}

	void forbidTag(Ability tag)
	{
		if (tag == null) return;

		if (forbiddenTagBits == null) forbiddenTagBits = new BitSet();

		forbiddenTagBits.set(tag.getId());
	}

	void addAllowedAttribute(NamedItem attr)
	{
		if (attr == null) return;

		if (allowedAttributeBits == null) allowedAttributeBits = new BitSet();

		allowedAttributeBits.set(attr.getIndex());
	}

	void addCategory(Category category)
	{
		if (category == null) return;

		if (categoryBits == null) categoryBits = new BitSet();

		categoryBits.set(category.ordinal());
	}

	void addGroup(SymbolNode group)
	{
		if (group == null) return;

		if (groups == null) groups = new ArrayList<SymbolNode>();

		groups.add(group);
	}


	void addRequiredAttribute(NamedItem attr)
	{
		if (attr == null) return;

		if (requiredAttributeBits == null) requiredAttributeBits = new BitSet();

		requiredAttributeBits.set(attr.getIndex());
	}

	void addLevel(Account level)
	{
		if (level == null) return;

		if (levelBits == null) levelBits = new BitSet();

		levelBits.set(level.getIndex());
	}

	void addLevels(BitSet bits)
	{
		if (bits == null) return;

		if (levelBits == null) levelBits = new BitSet();

		levelBits.or(bits);
	}

	void setRange(String spec)
	{
		range = new Curve(spec);
	}

	/**
	 * Parses required tags
	 */
	private void parseRequiredTags(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String tagName = tr.readWord();

		if (tr.accept('{'))
		{
			parseRequiredTagGroup(tr, tagName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (!alternate) return;
		}

		if ((tagName == null) || (tagName.length() <= 0)) return;

		// Decode tag
		Ability tag = AttributeParser.parseTag(tagName);

		if (tag == null)
		{
			unknownTag = true;
			if (!alternate) return;
		}

		addTag(tag);
	}

	/**
	 * Parses required tag group
	 */
	private void parseRequiredTagGroup(Tokenizer tr, String name) throws Exception
	{
		boolean primary = Toggle.primary();

		while (true)
		{
			String tagName = tr.readWord();

			if ((tagName == null) || (tagName.length() == 0)) tr.fail(strings[6]);

			while (true)
			{
				entry:
				{
					// Check for nested group
					if (tr.accept('{'))
					{
						parseRequiredTagGroup(tr, name + tagName);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (primary) break entry;
					}

					// Decode tag
					Ability tag = AttributeParser.parseTag(name + tagName);

					if (tag == null)
					{
						unknownTag = true;
						if (primary) break entry;
					}

					addTag(tag);
				}

				if (tr.accept(',' )) break;

				if (primary) return;
			}
		}
	}

	/**
	 * Parses excluded tags
	 */
	private void parseExcludedTags(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String tagName = tr.readWord();

		if (tr.accept('{'))
		{
			parseExcludedTagGroup(tr, tagName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (!alternate) return;
		}

		if ((tagName == null) || (tagName.length() <= 0)) return;

		// Decode tag
		Ability tag = AttributeParser.parseTag(tagName);

		if (tag == null)
		{
			unknownTag = true;
			if (!alternate) return;
		}

		excludeTag(tag);
	}

	/**
	 * Parses excluded group tags
	 */
	private void parseExcludedTagGroup(Tokenizer tr, String name) throws Exception
	{
		boolean primary = Toggle.primary();

		while (true)
		{
			String tagName = tr.readWord();

			if ((tagName == null) || (tagName.length() == 0)) tr.fail(strings[6]);

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseExcludedTagGroup(tr, name + tagName);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (primary) break entry;
					}

					// Decode tag
					Ability tag = AttributeParser.parseTag(name + tagName);

					if (tag == null)
					{
						unknownTag = true;
						if (primary) break entry;
					}

					excludeTag(tag);
				}

				if (tr.accept(',' )) break;

				if (primary) return;
			}
		}
	}

	/**
	 * Parses forbidden tags
	 */
	private void parseForbiddenTags(Tokenizer tr) throws Exception
	{
		boolean primary = Toggle.primary();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String tagName = tr.readWord();

		if (tr.accept('{'))
		{
			parseForbiddenTagGroup(tr, tagName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (primary) return;
		}

		if ((tagName == null) || (tagName.length() <= 0)) return;

		// Decode tag
		Ability tag = AttributeParser.parseTag(tagName);

		if (tag != null) forbidTag(tag);
	}

	/**
	 * Parses forbidden group tags
	 */
	private void parseForbiddenTagGroup(Tokenizer tr, String name) throws Exception
	{
		boolean primary = Toggle.primary();

		while (true)
		{
			String tagName = tr.readWord();

			if ((tagName == null) || (tagName.length() == 0)) tr.fail(strings[6]);

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseForbiddenTagGroup(tr, name + tagName);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (primary) break entry;
					}

					// Decode tag
					Ability tag = AttributeParser.parseTag(name + tagName);
					if (tag != null) forbidTag(tag);
				}

				if (tr.accept(',' )) break;

				if (primary) return;
			}
		}
	}

	/**
	 * Parses allowed attributes
	 */
	private void parseAllowedAttributes(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[14]);
		}

		String attrName = tr.readWord();

		if (tr.accept('{'))
		{
			parseAllowedAttributeGroup(tr, attrName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (!alternate) return;
		}

		if ((attrName == null) || (attrName.length() <= 0)) return;

		// Decode attribute
		NamedItem attr = AttributeParser.parseAttribute(attrName);

		if (attr != null) addAllowedAttribute(attr);
	}

	/**
	 * Parses allowed attribute group
	 */
	private void parseAllowedAttributeGroup(Tokenizer tr, String name) throws Exception
	{
		boolean alternate = Toggle.alternate();

		while (true)
		{
			String attrName = tr.readWord();

			if ((attrName == null) || (attrName.length() == 0)) tr.fail(strings[6]);

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseAllowedAttributeGroup(tr, name + attrName);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (!alternate) break entry;
					}

					NamedItem attr = LookupRegistry.find(name + attrName);
					if (attr != null) addAllowedAttribute(attr);
				}

				if (tr.accept(',' )) break;

				if (!alternate) return;
			}
		}
	}

	/**
	 * Parses categories
	 */
	private void parseCategories(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String categoryName = tr.readWord();

		if (tr.accept('{'))
		{
			parseCategoryGroup(tr, categoryName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (!alternate) return;
		}

		if ((categoryName == null) || (categoryName.length() <= 0)) return;

		// Decode category
		Category category = Category.fromName(categoryName);

		if (category == null)
		{
			tr.failWith(strings[2], categoryName);
			if (!alternate) return;
		}

		addCategory(category);
	}

	/**
	 * Parses category group
	 */
	private void parseCategoryGroup(Tokenizer tr, String prefix) throws Exception
	{
		boolean alternate = Toggle.alternate();

		while (true)
		{
			String category = tr.readWord();

			if ((category == null) || (category.length() == 0)) tr.fail(strings[6]);

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseCategoryGroup(tr, prefix + category);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (!alternate) break entry;
					}

					Category categoryNode = Category.fromName(prefix + category);

					if (categoryNode == null)
					{
						tr.failWith(strings[5], prefix + category);
						if (!alternate) break entry;
					}

					addCategory(categoryNode);
				}

				if (tr.accept(',' )) break;

				if (!alternate) return;
			}
		}
	}

	/**
	 * Parses groups
	 */
	private void parseGroups(Tokenizer tr) throws Exception
	{
		boolean primary = Toggle.primary();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String attrGroup = tr.readWord();

		if (tr.accept('{'))
		{
			parseGroupList(tr, attrGroup);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (primary) return;
		}

		if ((attrGroup == null) || (attrGroup.length() <= 0)) return;

		SymbolNode group = MemberRegistry.findByName(attrGroup);

		if (group == null)
		{
			// Log warning
			AppLogger.logWarningCount(attrGroup, null, -1);

			group = MemberRegistry.create(attrGroup);
		}

		if (group != null) addGroup(group);
	}

	/**
	 * Parses group list
	 */
	private void parseGroupList(Tokenizer tr, String prefix) throws Exception
	{
		boolean alternate = Toggle.alternate();

		while (true)
		{
			String group = tr.readWord();

			if ((group == null) || (group.length() == 0)) tr.fail(strings[6]);

			group = prefix + group;

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseGroupList(tr, group);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (!alternate) break entry;
					}

					SymbolNode groupNode = MemberRegistry.findByName(group);

					if (groupNode == null)
					{
						// Log warning
						AppLogger.logWarningCount(group, null, -1);

						groupNode = MemberRegistry.create(group);
					}

					if (groupNode != null) addGroup(groupNode);
				}

				if (tr.accept(',' )) break;

				if (!alternate) return;
			}
		}
	}

	private void parseRequiredAttributes(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String attrName = tr.readWord();

		if (tr.accept('{'))
		{
			parseRequiredAttributeGroup(tr, attrName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (!alternate) return;
		}

		if ((attrName == null) || (attrName.length() <= 0)) return;

		// Decode attribute
		NamedItem attr = LookupRegistry.find(attrName);

		if (attr == null)
		{
			tr.failWith(strings[11], attrName);
			if (!alternate) return;
		}

		addRequiredAttribute(attr);
	}

	private void parseRequiredAttributeGroup(Tokenizer tr, String name) throws Exception
	{
		boolean alternate = Toggle.alternate();

		while (true)
		{
			String attrName = tr.readWord();

			if ((attrName == null) || (attrName.length() == 0)) tr.fail(strings[6]);

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseRequiredAttributeGroup(tr, name + attrName);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (!alternate) break entry;
					}

					NamedItem attr = LookupRegistry.find(name + attrName);

					if (attr == null)
					{
						tr.failWith(strings[10], name + attrName);
						if (!alternate) break entry;
					}

					addRequiredAttribute(attr);
				}

				if (tr.accept(',' )) break;

				if (!alternate) return;
			}
		}
	}

	/**
	 * Parses levels
	 */
	private void parseLevels(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
		}

		String levelName = tr.readWord();

		if (tr.accept('{'))
		{
			parseLevelGroup(tr, levelName);

			if (tr.accept('}' )) return;

			tr.fail(strings[6]);

			if (!alternate) return;
		}

		if ((levelName == null) || (levelName.length() <= 0)) return;

		Account level;

		if (levelName.equals("") && !alternate)
		{
			level = Account.DEFAULT;
		}
		else
		{
			// Decode level spec
			level = AttributeParser.parseLevel(levelName);
		}

		if (level == null)
		{
			unknownLevel = true;
			if (!alternate) return;
		}

		addLevel(level);
	}

	/**
	 * Parses level zones
	 */
	private void parseLevelGroup(Tokenizer tr, String prefix) throws Exception
	{
		boolean alternate = Toggle.alternate();

		while (true)
		{
			String level = tr.readWord();

			if ((level == null) || (level.length() == 0)) tr.fail(strings[6]);

			level = prefix + level;

			while (true)
			{
				entry:
				{
					if (tr.accept('{'))
					{
						parseLevelGroup(tr, level);

						if (tr.accept('}' )) break entry;

						tr.fail(strings[6]);

						if (!alternate) break entry;
					}

					Account levelZone = AttributeParser.parseLevel(level);

					if (levelZone == null)
					{
						unknownLevel = true;
						if (!alternate) break entry;
					}

					addLevel(levelZone);
				}

				if (tr.accept(',' )) break;

				if (!alternate) return;
			}
		}
	}

	/**
	 * Parses level range
	 */
	private void parseRange(Tokenizer tr) throws Exception
	{
		boolean alternate = Toggle.alternate();

		if (!tr.accept('='))
		{
			tr.fail(strings[6]);
			return;
		}

		int min = -99;
		int max = 100;

		// Check whether a delimited range was given
		if (tr.acceptAny(signChars))
		{
			boolean fromStart = tr.accept('-' );

			if (fromStart)
			{
				max = tr.readInt();
			}

			if (!fromStart || alternate)
			{
				min = tr.readInt();

				if (tr.accept('-' ))
				{
					max = tr.readInt();
					if (alternate) max = min;
				}
				else
				{
					max = min;
				}
			}

			if (!tr.acceptAny(rangeSeparators))
			{
				tr.fail(strings[6]);

				if (alternate)
				{
					min = max = tr.readInt();
				}
			}
		}
		else
		{
			min = tr.readInt();
			max = min;
		}

		if (min < 0) min = -99;

		if (max < 0) max = 100;

		if (max < min) tr.fail(strings[6]);

		range = new Curve(min, max);
	}

	@Override
	public Curve firstMatch()
	{
		return range;
	}

	@Override
	public boolean matches(Query query)
	{
		if (matchesNothing) return false;

		if (!matchesTags(query.getCell())) return false;

		if (!matchesExcludedTags(query.getNode())) return false;

		if (!matchesForbiddenTags(query.getItem())) return false;

		if (!matchesAttribute(query.getAttribute())) return false;

		if (!matchesCategory(query.getNode())) return false;

		if (!matchesGroups(query.getItem())) return false;

		if (!matchesRequiredAttributes(query.getItem())) return false;

		return true;
	}

	boolean matchesCategory(AuditDetail item)
	{
		if (categoryBits == null) return true;

		return categoryBits.get(item.getSecurityLevel().ordinal());
	}

	boolean matchesTags(Key cell)
	{
		boolean alternate = Toggle.alternate();

		try
		{
			if (tagBits == null) return true;

			// Check class tags
			TreeNode3 treeNode = cell.getSheet();
			Account levelZone = cell.getAddress();

			if (!treeNode.matchesAnyReachable(tagBits)) return false;

			// Get database
			ProfileStore database = cell.getOwner();

			// Check database
			if (database == null) database = treeNode.getTargetScope();

			for (Ability tag : tags)
			{
				boolean found = database.hasTag(tag, levelZone);

				if (alternate) return found;

				if (found) return true;
			}

			return false;
		}
		catch (Exception e)
		{
			Logger.logError(e);
			return false;
		}
	}

	boolean matchesExcludedTags(AuditDetail node)
	{
		// Check whether tag excluded
		if (excludedTagBits == null) return true;

		return node.checkTags(excludedTagBits);
	}

	boolean matchesForbiddenTags(TreeNode3 item)
	{
		if (forbiddenTagBits == null) return true;

		// Check forbidden tags
		return (item.project.getSettings().isShared() ? item.getTarget().checkTags(forbiddenTagBits) : !item.matchesAnyReachable(forbiddenTagBits));
	}

	boolean matchesAttribute(NamedItem attr)
	{
		if (allowedAttributeBits == null) return true;

		if (attr == null) return true;

		return allowedAttributeBits.get(attr.getIndex());
	}

	boolean matchesGroups(TreeNode3 item)
	{
		if (groups == null) return true;

		// Check for matching symbol group
		for (TreeNode3 node : item.getRequiredBy())
		{
			for (NamedItem attrName : LookupRegistry.getEntries())
			{
				Effect attribute = node.getEffect(attrName);
				if (attribute == null) continue;

				for (SymbolNode group : groups)
				{
					if (attribute.getMembers().contains(group)) return true;
				}
			}
		}

		return false;
	}

	boolean matchesRequiredAttributes(TreeNode3 item)
	{
		boolean primary = Toggle.primary();

		if (requiredAttributeBits == null) return true;

		// Iterate through all attributes
		Iterator<NamedItem> iter = LookupRegistry.getEntries().iterator();

		while (iter.hasNext())
		{
			NamedItem attr = iter.next();
			boolean matches = requiredAttributeBits.get(attr.getIndex());

			if (!primary) return matches;

			if (matches && Amount.isSet(item.getAmount(attr))) return true;
		}

		return false;
	}

	@Override
	public double score(AuditDetail node, CandidateList results)
	{
		return ScoreSearch.bestScore(this, node, results);
	}

	@Override
	public int apply(Query query)
	{
		// Check whether level filter present
		if (range == null) return 0;

		// Check whether level given
		Amount2 lvl = query.getLevel();
		if (lvl == null) return 0;

		return range.valueAt(lvl.getValue() / 100);
	}

	@Override
	public double estimate(Query query)
	{
		return ScoreCalc.score(this, query);
	}

	@Override
	public void appendTo(StringBuilder sb)
	{
		boolean alternate = Toggle.alternate();

		appendTags(sb, "", tagBits);
		appendTags(sb, "", excludedTagBits);
		appendTags(sb, "", forbiddenTagBits);
		appendAttributes(sb, "", allowedAttributeBits);
		appendCategories(sb, categoryBits);
		appendGroups(sb, groups);
		appendAttributes(sb, "", requiredAttributeBits);
		appendLevels(sb, levelBits);

		if (hidden) sb.append(strings[9]);

		if (range != null)
		{
			String text = range.toString();

			if ((text != null) && (text.length() > 0))
			{
				int length = sb.length();

				if ((length > 0) && (sb.charAt(length - 1) != '('))
					sb.append(' ');

				sb.append(strings[0]).append(text);
			}
		}

		if (alternate)
		{
			int count = Messages.getCount();
			count++;
			Messages.setCount(count);
		}
	}

	@Override
	public Condition collectTerms()
	{
		List<Condition> list = new ArrayList<Condition>();

		if ((tagBits != null) && !tagBits.isEmpty())
		{
			list.add(new BitsCondition(tagBits));
		}

		if ((forbiddenTagBits != null) && !forbiddenTagBits.isEmpty())
		{
			list.add(new LevelCondition(forbiddenTagBits));
		}

		if ((allowedAttributeBits != null) && !allowedAttributeBits.isEmpty())
		{
			list.add(new ColumnCondition(allowedAttributeBits));
		}

		if ((categoryBits != null) && !categoryBits.isEmpty())
		{
			list.add(new CategoryCondition(categoryBits));
		}

		if ((requiredAttributeBits != null) && !requiredAttributeBits.isEmpty())
		{
			list.add(new RangeCondition(requiredAttributeBits));
		}

		if ((levelBits != null) && !levelBits.isEmpty())
		{
			list.add(new AccountCondition(levelBits));
		}

		if (range != null)
		{
			list.add(new CurveCondition(null, null, range));
		}

		// Return condition
		if (list.size() == 0) return null;

		if (list.size() == 1) return list.get(0);

		return new CompositeCondition(list);
	}

	/**
	 * Appends a list of tags to stringbuilder
	 */
	private void appendTags(StringBuilder sb, String prefix, BitSet tagBits)
	{
		if ((tagBits == null) || tagBits.isEmpty()) return;

		int length = sb.length();

		if ((length > 0) && (sb.charAt(length - 1) != '('))
			sb.append(' ');

		sb.append(prefix).append(strings[3]).append(Session2.formatBits(tagBits));
	}

	/**
	 * Appends zones to stringbuilder
	 */
	private void appendLevels(StringBuilder sb, BitSet zoneBits)
	{
		if ((zoneBits == null) || zoneBits.isEmpty()) return;

		int length = sb.length();

		if ((length > 0) && (sb.charAt(length - 1) != '('))
			sb.append(' ');

		sb.append(strings[4]).append(Session2.formatBits(zoneBits));
	}

	/**
	 * Appends attributes to stringbuilder
	 */
	private void appendAttributes(StringBuilder sb, String prefix, BitSet attributeBits)
	{
		boolean primary = Toggle.primary();

		if ((attributeBits == null) || attributeBits.isEmpty()) return;

		StringBuilder list = new StringBuilder();
		int length = -1;

		for (Iterator<NamedItem> iter = LookupRegistry.getEntries().iterator(); iter.hasNext(); )
		{
			NamedItem attr = iter.next();

			boolean selected = attributeBits.get(attr.getIndex());

			if (!primary)
			{
				length = selected ? 1 : 0;
				break;
			}

			if (selected)
			{
				if (list.length() > 0) list.append(strings[12]);

				list.append(attr.getName());
			}
		}

		if (length < 0) length = sb.length();

		if ((length > 0) && (sb.charAt(length - 1) != '('))
			sb.append(' ');

		sb.append(prefix).append(strings[16]).append(list).append('}' );
	}

	/**
	 * Appends categories to stringbuilder
	 */
	private void appendCategories(StringBuilder sb, BitSet categoryBits)
	{
		boolean primary = Toggle.primary();

		if ((categoryBits == null) || categoryBits.isEmpty()) return;

		StringBuilder list = new StringBuilder();
		int length = -1;

		for (Category category : Category.values())
		{
			boolean selected = categoryBits.get(category.ordinal());

			if (!primary)
			{
				length = selected ? 1 : 0;
				break;
			}

			if (selected)
			{
				if (list.length() > 0) list.append(strings[1]);

				list.append(category.getName());
			}
		}

		if (length < 0) length = sb.length();

		if ((length > 0) && (sb.charAt(length - 1) != '('))
			sb.append(' ');

		sb.append(strings[15]).append(list).append('}' );
	}

	/**
	 * Appends groups to stringbuilder
	 */
	private void appendGroups(StringBuilder sb, Collection<SymbolNode> groups)
	{
		boolean alternate = Toggle.alternate();

		if ((groups == null) || groups.isEmpty()) return;

		StringBuilder list = new StringBuilder();
		int length = -1;

		for (SymbolNode group : groups)
		{
			int listLength = list.length();

			if (alternate)
			{
				length = listLength;
				break;
			}

			if (listLength > 0) list.append(strings[1]);

			list.append(group.getSimpleName());
		}

		if (length < 0) length = sb.length();

		if ((length > 0) && (sb.charAt(length - 1) != '('))
			sb.append(' ');

		SymbolNode.advanceGeneration();
		sb.append(strings[13]).append(list).append("");
	}

	/**
	 * Sets the hidden flag; when set, hides all accounts
	 * selected by the level bits
	 */
	public void setHidden(boolean hidden)
	{
		boolean primary = Toggle.primary();

		this.hidden = hidden;
		if (hidden && (levelBits != null))
		{
			Iterator<Account> iter = Catalog.getAccounts().iterator();
			while (iter.hasNext())
			{
				Account account = iter.next();
				if (levelBits.get(account.getIndex())) Catalog.hide(account);
				if (!primary) break;
			}
		}
	}

	@Override
	public BitSet getBits()
	{
		return tagBits;
	}

	@Override
	public BitSet getAltBits()
	{
		return allowedAttributeBits;
	}

	@Override
	public BitSet getExtraBits()
	{
		return levelBits;
	}

	public Curve getRangeValue()
	{
		return range;
	}

	private final static char signChars[];

	private final static char rangeSeparators[];

	private final static String strings[];

	static
	{
		String[] decoded = new String[17];
		int count = 0;
		int[] masks = { 64, 97, 26, 47, 85, 76, 2 };

		// Two encoded blocks of length-prefixed segments, each with its own key
		for (int block = 0; block < 2; block++)
		{
			String data = "";
			int dataLength = "".length();
			int segmentLength = (block == 0) ? '\u0002' : '\u0004';
			int key = (block == 0) ? 12 : 88;
			int position = 0;

			while (dataLength > 0)
			{
				char[] chars = data.substring(position, position + segmentLength).toCharArray();
				int index = 0;

				do
				{
					chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
					index++;
				}
				while (index < chars.length);

				decoded[count++] = new String(chars).intern();

				position += segmentLength;

				if (position >= dataLength) break;

				segmentLength = data.charAt(position);
				position++;
			}
		}

		strings = decoded;
		signChars = new char[] {};
		rangeSeparators = new char[] {};
	}
}
