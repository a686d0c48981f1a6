package com.component.util;

import a.a.h_2;

public class SchedulerUtils {
	/**
	 * Input and output element types are both T, so composing this keeps the stream's type.
	 */
	public static <T> h_2<T, T> ioToMainTransformer() {

		return upstream ->
				upstream.b(a.a.h.a_2.b()).c(a.a.h.a_2.b())
						.a(a.a.a.b.a_2.a());
	}
}
