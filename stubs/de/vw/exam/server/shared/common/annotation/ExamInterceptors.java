/* Stand-in for the EXAM server's ExamInterceptors: names the host interceptors to run around a bean method. */
package de.vw.exam.server.shared.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ExamInterceptors {

	Class<?>[] value();
}
