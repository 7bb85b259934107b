package com.albevex.kit.service;

/**
 * Subclasses map a TYPE marker to a configured QryMethod.
 */
public abstract class QryMethodFactory {
	private static final String TAG = "QWY_KIT";
	private static final String sTAG = QryMethodFactory.class.getSimpleName();
	
	/**
	 * marker for a type of query.
	 */
	public interface TYPE {
	}

	/**
	 * this interface defines the parameters related to the query method.
	 */
	public interface PARAM {
		/**
		 * get detail description of the query method
		 * @param para, the symbol defining a parameter of a method
		 * @return string of the description of the of the 'para'
		 */
		String getParaDescpt(String para);
	}

	protected abstract QryMethod createQryMethod(TYPE type);
}
