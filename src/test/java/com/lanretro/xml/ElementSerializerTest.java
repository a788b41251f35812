/*
 * Checks that ElementSerializer.serialize writes markup characters as entities, both in attribute
 * values and in the text content of a DOM element.
 */
package com.lanretro.xml;

import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializing request and response elements.
 */
public class ElementSerializerTest {

	@Test
	public void writesMarkupCharactersOfTextAndAttributesAsEntities() throws Exception {
		// Builds an empty in-memory document with the default JAXP factory; nothing is parsed.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = document.createElement("serial");
		element.setAttribute("note", "say \"a\" & <b>");
		element.appendChild(document.createTextNode("1 < 2 & 3"));

		String text = ElementSerializer.serialize(element);
		// In an attribute value, quotes, ampersands and both angle brackets must all be escaped.
		assertTrue(text, text.contains("say &quot;a&quot; &amp; &lt;b&gt;"));
		assertTrue(text, text.contains("1 &lt; 2 &amp; 3"));
	}
}
