/*
 * Plugs an XML reader into Retrofit. responseBodyConverter answers only for calls declared to
 * return RssFeed; for those, it streams the body through a SAX parser with a fresh RssHandler,
 * then puts the handler's list into a new RssFeed. The handler keeps one open item and one text
 * buffer: startElement opens them, characters fills the buffer, and endElement stores them and
 * resets them.
 */
package it.miterex.zappingradio.parser;

import it.miterex.zappingradio.model.Enclosure;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an RSS 2.0 body into an RssFeed: each channel/item with its title, pubDate and enclosure
 * url. Prefixed tags (itunes:, media:) are ignored. A body that is not XML fails the call.
 */
public class RssConverterFactory extends Converter.Factory {

    public static RssConverterFactory create() {
        return new RssConverterFactory();
    }

    private RssConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit ask the next converter factory, such as Gson, for every
        // other type.
        if (type != RssFeed.class) {
            return null;
        }
        return new Converter<ResponseBody, RssFeed>() {
            @Override
            public RssFeed convert(ResponseBody value) throws IOException {
                try {
                    RssHandler handler = new RssHandler();
                    // Namespace-unaware, so a prefixed tag keeps its prefix in qName.
                    SAXParserFactory.newInstance().newSAXParser()
                            .parse(new InputSource(value.byteStream()), handler);
                    RssFeed feed = new RssFeed();
                    feed.setItems(handler.items);
                    return feed;
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    // Parser errors are wrapped in IOException, so Retrofit reports them through
                    // onFailure like a network error.
                    throw new IOException(e);
                } finally {
                    value.close();
                }
            }
        };
    }

    private static class RssHandler extends DefaultHandler {

        /**
         * Filled in document order. An item whose end tag never comes is dropped.
         */
        final List<RssItem> items = new ArrayList<RssItem>();
        private RssItem item;
        private StringBuilder text;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (qName.equals("item")) {
                item = new RssItem();
            } else if (item == null) {
                // Tags outside any item, such as the channel's own title, are skipped and never
                // reach a feed item.
                return;
            } else if (qName.equals("title") || qName.equals("pubDate")) {
                text = new StringBuilder();
            } else if (qName.equals("enclosure")) {
                // When the url attribute is absent, the Enclosure holds a null url. A second
                // enclosure in the same item replaces the first.
                item.mEnclosure = new Enclosure(attributes.getValue("url"));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (text != null) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (item == null) {
                return;
            }
            if (qName.equals("item")) {
                items.add(item);
                item = null;
            } else if (text != null && qName.equals("title")) {
                // Example: a title element with the text " Hi " gives the title Hi. An
                // itunes:title in the same item is left alone because its qName keeps the prefix.
                item.setTitle(text.toString().trim());
                text = null;
            } else if (text != null && qName.equals("pubDate")) {
                item.setPublishDate(text.toString().trim());
                text = null;
            }
        }
    }
}
