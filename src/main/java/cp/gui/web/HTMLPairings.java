package cp.gui.web;

import cp.gui.EditResultsPanel;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// SKELETON: to be written
public class HTMLPairings {
    protected Document createDocument() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    protected void appendStylesheet(Document document, Element head) {
    }

    protected void save(Document document, String fileName) throws TransformerException {
    }

    public void publish(EditResultsPanel panel) throws Exception {
    }
}
