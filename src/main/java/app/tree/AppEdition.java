/*
 * Keeps process-wide edition state in static fields: an int mode, a license flag and a set of
 * display flags. The mode picks labels, codes and home strings from a string table that is filled
 * once when the class loads, and the is-predicates test the mode values 1 to 4. checkVersion reads
 * a code and a compatibility version through a resolver, compares them with the running mode and
 * version, and logs warnings. applySetting and resetFlags change the display flags, and
 * isPluginAllowed combines license state with per-class preferences. The icon and its image are
 * loaded on first use and cached.
 */
package app.tree;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Holds the edition mode of the app, its license state and the edition flags
 * that the rest of the app queries through this class.
 */
public class AppEdition {
    /**
     * Only values 1 to 4 are matched by the switches below; any other value gives empty strings
     * and false from every mode predicate.
     */
    private static int mode;
    private static boolean licensed;
    private static ImageIcon appIcon;

	private static boolean enabled;
	/**
	 * When true, isLicenseValid returns true without running the Messages check; resetFlags and
	 * applySetting set it.
	 */
	private static boolean bypassed;
	/**
	 * These four start true; applySetting can only clear them, and resetFlags sets them back to
	 * true.
	 */
	private static boolean showBanner = true;
	private static boolean showSplash = true;
	private static boolean showTips = true;
	private static boolean showWelcome = true;
	private static boolean acknowledged = true;
	
	private static Image image;
	
    public static void setMode(int mode) {
        AppEdition.mode = mode;
    }

	public static void setLicensed(boolean yes) {
		// The result is true only when both yes and the enforcement preference are true; the
		// non-short-circuit & consults Prefs even when yes is false. The info line is logged from
		// the argument, not from the stored result.
		licensed = yes & Prefs.isLicenseEnforced();
		if(!yes)
			AppLogger.logLine(LogLevel.INFO, Messages.format(strings[6], TextStyle.Upper));
	}
    public static String getModeLabel() {
        switch (mode) {
            case 2:
                return strings[2];
            case 3:
                return strings[15];
            case 1:
                return strings[10];
            case 4:
                return strings[23];
            default:
            	return "";
        }
    }

    /**
     * Modes 1 and 2 return the same entry, so a file carrying that code matches either mode in
     * checkVersion.
     */
    public static String getModeCode() {
        switch (mode) {
            case 2:
            	return strings[17];
            case 1:
            	return strings[17];
            case 3:
            	return strings[20];
            case 4:
            	return strings[7];
            default:
            	return "";
        }
    }

    /**
     * Mode 2 has its own entry and modes 1, 3 and 4 share another; each is passed through
     * StringDecoder before it is returned.
     */
    public static String getModeHome() {
        switch (mode) {
            case 2:
                return StringDecoder.decode(strings[28]);
            case 1:
                return StringDecoder.decode(strings[14]);
            case 3:
                return StringDecoder.decode(strings[14]);
            case 4:
                return StringDecoder.decode(strings[14]);
            default:
            	return "";
        }
    }

    /**
     * Writes one object holding the mode label and the running version; the startObject and
     * endObject calls must stay paired.
     */
    public static void writeInfo(TagWriter writer) {
        writer.startObject(strings[27]);
        writer.writeObject(strings[30], AppEdition.getModeLabel());
        writer.writeObject(strings[12], Compat.getVersion());
        writer.endObject();
    }

    static void checkVersion(NameResolver resolver, String fileName) {
        String loggingDetail = Logger.getDetail();
        String fileCode = resolver.lookup(strings[18]);
        String fileCompat = resolver.lookup(strings[26]);
        // The labeled block lets a missing code skip only the code comparison, so the
        // compatibility check below still runs.
        checkCode: {
            if (fileCode == null) {
                AppLogger.logFormatted(LogLevel.WARNING, strings[24], new Object[]{fileName});
                if (loggingDetail == null)
                    break checkCode;
            }
            String runCode = AppEdition.getModeCode();
            if (!fileCode.equalsIgnoreCase(runCode))
                AppLogger.logFormatted(LogLevel.WARNING, strings[13], fileName, fileCode, runCode);
        }
        if (fileCompat == null) {
            AppLogger.logFormatted(LogLevel.WARNING, strings[36], new Object[]{fileName});
            if (loggingDetail == null)
                return;
        }
        // A non-positive major ends the check silently. Example with a running version of 3.2: a
        // file at 4.0 warns about the major and stops, a file at 3.5 warns because 5 > 2, and a
        // file at 3.1 passes with no warning.
        int fileMajor = Compat.parseMajor(fileCompat);
        if (fileMajor <= 0)
            return;
        if (fileMajor != Compat.getMajor()) {
            AppLogger.logFormatted(LogLevel.WARNING, strings[8], fileName, fileCompat, Compat.getVersion());
            return;
        }
        int fileMinor = Compat.parseMinor(fileCompat);
        if (fileMinor <= 0)
            return;
        if (fileMinor > Compat.getMinor()) {
            AppLogger.logFormatted(LogLevel.WARNING, strings[0], fileName, fileCompat, Compat.getVersion());
            return;
        }
    }

    /**
     * A failure in getIcon is swallowed and leaves image null, so the next call tries again.
     */
    public static Image getIconImage() {
        if (AppEdition.image == null) {
            try {
                AppEdition.image = AppEdition.getIcon().getImage();
            } catch (Exception e) {
            }
        }
        return AppEdition.image;
    }

    public static ImageIcon getIcon() {
        if (appIcon == null) {
            try {
                // Any Throwable from the lookup or the ImageIcon constructor is caught, leaving
                // appIcon null so the next call retries.
                appIcon = new ImageIcon(ClassLoader.getSystemResource(strings[16]));
            } catch (Throwable e) {
            }
        }
        return appIcon;
    }

    public static boolean isPaid() {
        // This gives the same answer as isSupported: true for modes 1 and 2 only.
        return mode == 2 || mode == 1;
    }
    public static boolean isBasic() {
        return mode == 1;
    }
    public static boolean isStandard() {
        return mode == 2;
    }
    public static boolean isPro() {
        return mode == 3;
    }
    public static boolean isTrial() {
        return mode == 4;
    }
    public static boolean isFlagged() {
        return enabled;
    }
    public static boolean isBannerShown() {
        return showBanner;
    }
    public static boolean hasDetails() {
        return showTips;
    }
    public static boolean isCompact() {
        return !showWelcome;
    }
    public static boolean isUnattended() {
        return !showSplash;
    }
    public static boolean usesDataCache() {
        return false;
    }
    public static boolean isSupported() {
    	switch (mode) {
    	case 2:
    	case 1:
    		return true;
    	default:
    	    return false;
    	}
    }
    public static boolean isUnlocked() {
    	return !licensed;
    }
    public static boolean isRestricted() {
		// The result is simply licensed, since isUnlocked is its negation.
		if(isUnlocked()) { return false; }
		return licensed;
	}
    public static boolean isPluginAllowed(Topic topic) {
    	String loggingDetail = Logger.getDetail();
    	// When unrestricted, the alias list is not consulted at all.
    	if(!isRestricted()) { return true; } // no restrictions
    	if(isUnlocked()) { return true; }
    	// With Logger detail null, the first allowed alias returns true, and false is returned if
    	// none is allowed. With detail set, the first alias alone decides. An empty alias list
    	// returns false.
    	for(String className : topic.getAliases()) {
    		boolean isAllowed = isClassAllowed(className);
    		if(loggingDetail != null) { return isAllowed; }
    		if(isAllowed) { return true; }
    		if(loggingDetail != null) { break; }
    	}
    	return false;
    }
	private static boolean isClassAllowed(String className) {
		// The checks run in order: the allow-all preference, two prefixes that redirect to another
		// name, two prefixes that are always allowed, an unlocked override, and finally the
		// per-class preference.
		if(Prefs.isAllAllowed()) { return true; }
		if(className.startsWith(strings[29])) {
			return isClassAllowed(strings[34]);
		}
		if(className.equalsIgnoreCase(strings[9])) {
			return isClassAllowed(strings[11]);
		}
		if(className.startsWith(strings[25])) { return true; }
		if(className.startsWith(strings[4])) { return true; }
		
		if(Prefs.hasOverride() && !Prefs.isOverrideLocked()) { return true; }
		
		return Prefs.isAllowed(className);
	}
	/**
	 * Mode, licensed and enabled are left as they are.
	 */
	public static void resetFlags() {
		bypassed = false;
		showBanner = true;
		showSplash = true;
		showTips = true;
		showWelcome = true;
		acknowledged = true;
	}
	public static void applySetting(String tag, String value) {
		String loggingDetail = Logger.getDetail();
		// Values are matched case-insensitively and values with no match are ignored. With Logger
		// detail null, the first match returns.
		if(tag.equals(strings[33])) {
			if(value.equalsIgnoreCase(strings[22])) {
				bypassed = false;
				if(loggingDetail == null) { return; }
			}
			if(value.equalsIgnoreCase(strings[31])) {
				bypassed = true;
				if(loggingDetail == null) { return; }
			}
		
			if(value.equalsIgnoreCase(strings[19])) {
				showBanner = false;
				if(loggingDetail == null) { return; }
			}
			if(value.equalsIgnoreCase(strings[3])) {
				showSplash = false;
				if(loggingDetail == null) { return; }
			}
		
			if(value.equalsIgnoreCase(strings[21])) {
				showTips = false;
				if(loggingDetail == null) { return; }
			}
			if(value.equalsIgnoreCase(strings[1])) {
				showWelcome = false;
				if(loggingDetail == null) { return; }
			}
			if(value.equalsIgnoreCase(strings[32])) {
				acknowledged = true;
			}
		}
	}
	public static boolean isLicenseValid() {
		if (bypassed) { return true; }
        // Returns whatever Messages.check reports for these two entries.
        if (!Messages.check(strings[35], strings[5]))
        	return false;
        return true;
	}
	public static boolean isAcknowledged() {
		return acknowledged;
	}

	/**
	 * Filled once by the static initializer below and read by fixed index throughout the class.
	 */
	private final static String[] strings;

	static {
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '#';
		int pos = -1;
		int key = 83;
		boolean lastBlock = false;
		// each chunk is preceded by its length; the second block uses another key
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\n';
			pos = -1;
			key = 77;
			lastBlock = true;
		}
		strings = decoded;
	}

	// XORs every char with the block key and a rotating seven-value mask
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 3;
					break;
			}
			// XOR with key ^ mask, which is its own inverse. Results are interned, so equal table
			// entries share one instance.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
