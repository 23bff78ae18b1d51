/*
 * Serves as the map key for registered operations, equal when the names match and the parameter
 * type name arrays match element by element.
 */
package com.melverio.management.protocol;

import java.util.Arrays;

/*
 * Key of a registered operation: its name and the names of its parameter types
 */
public class OperationTag {
	public final String name;
	public final String[] argTypes;

	public OperationTag(String operationName,
			String[] operationArgTypes) {
		this.name = operationName;
		// Copies the array so later changes to the caller's array cannot alter a stored key; a
		// null array throws NullPointerException.
		this.argTypes = new String[operationArgTypes.length];
		for (int i = 0; i < operationArgTypes.length; i++) {
			this.argTypes[i] = operationArgTypes[i];
		}
	}

	@Override
	public int hashCode() {
		int hashFirst = name != null ? name.hashCode() : 0;
		int hashSecond = Arrays.hashCode(argTypes);
		// E.g. name hash 3 and argument hash 5 give (3+5)*5+3 = 43.
		return (hashFirst + hashSecond) * hashSecond + hashFirst;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof OperationTag) {
			OperationTag otherOperationTag = (OperationTag) other;
			return ((this.name == otherOperationTag.name || (this.name != null
					&& otherOperationTag.name != null && this.name
					.equals(otherOperationTag.name))) && Arrays.equals(
					this.argTypes, otherOperationTag.argTypes));
		} else {
			return false;
		}
	}
}
