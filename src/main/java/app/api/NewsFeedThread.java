/*
 * Downloads the news RSS file from the app's base URL on a background thread, parses it with a SAX
 * handler and posts the list of items to a Handler. run maps each failure type to a negative
 * resultCode, then sends one Message holding the list, or null on failure, unless cancelled is
 * set. RssFeedParser keeps element text in a buffer, fills one NewsItem at a time and appends it
 * when its item element closes. When offline, the download accepts only cached copies up to 28
 * days stale.
 */
package app.api;

import android.os.Handler;
import android.os.Message;

import model.NewsItem;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Baixar e ler o XML de notícias.
 */
public final class NewsFeedThread extends Thread {
	
	/**
	 * Checked only after download and parsing finish, so setting it suppresses the message but
	 * does not stop the work.
	 */
	public boolean cancelled;
	
	public Handler handler;
	/**
	 * 0 on success. -700 means a SAX or parser setup error, -1002 a missing file, -600 a bad URL
	 * or a null connection, and -500 any other I/O error or exception.
	 */
	public int resultCode;

	public NewsFeedThread(Handler handler) {
		this.cancelled = false;
		this.handler = handler;
		this.resultCode = 0;
	}
	
	public static String newsFilePath() {
		return RalratroPlazaApplication.getBaseUrl() + "/noticias.xml";
	}

	@Override
	public final void run() {		
		ArrayList news = null;
		RssFeedParser parser;	
		
		try {
			parser = new RssFeedParser();
			// On any failure this assignment never happens, so news stays null.
			news = parser.fetchItems(newsFilePath());
			resultCode = 0;
		} catch (SAXException e) {
			e.printStackTrace();
			resultCode = -700;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			resultCode = -1002;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			resultCode = -600;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			resultCode = -700;
		} catch (IOException e) {
			e.printStackTrace();
			resultCode = -500;
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -500;
		}
		
		// Sent on failure too, in which case obj is null; not once cancelled, so a later load's
		// handler never takes this answer for its own.
		final Message msg = handler.obtainMessage();
		msg.obj = news;
		if (!cancelled) {
			handler.sendMessage(msg);
		}
	}
	
    public final static class RssFeedParser extends DefaultHandler {
    	
    	/**
    	 * Returned as-is by fetchItems and never cleared, so one parser instance should handle
    	 * only one feed.
    	 */
    	public ArrayList items = new ArrayList();
    	/**
    	 * Replaced at every start tag, so at an end tag it holds only the text since the most
    	 * recent start tag.
    	 */
    	public StringBuffer textBuffer = new StringBuffer();
    	
    	/**
    	 * Set at the first item and never cleared, so channel-level elements before any item are
    	 * ignored.
    	 */
    	public boolean inItem = false;
    	public NewsItem currentItem = new NewsItem();
    	/**
    	 * Items are stored while itemCount is 0 through 15, so at most 16 are kept and later items
    	 * are skipped.
    	 */
    	public int itemCount = 0;
    	
    	public final ArrayList fetchItems(String url) throws SAXException, MalformedURLException, ParserConfigurationException, IOException {
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		// The handler matches local names, such as "encoded" for content:encoded.
    		spf.setNamespaceAware(true);
    		// não resolver entidades externas do XML
    		try {
    			// With these off, the parser does not load entities declared outside the document.
    			// A parser lacking a feature keeps its defaults and parsing goes on.
    			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (ParserConfigurationException | SAXException e) {
    			// recurso não suportado por este parser
    		}
    		SAXParser sp = spf.newSAXParser();
    		// The cast throws ClassCastException for a non-HTTP URL, and run reports that as -500.
    		URLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    		if(conn == null) {
    			throw new MalformedURLException("URL retornou " +
    					"conexão nula.");
    		}

	        conn.setUseCaches(true);
    		// This header goes out on every request, online or not.
    		conn.setRequestProperty("MP_API_KEY", RalratroPlazaApplication.getApiKey());

            // sem conexão, usar somente o cache
            if (! RalratroPlazaApplication.isOnline()) {
                // max-stale is in seconds, and 2419200 / 86400 gives 28 days.
                conn.setRequestProperty("Cache-Control", "only-if-cached");
                conn.addRequestProperty("Cache-Control", "max-stale=2419200");
            }

    		// Parsing runs synchronously through this handler's callbacks, so items is complete
    		// when this returns.
    		sp.parse(new BufferedInputStream(conn.getInputStream(), 8192), this);

    		return items;
    	}
    	
		@Override
		public final void characters(char[] ch, int start, int length) {
			// SAX may deliver one text node in several chunks, so chunks are appended rather than
			// replacing each other.
			textBuffer.append(new String(ch, start, length));
		}
    
		@Override
		public final void endElement(String namespaceURI, String localName,
				String qName) {
			final int MAX_ITEMS_COUNT = 15;
			if(localName.equalsIgnoreCase("title")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT)
					currentItem.title = textBuffer.toString();
			} else if(localName.equalsIgnoreCase("introductionImage")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT)
					currentItem.imageUrl = textBuffer.toString();
			} else if(localName.equalsIgnoreCase("description")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT)
					currentItem.description = textBuffer.toString();
			} else if(localName.equalsIgnoreCase("encoded")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT)
					currentItem.content = textBuffer.toString();
			} else if(localName.equalsIgnoreCase("pubDate")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT) {
					// A new formatter for each date, with English day and month names. An
					// unparsable date leaves publishedAt null, but the item is still kept.
					DateFormat dfItem = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
					Date data = null;
					try {
						data = dfItem.parse(textBuffer.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					currentItem.publishedAt = data;
				}
			} else if(localName.equalsIgnoreCase("link")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT)
					currentItem.link = textBuffer.toString();
			}
			
			// Adding the item and starting a fresh NewsItem keeps the fields of one item out of
			// the next.
			if(localName.equalsIgnoreCase("item")) {
				if (inItem && itemCount <= MAX_ITEMS_COUNT) {
					items.add(currentItem);
					currentItem = new NewsItem();
					itemCount++;
				}
			}
		}
		
		@Override
		public final void startElement(String uri, String localName,
				String qName, Attributes attributes) {
			// Because the buffer is cleared here, a parent element's text holds only what follows
			// its last child's start tag.
			textBuffer = new StringBuffer();
			if(localName.equalsIgnoreCase("item")) {
				inItem = true;
			}
		}
		
	}

}
