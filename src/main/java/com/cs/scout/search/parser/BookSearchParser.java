package com.cs.scout.search.parser;

import android.util.Log;

import com.cs.scout.bean.BookBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parser class that contains functionality pertinent to Book search
 * 
 */
public class BookSearchParser {

	private static final String TAG = BookSearchParser.class.getName();

	/**
	 * Starts false and is set true only by a parse that completes. A failed parse leaves the
	 * previous value in place.
	 */
	private boolean isLastSetOfResult;

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	/**
	 * Parses the response and sets the values into the Bean object
	 * 
	 * @param response
	 *            response obtained from server
	 * 
	 */
	public ArrayList<BookBean> parseData(String response) {
		ArrayList<BookBean> bookBeanList = new ArrayList<BookBean>();
		if (response != null) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// refuse DTDs and entity expansion in server responses
				try {
					// With this feature, a response that carries a DOCTYPE fails to parse and
					// yields an empty list. Parsers that lack the feature skip this step.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
					// feature not supported by this parser
				}
				dbf.setExpandEntityReferences(false);

				DocumentBuilder db = dbf.newDocumentBuilder();


				// Document object of DOM(Document Object Model) contains whole
				// XML as tree of nodes
				Document doc = db.parse(new InputSource(
						new ByteArrayInputStream(response.getBytes("utf-8"))));
				// Finds "Item" elements at any depth in the document, not only under the root.
				NodeList itemNodeList = doc.getElementsByTagName("Item");

				for (int iCount = 0; iCount < itemNodeList.getLength(); iCount++) {
					BookBean bookBean = new BookBean();
					/*
					 * A Node object represents an element of the Document. It
					 * can be considered as an atomic peice of XML document. In
					 * a tree, every node will have an associated parent node.
					 */
					Node itemNodes = itemNodeList.item(iCount);
					// Holds the all child items
					NodeList itemDetailsNodeList = itemNodes.getChildNodes();
					for (int childNodeCount = 0; childNodeCount < itemDetailsNodeList
							.getLength(); childNodeCount++) {
						// Holds the each row
						Node itemDetNode = itemDetailsNodeList
								.item(childNodeCount);

						// Book image url
						if ("MediumImage".equals(itemDetNode.getNodeName())) {
							NodeList itemAttrNodeList = itemDetNode
									.getChildNodes();
							for (int iAttrCount = 0; iAttrCount < itemAttrNodeList
									.getLength(); iAttrCount++) {
								// Hold the Nodes pertinent to the current item
								Node itemAttr = itemAttrNodeList
										.item(iAttrCount);
								// getFirstChild() is null for an empty element. The exception
								// aborts the loop, so the books added so far are returned and the
								// last-set flag is not set.
								if ("URL".equals(itemAttr.getNodeName())) {
									bookBean.setImageUrl(itemAttr
											.getFirstChild().getNodeValue());
								}
							}
						}
						// Book details
						else if ("ItemAttributes".equals(itemDetNode
								.getNodeName())) {
							NodeList itemAttrNodeList = itemDetNode
									.getChildNodes();
							for (int iAttrCount = 0; iAttrCount < itemAttrNodeList
									.getLength(); iAttrCount++) {
								// Hold the Nodes pertinent to the current item
								Node itemAttr = itemAttrNodeList
										.item(iAttrCount);
								if ("Author".equals(itemAttr.getNodeName()))
									bookBean.setAuthor(itemAttr
											.getFirstChild().getNodeValue());
								else if ("ReleaseDate".equals(itemAttr
										.getNodeName()))
									bookBean.setReleaseYear(itemAttr
											.getFirstChild().getNodeValue());
								else if ("Title".equals(itemAttr.getNodeName()))
									bookBean.setBookTitle(itemAttr
											.getFirstChild().getNodeValue());
								else if ("EISBN".equals(itemAttr.getNodeName()))
									bookBean.setBookId(itemAttr.getFirstChild()
											.getNodeValue());
							}
						}
					}
					// Each Item is added even if none of the known child elements were found, so
					// its fields may all be unset.
					bookBeanList.add(bookBean);
				}
				// Reached even when no Item was found, so an empty result still counts as the last
				// set.
				setLastSetOfResult(true);
			} catch (Exception exception) {
				Log.e(TAG+"BooksDataProvider", "Exception while parsing book details : ", exception);
			}
		}
		return bookBeanList;
	}
}
