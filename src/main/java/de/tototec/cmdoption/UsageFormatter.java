/*
 * Contract for writing the usage text of a CmdlineModel by appending to a StringBuilder the caller
 * supplies.
 */
package de.tototec.cmdoption;

public interface UsageFormatter {

	public void format(StringBuilder buff, CmdlineModel model);

}
