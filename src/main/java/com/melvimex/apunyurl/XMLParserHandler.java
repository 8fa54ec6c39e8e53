package com.melvimex.apunyurl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParserHandler extends DefaultHandler {

  private boolean in_puny = false;
  private boolean in_ascii = false;  
  /**
   * Holds the text gathered from puny and ascii elements; a field stays null if its element never
   * appears.
   */
  private aPunyURLHelper parsedData = new aPunyURLHelper();

  public aPunyURLHelper getParsedData() {
    return this.parsedData;
  }

  @Override
  public void startDocument() throws SAXException {
  }

  @Override
  public void endDocument() throws SAXException {
    // Nothing to do
  }

  /** Gets be called on opening tags like:
  * <tag>
  * Can provide attribute(s), when xml was like:
  * <tag attribute="attributeValue">*/
  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    // Matching uses localName, which the parser fills in only when it is namespace aware.
    if (localName.equals("puny")) {
      this.in_puny = true;
    }else if (localName.equals("ascii")) {
        this.in_ascii = true;
    }
  }

  /** Gets be called on closing tags like:
  * </tag> */
  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if (localName.equals("puny")) {
        this.in_puny = false;
    }else if (localName.equals("ascii")) {
        this.in_ascii = false;
    }

  }

  /** Gets be called on the following structure:
  * <tag>characters</tag> */
  @Override
  public void characters(char ch[], int start, int length) {
    // SAX may deliver one element's text in several chunks, so each chunk is appended, with null
    // treated as empty for the first.
    if(this.in_puny){
        String puny = parsedData.getPuny();
        parsedData.setPuny((puny == null ? "" : puny) + new String(ch, start, length));
    }else if(this.in_ascii){
        String ascii = parsedData.getASCII();
        parsedData.setASCII((ascii == null ? "" : ascii) + new String(ch, start, length));
    }
  }
}
