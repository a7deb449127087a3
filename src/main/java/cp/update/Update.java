package cp.update;

import cp.db.Settings;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks the update feed for a newer version of the program.
 * <p>
 * The feed is an XML file listing every released version, newest first:
 * <pre>
 * &lt;versions&gt;
 *   &lt;version name="..." url="where to get it"/&gt;
 *   ...
 * &lt;/versions&gt;
 * </pre>
 * Version names are names, not numbers, so they are not compared: a newer version exists only
 * when the running version is listed after the first entry. A running version that is first, or
 * not listed at all, has no newer version known to the feed.
 * <p>
 * The feed is read from the JVM system property cp.update (a URL; a file: URL works) or else from
 * settings.getUpdateLocation(). A newer version is always told of; that there is none, and any
 * failure, only when the user asked from the menu (atStartup false).
 */
public class Update implements Runnable {
    private String version;
    private Settings settings;
    private boolean atStartup;

    public Update(String version, Settings settings, boolean atStartup) {
        this.version = version;
        this.settings = settings;
        this.atStartup = atStartup;
    }

    public void run() {
        try {
            String location = System.getProperty("cp.update");
            if (location == null)
                location = settings.getUpdateLocation();
            URLConnection connection = new URL(location).openConnection();
            // This runs on the event thread, so a feed that does not answer must not hang it long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            NodeList versions;
            try (InputStream in = connection.getInputStream()) {
                versions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("version");
            }
            for (int i = 1; i < versions.getLength(); i++) {
                if (version.equals(((Element) versions.item(i)).getAttribute("name"))) {
                    Element newest = (Element) versions.item(0);
                    JOptionPane.showMessageDialog(null, String.format(
                            "Det finns en nyare version: %s.\nDu har version %s.\nDen nya versionen finns på %s",
                            newest.getAttribute("name"), version, newest.getAttribute("url")),
                            "Uppdatering", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            if (!atStartup)
                JOptionPane.showMessageDialog(null, String.format("Det finns ingen nyare version än %s.", version),
                        "Uppdatering", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            if (!atStartup)
                JOptionPane.showMessageDialog(null, "Kan inte söka efter uppdateringar:\n" + e.getMessage(),
                        "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }
}
