/*
 * Holds one piece of parsed content: its type, plus text and link built up in StringBuilders, and
 * an optional colour and font size. The getters turn the colour and size into HTML fragments, a
 * color attribute and small or big tags. getContent returns the text without a trailing line break
 * tag.
 */
package com.ralsadex.rideoapp.utils;

public class ContentItem {
    public enum CONTENT_ITEM_TYPE {CONTENT_ITEM_TEXT,CONTENT_ITEM_IMG,CONTENT_ITEM_LINK,CONTENT_ITEM_TAG,CONTENT_ITEM_OBJECT,CONTENT_ITEM_SPAN,CONTENT_ITEM_STRONG,CONTENT_ITEM_EM,
        CONTENT_ITEM_BR}

    /**
     * Public and mutable; both builders are created empty in the constructor.
     */
    public StringBuilder content;
    public StringBuilder url;
    public CONTENT_ITEM_TYPE contentType;
    private String color;
    private String fontSize;

    public void setColor(String colorString) {
        color = colorString;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getUrl() {
        return url.toString();
    }

    public String getColor() {
        if(color!=null) {
            return "color='"+color+"'";
        }
        return "";
    }

    public String getFontSizeStart() {
        if(fontSize!=null){
            // Only small and x-large, matched case-insensitively, map to tags; any other size, or
            // none, gives an empty string.
            if(fontSize.equalsIgnoreCase("small")){
                return "<small>";
            }
            if(fontSize.equalsIgnoreCase("x-large")){
                return "<big>";
            }
        }
        return "";
    }

    /**
     * Checks the same two sizes as getFontSizeStart, so each opening tag it returns has a matching
     * closing tag here.
     */
    public String getFontSizeEnd() {
        if(fontSize!=null){
            if(fontSize.equalsIgnoreCase("small")){
                return "</small>";
            }
            if(fontSize.equalsIgnoreCase("x-large")){
                return "</big>";
            }
        }
        return "";
    }

    public String getContent() {
        String contentString = content.toString();
        // Removes one trailing br tag only; for example, text<br><br> becomes text<br>.
        if(contentString.endsWith("<br>")) {
            contentString = contentString.substring(0, contentString.length() - 4);
        }
        return contentString;
    }

    public ContentItem(CONTENT_ITEM_TYPE contentItemType) {
        contentType = contentItemType;
        content = new StringBuilder();
        url = new StringBuilder();
    }
}
