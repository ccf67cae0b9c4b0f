/* Stand-in for the host platform: DOM helpers over the JDK's namespace-aware parser. */
package org.systinet.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML and reads child elements and attributes.
 */
public final class DOMHelper {

	private DOMHelper() {
	}

	/** Parses the source (namespace-aware) and returns its root element; the resolver may be null. */
	public static Element parse(InputSource source, EntityResolver entityResolver) throws XMLException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (entityResolver != null) {
				builder.setEntityResolver(entityResolver);
			}
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) throws SAXException {
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			return builder.parse(source).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new XMLException("Cannot create an XML parser: " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new XMLException("Cannot parse the XML document: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new XMLException("Cannot read the XML document: " + e.getMessage(), e);
		}
	}

	/** The child elements of the parent with the given qualified name, in document order. */
	public static List<Element> getElements(Element parent, QName name) throws XMLException {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && matches((Element) node, name)) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	/** All child elements of the parent, in document order. */
	public static List<Element> getElements(Element parent) throws XMLException {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	/** The first child element with the given name; null when there is none and it is not required. */
	public static Element getElement(Element parent, QName name, boolean required) throws XMLException {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && matches((Element) node, name)) {
				return (Element) node;
			}
		}
		if (required) {
			throw new XMLException("Element " + name + " is missing in " + nameOf(parent));
		}
		return null;
	}

	/** The value of the unqualified attribute; null when it is absent and not required. */
	public static String getAttribute(Element element, String name, boolean required) throws XMLException {
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		if (required) {
			throw new XMLException("Attribute " + name + " is missing on " + nameOf(element));
		}
		return null;
	}

	private static boolean matches(Element element, QName name) {
		String localName = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
		return localName.equals(name.getLocalPart())
				&& emptyIfNull(element.getNamespaceURI()).equals(emptyIfNull(name.getNamespaceURI()));
	}

	private static String nameOf(Element element) {
		String localName = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
		return new QName(emptyIfNull(element.getNamespaceURI()), localName).toString();
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}
}
