package com.callaria.module.ais.core.transform;

import com.callaria.module.ais.instance.AbstractSearchObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the transformer interface of the full-text search server's client (AIS, a separate
 * program that is not to be had): the program turns its beans into the objects the server indexes.
 */
public interface BeanTransformer<T> {
	AbstractSearchObject parseBeanToSearchObject(T bean, Map<String, Object> context);

	/** each bean as parseBeanToSearchObject turns it with no context, those that give none left out */
	default List<AbstractSearchObject> parseBeansToSearchObjects(List<T> beans) {
		List<AbstractSearchObject> objects = new ArrayList<AbstractSearchObject>();
		if (beans != null)
			for (T bean : beans) {
				AbstractSearchObject object = parseBeanToSearchObject(bean, null);
				if (object != null)
					objects.add(object);
			}
		return objects;
	}
}
