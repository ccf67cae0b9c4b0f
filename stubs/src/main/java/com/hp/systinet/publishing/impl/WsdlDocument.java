/* Stand-in for the host platform: the parts of a WSDL document that publishing needs. */
package com.hp.systinet.publishing.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.systinet.xml.DOMHelper;
import org.systinet.xml.XMLException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.hp.systinet.publishing.exceptions.PublishingException;

/**
 * A WSDL 1.1 document read from its URL: its services, named in its target namespace, with the
 * addresses of their ports.
 */
final class WsdlDocument {

	/** Namespace of WSDL 1.1. */
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	/** A wsdl:service: its name (null when the element has none) and its ports' addresses by port name. */
	static final class Service {

		private final QName name;
		private final Map<String, String> addresses;

		Service(QName name, Map<String, String> addresses) {
			this.name = name;
			this.addresses = addresses;
		}

		/** The qualified name (target namespace, name); null when the service has no name. */
		QName getName() {
			return name;
		}

		/** Address (location of the port's address element) by port name, in document order. */
		Map<String, String> getAddresses() {
			return addresses;
		}
	}

	private final List<Service> services;

	private WsdlDocument(List<Service> services) {
		this.services = services;
	}

	/** The services in document order. */
	List<Service> getServices() {
		return services;
	}

	/**
	 * Reads the WSDL document at the URL.
	 *
	 * @throws PublishingException when the URL cannot be read or does not give a WSDL 1.1 document
	 */
	static WsdlDocument read(String url) throws PublishingException {
		Element root;
		try {
			InputStream in = new URL(url).openStream();
			try {
				InputSource source = new InputSource(in);
				source.setSystemId(url);
				root = DOMHelper.parse(source, null);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			throw new PublishingException("Invalid WSDL URL " + url + ": " + e.getMessage(), e);
		} catch (IOException e) {
			throw new PublishingException("Cannot read the WSDL at " + url + ": " + e, e);
		} catch (XMLException e) {
			throw new PublishingException("The document at " + url + " is not well-formed XML: " + e.getMessage(), e);
		}
		if (!"definitions".equals(root.getLocalName()) || !WSDL_NS.equals(root.getNamespaceURI())) {
			throw new PublishingException("The document at " + url + " is not a WSDL 1.1 document: its root element is "
				+ new QName(root.getNamespaceURI(), root.getLocalName()));
		}
		String targetNamespace = root.getAttribute("targetNamespace");
		try {
			List<Service> services = new ArrayList<Service>();
			for (Element service : DOMHelper.getElements(root, new QName(WSDL_NS, "service"))) {
				String name = DOMHelper.getAttribute(service, "name", false);
				Map<String, String> addresses = new LinkedHashMap<String, String>();
				for (Element port : DOMHelper.getElements(service, new QName(WSDL_NS, "port"))) {
					String address = address(port);
					if (address != null) {
						String portName = DOMHelper.getAttribute(port, "name", false);
						addresses.put(portName == null || portName.length() == 0 ? address : portName, address);
					}
				}
				services.add(new Service(name == null || name.length() == 0 ? null : new QName(targetNamespace, name),
					addresses));
			}
			return new WsdlDocument(Collections.unmodifiableList(services));
		} catch (XMLException e) {
			throw new PublishingException("Cannot read the WSDL at " + url + ": " + e.getMessage(), e);
		}
	}

	/** The location of the port's address element (SOAP, SOAP 1.2 or HTTP binding); null when it has none. */
	private static String address(Element port) throws XMLException {
		for (Element element : DOMHelper.getElements(port)) {
			if ("address".equals(element.getLocalName())) {
				String location = element.getAttribute("location").trim();
				if (location.length() > 0) {
					return location;
				}
			}
		}
		return null;
	}
}
