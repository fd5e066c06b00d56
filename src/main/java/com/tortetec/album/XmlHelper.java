package com.tortetec.album;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a camera reply into a bean: each String field takes the text of the child element of the
 * same name under rootTag (or under the document's own root when there is no rootTag element).
 */
public class XmlHelper {
    private static final XmlHelper INSTANCE = new XmlHelper();

    public static XmlHelper getInstance() {
        return INSTANCE;
    }

    public <T> T getObject(Class<T> type, String xml, String rootTag) {
        try {
            T bean = type.newInstance();
            if (xml == null) {
                return bean;
            }
            Element document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8"))).getDocumentElement();
            NodeList roots = document.getElementsByTagName(rootTag);
            Element root = roots.getLength() > 0 ? (Element) roots.item(0) : document;
            for (Field field : type.getDeclaredFields()) {
                NodeList children = root.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if (child.getNodeType() == Node.ELEMENT_NODE
                            && child.getNodeName().equalsIgnoreCase(field.getName())) {
                        field.setAccessible(true);
                        field.set(bean, child.getTextContent().trim());
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a camera reply: " + xml, e);
        }
    }
}
