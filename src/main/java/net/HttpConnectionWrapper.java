package net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * The HTTP connection ConnectionFactory hands out: every call goes to the wrapped connection.
 */
public final class HttpConnectionWrapper extends HttpURLConnection {
    /**
     * Holds all connection state; every overridden call reads and writes it.
     */
    private final HttpURLConnection connection;

    /**
     * The connection must not be null: getURL is called on it first. The superclass is built only
     * for its constructor; any method not overridden here acts on the wrapper's own unconnected
     * state.
     */
    HttpConnectionWrapper(HttpURLConnection connection) {
        super(connection.getURL());
        this.connection = connection;
    }

/**
 * Adds a value beside existing ones for the key; setRequestProperty replaces them. Both throw
 * IllegalStateException once the wrapped connection is connected.
 */
@Override
    public void addRequestProperty(String p0, String p1) {
        connection.addRequestProperty(p0, p1);
    }

    /**
     * Connects the wrapped connection only; the wrapper's inherited connected field is not
     * updated.
     */
    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    @Override
    public long getContentLengthLong() {
        return connection.getContentLengthLong();
    }

    /**
     * Gives -1 when the length is unknown or above Integer.MAX_VALUE; getContentLengthLong covers
     * larger bodies.
     */
    @Override
    public int getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public Object getContent() throws IOException {
        return connection.getContent();
    }

    @Override
    public Object getContent(Class<?>[] p0) throws IOException {
        return connection.getContent(p0);
    }

    @Override
    public long getDate() {
        return connection.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    /**
     * Null unless the server answered with an error and sent a body.
     */
    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    /**
     * The default is returned when the header is missing or unparseable; getHeaderFieldInt behaves
     * the same.
     */
    @Override
    public long getHeaderFieldDate(String p0, long p1) {
        return connection.getHeaderFieldDate(p0, p1);
    }

    @Override
    public int getHeaderFieldInt(String p0, int p1) {
        return connection.getHeaderFieldInt(p0, p1);
    }

    /**
     * Index 0 can be the status line, whose key is null.
     */
    @Override
    public String getHeaderFieldKey(int p0) {
        return connection.getHeaderFieldKey(p0);
    }

    @Override
    public long getHeaderFieldLong(String p0, long p1) {
        return connection.getHeaderFieldLong(p0, p1);
    }

    @Override
    public String getHeaderField(String p0) {
        return connection.getHeaderField(p0);
    }

    @Override
    public String getHeaderField(int p0) {
        return connection.getHeaderField(p0);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    /**
     * Connects if needed. For an error status it throws IOException, and the body is then read
     * from getErrorStream.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    /**
     * Throws IllegalStateException once connected.
     */
    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String p0) {
        return connection.getRequestProperty(p0);
    }

    /**
     * Gives -1 when the response is not valid HTTP.
     */
    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean p0) {
        connection.setAllowUserInteraction(p0);
    }

    /**
     * A chunk length of 0 or less selects the default size. Like the other streaming and method
     * setters, it must be called before connecting.
     */
    @Override
    public void setChunkedStreamingMode(int p0) {
        connection.setChunkedStreamingMode(p0);
    }

    /**
     * 0 means wait without limit; a negative value throws IllegalArgumentException. setReadTimeout
     * follows the same rule.
     */
    @Override
    public void setConnectTimeout(int p0) {
        connection.setConnectTimeout(p0);
    }

    @Override
    public void setDefaultUseCaches(boolean p0) {
        connection.setDefaultUseCaches(p0);
    }

    @Override
    public void setDoInput(boolean p0) {
        connection.setDoInput(p0);
    }

    @Override
    public void setDoOutput(boolean p0) {
        connection.setDoOutput(p0);
    }

    /**
     * The body must be exactly this many bytes, and a negative length throws
     * IllegalArgumentException.
     */
    @Override
    public void setFixedLengthStreamingMode(int p0) {
        connection.setFixedLengthStreamingMode(p0);
    }

    @Override
    public void setFixedLengthStreamingMode(long p0) {
        connection.setFixedLengthStreamingMode(p0);
    }

    @Override
    public void setIfModifiedSince(long p0) {
        connection.setIfModifiedSince(p0);
    }

    @Override
    public void setInstanceFollowRedirects(boolean p0) {
        connection.setInstanceFollowRedirects(p0);
    }

    @Override
    public void setReadTimeout(int p0) {
        connection.setReadTimeout(p0);
    }

    /**
     * An unsupported method throws ProtocolException, as does any change after connecting.
     */
    @Override
    public void setRequestMethod(String p0) throws ProtocolException {
        connection.setRequestMethod(p0);
    }

    @Override
    public void setRequestProperty(String p0, String p1) {
        connection.setRequestProperty(p0, p1);
    }

    @Override
    public void setUseCaches(boolean p0) {
        connection.setUseCaches(p0);
    }

    /**
     * The wrapper prints as the wrapped connection.
     */
    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }
}
