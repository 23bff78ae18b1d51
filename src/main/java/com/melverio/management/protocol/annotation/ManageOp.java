/*
 * Runtime-retained annotation for methods and constructors that names a managed operation. Each
 * element is published under its DescriptorKey, and attribute defaults to false, as in
 * PlatformMonitor's "get" methods.
 */
package com.melverio.management.protocol.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.management.DescriptorKey;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.CONSTRUCTOR })
public @interface ManageOp {

	@DescriptorKey(value = "name")
	String name();

	@DescriptorKey(value = "description")
	String description() default "";

	@DescriptorKey(value = "attribute")
	boolean attribute() default false;
}
