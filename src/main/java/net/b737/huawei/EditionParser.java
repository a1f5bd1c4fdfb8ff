/*
 * Reads an XML document from a stream and turns each book element into an Edition holding the
 * trimmed text of its edition, update, productid and refproductid children. DOCTYPE declarations
 * are turned off before parsing. Any error is printed rather than thrown, so callers always get a
 * list, which may be empty or hold only the books read before the failure.
 */
package net.b737.huawei;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class EditionParser {
    /**
     * The list is returned on every path; after a failure it keeps the editions added before it,
     * and it stays empty if the document itself cannot be parsed.
     */
    public static ArrayList<Edition> parse(InputStream input) {
        ArrayList<Edition> list = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so external entities are never resolved
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                dbf.setExpandEntityReferences(false);
            }
            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            doc.getDocumentElement().normalize();
            // getElementsByTagName searches the whole tree, so book elements at any depth are
            // collected, in document order.
            NodeList nodeList = doc.getElementsByTagName("book");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Edition book = new Edition();
                    Element element = (Element) node;
                    // Each child lookup takes the first matching descendant and its first child
                    // node; a book missing one of the four tags, or with an empty one, throws a
                    // NullPointerException that the last catch prints, and the remaining books are
                    // skipped.
                    book.edition = (((Element) element.getElementsByTagName("edition").item(0)).getChildNodes().item(0).getNodeValue().trim());
                    book.update = (((Element) element.getElementsByTagName("update").item(0)).getChildNodes().item(0).getNodeValue().trim());
                    book.productId = (((Element) element.getElementsByTagName("productid").item(0)).getChildNodes().item(0).getNodeValue().trim());
                    book.refProductId = (((Element) element.getElementsByTagName("refproductid").item(0)).getChildNodes().item(0).getNodeValue().trim());
                    list.add(book);
                }
            }
        } catch (SAXParseException ex) {
            ex.printStackTrace();
            System.out.println("** Parsing error" + ", line " + ex.getLineNumber() + ", uri " + ex.getSystemId());
            System.out.println(" " + ex.getMessage());
        } catch (SAXException sx) {
            // A SAXException that wraps another exception prints the wrapped one, which carries
            // the underlying cause.
            Exception x = sx.getException();
            ((x != null) ? x : sx).printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }
}
