/*
 * Checked error raised while handling a command-line option, unlike the unchecked
 * CmdlineParserException. Like that exception, it can carry a localized text alongside its plain
 * message, and getLocalizedMessage returns the message when no localized text was set.
 */
package de.tototec.cmdoption.handler;

import de.tototec.cmdoption.CmdlineParserException;
import de.tototec.cmdoption.internal.I18nFactory;

import java.text.MessageFormat;

/**
 * Exception signalling an error while handling a command-line option. The
 * message should explain the error.
 */
public class CmdOptionHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	private String localizedMessage;

	public CmdOptionHandlerException(final String message, final Throwable cause,
			final String localizedMessage) {
		super(message, cause);
		this.localizedMessage = localizedMessage;
	}

	public CmdOptionHandlerException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CmdOptionHandlerException(final String message, final String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	public CmdOptionHandlerException(final String message) {
		super(message);
	}

	/**
	 * Takes the cause first, then a message pattern and its parameters, which fill the
	 * placeholders of that pattern.
	 */
	public CmdOptionHandlerException(final Throwable cause, String message,
			final Object... params) {
		// The plain message is formatted with MessageFormat only when params is non-empty. The
		// translator is looked up under CmdlineParserException's class, not this class.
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
