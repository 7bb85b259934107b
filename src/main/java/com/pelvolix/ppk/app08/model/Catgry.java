/*
 * Holds a product category as an id and a name, with a SAX handler that turns a categories XML
 * response into a list of them. The handler creates a new list on the categories element and a new
 * Catgry on each category element. It fills the fields as the id and name elements close, and
 * appends the Catgry when category closes.
 */
package com.pelvolix.ppk.app08.model;

import com.albevex.kit.service.SaxHandler;
import com.pelvolix.ppk.app08.cfg_misc.Constants;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * 商品分类
 * 
 */
public class Catgry {
	public int cid;
	public String name;

	/**
	 * 分类列表静态变量,存取
	 */
	public static ArrayList<Catgry> catgries;

	/**
	 * 接口返回来的数据解析器
	 */
	public static class CtgryHandler extends SaxHandler<ArrayList<Catgry>> {
		static final String TAG = Constants.TAG;
		static final String sTAG = CtgryHandler.class.getSimpleName();

		ArrayList<Catgry> tmpBaobeis;
		Catgry tmpCtgr;

		@Override
		public void startDocument() throws SAXException {

		};

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// Only tabs and newlines are stripped, so an id written as "\n\t12\n" yields 12, while
			// spaces or any other non-digit text make parseInt throw NumberFormatException.
			if (qName.equals("id")) {
				tmpCtgr.cid = Integer.parseInt(sb.toString().replaceAll(
						"(\\t|\\n)", ""));
			} else if (qName.equals("name")) {
				tmpCtgr.name = sb.toString().replaceAll("(\\t|\\n)", "");
			} else if (qName.equals("category")) {
				result.add(tmpCtgr);
			}

			// Clearing the buffer after every end tag keeps one element's text from leaking into
			// the next.
			sb.setLength(0);
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {

			if (qName.equals("categories")) {
				result = new ArrayList<Catgry>();
			} else if (qName.equals("category")) {
				tmpCtgr = new Catgry();
			}

		};

	}

}
