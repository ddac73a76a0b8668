/*
 * A SAX handler that turns a small markup dialect into a flat list of ContentItem entries; the
 * dialect has an xml root plus IMG, LINK, TAG, OBJ, SPAN, STRONG, EM and BR elements. While
 * parsing, startElement, characters and endElement build one pending item at a time and push it
 * into an internal list whenever a tag opens or closes. Nesting is not tracked, so every element
 * boundary starts a fresh item. At endDocument the internal list is folded into the caller's list:
 * text and inline styling merge into one text item carrying HTML-like markup, while images and
 * links stay separate entries.
 */
package com.ralsadex.rideoapp.utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ralsadex.rideoapp.utils.ContentItem.CONTENT_ITEM_TYPE;

public class TopicDetailContentPaser extends DefaultHandler {
	
	/**
	 * Raw items in document order, before merging; read only by endDocument.
	 */
	private ArrayList<ContentItem> parseArrayList;
	/**
	 * Caller-owned output list; items are appended or merged into its last entry, so entries
	 * already present also take part in merging.
	 */
	private ArrayList<ContentItem> contentArrayList;
	private ContentItem currentItem;

	public TopicDetailContentPaser(ArrayList<ContentItem> array){
		parseArrayList = new ArrayList<ContentItem>();
		contentArrayList = array;
	}
	/**
	 * Spaces are stripped first, so "color: red; font-size: 12px" becomes
	 * "color:red;font-size:12px", and looking up color skips the name plus the colon to return
	 * "red". Returns "" when no declaration starts with the name.
	 */
	private String getValueString(String styleString, String name){
		styleString = styleString.replace(" ", "");
		String[] values = styleString.split(";");
		for(String s : values){
			if(s.startsWith(name)){
				if(s.contains(":")){
					return s.substring(name.length()+1);
				}
			}
		}
		return "";
	}
	@Override
	public void endDocument() throws SAXException {
		createContentList(parseArrayList);
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only the add is guarded; currentItem is cleared on every element end, so text after a
		// closing tag starts a new TEXT item.
		if(currentItem != null)
			parseArrayList.add(currentItem);
			currentItem = null;
		super.endElement(uri, localName, qName);
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text with no pending item, such as text after a closing tag, becomes a plain TEXT item;
		// text inside IMG, LINK and the other elements is appended to that element's item. SAX may
		// split one text run over several calls, and they all append to the same item.
		if(currentItem == null)
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_TEXT);
		
		currentItem.content.append(new String(ch, start, length));
		
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Flushes the pending item, for example the text before this tag, so items keep document
		// order.
		if(currentItem != null)
			parseArrayList.add(currentItem);
			currentItem = null;

		// The root and any unknown element leave currentItem null, so the text inside them becomes
		// plain TEXT.
		if(qName.equalsIgnoreCase("xml")){
			// 根节点，不生成内容项
		}else if(qName.equalsIgnoreCase("IMG")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_IMG);
			// The target is read from the attr attribute.
			currentItem.url.append(attributes.getValue("attr"));
		}else if(qName.equalsIgnoreCase("LINK")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_LINK);
			currentItem.url.append(attributes.getValue("attr"));
		}else if(qName.equalsIgnoreCase("TAG")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_TAG);
			currentItem.url.append(attributes.getValue("attr"));
		}else if(qName.equalsIgnoreCase("OBJ")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_OBJECT);
			currentItem.url.append(attributes.getValue("attr"));
		}else if(qName.equalsIgnoreCase("SPAN")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_SPAN);
			String styleString = attributes.getValue("style");
			if(styleString!=null){
				currentItem.setColor(getValueString(styleString, "color"));
				currentItem.setFontSize(getValueString(styleString, ("font-size")));
			}
		}else if(qName.equalsIgnoreCase("STRONG")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_STRONG);
		}else if(qName.equalsIgnoreCase("EM")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_EM);
		}else if(qName.equalsIgnoreCase("BR")){
			currentItem = new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_BR);
		}
		
		super.startElement(uri, localName, qName, attributes);
	}
	
	private boolean  isLastContentItemText(){
		if(contentArrayList.size() > 0){
			// Only TEXT entries absorb following items; a TAG or OBJECT entry added on its own
			// keeps its type and blocks merging.
			return contentArrayList.get(contentArrayList.size()-1).contentType == CONTENT_ITEM_TYPE.CONTENT_ITEM_TEXT;
		}
		return false;
	}
	
	/**
	 * For example, Hello <STRONG>bold</STRONG> world arrives as TEXT, STRONG, TEXT and ends up as
	 * one TEXT entry Hello <b>bold</b> world.
	 */
	private void addContentItem(ContentItem item){
		switch(item.contentType){
		case CONTENT_ITEM_TEXT:
		case CONTENT_ITEM_TAG:
		case CONTENT_ITEM_OBJECT:
			if(isLastContentItemText()){
				contentArrayList.get(contentArrayList.size()-1).content.append(item.getContent());
			}else{
				contentArrayList.add(item);
			}
			break;
		case CONTENT_ITEM_IMG:
		case CONTENT_ITEM_LINK:
			// Images and links are never merged, so each one splits the surrounding text into
			// separate TEXT entries.
			contentArrayList.add(item);
			break;
		case CONTENT_ITEM_SPAN:
			if(isLastContentItemText()){
				ContentItem contentItem=contentArrayList.get(contentArrayList.size()-1);
				// The font tag is built from the item's colour and font-size pieces wrapped around
				// its text.
				contentItem.content.append("<font "+item.getColor()+">");
				contentItem.content.append(item.getFontSizeStart());
				contentItem.content.append(item.getContent());
				contentItem.content.append(item.getFontSizeEnd());
				contentItem.content.append("</font>");
			}else{
				// With no TEXT entry to extend, a new empty TEXT entry is started to carry the
				// markup.
				contentArrayList.add(new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_TEXT));
				ContentItem contentItem=contentArrayList.get(contentArrayList.size()-1);
				contentItem.content.append("<font "+item.getColor()+">");
				contentItem.content.append(item.getFontSizeStart());
				contentItem.content.append(item.getContent());
				contentItem.content.append(item.getFontSizeEnd());
				contentItem.content.append("</font>");
				
			}
			break;
		case CONTENT_ITEM_STRONG:
			if(isLastContentItemText()){
				contentArrayList.get(contentArrayList.size()-1).content.append("<b>");
				contentArrayList.get(contentArrayList.size()-1).content.append(item.getContent());
				contentArrayList.get(contentArrayList.size()-1).content.append("</b>");
			}else{
				contentArrayList.add(new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_TEXT));
				contentArrayList.get(contentArrayList.size()-1).content.append("<b>");
				contentArrayList.get(contentArrayList.size()-1).content.append(item.getContent());
				contentArrayList.get(contentArrayList.size()-1).content.append("</b>");
			}
			break;
		case CONTENT_ITEM_EM:
			if(isLastContentItemText()){
				contentArrayList.get(contentArrayList.size()-1).content.append("<i>");
				contentArrayList.get(contentArrayList.size()-1).content.append(item.getContent());
				contentArrayList.get(contentArrayList.size()-1).content.append("</i>");
			}else{
				contentArrayList.add(new ContentItem(CONTENT_ITEM_TYPE.CONTENT_ITEM_TEXT));
				contentArrayList.get(contentArrayList.size()-1).content.append("<i>");
				contentArrayList.get(contentArrayList.size()-1).content.append(item.getContent());
				contentArrayList.get(contentArrayList.size()-1).content.append("</i>");
			}
			break;
		case CONTENT_ITEM_BR:
			// A BR with no preceding TEXT entry, for example at the start or right after an image,
			// is dropped.
			if(isLastContentItemText()){
				contentArrayList.get(contentArrayList.size()-1).content.append("<br>");
			}
			break;
		default:
			break;
		}
	}

	private void createContentList(ArrayList<ContentItem> array){
		// Runs once per document from endDocument, in parse order.
		for(ContentItem item : array){
			addContentItem(item);
		}
	}

}
