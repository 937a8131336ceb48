// Stand-in for xUtils 2 (com.lidroid.xutils): fills @ViewInject fields and wires @OnClick methods of a
// handler (and of its superclasses) with the views found in an activity or a root view; a view that
// is not found leaves its field as it was.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View root) {
		// android.* 的父类里没有注解，不再往上找
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject inject = f.getAnnotation(ViewInject.class);
				View view = inject == null ? null : root.findViewById(inject.value());
				// 找不到的视图不覆盖字段：同一对象可以分几次从不同的根视图注入
				if (view != null) {
					f.setAccessible(true);
					try {
						f.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick click = m.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				m.setAccessible(true);
				for (int id : click.value()) {
					View v = root.findViewById(id);
					if (v != null) {
						v.setOnClickListener(view -> call(m, handler, view));
					}
				}
			}
		}
	}

	private static void call(Method m, Object handler, View view) {
		try {
			m.invoke(handler, view);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
