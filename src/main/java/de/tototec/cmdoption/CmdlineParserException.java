/*
 * Unchecked parsing error that can carry a localized text separate from its plain message. When no
 * localized text is given, getLocalizedMessage falls back to getMessage. The varargs constructor
 * fills in both texts from one message pattern and its parameters.
 */
package de.tototec.cmdoption;

import de.tototec.cmdoption.internal.I18nFactory;

import java.text.MessageFormat;

/**
 * Exception thrown by the parser, if an error occurs during parsing of
 * command-line options. The message should explain the error.
 */
public class CmdlineParserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String localizedMessage;

	public CmdlineParserException(final String message, final Throwable cause,
			final String localizedMessage) {
		super(message, cause);
		this.localizedMessage = localizedMessage;
	}

	public CmdlineParserException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CmdlineParserException(final String message, final String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	public CmdlineParserException(final String message) {
		super(message);
	}

	/**
	 * The cause comes first here so this constructor is not confused with the (String, Throwable)
	 * form. The message is a pattern, and params fill its placeholders.
	 */
	public CmdlineParserException(final Throwable cause, String message,
			final Object... params) {
		// Formats the pattern only when params are present. For example, "Unknown option {0}" with
		// "-x" becomes "Unknown option -x"; with no params the text is kept as is, braces
		// included. The translator's tr supplies the localized text.
		this(params != null && params.length != 0 ? MessageFormat.format(message,
				params)
				: message, cause, I18nFactory.getI18n(CmdlineParserException.class)
				.tr(message, params));
	}

	@Override
	public String getLocalizedMessage() {
		return localizedMessage == null ? getMessage() : localizedMessage;
	}
}
