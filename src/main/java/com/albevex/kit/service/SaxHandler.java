/*
 * Base for XML handlers used by AppService: text is collected into sb, subclasses build result in
 * their element callbacks, and getParsedResult hands it back after the parse.
 */
package com.albevex.kit.service;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SaxHandler<T> extends DefaultHandler {
	protected StringBuffer sb = new StringBuffer();

	/**
	 * Null until a subclass assigns it.
	 */
	protected T result;

	@Override
	public abstract void startDocument() throws SAXException;

	@Override
	public abstract void endElement(String uri, String localName, String qName) throws SAXException;

	public T getParsedResult() {
		return result;
	}

	@Override
	public abstract void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;

	@Override
	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}
	
}
