/*
 * Runtime-retained annotation for method parameters that gives each a name and an optional
 * description. Both elements are published under the DescriptorKey shown.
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
@Target(value = { ElementType.PARAMETER })
public @interface ManagePara {

	@DescriptorKey(value = "name")
	String name();

	@DescriptorKey(value = "description")
	String description() default "";

}
