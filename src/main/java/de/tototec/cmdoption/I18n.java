package de.tototec.cmdoption;

import java.util.Locale;

/**
 * This base class is used within CmdOption for internationalization.
 * 
 * See {@link de.tototec.cmdoption.internal.I18nFactory}
 * 
 */
public abstract class I18n {

	/**
	 * Mark string (msgid) to be translated and extracted via gettext (xgettext).
	 * 
	 * @param string The String to mark for translation
	 */
	public static String marktr(final String string) {
		// Returns its input unchanged. The call only marks the literal so gettext extraction picks
		// it up, and translation happens later through tr.
		return string;
	}

	/**
	 * Mark string (msgid) with context to be translated and extracted via gettext (xgettext).
	 * 
	 * @param msgctxt Message context eg "can"
	 * @param msgid Message id eg "December"
	 */
	public static String marktrc(final String msgctxt, final String msgid) {
		// Returns only msgid and drops the context. The context matters only to extraction tools
		// and to trc or trcn lookups.
		return msgid;
	}

	/**
	 * Get the language translated string
	 * 
	 * @param msgid
	 * @return The translated String
	 */
	public abstract String tr(String msgid, Object... params);

	/**
	 * Return the current Locale.
	 * 
	 * @return The current Locale
	 */
	public abstract Locale getLocale();

	/**
	 * Gettext: Get the language translated string by plural separation
	 * 
	 * @param msgid
	 * @param msgid_plural
	 * @param n
	 * @return The translated String
	 */
	public abstract String trn(final String msgid, final String msgid_plural, final long n,
			Object... params);

	/**
	 * Gettext: Get the language translated string by context
	 * 
	 * @param msgctxt
	 * @param msgid
	 * @return The translated String
	 */
	public abstract String trc(final String msgctxt, final String msgid, Object... params);

	/**
	 * Gettext: Get the language translated string by context and plural separation
	 * 
	 * @param msgctxt
	 * @param msgid
	 * @param msgid_plural
	 * @param n
	 * @return The translated String
	 */
	public abstract String trcn(final String msgctxt, final String msgid, final String msgid_plural,
			final long n, Object... params);
}
