/*
 * Edits a DOM document in three fixed steps run by update. First, the first child of every target
 * gets the placeholder value. Next, every node in the list is swapped for a current-date element
 * and a date element shifted by the number of days in its text. Last, the first child of every
 * element becomes the replacement text. All new nodes come from the owner document of the first
 * element, which the constructor stores and every step shares.
 */
package com.lanretro.slic;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Resets the target values, replaces each archived element with a
* current date and an offset date, and replaces the text of the
* given elements.
*/
class ElementUpdater
{
    private NodeList nodes = null;
    private Element []elements = null;
    private String placeholder = "1";
    private Element[] targets = null;
    private Document document = null;
    private FileLogger logger = null;

    ElementUpdater(NodeList nodes, Element [] elements, Element[] targets,
                   FileLogger logger)
      throws SlicException
    {
        this.nodes = nodes;
        this.elements = elements;
        this.targets = targets;

        // An empty elements array leaves no document to create nodes from, so construction fails
        // with the corrupt-license status instead.
        if(elements.length > 0)
        {
            document = elements[0].getOwnerDocument();
            this.logger = logger;
        }
        else
        {
            throw new SlicException(SlicException.SLICSTATUS_CORRUPTLICENSE);
        }
    }

    final void update()
      throws SlicException
    {
      resetNodeValues();
      processNodes();
      replaceChildren();
    }

    private final void resetNodeValues()
    {
        for(Element e : targets)
        {
            //find child and set value
            Node child = e.getFirstChild();
            // Each target must already have a first child; a target with no children makes
            // getFirstChild return null and this call throw NullPointerException.
            child.setNodeValue(placeholder);
        }
    }

    private final void processNodes() throws SlicException
    {
        int size = nodes.getLength();

        //iterate backwards since archiveElement removes
        //children from the tree
        for(int i = size-1; i >= 0; --i)
        {
                //nodes are expected to contain only Elements
                Element element = (Element)nodes.item(i);

                //apply changes
                archiveElement(element);
        }
    }

    private final void appendDate(Node parent, long time)
    {
        String stringDate = SlicFormats.TIMESTAMP_FORMAT.format(new Date(time));
        Element child = document.createElement(SlicStrings.DATE_TAG);

        child.appendChild(document.createTextNode(stringDate));

        parent.appendChild(child);
    }

    private final void appendOffsetDate(Node parent, long time, int offset)
    {
        //offset is a number of days
        time += offset * 86400000L;

        String stringDate = SlicFormats.TIMESTAMP_FORMAT.format(new Date(time));
        Element child = document.createElement(SlicStrings.OFFSET_DATE_TAG);

        child.appendChild(document.createTextNode(stringDate));

        parent.appendChild(child);
    }

    private final void archiveElement(Element target) throws SlicException
    {
        // One timestamp feeds both new elements, so the offset date is exactly offset days after
        // the date.
        long time = System.currentTimeMillis();

        Node parent = target.getParentNode();

        appendDate(parent, time);

        // The target's text must be a decimal integer; other text makes parseInt throw
        // NumberFormatException, which is not a SlicException.
        int offset = Integer.parseInt(XmlHelper.getElementText(target, logger));

        appendOffsetDate(parent, time, offset);

        // The target is removed only after its text has been read; the two new elements were
        // appended at the end of the parent's children, not where the target stood.
        parent.removeChild(target);
    }

    private final void replaceChildren()
    {
        for(Element element : elements)
        {
            Node newChild = document.createTextNode(SlicStrings.REPLACEMENT_TEXT);

            // Only the first child is replaced, so any further children stay; the element must
            // have a first child for the replacement to work.
            Node oldChild = element.getFirstChild();

            element.replaceChild(newChild, oldChild);
        }
    }
}
