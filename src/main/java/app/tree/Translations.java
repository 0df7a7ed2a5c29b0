/*
 * Holds a process-wide table of user-interface texts looked up by string key, chosen by a language
 * name and an optional locale. The static initializer decodes a fixed table of strings, reads a
 * startup language from a system property and calls applyLocale. applyLocale settles on a Locale,
 * installs it as the JVM and JOptionPane default, and runs one loader that copies key/text pairs
 * from the table into the shared Properties. translate and translateCode then look texts up and
 * fall back to the key itself. setLocale repeats the selection later; loaders only add or
 * overwrite entries, so keys set by an earlier language and not set by the new one keep their old
 * text.
 */
package app.tree;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

public class Translations {
    /**
     * Language name given by the caller or read at startup; it is matched ignoring case against
     * table entries in applyLocale and taken from the locale when null.
     */
    private static String language;
    /**
     * Shared key-to-text map filled by the loaders. It is created after the table is decoded and
     * before applyLocale first runs, so it exists before any loader can put into it.
     */
    private static final Properties translations;
    /**
     * Locale in force. It is null only while setLocale and applyLocale are resolving it, and
     * applyLocale gives it a non-null value before installing it.
     */
    private static Locale locale;
    /**
     * Decoded strings in 276 slots, addressed by the fixed indexes used throughout; language
     * names, locale codes, translation keys and texts are all taken from here.
     */
    private static final String[] stringTable;

    /**
     * Returns the stored text, or the key itself when no entry exists, so an untranslated key
     * shows as-is rather than as null; a null key comes back as null through the getProperty
     * override.
     */
    public static String translate(String key) {
        String property = translations.getProperty(key);
        return property != null ? property : key;
    }

    /**
     * Re-runs locale selection from a language name and an optional "language_COUNTRY" code. With
     * a null or empty localeCode the locale is derived from languageCode, and with a null
     * languageCode the language is derived from the parsed locale.
     */
    public static void setLocale(String languageCode, String localeCode) {
        // Cleared first so that a locale from an earlier call is not reused when localeCode is
        // empty.
        locale = null;
        language = languageCode;
        if (localeCode != null && localeCode.length() > 0) {
            try {
                // Splits at the first underscore, char code 95: "pt_BR" gives indexOf 2 and so
                // Locale("pt", "BR"). Without an underscore indexOf is -1, substring(0, -1)
                // throws, and the catch below applies.
                int indexOf = localeCode.indexOf(95);
                locale = new Locale(localeCode.substring(0, indexOf), localeCode.substring(indexOf + 1));
            } catch (Exception e) {
                // Uses the whole code as both language and country, so "fr" becomes new
                // Locale("fr", "fr").
                locale = new Locale(localeCode, localeCode);
            }
        }
        // Must run after both fields are set, since it reads them to fill in whichever one is
        // missing.
        applyLocale();
    }

    /**
     * Resolves language and locale from each other, installs the locale as default and loads its
     * texts. The language name picks the locale, but the loader is picked by the locale's language
     * code.
     */
    private static void applyLocale() {
        if (language == null) {
            // A locale given by setLocale takes precedence, and its language code becomes the
            // language name.
            if (locale != null) {
                language = locale.getLanguage();
            } else {
                // With neither value given, the language comes from the system property named by
                // entry 5, with entry 235 as the default.
                language = property(stringTable[5], stringTable[235]);
            }
        }
        // Reached only when that lookup also gave null. Locale.US is used so that the code below
        // always has a locale to install.
        if (locale == null && language == null) {
            locale = Locale.US;
        }
        // Maps a language name, compared ignoring case, to a fixed Locale; any name not listed
        // falls back to Locale.US.
        if (locale == null) {
            if (language.equalsIgnoreCase(stringTable[30])) {
                locale = new Locale(stringTable[168], stringTable[12]);
            } else if (language.equalsIgnoreCase(stringTable[225])) {
                locale = Locale.GERMAN;
            } else if (language.equalsIgnoreCase(stringTable[235])) {
                locale = Locale.UK;
            } else if (language.equalsIgnoreCase(stringTable[183])) {
                locale = new Locale(stringTable[199], stringTable[170]);
            } else if (language.equalsIgnoreCase(stringTable[176])) {
                locale = Locale.FRENCH;
            } else if (language.equalsIgnoreCase(stringTable[222])) {
                locale = new Locale(stringTable[215], stringTable[108]);
            } else if (language.equalsIgnoreCase(stringTable[86])) {
                locale = new Locale(stringTable[221], stringTable[123]);
            } else if (language.equalsIgnoreCase(stringTable[94])) {
                locale = Locale.ITALIAN;
            } else if (language.equalsIgnoreCase(stringTable[23])) {
                locale = new Locale(stringTable[130], stringTable[146]);
            } else if (language.equalsIgnoreCase(stringTable[208])) {
                locale = new Locale(stringTable[208], stringTable[21]);
            } else if (language.equalsIgnoreCase(stringTable[92])) {
                locale = new Locale(stringTable[39], stringTable[48]);
            } else {
                locale = Locale.US;
            }
        }
        // Changes the JVM-wide default Locale, which affects formatting elsewhere in the process,
        // and the default for JOptionPane dialogs created afterwards.
        Locale.setDefault(locale);
        JOptionPane.setDefaultLocale(locale);
        // Dispatches on the locale's language code, so a locale passed to setLocale reaches the
        // same loader as one mapped from a language name. Codes not listed load the same set as
        // entry 235.
        if (locale.getLanguage().equalsIgnoreCase(stringTable[209])) {
            loadBundle1();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[235])) {
            loadBundle2();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[199])) {
            loadBundle3();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[200])) {
            loadBundle4();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[236])) {
            loadBundle5();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[221])) {
            loadBundle6();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[1])) {
            loadBundle7();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[130])) {
            loadBundle8();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[208])) {
            // This language's loader also looks at the locale's country.
            loadBundleByCountry();
        } else if (locale.getLanguage().equalsIgnoreCase(stringTable[39])) {
            loadBundle10();
        } else {
            loadBundle2();
        }
    }

    /**
     * Adds one language's key/text pairs to translations. Pairs with a null key or text are
     * dropped by the put override and leave any earlier entry in place.
     */
    private static void loadBundle1() {
        translations.put(stringTable[118], stringTable[171]);
        translations.put(stringTable[97], stringTable[58]);
        translations.put(stringTable[31], stringTable[272]);
        translations.put(stringTable[47], stringTable[32]);
        translations.put(stringTable[267], stringTable[177]);
        translations.put(stringTable[220], stringTable[44]);
        translations.put(stringTable[111], stringTable[61]);
        translations.put(stringTable[42], stringTable[164]);
        translations.put(stringTable[96], stringTable[230]);
        translations.put(stringTable[56], stringTable[43]);
        translations.put(stringTable[66], stringTable[24]);
        translations.put(stringTable[227], stringTable[202]);
        translations.put(stringTable[166], stringTable[217]);
        translations.put(stringTable[228], stringTable[89]);
        translations.put(stringTable[22], stringTable[268]);
        translations.put(stringTable[10], stringTable[255]);
        translations.put(stringTable[88], stringTable[135]);
        translations.put(stringTable[196], stringTable[19]);
        translations.put(stringTable[260], stringTable[51]);
        translations.put(stringTable[253], stringTable[63]);
    }

    /**
     * Default set, also used for any unmatched language code. Beyond the twenty keys of
     * loadBundle1 it sets keys 226, 95, 155, 60 and 65.
     */
    private static void loadBundle2() {
        translations.put(stringTable[118], stringTable[34]);
        // Key and text are the same entry, so this key translates to itself.
        translations.put(stringTable[97], stringTable[97]);
        translations.put(stringTable[31], stringTable[54]);
        translations.put(stringTable[47], stringTable[70]);
        translations.put(stringTable[226], stringTable[185]);
        translations.put(stringTable[267], stringTable[144]);
        translations.put(stringTable[220], stringTable[182]);
        translations.put(stringTable[111], stringTable[150]);
        translations.put(stringTable[42], stringTable[68]);
        translations.put(stringTable[96], stringTable[112]);
        translations.put(stringTable[56], stringTable[43]);
        translations.put(stringTable[66], stringTable[140]);
        translations.put(stringTable[227], stringTable[202]);
        translations.put(stringTable[166], stringTable[149]);
        translations.put(stringTable[228], stringTable[101]);
        translations.put(stringTable[22], stringTable[113]);
        translations.put(stringTable[10], stringTable[255]);
        translations.put(stringTable[88], stringTable[135]);
        translations.put(stringTable[196], stringTable[19]);
        translations.put(stringTable[260], stringTable[51]);
        translations.put(stringTable[253], stringTable[55]);
        translations.put(stringTable[95], stringTable[262]);
        translations.put(stringTable[155], stringTable[139]);
        translations.put(stringTable[60], stringTable[263]);
        translations.put(stringTable[65], stringTable[69]);
    }

    /**
     * Beyond the common twenty keys it sets keys 33, 262, 139, 263 and 81.
     */
    private static void loadBundle3() {
        translations.put(stringTable[118], stringTable[238]);
        translations.put(stringTable[97], stringTable[3]);
        translations.put(stringTable[31], stringTable[147]);
        translations.put(stringTable[47], stringTable[184]);
        translations.put(stringTable[33], stringTable[190]);
        translations.put(stringTable[267], stringTable[29]);
        translations.put(stringTable[220], stringTable[153]);
        translations.put(stringTable[111], stringTable[148]);
        translations.put(stringTable[42], stringTable[178]);
        translations.put(stringTable[96], stringTable[270]);
        translations.put(stringTable[56], stringTable[232]);
        translations.put(stringTable[66], stringTable[214]);
        translations.put(stringTable[227], stringTable[117]);
        translations.put(stringTable[166], stringTable[84]);
        translations.put(stringTable[228], stringTable[102]);
        translations.put(stringTable[22], stringTable[115]);
        translations.put(stringTable[10], stringTable[20]);
        translations.put(stringTable[88], stringTable[258]);
        translations.put(stringTable[196], stringTable[162]);
        translations.put(stringTable[260], stringTable[156]);
        translations.put(stringTable[253], stringTable[264]);
        translations.put(stringTable[262], stringTable[231]);
        // Key and text are the same entry, so this key maps to itself.
        translations.put(stringTable[139], stringTable[139]);
        translations.put(stringTable[263], stringTable[259]);
        translations.put(stringTable[81], stringTable[234]);
    }

    /**
     * Sets the same twenty keys as loadBundle1, here with entry 10 written before entry 22.
     * Several texts, such as entries 43, 202 and 255, are shared with other loaders.
     */
    private static void loadBundle4() {
        translations.put(stringTable[118], stringTable[210]);
        translations.put(stringTable[97], stringTable[97]);
        translations.put(stringTable[31], stringTable[165]);
        translations.put(stringTable[47], stringTable[129]);
        translations.put(stringTable[267], stringTable[119]);
        translations.put(stringTable[220], stringTable[192]);
        translations.put(stringTable[111], stringTable[105]);
        translations.put(stringTable[42], stringTable[57]);
        translations.put(stringTable[96], stringTable[71]);
        translations.put(stringTable[56], stringTable[43]);
        translations.put(stringTable[66], stringTable[193]);
        translations.put(stringTable[227], stringTable[202]);
        translations.put(stringTable[166], stringTable[243]);
        translations.put(stringTable[228], stringTable[7]);
        translations.put(stringTable[10], stringTable[255]);
        translations.put(stringTable[22], stringTable[99]);
        translations.put(stringTable[88], stringTable[135]);
        translations.put(stringTable[196], stringTable[19]);
        translations.put(stringTable[260], stringTable[51]);
        translations.put(stringTable[253], stringTable[17]);
    }

    /**
     * Sets the same twenty keys as loadBundle1, with its own texts for most of them.
     */
    private static void loadBundle5() {
        translations.put(stringTable[118], stringTable[106]);
        translations.put(stringTable[97], stringTable[189]);
        translations.put(stringTable[31], stringTable[173]);
        translations.put(stringTable[47], stringTable[4]);
        translations.put(stringTable[267], stringTable[265]);
        translations.put(stringTable[220], stringTable[201]);
        translations.put(stringTable[111], stringTable[18]);
        translations.put(stringTable[42], stringTable[72]);
        translations.put(stringTable[96], stringTable[251]);
        translations.put(stringTable[56], stringTable[43]);
        translations.put(stringTable[66], stringTable[187]);
        translations.put(stringTable[227], stringTable[202]);
        translations.put(stringTable[166], stringTable[25]);
        translations.put(stringTable[228], stringTable[98]);
        translations.put(stringTable[10], stringTable[255]);
        translations.put(stringTable[22], stringTable[179]);
        translations.put(stringTable[88], stringTable[135]);
        translations.put(stringTable[196], stringTable[19]);
        translations.put(stringTable[260], stringTable[51]);
        translations.put(stringTable[253], stringTable[17]);
    }

    /**
     * Uses a key set disjoint from every other loader. After switching to this language, the
     * common keys keep texts from any earlier load, or fall back to the key itself if none was
     * loaded.
     */
    private static void loadBundle6() {
        translations.put(stringTable[90], stringTable[256]);
        translations.put(stringTable[206], stringTable[37]);
        translations.put(stringTable[136], stringTable[271]);
        translations.put(stringTable[233], stringTable[207]);
        translations.put(stringTable[241], stringTable[205]);
        translations.put(stringTable[52], stringTable[122]);
        translations.put(stringTable[181], stringTable[128]);
        translations.put(stringTable[246], stringTable[219]);
        translations.put(stringTable[121], stringTable[116]);
        translations.put(stringTable[242], stringTable[38]);
        translations.put(stringTable[252], stringTable[131]);
        translations.put(stringTable[27], stringTable[250]);
        translations.put(stringTable[15], stringTable[160]);
        translations.put(stringTable[2], stringTable[134]);
        translations.put(stringTable[275], stringTable[126]);
        translations.put(stringTable[100], stringTable[124]);
        translations.put(stringTable[104], stringTable[0]);
        translations.put(stringTable[138], stringTable[143]);
        translations.put(stringTable[41], stringTable[223]);
        translations.put(stringTable[9], stringTable[28]);
    }

    /**
     * Sets the same keys as loadBundle3 except key 33.
     */
    private static void loadBundle7() {
        translations.put(stringTable[118], stringTable[80]);
        translations.put(stringTable[97], stringTable[46]);
        translations.put(stringTable[31], stringTable[212]);
        translations.put(stringTable[47], stringTable[213]);
        translations.put(stringTable[267], stringTable[36]);
        translations.put(stringTable[220], stringTable[132]);
        translations.put(stringTable[111], stringTable[75]);
        translations.put(stringTable[42], stringTable[35]);
        translations.put(stringTable[96], stringTable[85]);
        translations.put(stringTable[56], stringTable[191]);
        translations.put(stringTable[66], stringTable[163]);
        translations.put(stringTable[227], stringTable[245]);
        translations.put(stringTable[166], stringTable[204]);
        // Key 228 maps to itself here.
        translations.put(stringTable[228], stringTable[228]);
        translations.put(stringTable[22], stringTable[249]);
        translations.put(stringTable[10], stringTable[198]);
        translations.put(stringTable[88], stringTable[186]);
        translations.put(stringTable[196], stringTable[107]);
        translations.put(stringTable[260], stringTable[195]);
        translations.put(stringTable[253], stringTable[194]);
        translations.put(stringTable[262], stringTable[269]);
        translations.put(stringTable[139], stringTable[93]);
        translations.put(stringTable[263], stringTable[13]);
        translations.put(stringTable[81], stringTable[6]);
    }

    /**
     * Sets the common twenty keys plus key 33.
     */
    private static void loadBundle8() {
        translations.put(stringTable[118], stringTable[142]);
        translations.put(stringTable[97], stringTable[266]);
        translations.put(stringTable[31], stringTable[11]);
        translations.put(stringTable[47], stringTable[274]);
        translations.put(stringTable[33], stringTable[188]);
        translations.put(stringTable[267], stringTable[141]);
        translations.put(stringTable[220], stringTable[169]);
        translations.put(stringTable[111], stringTable[257]);
        translations.put(stringTable[42], stringTable[62]);
        translations.put(stringTable[96], stringTable[218]);
        translations.put(stringTable[56], stringTable[43]);
        translations.put(stringTable[66], stringTable[216]);
        translations.put(stringTable[227], stringTable[202]);
        translations.put(stringTable[166], stringTable[158]);
        translations.put(stringTable[228], stringTable[151]);
        translations.put(stringTable[10], stringTable[255]);
        translations.put(stringTable[22], stringTable[247]);
        translations.put(stringTable[88], stringTable[135]);
        translations.put(stringTable[196], stringTable[19]);
        translations.put(stringTable[260], stringTable[51]);
        translations.put(stringTable[253], stringTable[17]);
    }

    /**
     * Chooses between two text sets by the locale's country, compared ignoring case with entry
     * 224. A locale without a country gives an empty string from getCountry and takes the else
     * branch.
     */
    private static void loadBundleByCountry() {
        String country = locale.getCountry();
        if (country.equalsIgnoreCase(stringTable[224])) {
            translations.put(stringTable[118], stringTable[67]);
            translations.put(stringTable[97], stringTable[64]);
            translations.put(stringTable[31], stringTable[87]);
            translations.put(stringTable[47], stringTable[120]);
            translations.put(stringTable[267], stringTable[172]);
            translations.put(stringTable[220], stringTable[79]);
            translations.put(stringTable[111], stringTable[77]);
            translations.put(stringTable[42], stringTable[133]);
            translations.put(stringTable[96], stringTable[180]);
            translations.put(stringTable[56], stringTable[43]);
            translations.put(stringTable[66], stringTable[91]);
            translations.put(stringTable[227], stringTable[202]);
            translations.put(stringTable[166], stringTable[161]);
            translations.put(stringTable[228], stringTable[197]);
            translations.put(stringTable[10], stringTable[137]);
            translations.put(stringTable[22], stringTable[53]);
            translations.put(stringTable[88], stringTable[76]);
            translations.put(stringTable[196], stringTable[248]);
            translations.put(stringTable[260], stringTable[240]);
            translations.put(stringTable[253], stringTable[78]);
        } else {
            translations.put(stringTable[118], stringTable[237]);
            translations.put(stringTable[97], stringTable[8]);
            translations.put(stringTable[31], stringTable[50]);
            translations.put(stringTable[47], stringTable[254]);
            translations.put(stringTable[267], stringTable[229]);
            translations.put(stringTable[220], stringTable[82]);
            translations.put(stringTable[111], stringTable[59]);
            translations.put(stringTable[42], stringTable[45]);
            translations.put(stringTable[96], stringTable[40]);
            translations.put(stringTable[56], stringTable[43]);
            translations.put(stringTable[66], stringTable[154]);
            translations.put(stringTable[227], stringTable[202]);
            translations.put(stringTable[166], stringTable[114]);
            translations.put(stringTable[228], stringTable[102]);
            translations.put(stringTable[10], stringTable[73]);
            translations.put(stringTable[22], stringTable[159]);
            translations.put(stringTable[88], stringTable[167]);
            translations.put(stringTable[196], stringTable[103]);
            translations.put(stringTable[260], stringTable[145]);
            translations.put(stringTable[253], stringTable[110]);
        }
        // These four pairs are set for either country.
        translations.put(stringTable[262], stringTable[261]);
        translations.put(stringTable[139], stringTable[14]);
        translations.put(stringTable[263], stringTable[152]);
        translations.put(stringTable[81], stringTable[49]);
    }

    /**
     * Sets the common twenty keys with its own texts for most of them.
     */
    private static void loadBundle10() {
        translations.put(stringTable[118], stringTable[109]);
        translations.put(stringTable[97], stringTable[175]);
        translations.put(stringTable[31], stringTable[125]);
        translations.put(stringTable[47], stringTable[127]);
        translations.put(stringTable[267], stringTable[239]);
        translations.put(stringTable[220], stringTable[273]);
        translations.put(stringTable[111], stringTable[83]);
        translations.put(stringTable[42], stringTable[16]);
        translations.put(stringTable[96], stringTable[157]);
        translations.put(stringTable[56], stringTable[43]);
        translations.put(stringTable[66], stringTable[244]);
        translations.put(stringTable[227], stringTable[202]);
        translations.put(stringTable[166], stringTable[26]);
        translations.put(stringTable[228], stringTable[203]);
        translations.put(stringTable[10], stringTable[255]);
        translations.put(stringTable[22], stringTable[74]);
        translations.put(stringTable[88], stringTable[135]);
        translations.put(stringTable[196], stringTable[19]);
        translations.put(stringTable[260], stringTable[51]);
        translations.put(stringTable[253], stringTable[17]);
    }

    /**
     * Returns defaultValue when the key is null or the property is unset. The null check avoids
     * the NullPointerException that System.getProperty throws for a null key.
     */
    private static String property(String key, String defaultValue) {
        return key == null ? defaultValue : System.getProperty(key, defaultValue);
    }

    /**
     * Returns the language as resolved by applyLocale. After setLocale with a null languageCode,
     * this is the locale's language code rather than a name from the mapping list.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Non-null once the static initializer has run, since applyLocale always assigns a locale
     * before installing it.
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Looks up a numeric key by its decimal text, so code 12 is looked up as "12".
     */
    public static String translateCode(int code) {
        return translate(String.valueOf(code));
    }

    // Decodes the string table chunk by chunk, then applies the startup locale.
    static {
        // One slot per index used above; count advances once per decoded chunk.
        String[] table = new String[276];
        int count = 0;
        String data = "";
        int length = data.length();
        // Length of the first chunk. Each later length is read from the character that follows the
        // previous chunk.
        char chunkLength = '\t';
        // Starts at -1 because the loop increments it before each chunk, which steps over the
        // length character for every chunk after the first.
        int position = -1;
        // XOR key for the first data string; the second data string uses 33.
        int key = 15;
        boolean lastPart = false;
        while (length > 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with the key combined with one of seven masks, cycling by its
                // index within the chunk, so the result depends on position as well as on the key.
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes each entry the canonical String instance for its text.
            table[count++] = new String(chars).intern();
            // If more data follows, the char at the new position gives the next chunk's length.
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The flag is set only after switching to the second data string, so this stops the
            // loop once both have been read.
            if (lastPart) {
                break;
            }
            // Switches to the second data string, with its own first chunk length, key 33 and the
            // flag that ends the loop after it.
            data = "";
            length = data.length();
            chunkLength = '"';
            position = -1;
            key = 33;
            lastPart = true;
        }
        // Assigned only after decoding, so the final field is complete before the Properties setup
        // and applyLocale read it.
        stringTable = table;
        translations = new Properties() {
            // a hidden (null) key or text is absent
            public synchronized Object put(Object key, Object value) {
                return key == null || value == null ? null : super.put(key, value);
            }

            public String getProperty(String key) {
                return key == null ? null : super.getProperty(key);
            }
        };
        // The startup language comes from the system property named by entry 211, with entry 174
        // as default. locale is still null here, so applyLocale maps this name to a locale.
        language = property(stringTable[211], stringTable[174]);
        applyLocale();
    }
}
