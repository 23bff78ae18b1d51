/*
 * Exposes annotated public fields and methods of any number of ordinary objects as one JMX dynamic
 * MBean. register scans an object by reflection and stores three kinds of entry in lookup maps
 * keyed by identifier plus annotated name: each ManageAttr field, each attribute-style ManageOp
 * getter and each other ManageOp method. Each register call then rebuilds the MBeanInfo. The JMX
 * callbacks look a name up in those maps, fetch the owning object from the registry by its hash
 * code, and read, write or invoke through reflection. All objects share one namespace, so the
 * identifier prefix is what keeps two objects' same-named members apart.
 */
package com.melverio.management.protocol;

import com.melverio.management.protocol.annotation.ManageAttr;
import com.melverio.management.protocol.annotation.ManageOp;
import com.melverio.management.protocol.annotation.ManagePara;
import com.melverio.util.Pair;

import java.lang.annotation.Annotation;
import java.lang.annotation.AnnotationFormatError;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.naming.directory.NoSuchAttributeException;

public class GroupMBean implements DynamicMBean {

	/**
	 * Class name reported in the MBeanInfo and in error messages.
	 */
	public static final String CLASS_NAME = GroupMBean.class.getName();

	/**
	 * Used only in the not-found message of setAttribute.
	 */
	private String _groupName = null;
	/**
	 * Registered objects keyed by their hashCode; every stored Pair's Integer points back into
	 * this map, so an object's hash code must stay the same after register.
	 */
	private HashMap<Integer, Object> _registeredObjects = null;

	/*
	 * key: identifier followed by the annotated attribute name; value: the
	 * field and the hash code of the object owning it
	 */
	private HashMap<String, Pair<Field, Integer>> _prestoredAttributes = null;
	/**
	 * Attribute-style ManageOp getters, keyed like fields; a name ends up in this map or in
	 * _prestoredAttributes but never both, since register checks both before adding either kind.
	 */
	private HashMap<String, Pair<Method, Integer>> _prestoredFakeAttributes = null;

	/*
	 * key: operation name together with its parameter type names; value: the
	 * method and the hash code of the object owning it
	 */
	private HashMap<OperationTag, Pair<Method, Integer>> _prestoredOperations = null;

	/**
	 * These lists only grow, once per managed member, and are copied into a fresh MBeanInfo at the
	 * end of each register call; nothing in this class removes entries.
	 */
	private ArrayList<MBeanAttributeInfo> _mbeanAttributeInfos = null;
	private ArrayList<MBeanOperationInfo> _mbeanOperationInfos = null;

	/**
	 * Never filled, so the MBeanInfo lists no constructors.
	 */
	private ArrayList<MBeanConstructorInfo> _mbeanConstructorInfos = null;

	/**
	 * Null until the first register call completes; getMBeanInfo hands it out as is.
	 */
	private MBeanInfo _mbeanInfo = null;

	/**
	 * Only creates empty maps and lists; the group exposes nothing until register is called.
	 */
	public GroupMBean(String groupName) {
		_groupName = groupName;
		_registeredObjects = new HashMap<Integer, Object>();
		_prestoredAttributes = new HashMap<String, Pair<Field, Integer>>();
		_prestoredFakeAttributes = new HashMap<String, Pair<Method, Integer>>();
		_prestoredOperations = new HashMap<OperationTag, Pair<Method, Integer>>();

		_mbeanAttributeInfos = new ArrayList<MBeanAttributeInfo>();
		_mbeanOperationInfos = new ArrayList<MBeanOperationInfo>();
		_mbeanConstructorInfos = new ArrayList<MBeanConstructorInfo>();
	}

	/**
	 * Adds one object's managed members under the identifier prefix, e.g. identifier "db." with
	 * ManageAttr name "size" gives attribute "db.size". The object enters the registry before
	 * scanning, so if a later check throws, it stays registered and members stored before the
	 * failing one stay too, while _mbeanInfo is not rebuilt.
	 */
	public void register(Object object, String identifier)
			throws InvalidAttributeValueException {
		if (null == object) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("Object cannot be null"),
					"Cannot register a null object.");
		}
		// Sameness is judged by hashCode alone, so two distinct objects with equal hash codes
		// count as one and the second is refused.
		if (_registeredObjects.containsKey(object.hashCode())) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("Object is already registered"),
					"Same object can only be registered once.");
		}

		_registeredObjects.put(object.hashCode(), object);

		// Collect public fields marked with ManageAttr and public methods
		// marked with ManageOp
		Field[] declaredFields = object.getClass().getFields();
		// getFields and getMethods return only public members, inherited ones included, so
		// non-public annotated members are never seen.
		Method[] declaredMethods = object.getClass().getMethods();
		for (int i = 0; i < declaredFields.length; i++) {
			Field currentField = declaredFields[i];
			ManageAttr manageAttr = currentField.getAnnotation(ManageAttr.class);
			if (manageAttr != null) {
				// then it's a field being monitored
				String fieldRegName = identifier + manageAttr.name();
				// Reserved words are matched case-insensitively against the full prefixed name;
				// fields check two words, while parameters below also reserve __rid.
				if (fieldRegName.compareToIgnoreCase("__pid") == 0
						|| fieldRegName
								.compareToIgnoreCase("__insert_time") == 0) {
					throw new InvalidAttributeValueException("Word "
							+ fieldRegName + " is a reserved word");
				}
				// A clash with an earlier field or fake attribute of the same name is refused.
				if (_prestoredAttributes.containsKey(fieldRegName)
						|| _prestoredFakeAttributes.containsKey(fieldRegName)) {
					throw new InvalidAttributeValueException("Key "
							+ fieldRegName + " representing "
							+ manageAttr.name() + " of "
							+ object.getClass().getName()
							+ " is already registered!");
				}

				// The owner's hash code is kept instead of the owner; readers resolve the owner
				// through _registeredObjects.
				_prestoredAttributes.put(fieldRegName, new Pair<Field, Integer>(
						currentField, object.hashCode()));
				// The last argument false marks it as not an is-getter; readable and writable come
				// straight from the annotation.
				_mbeanAttributeInfos.add(new MBeanAttributeInfo(fieldRegName,
						currentField.getType().getName(), manageAttr
								.description(), manageAttr.readable(),
						manageAttr.writable(), false));
			}
		}

		for (int i = 0; i < declaredMethods.length; i++) {
			Method currentMethod = declaredMethods[i];
			ManageOp manageOp = currentMethod.getAnnotation(ManageOp.class);
			if (manageOp != null) {
				// it's an operator being monitored

				Class[] currentMethodParameterTypes = currentMethod
						.getParameterTypes();

				// consider it as a faked attribute
				if (manageOp.attribute()) {
					// then we need to check whether there's any parameters of
					// the method
					// if yes, then throw an Annotation format error
					// if no, check return type not void,then throw exception
					if (currentMethodParameterTypes.length > 0) {
						throw new AnnotationFormatError(
								currentMethod.getName()
										+ " has parameter, it cannot fake to an attribute.");
					}
					if (currentMethod.getReturnType().equals(void.class)) {
						throw new AnnotationFormatError(
								currentMethod.getName()
										+ " returns void, it cannot fake to an attribute.");
					}

					// Same prefixed naming as fields, but without the reserved-word check.
					String opRegName = identifier + manageOp.name();
					if (_prestoredAttributes.containsKey(opRegName)
							|| _prestoredFakeAttributes
									.containsKey(opRegName)) {
						throw new InvalidAttributeValueException("Key "
								+ opRegName + " representing "
								+ manageOp.name() + " of "
								+ object.getClass().getName()
								+ " is already registered!");
					}

					_prestoredFakeAttributes.put(opRegName,
							new Pair<Method, Integer>(currentMethod, object
									.hashCode()));

					// Advertised as read-only; setAttribute only searches _prestoredAttributes, so
					// writing this name reports it as not found.
					_mbeanAttributeInfos.add(new MBeanAttributeInfo(opRegName,
							currentMethod.getReturnType().getName(), manageOp
									.description(), true, false, false));

				} else {
					Annotation[][] currentMethodAnnotations = currentMethod
							.getParameterAnnotations();

					// the operation is identified by its name together with
					// the class names of its parameter types
					String[] currentMethodParameterTypeStrings = new String[currentMethodParameterTypes.length];
					MBeanParameterInfo[] currentMethodParameterInfos = new MBeanParameterInfo[currentMethodParameterTypes.length];
					// Counts only unannotated parameters, so in m(@ManagePara a, b, c) the names
					// become a, p1, p2.
					int anonymousParameterIncrementCounter = 1;
					for (int j = 0; j < currentMethodParameterTypeStrings.length; j++) {
						currentMethodParameterTypeStrings[j] = currentMethodParameterTypes[j]
								.getName();
						// parameters marked with ManagePara take its name and
						// description, the others get anonymous names p1, p2, ...
						ManagePara currentPara = null;
						// Only the first ManagePara on a parameter is used.
						for (int k = 0; k < currentMethodAnnotations[j].length; k++) {
							if (currentMethodAnnotations[j][k]
									.annotationType()
									.equals(ManagePara.class)) {
								currentPara = (ManagePara) currentMethodAnnotations[j][k];
								break;
							}
						}
						if (currentPara != null) {
							// parameter names must not conflict with reserved
							// keywords
							if (currentPara.name().compareToIgnoreCase(
									"__pid") == 0
									|| currentPara.name()
											.compareToIgnoreCase(
													"__insert_time") == 0
									|| currentPara.name()
											.compareToIgnoreCase(
													"__rid") == 0) {
								throw new InvalidAttributeValueException(
										"Word " + currentPara.name()
												+ " is a reserved word");
							}
							currentMethodParameterInfos[j] = new MBeanParameterInfo(
									currentPara.name(),
									currentMethodParameterTypeStrings[j],
									currentPara.description());
						} else {
							String paraName = "p"
									+ (anonymousParameterIncrementCounter++);
							if (paraName
									.compareToIgnoreCase("__pid") == 0
									|| paraName
											.compareToIgnoreCase("__insert_time") == 0
									|| paraName
											.compareToIgnoreCase("__rid") == 0) {
								throw new InvalidAttributeValueException(
										"Word " + paraName
												+ " is a reserved word");
							}
							currentMethodParameterInfos[j] = new MBeanParameterInfo(
									paraName,
									currentMethodParameterTypeStrings[j], null);
						}
					}
					// prestore operator key
					String opRegName = identifier + manageOp.name();
					// The key includes parameter type names, so overloads such as db.reset() and
					// db.reset(int) are both kept; only an identical name and signature is
					// refused, and operation names are not checked against attribute names.
					if (_prestoredOperations
							.containsKey(new OperationTag(opRegName,
									currentMethodParameterTypeStrings))) {
						// Each type name is followed by a comma, e.g. "Operation db.reset(int,)
						// representing reset in ...".
						StringBuffer errorBuffer = new StringBuffer(
								"Operation ");
						errorBuffer.append(opRegName).append("(");
						for (int j = 0; j < currentMethodParameterTypeStrings.length; j++) {
							errorBuffer.append(currentMethodParameterTypeStrings[j])
									.append(",");
						}
						errorBuffer.append(") representing ").append(manageOp.name()).append(
								" in ").append(object.getClass().getName())
								.append(" is already registered!");
						throw new InvalidAttributeValueException(
								errorBuffer.toString());
					}
					_prestoredOperations.put(new OperationTag(opRegName,
							currentMethodParameterTypeStrings),
							new Pair<Method, Integer>(currentMethod, object
									.hashCode()));

					// Every operation is declared with impact ACTION regardless of what the method
					// does.
					_mbeanOperationInfos.add(new MBeanOperationInfo(opRegName,
							manageOp.description(),
							currentMethodParameterInfos, currentMethod
									.getReturnType().getName(),
							MBeanOperationInfo.ACTION));
				}

			}
		}

		// Rebuilt from the full lists after each successful registration, with an empty
		// description and no notifications.
		_mbeanInfo = new MBeanInfo(GroupMBean.CLASS_NAME, "",
				_mbeanAttributeInfos.toArray(new MBeanAttributeInfo[0]),
				_mbeanConstructorInfos.toArray(new MBeanConstructorInfo[0]),
				_mbeanOperationInfos.toArray(new MBeanOperationInfo[0]),
				new MBeanNotificationInfo[0]);
	}

	/**
	 * Resolves a name against fields first, then attribute-style getters; any other name,
	 * including an operation name, gives AttributeNotFoundException.
	 */
	@Override
	public Object getAttribute(String attributeName)
			throws AttributeNotFoundException, MBeanException,
			ReflectionException {
		if (attributeName == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException(
							"Attribute name cannot be null"),
					"Cannot invoke a getter of null attribute name");
		}
		Object result = null;
		if (_prestoredAttributes.containsKey(attributeName)) {
			Pair<Field, Integer> attrInfo = _prestoredAttributes
					.get(attributeName);
			Field field = attrInfo.left;
			Object objectBelongs = _registeredObjects.get(attrInfo.right);
			// Write-only fields are refused, with the flag reread from the field's annotation
			// rather than from the MBeanAttributeInfo.
			if (!field.getAnnotation(ManageAttr.class).readable()) {
				throw new MBeanException(new NoSuchAttributeException(),
						"The attribte " + attributeName + " is not readable");
			}

			try {
				// Access is enabled only around the read; if get throws, the flag is left enabled.
				field.setAccessible(true);
				result = field.get(objectBelongs);
				field.setAccessible(false);
			} catch (IllegalArgumentException e) {
				throw new RuntimeOperationsException(e,
						"Cannot get attribute " + attributeName + " of "
								+ objectBelongs.getClass().getName());
			} catch (IllegalAccessException e) {
				throw new ReflectionException(e, "Attribute " + attributeName
						+ " of " + objectBelongs.getClass().getName()
						+ " is not accessible!");
			} catch (SecurityException e) {
				throw new ReflectionException(e,
						"Access Denied Of Change Access for Attribute "
								+ attributeName + " of "
								+ objectBelongs.getClass().getName());
			}
		} else if (_prestoredFakeAttributes.containsKey(attributeName)) {
			Pair<Method, Integer> attrInfo = _prestoredFakeAttributes
					.get(attributeName);
			Method method = attrInfo.left;
			Object objectBelongs = _registeredObjects.get(attrInfo.right);

			try {
				method.setAccessible(true);
				// Called with no arguments, matching the no-parameter rule enforced in register;
				// an exception from the getter arrives wrapped as InvocationTargetException.
				result = method.invoke(objectBelongs);
				method.setAccessible(false);
			} catch (IllegalArgumentException e) {
				throw new RuntimeOperationsException(e,
						"Cannot get attribute " + attributeName + " of "
								+ objectBelongs.getClass().getName());
			} catch (IllegalAccessException e) {
				throw new ReflectionException(e, "Attribute " + attributeName
						+ " of " + objectBelongs.getClass().getName()
						+ " is not accessible!");
			} catch (InvocationTargetException e) {
				throw new ReflectionException(e,
						"Access Denied Of Change Access for Attribute "
								+ attributeName + " of "
								+ objectBelongs.getClass().getName());
			}

		} else {
			throw new AttributeNotFoundException("Cannot find "
					+ attributeName + " attribute");
		}
		return result;
	}

	/**
	 * Unknown, unreadable or failing names are skipped after their stack trace is printed, so the
	 * result can be shorter than the request and callers must match entries by name, not by index.
	 */
	@Override
	public AttributeList getAttributes(String[] attributeNames) {
		if (attributeNames == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException(
							"attributeNames[] cannot be null"),
					"Cannot invoke a getter of group");
		}

		AttributeList resultList = new AttributeList();
		if (attributeNames.length == 0) {
			return resultList;
		}
		for (int i = 0; i < attributeNames.length; i++) {
			try {
				Object value = getAttribute(attributeNames[i]);
				resultList.add(new Attribute(attributeNames[i], value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}

	@Override
	public MBeanInfo getMBeanInfo() {
		return _mbeanInfo;
	}

	/**
	 * Lookup needs the exact signature strings register recorded, e.g. "int" for a primitive and
	 * "java.lang.String" for a String; a null signature throws NullPointerException inside the
	 * OperationTag constructor.
	 */
	@Override
	public Object invoke(String operationName, Object[] params,
			String[] signature) throws MBeanException, ReflectionException {
		if (operationName == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException(
							"Operation name cannot be null"),
					"Cannot invoke a null operation in " + GroupMBean.CLASS_NAME);
		}

		OperationTag tmpOpStoreKey = new OperationTag(operationName, signature);

		System.out.println(tmpOpStoreKey
				.equals(new OperationTag("wpo", new String[] { "java.lang.String",
						"int", "float" })));
		System.out.println(tmpOpStoreKey.hashCode());
		System.out
				.println(new OperationTag("wpo", new String[] { "java.lang.String",
						"int", "float" }).hashCode());
		// An unknown name or signature prints the requested key and every stored key to standard
		// output, then throws ReflectionException wrapping NoSuchMethodException.
		if (!_prestoredOperations.containsKey(tmpOpStoreKey)) {
			System.out.println(tmpOpStoreKey.name);
			for (int i = 0; i < tmpOpStoreKey.argTypes.length; i++) {
				System.out.print(tmpOpStoreKey.argTypes[i] + " ");
			}
			System.out.println();

			Iterator<OperationTag> testIt = _prestoredOperations.keySet()
					.iterator();
			while (testIt.hasNext()) {
				OperationTag test = testIt.next();
				System.out.println(test.name);
				for (int i = 0; i < test.argTypes.length; i++) {
					System.out.print(test.argTypes[i] + " ");
				}
				System.out.println();

			}
			throw new ReflectionException(new NoSuchMethodException(
					operationName), "Cannot find the operation "
					+ operationName + " in " + GroupMBean.CLASS_NAME);
		}
		Pair<Method, Integer> tmpOpStore = _prestoredOperations
				.get(tmpOpStoreKey);
		Method targetMethod = tmpOpStore.left;
		// The owner is found by its stored hash code, as in getAttribute.
		Object targetObject = _registeredObjects.get(tmpOpStore.right);
		System.out.println(targetMethod.getName());
		System.out.println(targetObject.getClass().getName());
		Object result = null;
		try {
			targetMethod.setAccessible(true);
			// params go straight to reflection; a wrong count or type raises
			// IllegalArgumentException, which is not caught here and reaches the caller unwrapped.
			result = targetMethod.invoke(targetObject, params);
			targetMethod.setAccessible(false);
			return result;
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e, "Operation " + operationName
					+ " of " + targetObject.getClass().getName()
					+ " is not accessible!");
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the target method arrive as InvocationTargetException, are
			// printed, then rewrapped.
			e.printStackTrace();
			throw new ReflectionException(e, "Operation " + operationName
					+ " of " + targetObject.getClass().getName()
					+ " Exception!");
		}
	}

	/**
	 * Writes only plain field attributes; fake attributes, operation names and fields whose
	 * annotation is not writable all give AttributeNotFoundException.
	 */
	@Override
	public void setAttribute(Attribute attribute)
			throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException {
		if (attribute == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("Attribute cannot be null"),
					"Cannot invoke a setter of " + GroupMBean.CLASS_NAME
							+ " with null attribute");
		}
		String name = attribute.getName();
		Object value = attribute.getValue();

		if (!_prestoredAttributes.containsKey(name)) {
			throw new AttributeNotFoundException("Attribute " + name
					+ " not found in " + GroupMBean.CLASS_NAME + "of Group "
					+ _groupName);
		}

		Pair<Field, Integer> tmpAttrStore = _prestoredAttributes.get(name);
		Field targetAttr = tmpAttrStore.left;
		Object targetObject = _registeredObjects.get(tmpAttrStore.right);

		if (!targetAttr.getAnnotation(ManageAttr.class).writable()) {
			throw new AttributeNotFoundException(attribute.getName()
					+ " is not writeable");
		}

		try {
			targetAttr.setAccessible(true);
			// Reflection unboxes and widens, so an Integer can fill an int or long field; a
			// mismatched type, or null for a primitive field, raises IllegalArgumentException,
			// reported with both type names.
			targetAttr.set(targetObject, value);
			targetAttr.setAccessible(false);
			return;
		} catch (IllegalArgumentException e) {
			throw new RuntimeOperationsException(e, "Cannot set attribute "
					+ name + " to a "
					+ (value == null ? "null" : value.getClass().getName())
					+ ". " + targetAttr.getType().getName() + " expected");
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e, "Attribute " + name + " of "
					+ targetObject.getClass().getName()
					+ " is not accessible!");
		}
	}

	/**
	 * Applies entries in order and continues past failures; writes that already succeeded are not
	 * undone when a later one fails.
	 */
	@Override
	public AttributeList setAttributes(AttributeList attributes) {
		if (attributes == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException(
							"AttributeList attributes cannot be null"),
					"Cannot invoke a setter of " + GroupMBean.CLASS_NAME);
		}

		AttributeList resultList = new AttributeList();
		if (attributes.isEmpty())
			return resultList;
		// The cast sits outside the try block, so a non-Attribute element throws
		// ClassCastException and ends the whole call.
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			Attribute attr = (Attribute) i.next();
			try {
				setAttribute(attr);
				String name = attr.getName();
				// Each readable entry is read back after it is set, so the result holds the stored
				// value; an unreadable one holds the value given. A failure drops that entry silently.
				Object value = _prestoredAttributes.get(name).left.getAnnotation(ManageAttr.class)
						.readable() ? getAttribute(name) : attr.getValue();
				resultList.add(new Attribute(name, value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (resultList);
	}
}
