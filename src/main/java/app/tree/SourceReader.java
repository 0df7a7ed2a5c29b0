package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SourceReader {

    private final String name;
    private final ByteSource bytes;
    private int line;
    private int lineNum;
    private int lastColumn;
    private int column;
    private int previousColumn;
    
    private SourceReader(String n, byte[] b) {
    	this(n, new ByteSource(b));
    }

    private SourceReader(String n, InputStream in) {
		this(n, new ByteSource(in));
	}

	private SourceReader(String n, ByteSource b) {
		this.bytes = b;
		this.name = n;
		this.lineNum = 1;
		this.line = 1;
		this.column = 1;
		this.previousColumn = 1;
	}

    void unread() { 
    	previousColumn = column - 1;
    	line = lineNum;
    	if (previousColumn < 0) {
    		previousColumn = lastColumn - 1;
    		line--;
    	}
    }

    String describePosition() {
    	return messages[2] == null ? name : String.format(messages[2], name, line, column);
    }

    byte readByte() throws IOException {
    	byte c = bytes.read();
    	column++;
    	if (c == '\n') {
    		lineNum++;
    		lastColumn = column;
    		column = 1;
    	}
    	return c;
    }

    // Checks whether the upcoming bytes equal the pattern; if consume is set, they are read past on a match
    boolean matches(String pattern, boolean consume) {
    	try {
	    	if (pattern == null) return false; int patternLength = pattern.length();
	        for (int k=0; k < patternLength; k++) {
	        	byte b = bytes.peek(k);
	        	byte c = (byte) pattern.charAt(k);
	        	if (b != c) {
            		return false;
            	}
	        } if (!consume) {
	        	return true;
	        }
	        for (int k=0; k < patternLength; k++) {
	        	readByte();
	        } return true;
    	} catch(IOException e) {
    		return false;
    	}
	}

	public static SourceReader open(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        return new SourceReader(file.getName(), in);
    }

    public static  SourceReader fromStream(String n, InputStream in) {
        return new SourceReader(n, in);
    }

    public static SourceReader fromString(String s) {
        return new SourceReader(messages[1], s.getBytes());
    }

    static SourceReader fromBytes(byte[] b) {
        return new SourceReader(messages[0], b);
    }

	void close() {
    	if (bytes != null) {
    		bytes.close();
    	}
	}

	private static final String[] messages;

	// Decodes the message table from length-prefixed, XOR-encoded chunks
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 40;
					break;
				}
				chars[k] = (char) (chars[k] ^ (126 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		messages = decoded;
	}

}
