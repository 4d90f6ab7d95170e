/*
 * Talks to the speech service over HTTP. sendTask posts a sound file with text to task/<task> and
 * returns the id in the reply. checkStatus reads that id's done and error flags from the XML at
 * status/<id>. download saves an output from download/<id>/<output>. Every request goes through
 * open, which prefixes SERVICE_URL, and reply, which turns any answer other than 200 into an
 * IOException.
 */
package pl.edu.selvivel.clarin.praatserv.services;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Client of the CLARIN-PL speech service
 */
public class HTTPSpeechService {
	/** base address of the service, ending in "/" */
	public static String SERVICE_URL = System.getProperty("service.url", "http://mowa.clarin-pl.eu/");

	/**
	 * Filled by checkStatus. done and error are false when their element is missing or holds
	 * anything other than true, ignoring case.
	 */
	public static class Status {
		public int id;
		public boolean done;
		public boolean error;
	}

	private static HttpURLConnection open(String path) throws IOException {
		// SERVICE_URL is read on every call, so changing it, as the tests do, takes effect at the
		// next request.
		return (HttpURLConnection) new URL(SERVICE_URL + path).openConnection();
	}

	private static InputStream reply(HttpURLConnection connection) throws IOException {
		if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("Service replied " + connection.getResponseCode() + " to " + connection.getURL());
		return connection.getInputStream();
	}

	/**
	 * Sends a sound (and text) for a task
	 * 
	 * @return the task's id
	 */
	public static int sendTask(String task, File sound, String text) throws IOException {
		// The text goes URL-encoded into the query, and the raw sound bytes form the POST body,
		// with no form encoding.
		HttpURLConnection connection = open("task/" + task + "?text="
				+ URLEncoder.encode(text, StandardCharsets.UTF_8));
		connection.setRequestMethod("POST");
		// Must precede getOutputStream, which otherwise throws ProtocolException.
		connection.setDoOutput(true);
		try(OutputStream out = connection.getOutputStream()){
			Files.copy(sound.toPath(), out);
		}
		try(InputStream in = reply(connection)){
			// The reply must be a bare integer, with surrounding whitespace allowed; anything else
			// throws NumberFormatException.
			return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		}
	}

	public static Status checkStatus(int id) throws IOException, SAXException, XPathExpressionException {
		Document doc;
		try(InputStream in = reply(open("status/" + id))){
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			// A parser configuration failure is rethrown unchecked, so callers handle only I/O,
			// SAX and XPath errors.
			throw new IllegalStateException(e);
		}
		XPath xpath = XPathFactory.newInstance().newXPath();
		Status status = new Status();
		status.id = id;
		// The expected reply is a status root with done and error children, as in
		// <status><done>true</done><error>false</error></status>.
		status.done = Boolean.parseBoolean(xpath.evaluate("/status/done", doc));
		status.error = Boolean.parseBoolean(xpath.evaluate("/status/error", doc));
		return status;
	}

	/**
	 * Saves a task's output number output to file
	 */
	public static void download(int id, int output, File file) throws IOException {
		try(InputStream in = reply(open("download/" + id + "/" + output))){
			// REPLACE_EXISTING overwrites an earlier output at the same path, where Files.copy
			// would otherwise fail.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
