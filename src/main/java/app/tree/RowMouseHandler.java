package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

class RowMouseHandler
extends MouseAdapter {
    final TreeTableDialog owner;
    private FileChooser fileChooser;
    private int row;
    private MouseEvent lastEvent;
    private final static String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        if (encodedLength == 0) STRINGS = decoded; else
        chunks: while (true) {
            int seed = 61;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitAfter = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break chunks;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue chunks;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }
                            seed = 109;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 116;
                                break;
                            case 1:
                                mask = 47;
                                break;
                            case 2:
                                mask = 12;
                                break;
                            case 3:
                                mask = 29;
                                break;
                            case 4:
                                mask = 62;
                                break;
                            case 5:
                                mask = 98;
                                break;
                            default:
                                mask = 11;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ mask));
                        charIndex++;
                        if (key != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                }
            }
        }
    }

    private RowMouseHandler(TreeTableDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int[] not_found = AuditDetail.getHits();
        lastEvent = event;
        Point point = event.getPoint();
        row = TreeTableDialog.getTable(owner).rowAtPoint(point);
        if (row <= 0)
            return;
        int col = TreeTableDialog.getTable(owner).columnAtPoint(point);
        if (TreeTableDialog.getTable(owner).convertColumnIndexToModel(col) == 0) {
            refreshRow();
            if (not_found == null) return;
        }
        handleDoubleClick(event);
    }

    private void refreshRow() {
        if (TreeTableDialog.getTree(owner).handleClick(lastEvent, TreeTableDialog.getTable(owner), row))
            TreeTableDialog.getTableModel(owner).fireTableDataChanged();
    }

    private void handleDoubleClick(MouseEvent event) {
        int[] not_found = AuditDetail.getHits();
        if (TreeTableDialog.isReadOnly(owner))
            return;
        if (event.getClickCount() < 2)
            return;
        if (fileChooser == null) {
            fileChooser = new FileChooser();
            fileChooser.setTitle(STRINGS[0]);
            ExtensionFileFilter.registerFilter(fileChooser, Localizer.translate(STRINGS[1]), STRINGS[2], STRINGS[3]);
            fileChooser.setFileSelectionMode(0);
        }
        AuditDetail node = TreeTableDialog.getTableModel(owner).getNodeAt(row);
        ProfileStore profile;
        if (node == null) {
            profile = TreeTableDialog.getContext(owner).getActiveProfileOrDefault();
            if (not_found != null)
                profile = node.getAssignment();
        } else {
            profile = node.getAssignment();
        }
        if (profile == null) {
            fileChooser.setSelectedFiles((File[]) null);
            if (not_found != null)
                fileChooser.setInitialDirectory(profile.getPath());
        } else {
            fileChooser.setInitialDirectory(profile.getPath());
        }
        if (fileChooser.showOpenDialog(TreeTableDialog.getFrame(owner)) != 0)
            return;
        File file = fileChooser.getSelectedFile();
        if (file != null && file.exists()) {
            TreeTableDialog.getTableModel(owner).setValueAt(file, row, 1);
            TreeTableDialog.getTableModel(owner).fireTableDataChanged();
            TreeTableDialog.setModified(owner, true);
        }
    }

    RowMouseHandler(TreeTableDialog owner, DialogAccess access) {
        this(owner);
    }
}
