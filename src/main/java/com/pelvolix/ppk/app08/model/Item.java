/*
 * Describes one product (id, name, picture URL, taobaokeurl link, and price and sales volume kept
 * as text) and parses an items XML response into a list of them with a SAX handler. The handler
 * starts a new list on the items element and a new Item on each item element. It copies each child
 * element's text into the matching field when that element closes, and appends the Item when item
 * closes.
 */
package com.pelvolix.ppk.app08.model;

import com.albevex.kit.service.SaxHandler;
import com.pelvolix.ppk.app08.cfg_misc.Constants;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The data model of a bao bei(treasure).
 */
public class Item {
	public int id;
	public String name;
	public String picurl;
	public String taobaokeurl;
	public String price;
	public String volume;
	
	/**
	 * These static slots are shared between screens; the favorites screen sets itemTemp to the
	 * item being opened before it starts the shop page.
	 */
	public static ArrayList<Item> itemListCur;
	public static Item itemTemp;	

	/**
	 * Items associated with a particular category.
	 * @param cid the category id
	 * @return always null for now
	 */
	public static ArrayList<Item> getItemListViaCtgry(int cid){
		ArrayList<Item> itemList = null;

		return itemList;
	}

	/**
	 * The description of a bao bei returned by the service
	 */
	public static class ItemHandler extends
			SaxHandler<ArrayList<Item>> {
		static final String TAG = Constants.TAG;
		static final String sTAG = ItemHandler.class.getSimpleName();

		Item tmpItem;

		@Override
		public void startDocument() throws SAXException {

		};

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// Only tabs and newlines are removed, so the rest of the id text must be digits or
			// parseInt throws.
			if (qName.equals("id")) {
				tmpItem.id = Integer.parseInt(sb.toString().replaceAll(
						"(\\t|\\n)", ""));
			} else if (qName.equals("name")) {
				tmpItem.name = sb.toString().replaceAll("(\\t|\\n)", "");
			} else if (qName.equals("pic")) {
				tmpItem.picurl = sb.toString().replaceAll("(\\t|\\n)", "");
			} else if (qName.equals("taobaoke")) {
				tmpItem.taobaokeurl = sb.toString().replaceAll("(\\t|\\n)", "");
			} else if (qName.equals("price")) {
				tmpItem.price = sb.toString().replaceAll("(\\t|\\n)", "");
			} else if (qName.equals("volume")) {
				tmpItem.volume = sb.toString().replaceAll("(\\t|\\n)", "");
			} else if (qName.equals("item")) {
				result.add(tmpItem);
			}

			sb.setLength(0);
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {

			if (qName.equals("items")) {
				result = new ArrayList<Item>();
			} else if (qName.equals("item")) {
				tmpItem = new Item();
			}

		};

	}

}
