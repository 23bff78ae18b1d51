/*
 * Runtime-retained annotation for fields that describes a managed attribute. Each element carries
 * a DescriptorKey, so its value is published under that key. An attribute defaults to readable,
 * not writable, with an empty description.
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
@Target(ElementType.FIELD)
public @interface ManageAttr {

	@DescriptorKey(value = "name")
	String name();

	@DescriptorKey(value = "readable")
	boolean readable() default true;

	@DescriptorKey(value = "writable")
	boolean writable() default false;

	@DescriptorKey(value = "description")
	String description() default "";

}
