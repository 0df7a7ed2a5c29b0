package app.tree;

public class HardwareProbe {
	private static final String[] strings;

	// Builds the string table from its encoded form.
	static {
		String[] decoded = new String[45];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u000b';
		int offset = -1;
		int key = 4;
		boolean lastPart = false;
		while (encodedLength > 0) {
			offset++;
			char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 71;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 54;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(offset);
				continue;
			}
			if (lastPart) break;
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u000b';
			offset = -1;
			key = 91;
			lastPart = true;
		}
		strings = decoded;
	}

	public static String readModeCode() {
		String key = strings[15];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(strings[14]))	return String.valueOf(0);
		if(raw.startsWith(strings[7]))	return String.valueOf(1);
		if(raw.startsWith(strings[13]))	return String.valueOf(2);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readChipsetCode() {
		String key = strings[44];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(""))	return String.valueOf(2);
		if(raw.startsWith(""))	return String.valueOf(2);
		if(raw.startsWith(""))	return String.valueOf(0);
		if(raw.startsWith(strings[24]))	return String.valueOf(1);
		if(raw.startsWith(strings[11]))	return String.valueOf(3);
		if(raw.startsWith(""))	return String.valueOf(4);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readBoardCode() {
		String key = strings[42];
		String value = Messages.getString(key);
		if(value == null || value.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, value);
		
		if(value.startsWith(""))	return String.valueOf(1);
		if(value.startsWith(""))	return String.valueOf(0);
		
		if(isInteger(value)) return value;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, value);
		return null;
	}
	public static String readPowerCode() {
		String key = strings[20];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[6], strings[23] + key, raw);
		
		if(raw.startsWith(strings[36]))	return String.valueOf(0);
		if(raw.startsWith(strings[1]))	return String.valueOf(1);
		if(raw.startsWith(strings[34]))	return String.valueOf(2);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[16], strings[27] + key, raw);
		return null;
	}
	public static String readSensorCode() {
		String key = strings[26];
		String value = Messages.getString(key);
		if(value == null || value.isEmpty()) return null;
		
		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, value);
		
		if (value.startsWith(strings[18]))	return String.valueOf(0);
		if (value.startsWith(strings[33]))	return String.valueOf(0);
		if (value.startsWith(strings[5]))	return String.valueOf(1);

		if(isInteger(value)) return value;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, value);
		return null;
	}
	public static String readDisplayCode() {
		String key = strings[43];
		String raw = Messages.getString(key);
		if (raw != null) {
			AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
			if (Messages.isTrue(key))
				return String.valueOf(1);
			if (isInteger(raw))
				return raw;
			AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		}
		key = strings[22];
		raw = Messages.getString(key);
		if (raw != null) {
			AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
			if (Messages.isTrue(key))
				return String.valueOf(2);
			if (isInteger(raw))
				return raw;
			AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		}

		return null;
	}
	public static String readThermalCode() {
		String key = strings[17];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(strings[9]))	return String.valueOf(0);
		if(raw.startsWith(strings[31]))	return String.valueOf(1);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
		}
	public static String readAudioCode() {
		String key = strings[10];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(strings[35]))	return String.valueOf(0);
		if(raw.startsWith(strings[29]))	return String.valueOf(1);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readNetworkCode() {
		String key = strings[4];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(strings[2]))	return String.valueOf(0);
		if(raw.startsWith(strings[39]))	return String.valueOf(1);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readStorageCode() {
		String key = strings[41];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(""))	return String.valueOf(0);
		if(raw.startsWith(""))	return String.valueOf(1);
		if(raw.startsWith(""))	return String.valueOf(2);
		
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readTouchCode() {
		String key = strings[21];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		return Messages.isTrue(key) ? "" : "";
	}
	public static String readCameraCode() {
		String key = strings[8];
		String raw = Messages.getString(key);
		if (raw == null || raw.isEmpty()) return null;
		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if (raw.startsWith(strings[19])) return String.valueOf(0);
		if (raw.startsWith(strings[30])) return String.valueOf(1);
		
		if (isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readBatteryCode() {
		String key = strings[25];
		String raw = Messages.getString(key);
		if (raw == null || raw.isEmpty()) return null;
		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);

		return Messages.isTrue(key) ? "" : "";
	}
	public static String readRadioCode() {
		String key = strings[32];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;
		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		return Messages.isTrue(key) ? "" : "";
	}
	public static String readLocaleCode() {
		String key = strings[3];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;
		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if(raw.startsWith(strings[37]))	return "";
		if(raw.startsWith(strings[28]))	return "";
	    
		if(isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null;
	}
	public static String readSerialCode() {
		String key = strings[38];
		String raw = Messages.getString(key);
		if(raw == null || raw.isEmpty()) return null;

		AppLogger.logFormatted(LogLevel.INFO, strings[40], strings[27] + key, raw);
		
		if (isInteger(raw)) return raw;
		
		AppLogger.logFormatted(LogLevel.ERROR, strings[12], strings[27] + key, raw);
		return null; 
	}

	private static boolean isInteger(String str) {
	    try {
	        Integer.parseInt(str);
	        return true;
	    } catch (Exception e) {
	        return false;
	    }
	}
	public static void forEachProperty(ConfigWriter callback) {
		String scope = PropertyScope.current();
		for (String key : Messages.keys()) {
            try {
				callback.put(key.substring(strings[0].length()), Messages.getValue(key));
			} catch (Exception e) {
				AppLogger.logFormatted(LogLevel.ERROR, strings[12], key, Messages.describe(key));
			}
			// Only the first entry is handled while a scope is set.
			if (scope != null)
				break;
        }
	}
}
