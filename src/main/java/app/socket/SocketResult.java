/*
 * A serializable holder that the loaders fill from a reply's status line and key lines.
 */
package app.socket;

import java.io.Serializable;
import java.util.HashMap;

public class SocketResult implements Serializable {

	public String a = null;
	public String b = null;
	public String c = "";
	public String d = null;
	public HashMap<String, String> e = null;
}
