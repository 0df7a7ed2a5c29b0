package app.tree;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProfileSerializer {
    private final Session context;
    private final Set<String> seenKeys = new HashSet<String>();
    private static final String[] strings;

    // Decodes the table of element and attribute names from two packed, XOR-masked blobs.
    static {
        String[] decoded = new String[54];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 68;
        boolean lastBlob = false;
        while (blobLength > 0) {
            position++;
            String chunk = blob.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 42;
        }
        strings = decoded;
    }

    ProfileSerializer(Session session) {
        this.context = session;
    }

    LevelRegistry getLevelRegistry() {
        return this.context.getLevelRegistry();
    }

    void writeGroups(TagWriter writer, boolean pretty) {
        Messages[] runnables = LevelRegistry.getMessages();
        List<AuditDetail> auditDetails = this.context.getAllDetails();
        MenuTree status = this.context.getNetworkStatus();
        LevelRegistry registry = this.context.getLevelRegistry();
        writer.startElement(strings[20]);
        try {
            for (AuditDetail detail : auditDetails) {
                if (runnables == null) return;
                List<Column> groups = status.getColumns();
                for (Column group : groups) {
                    writer.startElement(strings[35]);
                    writer.writeAttribute(strings[7], detail.getLabel(pretty));
                    writer.writeAttribute("", group.getName(pretty));
                    List<Item> formatItems = Session2.getAllEntries();
                    for (Item config : formatItems) {
                        if (config.isHidden() && runnables != null) continue;
                        ApiLevel level = registry.getLevel(detail, group, config);
                        if (ApiLevel.isDefault(level) && runnables != null) continue;
                        writer.startElement(strings[35]);
                        config.writeNode(writer, null);
                        writer.writeAttribute("", level.asString());
                        writer.endElement();
                        if (runnables == null) break;
                    }
                    writer.endElement();
                    if (runnables == null) break;
                }
            }
        } catch (Exception e) {
            ErrorDialogs.reportError(strings[21], e);
        }
        writer.closeElement(strings[20]);

    }

    void writeValueEntries(TagWriter writer, boolean pretty, Map<CellKey, ApiLevel> validationIssues) {
        List<AuditDetail> auditDetails = context.getActiveDetails();
        MenuTree status = context.getNetworkStatus();
        Set<Topic> rowEntries = new HashSet<>();
        Messages[] runnables = LevelRegistry.getMessages();
        for (CellKey tkey : validationIssues.keySet()) {
            rowEntries.add(tkey.getLabel().getTopic());
            if (runnables == null) break;
        }

        writer.startElement(strings[20]);
        try {
            for (Topic topic : rowEntries) {
                if (runnables == null) return;
                for (AuditDetail detail : auditDetails) {
                    List<Column> groups = status.getColumns();
                    for (Column group : groups) {
                        if (group.isHidden() && runnables != null || !status.containsItem(group) && runnables != null) continue;
                        writer.startElement(strings[35]);
                        writer.writeAttribute(strings[49], topic.getId());
                        writer.writeAttribute(strings[25], detail.getLabel(pretty));
                        writer.writeAttribute("", group.getName(pretty));
                        for (Map.Entry<CellKey, ApiLevel> tentry : validationIssues.entrySet()) {
                            CellKey ckey = tentry.getKey();
                            Topic entryTopic = ckey.getLabel().getTopic();
                            if (entryTopic != topic || ckey.getDetail() != detail) continue;
                            if (ckey.getColumn() != group) continue;
                            if (ckey.getDetail() != null && !auditDetails.contains(ckey.getDetail())) continue;
                            ApiLevel rating = tentry.getValue();
                            if (!ApiLevel.isDefault(rating)) {
                                this.writeValueEntry(writer, ckey, rating, pretty);
                            }
                            if (runnables == null) break;
                        }
                        writer.endElement();
                        if (runnables == null) break;
                    }
                    if (runnables == null) break;
                }
            }
        } catch (Exception e_1) {
            ErrorDialogs.reportError(strings[30], e_1);
        }
        writer.closeElement(strings[20]);

    }

    private void writeValueEntry(TagWriter writer, CellKey entryKey, ApiLevel appearance, boolean pretty) {
        AuditDetail detail = entryKey.getDetail();
        if (detail == null || !this.context.includes(detail)) {
            return;
        }
        writer.startElement(strings[35]);
        entryKey.getLabel().writeBody(writer, null);
        writer.writeAttribute("", appearance.asString());
        writer.endElement();

    }

    private Item readFormat(MenuTree2 lookup, Node node) {
        Item entry;
        Messages[] runnables = LevelRegistry.getMessages();
        if (node.hasAttribute(strings[31])) {
            String path = node.getAttribute(strings[8]);
            String name = node.getAttributeOrDefault(strings[31], (String) null);
            if (path != null) {
                entry = lookup.findNested(path, name);
                if (runnables == null) {
                    entry = lookup.findItem(name);
                }
            } else {
                entry = lookup.findItem(name);
            }
            if (entry == null) {
                return null;
            }
            if (entry.isDisabled()) {
                return null;
            }
            return entry;
        }
        if (node.hasAttribute("")) {
            String name = node.getAttributeOrDefault("", (String) null);
            entry = new Item(name);
            lookup.register(name, entry);
            return entry;
        }
        return null;
    }

    private MapNode readLabel(Node node, Topic parent) {
        if (parent == null) {
            return null;
        }
        MapNode label;
        if (node.hasAttribute(strings[5])) {
            String content = node.getAttributeOrDefault(strings[42], (String) null);
            label = this.makeLabel(parent, NodeKind.Control, content);
            if (label == null) {
                AppLogger.logPair(parent.getId(), content);
            }
            return label;
        }
        if (node.hasAttribute(strings[39])) {
            String content = node.getAttributeOrDefault(strings[38], (String) null);
            label = this.makeLabel(parent, NodeKind.Question, content);
            if (label == null) {
                AppLogger.logPairError(parent.getId(), content);
            }
            return label;
        }
        if (node.hasAttribute(strings[41])) {
            String content = node.getAttributeOrDefault(strings[23], (String) null);
            label = this.makeLabel(parent, NodeKind.Question, content);
            if (label == null) {
                AppLogger.logPair(parent.getId(), content);
            }
            return label;
        }
        if (node.hasAttribute(strings[45])) {
            String content = node.getAttributeOrDefault(strings[53], (String) null);
            label = this.makeLabel(parent, NodeKind.See, content);
            if (label == null) {
                AppLogger.logPair(parent.getId(), content);
            }
            return label;
        }
        return null;
    }

    private MapNode makeLabel(Topic parent, NodeKind kind, String content) {
        MapNode label = MapNodeFinder.findNode(parent, content);
        if (label != null && parent instanceof StructuredTopic) {
            label.setKind(kind);
        }
        return label;
    }

    void readAll(Node root) {
        Messages[] runnables = LevelRegistry.getMessages();
        if (root == null) return;
        for (Node auditEl : root.getChildren(strings[34])) {
            AuditDetail detail = AttributeParser.findDetail(this.context, auditEl.getAttributeOrDefault(strings[37], strings[51]));
            if (detail != null) {
                this.readSection(detail, auditEl);
            }
            if (runnables == null) break;
        }

    }

    private void readSection(AuditDetail detail, Node auditEl) {
        Messages[] runnables = LevelRegistry.getMessages();
        for (Node groupEl : auditEl.getChildren(strings[17])) {
            this.readGroup(detail, groupEl);
            if (runnables == null) break;
        }

    }

    private void readGroup(AuditDetail detail, Node groupEl) {
        Messages[] runnables = LevelRegistry.getMessages();
        Column defaultGroup = this.resolveGroup(groupEl.getAttributeOrDefault("", (String) null), null);
        if (defaultGroup == null) return;
        for (Node entryEl : groupEl.getChildren(strings[44])) {
            this.readEntry(detail, defaultGroup, entryEl);
            if (runnables == null) break;
        }

    }

    private void readEntry(AuditDetail detail, Column defaultGroup, Node entryEl) {
        String formatName = entryEl.getAttributeOrDefault("", (String) null);
        ApiLevel rating = this.readValue(entryEl);
        if (formatName == null) {
            AppLogger.logLine(LogLevel.ERROR, Messages.get(strings[48]));
            return;
        }
        Item configVal = Session2.getRootCatalog().findItem(formatName);
        if (configVal == null) {
            return;
        }
        if (configVal.isReadOnly()) {
            return;
        }
        this.context.getLevelRegistry().putLevel(configVal, detail, defaultGroup, rating);
    }

    private ApiLevel readValue(Node entryEl) {
        ApiLevel defaultApi = ApiLevel.ANY;
        if (entryEl.hasAttribute("")) {
            String str = entryEl.getAttributeOrDefault("", (String) null);
            if (str.equals("")) {
                return ApiLevel.UNK;
            }
            if (str.equals(strings[11])) {
                return ApiLevel.NA;
            }
            if (str.equals(" ")) {
                return defaultApi;
            }
            try {
                return ApiLevel.of(Double.parseDouble(str));
            } catch (Exception e2) {
                AppLogger.logLine(LogLevel.ERROR, Messages.format(strings[14], str));
                return defaultApi;
            }
        }
        if (!entryEl.hasAttribute("")) {
            return defaultApi;
        }
        return ApiLevel.parse(entryEl.getAttributeOrDefault("", defaultApi.asString()));
    }

    private Column resolveGroup(String groupName, Column defaultVal) {
        if (groupName == null || groupName.isEmpty()) {
            return defaultVal;
        }
        return AttributeParser.findColumn(this.context, groupName);
    }

    void writeFormats(TagWriter writer, boolean pretty, Map<PlaneKey, PlaneEntry> entries) {
        Messages[] runnables = LevelRegistry.getMessages();
        List<AuditDetail> auditDetails = this.context.getAllDetails();
        MenuTree status = this.context.getNetworkStatus();
        writer.startElement(strings[0]);
        try {
            for (Map.Entry<PlaneKey, PlaneEntry> entry : entries.entrySet()) {
                PlaneKey compoundKey = entry.getKey();
                if (runnables == null) return;
                if (compoundKey.getDetail() != null && !auditDetails.contains(compoundKey.getDetail()) && runnables != null) continue;
                if (!status.containsItem(compoundKey.getColumn()) && runnables != null) continue;
                PlaneEntry flagMap = entry.getValue();
                Iterator iterator = flagMap.getMapping().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry formatPair = (Map.Entry) iterator.next();
                    this.writeFormatPair(writer, compoundKey, (Item) formatPair.getKey(), (Item) formatPair.getValue(), pretty);
                    if (runnables == null) break;
                }
                if (runnables == null) break;
            }
        } catch (Exception e2) {
            ErrorDialogs.reportError(strings[36], e2);
        }
        writer.closeElement(strings[0]);

    }

    private void writeFormatPair(TagWriter writer, PlaneKey compoundKey, Item cfg1, Item cfg2, boolean pretty) {
        AuditDetail auditDetail = compoundKey.getDetail();
        if (auditDetail == null || !this.context.includes(auditDetail)) {
            return;
        }
        writer.startElement(strings[2]);
        writer.writeAttribute(strings[7], auditDetail.getLabel(pretty));
        writer.writeAttribute("", compoundKey.getColumn().getName(pretty));
        cfg1.writeNode(writer, strings[16]);
        cfg2.writeNode(writer, strings[27]);
        writer.endElement();

    }

    void writeLabels(TagWriter writer, boolean pretty, Map<PlaneKey, LinkIndex> labelEntries) {
        Messages[] runnables = LevelRegistry.getMessages();
        List<AuditDetail> auditDetails = this.context.getActiveDetails();
        MenuTree status = this.context.getNetworkStatus();
        writer.startElement(strings[0]);
        try {
            for (Map.Entry<PlaneKey, LinkIndex> entry : labelEntries.entrySet()) {
                PlaneKey compoundKey = entry.getKey();
                if (runnables == null) return;
                if (compoundKey.getDetail() != null && !auditDetails.contains(compoundKey.getDetail()) && runnables != null) continue;
                if (!status.containsItem(compoundKey.getColumn()) && runnables != null) continue;
                LinkIndex labelMap = entry.getValue();
                Iterator iterator = labelMap.getMapping().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry labelPair = (Map.Entry) iterator.next();
                    this.writeLabelPair(writer, compoundKey, (MapNode) labelPair.getKey(), (MapNode) labelPair.getValue(), pretty);
                    if (runnables == null) break;
                }
                if (runnables == null) break;
            }
        } catch (Exception e2) {
            ErrorDialogs.reportError(strings[19], e2);
        }
        writer.closeElement(strings[0]);

    }

    private void writeLabelPair(TagWriter writer, PlaneKey compoundKey, MapNode ref1, MapNode ref2, boolean pretty) {
        AuditDetail auditDetail = compoundKey.getDetail();
        if (auditDetail == null || !this.context.includes(auditDetail)) {
            return;
        }
        writer.startElement(strings[47]);
        writer.writeAttribute(strings[7], auditDetail.getLabel(pretty));
        writer.writeAttribute("", compoundKey.getColumn().getName(pretty));
        ref1.writeNode(writer, strings[18]);
        ref2.writeBody(writer, strings[46]);
        writer.endElement();

    }

    private MapNode readLabelRef(Node node, String linkAttr) {
        String topicId = node.getAttributeOrDefault(strings[49], (String) null);
        Topic topic = this.context.findTopic(topicId);
        if (topic == null) {
            return null;
        }
        String display = node.getAttributeOrDefault(linkAttr, (String) null);
        if (display == null || display.length() == 0) {
            return null;
        }
        return MapNodeFinder.findNode(topic, display);
    }

    void readValueMap(Node root, Map<StateKey, ApiLevel> validationIssues) {
        Messages[] runnables = LevelRegistry.getMessages();
        if (root == null) return;
        for (Node sectionEl : root.getElementsByNames(new String[]{strings[21], strings[20], strings[4]})) {
            this.readValueSection(sectionEl, validationIssues);
            if (runnables == null) break;
        }

    }

    private void readValueSection(Node sectionEl, Map<StateKey, ApiLevel> validationIssues) {
        Messages[] runnables = LevelRegistry.getMessages();
        for (Node entryEl : sectionEl.getChildren(strings[33])) {
            if (!entryEl.hasAttribute(strings[29])) {
                this.readValueNode(entryEl, null, null, validationIssues);
            }
            if (runnables == null) break;
        }

    }

    private void readValueNode(Node entryEl, AuditDetail parentDetail, Column parentGroup, Map<StateKey, ApiLevel> validationIssues) {
        Messages[] runnables = LevelRegistry.getMessages();
        Column group = this.resolveGroup(entryEl.getAttributeOrDefault("", (String) null), parentGroup);
        if (group == null) return;
        ApiLevel rating = this.readValue(entryEl);
        AuditDetail detail = null;
        if (entryEl.hasAttribute(strings[7]) || entryEl.hasAttribute(strings[3])) {
            String detailName = entryEl.getAttributeOrDefault(strings[7], (String) null);
            if (detailName == null) {
                detailName = entryEl.getAttributeOrDefault(strings[40], (String) null);
            }
            detail = AttributeParser.findDetail(this.context, detailName);
        }
        if (detail == null) {
            detail = parentDetail;
        }
        if (detail == null) return;
        Item formatRef = this.readFormat(Session2.getRootCatalog(), entryEl);
        if (formatRef == null) {
            String signature = entryEl.getAttributeOrDefault(strings[52], (String) null);
            if (signature != null) {
                formatRef = Session2.findEntry(signature);
            }
        }
        if (formatRef != null) {
            validationIssues.put(new StateKey(detail, group, formatRef), rating);
            return;
        }
        String childPath = entryEl.getAttribute(strings[31]);
        Item configVal = Session2.getRootCatalog().findItem(childPath);
        if (configVal != null) {
            validationIssues.put(new StateKey(detail, group, configVal), rating);
            return;
        }
        for (Node childEl : entryEl.getChildren(strings[35])) {
            this.readValueNode(childEl, detail, group, validationIssues);
            if (runnables == null) break;
        }

    }

    void readFormatRules(Node root) {
        Messages[] runnables = LevelRegistry.getMessages();
        if (root == null) return;
        MenuTree2 lookup = Session2.getRootCatalog();
        FormatRuleCollector pages = new FormatRuleCollector(this, null);
        for (Node flagsEl : root.getChildren(strings[0])) {
            if (runnables == null) return;
            for (Node pairEl : flagsEl.getChildren(strings[47])) {
                if (pairEl.hasAttribute(strings[49]) && runnables != null) continue;
                Column group = this.resolveGroup(pairEl.getAttributeOrDefault("", (String) null), null);
                if (group == null) return;
                AuditDetail filterNode = null;
                if (pairEl.hasAttribute(strings[7])) {
                    String detailName = pairEl.getAttributeOrDefault(strings[7], (String) null);
                    filterNode = AttributeParser.findDetail(this.context, detailName);
                    if (filterNode == null) return;
                }
                String signature = pairEl.getAttribute(strings[46]);
                Item formatRef = Session2.findEntry(signature);
                if (formatRef == null && runnables != null) continue;
                Item configVal = lookup.getAlias(signature);
                if (configVal != null) {
                    formatRef = configVal;
                }
                pages.add(filterNode, group, formatRef);
                if (runnables == null) break;
            }
            if (runnables == null) break;
        }
        pages.apply();

    }

    void readLabelValueMap(Node root, Map<CellKey, ApiLevel> validationIssues) {
        Messages[] runnables = LevelRegistry.getMessages();
        if (root == null) return;
        for (Node sectionEl : root.getElementsByNames(new String[]{strings[32], strings[20], strings[28]})) {
            this.readLabelValueSection(sectionEl, validationIssues);
            if (runnables == null) break;
        }

    }

    private void readLabelValueSection(Node sectionEl, Map<CellKey, ApiLevel> validationIssues) {
        Messages[] runnables = LevelRegistry.getMessages();
        for (Node entryEl : sectionEl.getChildren(strings[35])) {
            if (entryEl.hasAttribute(strings[49])) {
                this.readLabelValueNode(entryEl, null, null, null, validationIssues);
            }
            if (runnables == null) break;
        }

    }

    private void readLabelValueNode(Node entryEl, Topic parentEntry, AuditDetail parentDetail, Column parentGroup, Map<CellKey, ApiLevel> validationIssues) {
        Messages[] runnables;
        runnables = LevelRegistry.getMessages();
        String topicId = entryEl.getAttributeOrDefault(strings[49], (String) null);
        Topic topic = null;
        if (topicId != null) {
            topic = this.context.findTopic(topicId);
        }
        if (topic == null) {
            topic = parentEntry;
        } else if (this.seenKeys.add(topicId)) {
            AppLogger.logLine(LogLevel.INFO, topic.toString());
        }
        if (topic == null) return;
        Topic entry = this.context.internEntry(topic);
        Column group = this.resolveGroup(entryEl.getAttributeOrDefault("", (String) null), parentGroup);
        if (group == null) return;
        ApiLevel rating = this.readValue(entryEl);
        AuditDetail detail = null;
        if (entryEl.hasAttribute(strings[7]) || entryEl.hasAttribute(strings[40])) {
            String detailName = entryEl.getAttributeOrDefault(strings[7], (String) null);
            if (detailName == null) {
                detailName = entryEl.getAttributeOrDefault(strings[40], (String) null);
            }
            detail = AttributeParser.findDetail(this.context, detailName);
        }
        if (detail == null) {
            detail = parentDetail;
        }
        if (detail == null) return;
        MapNode ref = this.readLabel(entryEl, entry);
        if (ref != null) {
            validationIssues.put(new CellKey(detail, group, ref), rating);
            return;
        }
        for (Node childEl : entryEl.getChildren(strings[35])) {
            this.readLabelValueNode(childEl, entry, detail, group, validationIssues);
            if (runnables == null) break;
        }

    }

    void readLabelRules(Node root) {
        Messages[] runnables = LevelRegistry.getMessages();
        if (root == null) return;
        LevelRegistry registry = this.context.getLevelRegistry();
        for (Node grpEl : root.getChildren(strings[0])) {
            for (Node flagEl : grpEl.getChildren(strings[47])) {
                if (!flagEl.hasAttribute(strings[49]) && runnables != null) continue;
                Column group = this.resolveGroup(flagEl.getAttributeOrDefault("", (String) null), null);
                if (group == null) return;
                AuditDetail filterNode = null;
                if (flagEl.hasAttribute(strings[7])) {
                    String detailName = flagEl.getAttributeOrDefault(strings[7], (String) null);
                    filterNode = AttributeParser.findDetail(this.context, detailName);
                    if (filterNode == null) return;
                }
                MapNode label = this.readLabelRef(flagEl, strings[46]);
                if (label != null) {
                    registry.addLabel(filterNode, group, label);
                }
                if (runnables == null) break;
            }
            if (runnables == null) return;
        }

    }

    void readRuleTree(Node root) {
        Messages[] runnables;
        runnables = LevelRegistry.getMessages();
        if (root == null) return;
        for (Node root_Node : root.getChildren(strings[15])) {
            try {
                String os = root_Node.getAttribute(strings[24]);
                Category3 category = SlotEntry.parseKind(os);
                if (category == null && runnables != null) continue;
                MenuTree2 lookup = Session2.getCatalogFor(category);
                if (lookup == null && runnables != null) continue;
                for (Node audit_Node : root_Node.getChildren(strings[6])) {
                    ArmEntry arm = AttributeParser.findArm(this.context, audit_Node.getAttribute(strings[9]));
                    if (arm == null) continue;
                    RootItem armItem = arm.getRootItem();
                    for (Node form_Node : audit_Node.getChildren(strings[50])) {
                        Page form = AttributeParser.findPage(this.context, form_Node.getAttribute(strings[12]));
                        if (form == null) continue;
                        VisibilityTracker cell = form.getCell(armItem);
                        for (Node field_Node : form_Node.getChildren(strings[10])) {
                            Item fmt = AttributeParser.findItem(lookup, field_Node.getAttribute(strings[43]));
                            if (fmt == null) continue;
                            cell.setItemState(fmt, false);
                        }
                    }
                    for (Node field_Node : audit_Node.getChildren(strings[26])) {
                        Column group = AttributeParser.findColumn(this.context, field_Node.getAttribute(strings[12]));
                        if (group == null) continue;
                        for (Node val_Node : field_Node.getChildren("")) {
                            ApiLevel level = ApiLevel.find(val_Node.getAttribute(""));
                            if (level == null) continue;
                            Item fmt = AttributeParser.findItem(lookup, val_Node.getAttribute(strings[13]));
                            if (fmt == null) continue;
                            this.context.getLevelRegistry().setLevel(fmt, armItem, group, level);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLog.log(e);
            }
            if (runnables == null) return;
        }

    }
}
