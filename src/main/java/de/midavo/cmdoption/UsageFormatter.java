package de.midavo.cmdoption;

import de.tototec.cmdoption.CmdlineModel;

/**
 * Renders usage text for a parsed command-line model.
 */
public interface UsageFormatter {

	/**
	 * Appends to buff rather than returning a string.
	 */
	public void format(StringBuilder buff, CmdlineModel model);

}
