/*
 * Checks that ShareParser fills a ShareInfo from an XML action sheet and that
 * ShareTypeAdapter.FACTORY fills one from JSON. The XML tests run the SAX listeners that
 * ShareParser.bind puts on an item root over a small generated document. The JSON test decodes
 * items with Gson and also covers a null document, an object without items, and items set to null.
 */
package com.lanmetra.util.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.sax.RootElement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.util.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class ShareParserTest {
    /**
     * Wraps the given action elements in <item><actionsheet>, so the document root matches the
     * RootElement named item, and returns the ShareInfo that bind filled during the parse.
     */
    private static ShareInfo parseXml(String actions) throws Exception {
        RootElement root = new RootElement("item");
        ShareInfo info = new ShareInfo();
        ShareParser.bind(root, info);
        // android.util.Xml.parse needs the native Expat parser, which the host lacks; the JDK's SAX
        // parser drives the same content handler.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // android.sax elements match on namespace URI and local name, and the JDK's SAX parser
        // reports local names only when it is namespace aware.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        reader.parse(new InputSource(new StringReader("<item><actionsheet>" + actions + "</actionsheet></item>")));
        return info;
    }

    @Test
    public void xmlActionsSetShareTextUrlAndHtml() throws Exception {
        // The defaultShare action gives the share text and URL, the htmlShare action gives the
        // HTML text, and the action whose handler is other changes neither.
        ShareInfo info = parseXml("<action><handler>defaultShare</handler><body>Listen</body><raw_url>http://a/1</raw_url></action>"
                + "<action><handler>htmlShare</handler><body>&lt;b&gt;Listen&lt;/b&gt;</body><raw_url>http://a/2</raw_url></action>"
                + "<action><handler>other</handler><body>ignored</body></action>");
        assertEquals("Listen", info.getShareText());
        assertEquals("http://a/1", info.getShareUrl());
        // The parser has already turned the &lt; and &gt; entities into angle brackets before the
        // text reaches ShareInfo.
        assertEquals("<b>Listen</b>", info.getHtmlShareText());
    }

    @Test
    public void incompleteXmlActionWaitsForItsMissingFields() throws Exception {
        // The first action names a handler but has no body, and the second has only a raw_url: the
        // text stays null, while the URL from the second action is still taken.
        ShareInfo info = parseXml("<action><handler>defaultShare</handler></action>"
                + "<action><raw_url>http://a/3</raw_url></action>");
        assertNull(info.getShareText());
        assertEquals("http://a/3", info.getShareUrl());
    }

    @Test
    public void jsonReadsFirstActionOfEachItem() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(ShareTypeAdapter.FACTORY).create();
        // The first item's htmlShare action is its second action and is skipped, so the HTML text
        // comes from the last item; the empty actions array and the item without actions add
        // nothing.
        ShareInfo info = gson.fromJson("{\"items\":["
                + "{\"actions\":[{\"handler\":\"defaultShare\",\"body\":\"Read\",\"url\":\"http://a/4\"},{\"handler\":\"htmlShare\",\"body\":\"x\"}]},"
                + "{\"actions\":[]},{},"
                + "{\"actions\":[{\"handler\":\"htmlShare\",\"body\":\"<i>Read</i>\"}]}]}", ShareInfo.class);
        assertEquals("Read", info.getShareText());
        assertEquals("http://a/4", info.getShareUrl());
        assertEquals("<i>Read</i>", info.getHtmlShareText());

        // A JSON null decodes to a null ShareInfo, while an object without items, or with items
        // set to null, gives a ShareInfo whose texts stay null.
        assertNull(gson.fromJson("null", ShareInfo.class));
        ShareInfo empty = gson.fromJson("{\"title\":\"t\"}", ShareInfo.class);
        assertNull(empty.getShareText());
        assertNull(empty.getHtmlShareText());
        ShareInfo nullItems = gson.fromJson("{\"items\":null}", ShareInfo.class);
        assertNull(nullItems.getShareText());
        assertNull(nullItems.getHtmlShareText());
    }
}
